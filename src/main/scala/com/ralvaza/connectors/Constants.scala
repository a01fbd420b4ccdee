package com.ralvaza.connectors

import org.joda.time.{DateTime, DateTimeZone}

/**
 * Settings of the Google Analytics connector.
 */
object Constants {
  val AppName = "Ralvaza Google Analytics Connector"
  val Catalog = "GoogleAnalytics"

  /**
   * No OAuth client of its own: the client id and secret come from the connection properties or
   * from the oAuth2 section of manifest.json.
   */
  val ClientId = ""
  val ClientSecret = ""

  /** Joins profile id, account, web property and view in a profile listing; split as a regex. */
  val Separator = "::"

  /** Values of the class attribute in GAnalytics.Fields.xml. */
  val DimensionClass = "Dimension"
  val MeasureClass = "Measure"

  /** Limits of the Core Reporting API v3 for one query. */
  val MaxDimensionsPerQuery = 7
  val MaxMetricsPerQuery = 10

  /** Ids of the fields filled from the profile name rather than from the report. */
  val AccountField = "AccountName"
  val WebPropertyField = "WebPropertyName"
  val ViewField = "ViewName"
  val SiteField = "Site"

  /** start-date and end-date of a report request. */
  val DateFormat = "yyyy-MM-dd"

  /** Attempts of a report request that times out. */
  val RetryCount = 3

  /** The first date Google Analytics has data for. */
  val StartDateTime: DateTime = new DateTime(2005, 1, 1, 0, 0, DateTimeZone.UTC)

  def CurrentTime: DateTime = DateTime.now(DateTimeZone.UTC)

  def EndDateTime: DateTime = CurrentTime.withTimeAtStartOfDay

  /**
   * Where the client sends its API and token requests instead of Google's servers (a stand-in on this
   * machine): the system property ralvaza.googleApiUrl, else the environment variable
   * RALVAZA_GOOGLE_API_URL.
   */
  def GoogleApiUrl: Option[String] =
    Option(System.getProperty("ralvaza.googleApiUrl")).orElse(Option(System.getenv("RALVAZA_GOOGLE_API_URL")))
}
