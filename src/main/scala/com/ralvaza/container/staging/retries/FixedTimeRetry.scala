/*
 * Fetches staging rows for one table, repeating the query-and-fetch step after failures with the
 * same pause each time. getData uses the table's retry policy or the default, then on each pass
 * builds a query with generateQuery and runs it with fetchData inside Try. A success keeps the
 * rows and ends the loop. A failure counts one try and sleeps unless it was the last. If every try
 * fails, or maxRetries is zero or less, None is returned.
 */
package com.ralvaza.container.staging.retries

import com.ralvaza.connectors.{Connector, DatabaseConnection}
import com.ralvaza.container.launcher.configuration.StagingConfig.StagingTableConfig
import com.ralvaza.container.staging.Staging.fetchData
import com.ralvaza.container.staging.retries.RetryPolicies.{DefaultMaxRetries, DefaultRetryWaitTime, generateQuery, getDefaultRetryPolicy}
import org.apache.logging.log4j.LogManager

import scala.util.{Failure, Success, Try}

/**
 * FixedTimeRetry tries max numRetries times
 * After each retry, it waits for a fixed time of retryWaitTime milliseconds. If still failed,
 * it waits another retryWaitTime milliseconds to try again
 */
case object FixedTimeRetry {
  val logger = LogManager.getLogger

  def getData(sourceConnection: DatabaseConnection,
              connector: Connector, tableConfig: StagingTableConfig, lastId: Option[String]): Option[Seq[Seq[Object]]] = {
    logger.info("Get data with FixedTimeRetry policy...")

    val retryPolicy = tableConfig.retryPolicy.getOrElse(getDefaultRetryPolicy)
    val timeInterval = retryPolicy.retryWaitTime.getOrElse(DefaultRetryWaitTime)
    val numRetries = retryPolicy.maxRetries.getOrElse(DefaultMaxRetries)
    var dataFetched: Boolean = false
    var numRetriesMade: Int = 0
    var fetchedRows : Option[Seq[Seq[Object]]] = None

    // maxRetries caps the total number of attempts, the first one included.
    while (!dataFetched && numRetriesMade < numRetries) {
      Try {
        val query = generateQuery(sourceConnection, connector, tableConfig, lastId, None)
        val rows = fetchData(sourceConnection, connector, query)
        Some(rows)
      } match {
        case Success(rows) =>
          // numRetriesMade here is the number of failed tries before this success.
          logger.info(s"FixedTimeRetry policy retried $numRetriesMade times")
          dataFetched = true
          fetchedRows = rows
        case Failure(e) =>
          numRetriesMade = numRetriesMade + 1
          // With maxRetries 3 and wait 500, there are two 500 ms pauses between the three tries
          // and none after the third.
          if (numRetriesMade == numRetries) {
            logger.error(s"Retried for $numRetriesMade times but still no data, return empty result")
          } else {
            logger.warn(s"Query failed: ${e.getMessage}")
            logger.warn(s"Will retry in $timeInterval milliseconds for ${numRetries - numRetriesMade} more time(s)")
            Thread.sleep(timeInterval)
          }
      }
    }
    fetchedRows
  }
}
