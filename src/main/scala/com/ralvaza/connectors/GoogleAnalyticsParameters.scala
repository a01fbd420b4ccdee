/*
 * Turns a string-keyed property map into a validated set of analytics connector settings, and
 * formats those settings as a one-line summary. Keys other than the client credentials are matched
 * case-insensitively through the implicit map extension at the bottom of the file. Missing
 * optional values fall back to the manifest's OAuth2 credentials or to constants. A missing
 * refresh token fails the whole build.
 */
package com.ralvaza.connectors

import com.fasterxml.jackson.core.`type`.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.ralvaza.connectors.GoogleAnalyticsMetadata.GoogleAnalyticsSchema
import com.ralvaza.connectors.Constants._
import com.ralvaza.jdbclib.Effect
import org.joda.time.DateTime
import org.joda.time.format.{DateTimeFormat, ISODateTimeFormat}
import org.json4s._
import org.json4s.jackson.JsonMethods._
import org.json4s.jackson.Serialization

case class GoogleAnalyticsParameters(
                                      schema: GoogleAnalyticsSchema,
                                      clientId: String,
                                      clientSecret: String,
                                      refreshToken: String,
                                      profileIds: Array[String],
                                      profileNames: Array[String],
                                      startDate: DateTime,
                                      endDate: DateTime ) {
}

object GoogleAnalyticsParameters {
  /**
   * The schema is taken from the caller when given, so the schema load runs only when none is
   * passed.
   */
  def from(properties: Map[String, String], maybeSchema: Option[GoogleAnalyticsSchema] = None): GoogleAnalyticsParameters = {
    implicit val formats = Serialization.formats(NoTypeHints)
    val mapper = new ObjectMapper()

    // Accepted input date formats: ISO date-time, "yyyy-MM-dd", "MM/dd/yyyy hh:mm:ss a" and "yyyyMMdd"
    val dateTimeParsers = Array(ISODateTimeFormat.dateTime.getParser,
      DateTimeFormat.forPattern("yyyy-MM-dd").getParser,
      DateTimeFormat.forPattern("MM/dd/yyyy hh:mm:ss a").getParser,
      DateTimeFormat.forPattern("yyyyMMdd").getParser)

    // Joins the four parsers with a null printer, so the formatter can only parse, never print.
    // Text without an offset is read as UTC.
    val dateTimeFormatter = new org.joda.time.format.DateTimeFormatterBuilder().append(null, dateTimeParsers).toFormatter.withZoneUTC

    val manifestJson = parse(ManifestReader.getManifestData)
    // Lookup order for the client ID is the property, then the manifest's oAuth2.clientId, then
    // the ClientId constant. The clientSecret follows the same order.
    val defaultClientId = (manifestJson \ "oAuth2" \ "clientId").extractOrElse(ClientId)
    val defaultClientSecret = (manifestJson \ "oAuth2" \ "clientSecret").extractOrElse(ClientSecret)

    new GoogleAnalyticsParameters(
      schema = maybeSchema match {
        case Some(schema: GoogleAnalyticsSchema) => schema
        case _=> Effect.unsafeRun(GoogleAnalyticsSchema.load)
      },
      // Fall back to the credentials embedded in the manifest
      clientId = properties.getOrElse("clientId", defaultClientId),
      clientSecret = properties.getOrElse("clientSecret", defaultClientSecret),
      refreshToken = properties.getIgnoreCase("refreshToken") match {
        case Some(token: String) => token
        // The refresh token is the only mandatory property.
        case _ => throw new IllegalArgumentException("Refresh token is not provided.")
      },
      profileIds = properties.getIgnoreCase("profileIds") match {
        // Expects a JSON string array such as ["a","b"]. Jackson's readValue throws on any other
        // shape.
        case Some(str: String) => mapper.readValue(str, new TypeReference[Array[String]] {})
        case _ => Array[String]()
      },
      profileNames = properties.getIgnoreCase("profileNames") match {
        case Some(str: String) => mapper.readValue(str, new TypeReference[Array[String]] {})
        case _ => Array[String]()
      },
      startDate = properties.getIgnoreCase("startDate") match {
        // Truncating to midnight means "yyyy-MM-dd" input and a full ISO timestamp on the same day
        // yield the same start date.
        case Some(str: String) => DateTime.parse(str, dateTimeFormatter).withTimeAtStartOfDay // ignore start time
        case _ => StartDateTime
      },
      endDate = properties.getIgnoreCase("endDate") match {
        case Some(str: String) => DateTime.parse(str, dateTimeFormatter).withTimeAtStartOfDay // ignore end time
        case _ => EndDateTime
      }
    )
  }

  def getDescription(parameters: GoogleAnalyticsParameters): String = {
    val profileIds = parameters.profileIds.mkString(", ")
    val profileNames = parameters.profileNames.mkString(", ")
    val startDate = parameters.startDate.toString("yyyy-MM-dd")
    val endDate = parameters.endDate.toString("yyyy-MM-dd")

    // The braces are literal text, so IDs "1" and "2" render as "ProfileID: {1, 2}".
    s"DateRange: $startDate - $endDate; ProfileID: {$profileIds}; ProfileName: {$profileNames}"
  }

  implicit class MapExtension(map: Map[String, String]) {
    /**
     * Returns the value of the first key equal to the given one ignoring case, so "REFRESHTOKEN"
     * finds "refreshToken". If keys differ only by case, map iteration order decides which one is
     * found.
     */
    def getIgnoreCase(key: String): Option[String] = {
      map.keys.find(_.equalsIgnoreCase(key)) match {
        case Some(foundKey: String) => map.get(foundKey)
        case _ => None
      }
    }
  }

}
