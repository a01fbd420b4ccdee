/*
 * Streams the rows of a Google Analytics table query. On construction it resolves the query's
 * columns against the table schema and builds comma-separated dimension and metric lists. It also
 * takes the interval, split and page size from the arguments or from the schema defaults. Rows
 * come from walking date intervals per profile and sending one request per interval. Each response
 * chunk is flattened into rows using its header positions, and an optional row cap is applied.
 * Callers alternate next() and getValues().
 */
package com.ralvaza.connectors

import com.google.api.services.analytics.Analytics
import com.ralvaza.connectors.GoogleAnalyticsMetadata.GoogleAnalyticsField
import com.ralvaza.connectors.IntervalIterator.State

import scala.collection.JavaConverters._

/***
  * Implementation of execute query functionality
  */
class GoogleAnalyticsReportReader(service: GoogleAnalyticsService, query: Query,
                                  pageSize: Int = -1, interval: Int = -1, splitBy: Int = -1) extends ConnectorDataReader {

  private val tableSchema = service.parameters.schema.tables.get(query.getTable) match {
      case Some(t) if t != null => t
      case _ => throw new Exception(s"Table ${query.getTable} is not found in the schema definition.")
  }

  /**
   * Columns are sorted by ordinal, so output order follows ordinal rather than list order, and any
   * column missing from the schema fails construction.
   */
  private val fields: Array[GoogleAnalyticsField] = query.getColumns.asScala.sortBy(_.getOrdinal).map(
    c => tableSchema.fields.get(c.getName) match {
      case Some(f) if f != null => f._1
      case _ => throw new Exception(s"Column '${c.getName}' is not found in the schema definition.")
    }).toArray

  private val dimensions: String = GoogleAnalyticsReportReader.createQueryString(fields, Constants.DimensionClass,Constants.MaxDimensionsPerQuery)
  private val metrics: String = GoogleAnalyticsReportReader.createQueryString(fields, Constants.MeasureClass, Constants.MaxMetricsPerQuery)

  /**
   * A value of -1 means "use the schema value", so interval = -1 takes tableSchema.interval.
   */
  private val readerInterval = if (interval == -1) tableSchema.interval else interval
  private val readerSplitBy = if (splitBy == -1) tableSchema.splitBy else splitBy
  private val maxResults = if (pageSize == -1) service.parameters.schema.settings.chunkSize else pageSize

  implicit class RequestBuilderExtension(request: Analytics#Data#Ga#Get) {
    def trySetSort(sort : Option[String]) : Analytics#Data#Ga#Get = trySet(sort, request.setSort)
    def trySetSegment(segment : Option[String]) : Analytics#Data#Ga#Get = trySet(segment, request.setSegment)
    def trySetFilters(filters : Option[String]) : Analytics#Data#Ga#Get = trySet(filters, request.setFilters)

    /**
     * The setter is called only for Some with a non-null value, and otherwise the request is
     * returned unchanged so the builder chain keeps working.
     */
    private def trySet(value : Option[String], setter : String => Analytics#Data#Ga#Get) = value match {
      case Some(s) if s != null => setter(s)
      case _ => request
    }
  }

  private def createRequest(interval: State) = {
    service.client.data().ga()
        .get(
          "ga:" + service.parameters.profileIds(interval.profileIdIndex),
          interval.start.toString(Constants.DateFormat),
          interval.end.toString(Constants.DateFormat),
          metrics)
        .setStartIndex(1)
        .setMaxResults(maxResults)
        .setDimensions(dimensions)
        .setSamplingLevel("HIGHER_PRECISION")
        .trySetSegment(tableSchema.segment)
        .trySetSort(tableSchema.sort)
        .trySetFilters(tableSchema.filter)
  }

  /**
   * A profile name is passed only when profileNames has an entry at this index, so a shorter name
   * list gives None instead of failing.
   */
  private def executeChunkIterator(interval: State, headers: Map[String, Int]) = {
    ChunkIterator.iterate(
      service.parameters.profileIds(interval.profileIdIndex),
      if (service.parameters.profileNames.length > interval.profileIdIndex) Some(service.parameters.profileNames(interval.profileIdIndex)) else None,
      fields,
      headers
    )
  }

  private val dataReader =
    for {
      interval <- IntervalIterator.iterate(service.parameters, readerInterval, readerSplitBy)
      chunk <- RequestIterator.iterate(createRequest(interval))
      // Each chunk's header names are mapped to their positions, so headers ga:date and
      // ga:sessions become 0 and 1 for locating values in each row.
      row <- executeChunkIterator(interval, chunk.headers.asScala.map(_.getName).zipWithIndex.toMap)(chunk.rows)
    } yield row

  /**
   * When the query sets a row count, only that many rows are produced.
   */
  private val reader = query.getNumberOfRows match {
    case n if n.isPresent => dataReader.take(n.get)
    case _ => dataReader
  }

  /**
   * next only checks for another row, while getValues consumes it, so each getValues should follow
   * one next call.
   */
  override def next(): Boolean = reader.hasNext
  override def getValues(): Array[AnyRef] = reader.next()
}

/***
  * Companion object for GoogleAnalyticsReportReader class
  */
object GoogleAnalyticsReportReader {
  def createQueryString(fields: Array[GoogleAnalyticsField], className: String, limit: Int): String = {
    // Fields without a class name are skipped, and with a limit of 7, eight matching fields throw.
    val filteredList = fields.filter(f => f.className match {
      case Some(c) if c != null => c == className
      case _ => false
    }).map(_.id)
    if (filteredList.length > limit) throw new Exception(s"Too many ${className}s in a query. Got ${filteredList.length}, but only ${limit} allowed.")
    filteredList.mkString(",")
  }
}
