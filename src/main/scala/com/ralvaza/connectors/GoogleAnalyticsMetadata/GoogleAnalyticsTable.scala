/*
 * Builds a name-keyed map of table definitions from XML, resolving each table's field ids against
 * a supplied field map; readTables finds every table node under tables elements and passes each to
 * readTable.
 */
package com.ralvaza.connectors.GoogleAnalyticsMetadata

import scala.xml.NodeSeq
import XmlExtensions._

case class GoogleAnalyticsTable(name: String, accumulateByField: Option[String], splitBy: Int, interval: Int, sort: Option[String]
                                , filter: Option[String], segment: Option[String], fields: Map[String, (GoogleAnalyticsField, Int)])

object GoogleAnalyticsTable{
  /**
   * Tables sharing a name collapse to one entry, the last read, since toMap keeps the final pair
   * per key.
   */
  def readTables(xml: NodeSeq, fieldTable: Map[String, GoogleAnalyticsField]): Map[String, GoogleAnalyticsTable] =
    (xml \\ "tables" \ "table")
      .map(t => readTable(t, fieldTable))
      .map(t => t.name -> t)
      .toMap

  /**
   * Field ids absent from fieldTable are dropped before numbering, so ids a, x, b with x unknown
   * give a position 0 and b position 1, keyed by field name.
   */
  private def readTable(tableNode: NodeSeq, fieldTable: Map[String, GoogleAnalyticsField]): GoogleAnalyticsTable =
    GoogleAnalyticsTable(
      name = (tableNode \ "@name").extractOrThrow("Attribute 'name' is not presented in a table definition.")
      , accumulateByField = (tableNode \ "@accumulate_by").extract
      , splitBy = (tableNode \ "@split_by").extract.tryGetIntOr(0)
      , interval = (tableNode \ "@days_interval").extract.tryGetIntOr(0)
      , sort = (tableNode \\ "sort").extract.map(strip)
      , filter = (tableNode \\ "filter").extract.map(strip)
      , segment = (tableNode \\ "segment").extract.map(strip)
      , fields = (tableNode \ "fields" \ "field")
          .flatMap(f => (f \ "@id").extract)
          .flatMap(id => fieldTable.get(id))
          .zipWithIndex
          .map(f => f._1.name -> f)
          .toMap
    )

  // Trims leading and trailing whitespace
  private def strip(txt: String) = txt.dropWhile(_.isWhitespace).reverse.dropWhile(_.isWhitespace).reverse
}
