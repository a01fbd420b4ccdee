/*
 * Fetches staging rows from a source connection with retries, choosing either a fixed-interval
 * loop or a doubling-interval loop from the table's configured policy name. The entry point is
 * getDataWithRetries, and any unknown name or missing policy falls back to the fixed loop. Each
 * attempt in both loops builds the query with Staging.generateQuery and runs it with
 * Staging.fetchData. Any failure is caught, and the calling thread blocks between attempts. When
 * every attempt fails, the result is None instead of an exception.
 */
package com.ralvaza.container.staging

import com.ralvaza.connectors.{Connector, DatabaseConnection}
import com.ralvaza.container.launcher.{QueryRetryPolicy, StagingTableConfig}
import org.apache.logging.log4j.LogManager

import scala.util.{Failure, Success, Try}

object RetryPolicies {

  val logger = LogManager.getLogger()

  def getDataWithRetries(sourceConnection: DatabaseConnection,
                         connector: Connector,
                         tableConfig: StagingTableConfig,
                         lastId: Option[String]): Option[Seq[Seq[Object]]] = {
    // A missing policy becomes the default fixed policy, so the match below always has a name to
    // inspect.
    val retryPolicy = tableConfig.retryPolicy.getOrElse(getDefaultRetryPolicy)
    val data = retryPolicy.policyName match {
      case "FixedTimeRetry" =>
        FixedTimeRetry.getData(sourceConnection, connector, tableConfig, lastId)
      case "ExponentialBackoffRetry" =>
        ExponentialBackoffRetry.getData(sourceConnection, connector, tableConfig, lastId)
      // Names that are not recognised fall back silently to the fixed-interval loop.
      case _ =>
        FixedTimeRetry.getData(sourceConnection, connector, tableConfig, lastId)
    }
    data
  }

  // Default retry policy to use
  val DefaultRetryWaitTime: Int = 2000 // in milliseconds
  /**
   * With these defaults the fixed loop makes up to 50 attempts with 49 waits of 2000 ms, so it
   * sleeps 98 seconds before giving up.
   */
  val DefaultMaxRetries: Int = 50

  def getDefaultRetryPolicy: QueryRetryPolicy =
    QueryRetryPolicy("FixedTimeRetry", None, Some(DefaultRetryWaitTime), Some(DefaultMaxRetries))

  case object FixedTimeRetry {
    // Retry with the same time interval between each retry
    def getData(sourceConnection: DatabaseConnection,
                connector: Connector,
                tableConfig: StagingTableConfig,
                lastId: Option[String]): Option[Seq[Seq[Object]]] = {
      logger.info("Get data with FixedTimeRetry policy...")
      val retryPolicy = tableConfig.retryPolicy.getOrElse(getDefaultRetryPolicy)
      // Each field missing from a configured policy falls back to its own default.
      val timeInterval = retryPolicy.retryWaitTime.getOrElse(DefaultRetryWaitTime)
      val numRetries = retryPolicy.maxRetries.getOrElse(DefaultMaxRetries)
      var dataFetched = false
      var numRetriesMade = 0
      var fetchedRows: Option[Seq[Seq[Object]]] = Option.empty
      // maxRetries limits the total number of attempts, including the first, so a value of 3 runs
      // the query at most three times. A value of zero or less skips the loop and returns None
      // without querying.
      while (!dataFetched && numRetriesMade < numRetries) {
        Try {
          val query = Staging.generateQuery(sourceConnection, connector, tableConfig, lastId)
          val rows = Staging.fetchData(sourceConnection, connector, query)
          // Query generation also sits inside the Try, so a failure while building the query is
          // retried as well. Wrapping the rows in Some makes the success value the Option that is
          // returned.
          Some(rows)
        } match {
          case Success(rows) =>
            logger.info(s"FixedTimeRetry policy retried $numRetriesMade times")
            dataFetched = true
            fetchedRows = rows
          case Failure(e) =>
            numRetriesMade += 1
            // After the last allowed attempt fails, the loop ends without sleeping and fetchedRows
            // stays None.
            if (numRetriesMade == numRetries) {
              logger.error(s"Retried for $numRetriesMade times but still no data, return empty result")
            } else {
              logger.warn(s"Query failed: ${e.getMessage}")
              logger.warn(s"Will retry in $timeInterval milliseconds for ${numRetries - numRetriesMade} more time(s)")
              Thread.sleep(timeInterval)
            }
        }
      }
      // Returns Some(rows) from the first attempt that succeeds, or None if every attempt failed.
      fetchedRows
    }
  }

  /**
   * Uses the same loop as FixedTimeRetry, except that the wait doubles after each sleep.
   */
  case object ExponentialBackoffRetry {
    // Retry with an exponential backoff of time interval between each retry
    def getData(sourceConnection: DatabaseConnection,
                connector: Connector,
                tableConfig: StagingTableConfig,
                lastId: Option[String]): Option[Seq[Seq[Object]]] = {
      logger.info("Get data with ExponentialBackoffRetry policy...")
      val retryPolicy = tableConfig.retryPolicy.getOrElse(getDefaultRetryPolicy)
      // The wait is held as a Long while it doubles. For example, a 2000 ms wait with five
      // attempts sleeps 2000, 4000, 8000 and 16000 ms, which is 30 seconds in total.
      var timeInterval = retryPolicy.retryWaitTime.getOrElse(DefaultRetryWaitTime).toLong
      val numRetries = retryPolicy.maxRetries.getOrElse(DefaultMaxRetries)
      var dataFetched = false
      var numRetriesMade = 0
      var fetchedRows: Option[Seq[Seq[Object]]] = Option.empty
      while (!dataFetched && numRetriesMade < numRetries) {
        Try {
          val query = Staging.generateQuery(sourceConnection, connector, tableConfig, lastId)
          val rows = Staging.fetchData(sourceConnection, connector, query)
          Some(rows)
        } match {
          case Success(rows) =>
            logger.info(s"FixedTimeRetry policy retried $numRetriesMade times")
            dataFetched = true
            fetchedRows = rows
          case Failure(e) =>
            numRetriesMade += 1
            if (numRetriesMade == numRetries) {
              logger.error(s"Retried for $numRetriesMade but still no data, return empty result")
            } else {
              logger.warn(s"Query failed: ${e.getMessage}")
              logger.warn(s"Will retry in $timeInterval milliseconds for ${numRetries - numRetriesMade} more time(s)")
              Thread.sleep(timeInterval)
              // No cap is applied, so after n failures the wait is the initial value times
              // 2^(n-1).
              timeInterval *= 2
            }
        }
      }
      fetchedRows
    }
  }

}
