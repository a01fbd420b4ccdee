/*
 * Fetches one page of source rows through RetryPolicies.generateQuery and Staging.fetchData. After
 * each failed query it waits a fixed interval and retries with half the previous page size. The
 * attempt count, wait and starting page size come from the table's retry policy or the
 * RetryPolicies defaults.
 */
package com.ralvaza.container.staging.retries

import com.ralvaza.connectors.{Connector, DatabaseConnection}
import com.ralvaza.container.launcher.configuration.StagingConfig.StagingTableConfig
import com.ralvaza.container.staging.Staging
import org.apache.logging.log4j.LogManager

import scala.util.{Failure, Success, Try}

case object VariablePageSize {
  val logger = LogManager.getLogger()

  def getData(
      sourceConnection: DatabaseConnection,
      connector: Connector,
      tableConfig: StagingTableConfig,
      lastId: Option[String])
    : Option[Seq[Seq[Object]]] = {
    logger.info("Get data with VariablePageSize policy...")
    val retryPolicy = tableConfig.retryPolicy.getOrElse(RetryPolicies.getDefaultRetryPolicy)
    val timeInterval = retryPolicy.retryWaitTime.getOrElse(RetryPolicies.DefaultRetryWaitTime)
    val numRetries = retryPolicy.maxRetries.getOrElse(RetryPolicies.DefaultMaxRetries)
    // The starting page size comes only from the policy's rowsLimit. When that is None, queries
    // are built without a row limit, and halving leaves it None.
    var currentNumRows = retryPolicy
      .rowsLimit
    var dataFetched = false
    var numRetriesMade = 0
    var fetchedRows: Option[Seq[Seq[Object]]] = None

    // numRetries counts every attempt, including the first, so a value of 0 or less makes no
    // attempt and returns None.
    while (!dataFetched && numRetriesMade < numRetries) {
      Try {
        val query =
          RetryPolicies
            .generateQuery(sourceConnection, connector, tableConfig, lastId, currentNumRows)
        Staging.fetchData(sourceConnection, connector, query)
      } match {
        case Success(rows) =>
          logger.info(s"VariablePageSize policy retried $numRetriesMade times")
          dataFetched = true
          fetchedRows = Some(rows)
        case Failure(e) =>
          numRetriesMade += 1
          // The last failure neither sleeps nor shrinks the page, and fetchedRows stays None.
          if (numRetriesMade == numRetries) {
            logger.error(s"Retried for $numRetriesMade times but still no data, return empty result")
          } else {
            // Halving uses integer division, for example 500, then 250, 125, 62; a limit of 1
            // becomes 0.
            logger.warn(s"Query failed: ${e.getMessage}")
            logger.warn(s"Will retry in $timeInterval milliseconds for ${numRetries - numRetriesMade} more time(s)")
            // Shrink the page before the next attempt
            currentNumRows = currentNumRows.map(_ / 2)
            logger.warn(s"Half the page size: $currentNumRows")
            Thread.sleep(timeInterval)
          }
      }
    }

    fetchedRows
  }
}
