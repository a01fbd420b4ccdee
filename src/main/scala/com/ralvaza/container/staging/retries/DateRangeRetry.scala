package com.ralvaza.container.staging.retries

import java.sql.Connection
import java.text.SimpleDateFormat
import java.util.Date

import com.ralvaza.connectors.{Connector, DatabaseConnection}
import com.ralvaza.container.launcher.configuration.StagingConfig.StagingTableConfig
import com.ralvaza.container.staging.Staging.fetchData
import com.ralvaza.container.staging.helpers.Converters.toOptional
import com.ralvaza.container.staging.jdbc.JDBCHelpers.{persistRows, removeDuplicatesInPlace}
import org.apache.logging.log4j.LogManager

import scala.collection.JavaConversions._
import scala.util.{Failure, Success, Try}
import com.ralvaza.connectors.Query
import RetryPolicies._

/**
  * Suppose FACT_NAME table has 3 fields - DateStart, DateEnd, Imps
  * Suppose we are pulling the records between June 1st and 3rd
  * query could look like SELECT DateStart, DateEnd, Imps FROM FACT_NAME WHERE DateStart >= [June 1st] AND DateEnd <= [June 3rd]
  *
  * This query could fail for various reasons - bugs in the database, corruptions, etc
  * Now you know which data range is causing the crash
  *
  * Our query will become SELECT DateStart, DateEnd, Imps FROM FACT_NAME WHERE DateStart >= [June 1st] AND DateEnd <= [June 3rd] AND DateStart >= [June 1st] AND DateEnd <= [June 2nd]
  *
  * repeat retries number of times or until data is fetched without failure
  */

case object DateRangeRetry {

  private val logger = LogManager.getLogger()

  def getData(sourceConnection: DatabaseConnection, connector: Connector
              , tableConfig: StagingTableConfig, stagingConnection: Connection): Option[Seq[Seq[Object]]] = {

    logger.info("Get data with DateRangeRetry policy...")

    def parseDate(str: String) = {
      val sdf = new SimpleDateFormat("MM/dd/yyyy")
      sdf.parse(str)
    }

    val retryPolicy = tableConfig.retryPolicy.getOrElse(getDefaultRetryPolicy)
    val timeInterval = retryPolicy.retryWaitTime.getOrElse(DefaultRetryWaitTime)
    val numRetries = retryPolicy.maxRetries.getOrElse(DefaultMaxRetries)
    val sql: String = tableConfig.customSql.getOrElse("PLEASE PROVIDE SQL")
    val startDate: Date = parseDate(retryPolicy.startDate.getOrElse("01/01/2017"))
    val endDate: Date = parseDate(retryPolicy.endDate.getOrElse("01/03/2017"))

    // Splits the configured span into pieces shorter than 2 days. With the defaults 01/01/2017 to
    // 01/03/2017 the span is 2 days, so it becomes (Jan 1, Jan 2) and (Jan 2, Jan 3).
    var dateRanges: List[(Date, Date)] = initialRangeSplit(startDate, endDate)

    var numRetriesMade: Int = 0
    // Only failures count toward numRetries. Successful ranges never use up the budget, so the
    // loop ends when every range is fetched or the failures run out.
    while(dateRanges.nonEmpty && numRetriesMade < numRetries){

      Try {
        val range = dateRanges.head
        logger.info("Try dates range: " + range._1 + " to " + range._2)
        val query = generateQueryCustom(tableConfig.tableName, sql, range)
        fetchData(sourceConnection, connector, query)
      } match {
        case Success(rows) =>
          logger.info("DateRangeRetry policy received data: " + rows.length + " rows")
          // The range is dropped only after a successful fetch. On failure it stays at the head
          // and is retried.
          dateRanges = dateRanges.tail
          logger.info("About to persist")
          persistRows(connection = stagingConnection, rows = rows, tableName = tableConfig.tableName)

          // Committing after each range keeps rows already persisted when a later range fails.
          stagingConnection.commit()

        case Failure(e) => logger.warn("DateRangeRetry: failed to get data for provided range, split it into smaller pieces...")
          val (start, end) = dateRanges.head
          // When the getDay values match, the head is not split and the same range is retried as
          // is.
          if(start.getDay != end.getDay){
            val middle = splitDate(start, end)

            dateRanges = (start, middle) :: (middle, end) :: dateRanges.tail
          }

          numRetriesMade += 1

          // The last failure skips the sleep because the loop is about to exit.
          if(numRetriesMade == numRetries){
            logger.error("Retried for " + numRetriesMade + " but still no data, return empty result")
          } else {
            logger.warn("Query failed: " + e.getMessage)
            logger.warn("Will retry in " + timeInterval + " milliseconds for " + (numRetries - numRetriesMade) + " more time(s)")
            Thread.sleep(timeInterval)
          }
      }
    }

    // Neighbouring ranges share their boundary date, so rows on that boundary can be persisted
    // twice.
    removeDuplicatesInPlace(connection = stagingConnection, tableName = tableConfig.tableName)

    // Fetched rows live only in the staging table, and this method always returns None.
    None

  }

  def generateQueryCustom(tableName: String, origSql: String, range: (Date, Date)): Query = {
    val (startDate, endDate) = range
    // The conditions are appended with AND, so origSql must end where AND can follow. The dates go
    // in as yyyy-MM-dd HH:mm:ss, the form databases read as a timestamp.
    val format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val sql = origSql + " AND DateStart >= '" + format.format(startDate) + "' AND DateEnd <= '" + format.format(endDate) + "'"
    new Query("", tableName, Nil, None, toOptional(Some(sql)), None)
  }

  /**
    * splits [start, end] date range in half by calculating the middle date
    * @return middle
    */
  def splitDate(start: Date, end: Date): Date = {
    new Date((start.getTime + end.getTime)/2)
  }

  /**
    * convert date range to list of date ranges with middle date
    * @return List[(Date, Date)] - [(start, middle), (middle, end)]
    */
  def splitDateToRange(start: Date, end: Date): List[(Date, Date)] = {
    val middle = splitDate(start, end)

    (start, middle) :: (middle, end) :: Nil
  }

  /**
    * splits [start, end] repeatedly in halves
    * @return list of ranges where each spans less than 2 days
    */
  def initialRangeSplit(start: Date, end: Date): List[(Date, Date)] = {
    def initialRangeSplitRec(ranges: List[(Date, Date)]): List[(Date, Date)] ={
      ranges match {
        case Nil => Nil
        case range :: tail => {
          if (isSmallEnough(range._1, range._2)) {
            range :: initialRangeSplitRec(tail)
          } else {
            // The halves go in front of the tail, which keeps the ranges in date order.
            initialRangeSplitRec(splitDateToRange(range._1, range._2) ++ tail)
          }
        }
      }

    }
    return initialRangeSplitRec((start, end) :: Nil)
  }

  /**
    * put threshold on time difference between start and end date
    * @return true if the range spans less than 2 days
    */
  def isSmallEnough(start: Date, end: Date): Boolean = {
    import java.util.concurrent.TimeUnit
    // convert truncates, so a 47-hour span counts as 1 day and is small enough.
    val diffInDays: Long = TimeUnit.DAYS.convert((end.getTime - start.getTime), TimeUnit.MILLISECONDS)
    diffInDays < 2
  }

}
