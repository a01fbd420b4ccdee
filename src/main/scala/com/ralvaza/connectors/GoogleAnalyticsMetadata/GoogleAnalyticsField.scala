/*
 * Builds GoogleAnalyticsField records from an XML metadata document. readFields gathers every
 * field element under any fields node, and readField turns each one into a record by reading its
 * attributes. getSqlDbType maps the declared .NET type name onto a SqlDbType.
 */
package com.ralvaza.connectors.GoogleAnalyticsMetadata

import com.ralvaza.connectors.SqlDbType
import com.ralvaza.connectors.SqlDbType._

import scala.xml.NodeSeq

/**
  * Structure representing a GA field
  */
case class GoogleAnalyticsField(id: String,
                                name: String,
                                altName: Option[String],
                                sqlDbType: SqlDbType,
                                responseValue: Option[String],
                                className: Option[String],
                                size: Int,
                                currency: Boolean,
                                category: Option[String])

/**
  * Companion object for GoogleAnalyticsField class to make it possible to read multiple fields from
  * xml node.
  */
object GoogleAnalyticsField {
  import XmlExtensions._

  /**
   * Because \\ searches at any depth, field elements from several fields nodes are merged, and
   * toMap keeps the last record when two share an id.
   */
  def readFields(xml: NodeSeq): Map[String, GoogleAnalyticsField] = {
    (xml \\ "fields" \ "field").map(readField).map(f => (f.id, f)).toMap
  }

  /**
   * Only id and name go through extractOrThrow; otherwise optional attributes become None, size
   * falls back to -1, currency to false, and a missing type to an empty name.
   */
  private def readField(fieldNode: NodeSeq): GoogleAnalyticsField = {
    GoogleAnalyticsField(
      id = (fieldNode \ "@id")
        .extractOrThrow("Attribute 'id' is not presented in a field definition."),
      name = (fieldNode \ "@name")
        .extractOrThrow("Attribute 'name' is not presented in a field definition."),
      altName = (fieldNode \ "@alt_name").extract,
      sqlDbType = getSqlDbType((fieldNode \ "@type").extract.getOrElse("")),
      responseValue = (fieldNode \ "@response_value").extract,
      className = (fieldNode \ "@class").extract,
      size = (fieldNode \ "@size").extract.tryGetIntOr(-1),
      currency = (fieldNode \ "@is_currency").extract.tryGetBooleanOr(false),
      category = (fieldNode \ "@category").extract
    )
  }

  /**
   * Any unlisted or empty name, such as "System.Decimal" or "", falls through to NVarChar.
   */
  private def getSqlDbType(typeName: String): SqlDbType = {
    typeName match {
      case "System.String" => NVarChar
      case "System.Int32" => Int
      case "System.Int64" => BigInt
      case "System.Double" => Decimal
      case "System.DateTime" => DateTime
      case "System.Boolean" => SqlDbType.Bit
      case _ => NVarChar
    }
  }
}
