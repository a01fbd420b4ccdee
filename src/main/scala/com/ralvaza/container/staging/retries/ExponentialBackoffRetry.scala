/*
 * Fetches staging rows for one table, repeating the query-and-fetch step after failures and
 * doubling the pause each time. getData uses the table's retry policy or the default, then on each
 * pass builds a query with generateQuery and runs it with fetchData inside Try, so an exception
 * from either counts as a failed try. A success keeps the rows and ends the loop. A failure counts
 * one try and sleeps unless it was the last. If every try fails, or maxRetries is zero or less,
 * the result is None.
 */
package com.ralvaza.container.staging.retries

import com.ralvaza.connectors.{Connector, DatabaseConnection}
import com.ralvaza.container.launcher.configuration.StagingConfig.StagingTableConfig
import com.ralvaza.container.staging.Staging.fetchData
import com.ralvaza.container.staging.retries.RetryPolicies.{DefaultMaxRetries, DefaultRetryWaitTime, generateQuery, getDefaultRetryPolicy}
import org.apache.logging.log4j.LogManager

import scala.util.{Failure, Success, Try}

/**
  * ExponentialBackoffRetry tries max numRetries times
  * After each retry, it waits for retryWaitTime milliseconds. If still failed, it doubles
  * retryWaitTime to wait more
  */
case object ExponentialBackoffRetry {
  val logger = LogManager.getLogger

  def getData(sourceConnection: DatabaseConnection,
              connector: Connector, tableConfig: StagingTableConfig, lastId: Option[String]): Option[Seq[Seq[Object]]]  = {
    logger.info("Get data with ExponentialBackoffRetry policy...")

    val retryPolicy = tableConfig.retryPolicy.getOrElse(getDefaultRetryPolicy)
    // Held as a Long so the doubled waits pass straight to Thread.sleep; a 500 ms setting gives
    // pauses of 500, 1000, 2000 ms.
    var timeInterval = retryPolicy.retryWaitTime.getOrElse(DefaultRetryWaitTime).toLong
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
          logger.info(s"ExponentialBackoffRetry policy retried $numRetriesMade times")
          dataFetched = true
          fetchedRows = rows
        case Failure(e) =>
          numRetriesMade = numRetriesMade + 1
          // The last failure does not sleep: with maxRetries 3 and wait 500, the pauses are 500 ms
          // and 1000 ms, and then None is returned.
          if (numRetriesMade == numRetries) {
            logger.error(s"Retried for $numRetriesMade times but still no data, return empty result")
          } else {
            logger.warn(s"Query failed: ${e.getMessage}")
            logger.warn(s"Will retry in $timeInterval milliseconds for ${numRetries - numRetriesMade} more time(s)")
            Thread.sleep(timeInterval)
            timeInterval = timeInterval * 2
          }
      }
    }
    fetchedRows
  }
}
