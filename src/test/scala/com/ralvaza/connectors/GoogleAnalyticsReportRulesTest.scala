/*
 * Checks the Google Analytics report rules one piece at a time, and only the last test uses a
 * server. The first test covers how fields become comma-separated query strings under a per-query
 * cap. The second covers how ChunkIterator maps response cells onto the field order and fills the
 * hierarchy columns from the profile name. The third checks that concurrent reads all parse dates
 * the same way, and the fourth checks how RequestIterator walks pages by start index. The first
 * three tests build fields with the local `field` helper. The paging test starts
 * GoogleAnalyticsStub through GoogleAnalyticsTest.start and must stop it and clear the system
 * properties that start sets.
 */
package com.ralvaza.connectors

import java.text.SimpleDateFormat
import java.util.TimeZone

import com.ralvaza.connectors.GoogleAnalyticsMetadata.{GoogleAnalyticsField, GoogleAnalyticsPageSettings, GoogleAnalyticsSchema}
import com.ralvaza.stubs.googleanalytics.GoogleAnalyticsStub
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{Rule, Test}

import scala.collection.JavaConverters._
import scala.util.{Success, Try}

class GoogleAnalyticsReportRulesTest {
  private val tmp = new TemporaryFolder
  /**
   * JUnit 4 wants a rule it can reach publicly, so the folder is exposed through a def; the same
   * instance also serves as the stub's data folder.
   */
  @Rule def folder: TemporaryFolder = tmp

  /**
   * A null className gives a field with no class, because Option(null) is None in both
   * class-related arguments; with a class, the first of those arguments becomes Some(id). The id
   * is also passed as the first two arguments.
   */
  private def field(id: String, className: String = null, sqlDbType: SqlDbType = SqlDbType.NVarChar) =
    GoogleAnalyticsField(id, id, None, sqlDbType, Option(className).map(_ => id), Option(className), 255, false, None)

  /**
   * Seven of the eight dimensions plus an unclassed site field and one measure: each query string
   * keeps only the fields of the requested class, in order, so the site field appears in neither
   * string. All eight dimensions exceed the cap and throw with the counts 8 and 7 in the message.
   */
  @Test def dimensionsAndMetricsAreCappedPerQuery(): Unit = {
    val dimensions = (1 to 8).map(i => field(s"ga:dimension$i", Constants.DimensionClass)).toArray
    val fields = dimensions.take(7) :+ field(Constants.SiteField) :+ field("ga:users", Constants.MeasureClass)
    assertEquals((1 to 7).map(i => s"ga:dimension$i").mkString(","),
      GoogleAnalyticsReportReader.createQueryString(fields, Constants.DimensionClass, Constants.MaxDimensionsPerQuery))
    assertEquals("ga:users", GoogleAnalyticsReportReader.createQueryString(fields, Constants.MeasureClass, Constants.MaxMetricsPerQuery))
    val e = assertThrows(classOf[Exception],
      () => GoogleAnalyticsReportReader.createQueryString(dimensions, Constants.DimensionClass, Constants.MaxDimensionsPerQuery))
    assertEquals("Too many Dimensions in a query. Got 8, but only 7 allowed.", e.getMessage)
  }

  /**
   * The response columns come in the order date, sessions (the headers map gives each column's
   * index in a row). The output instead follows the field order site, account, sessions, date, so
   * ["20240105", "12"] becomes [View, Acme, 12, 2024-01-05].
   */
  @Test def chunkRowsFollowTheFieldsAndCarryTheProfile(): Unit = {
    val fields = Array(field(Constants.SiteField), field(Constants.AccountField), field("ga:sessions", Constants.MeasureClass),
      field("ga:date", Constants.DimensionClass, SqlDbType.DateTime))
    val headers = Map("ga:date" -> 0, "ga:sessions" -> 1)
    val rows = List(List("20240105", "12").asJava, List("20240106", "3").asJava).asJava
    // Dates are compared as yyyy-MM-dd strings formatted in UTC, so the expected text doesn't move
    // with the JVM's default zone.
    val day = new SimpleDateFormat("yyyy-MM-dd")
    day.setTimeZone(TimeZone.getTimeZone("UTC"))
    // iterate is curried: the profile id, name, fields and headers come first, then the rows. Each
    // resulting row is listed with its Dates turned into strings and every other value left
    // unchanged.
    def read(name: Option[String]) =
      ChunkIterator.iterate("2001", name, fields, headers)(rows).map(_.toList.map {
        case d: java.util.Date => day.format(d)
        case v => v
      }).toList
    // With the full account::property::view name, the site column takes the view part ("View") and
    // the account column takes the first part ("Acme").
    assertEquals(List(List("View", "Acme", "12", "2024-01-05"), List("View", "Acme", "3", "2024-01-06")),
      read(Some("Acme::acme.example::View")))
    // without the account/property/view hierarchy only the site is filled, with the profile id
    assertEquals(List("2001", null, "12", "2024-01-05"), read(None).head)
    // an account and a property without a view fill those two
    assertEquals(List(null, "Acme", "12", "2024-01-05"), read(Some("Acme::acme.example")).head)
    // The rows are never supplied here, so the missing-field check runs on the header map alone.
    // ga:date is present, and the unclassed site and account fields are not looked up, so
    // ga:sessions is the one reported.
    val e = assertThrows(classOf[Exception], () => ChunkIterator.iterate("2001", None, fields, Map("ga:date" -> 0)))
    assertEquals("Field ga:sessions is not presented in the response.", e.getMessage)
  }

  /**
   * Four threads each read all 28 February days 200 times. A date parser shared between threads
   * without guarding would garble or reject some of these parses, and every such read is counted
   * in `wrong`.
   */
  @Test def readsAtTheSameTimeParseTheirDatesRight(): Unit = {
    val fields = Array(field("ga:date", Constants.DimensionClass, SqlDbType.DateTime))
    val days = (1 to 28).map(d => f"202402$d%02d")
    val day = new SimpleDateFormat("yyyyMMdd")
    day.setTimeZone(TimeZone.getTimeZone("UTC"))
    // The expected dates are parsed once on the test thread with a formatter of its own.
    val expected = days.map(day.parse).toList
    val wrong = new java.util.concurrent.atomic.AtomicInteger
    val reads = (1 to 4).map(_ => new Thread(() => for (_ <- 1 to 200) {
      // Try turns a throwing read into a counted mismatch; an exception thrown inside a Thread
      // would otherwise end that thread without failing the test.
      val read = Try(ChunkIterator.iterate("2001", None, fields, Map("ga:date" -> 0))(days.map(d => List(d).asJava).asJava).map(_.head).toList)
      if (read != Success(expected)) wrong.incrementAndGet()
    }))
    // All threads start before any is joined so their reads overlap, and joining them all comes
    // before the count is checked.
    reads.foreach(_.start())
    reads.foreach(_.join())
    assertEquals(0, wrong.get)
  }

  /**
   * start has already pointed ralvaza.googleApiUrl at the stub, whose view 2001 holds 2 countries
   * × 2 devices per day.
   */
  @Test def requestsPageByStartIndexUntilTheLastPage(): Unit = {
    val stub = GoogleAnalyticsTest.start(tmp.getRoot)
    try {
      val parameters = GoogleAnalyticsParameters(GoogleAnalyticsSchema(GoogleAnalyticsPageSettings(10, 4), Map(), Map()),
        "client", "secret", "token", Array("2001"), Array(), DateTime.parse("2024-01-01"), DateTime.parse("2024-01-03"))
      val client = GoogleAnalyticsService.create(parameters).client
      // Builds one ga request from a start index and page size, lets RequestIterator fetch the
      // following pages, and reduces each row to its first three cells joined by spaces.
      def pages(startIndex: Int, maxResults: Int) = RequestIterator.iterate(
        client.data().ga().get("ga:2001", "2024-01-01", "2024-01-03", "ga:sessions")
          .setDimensions("ga:date,ga:country,ga:deviceCategory").setStartIndex(startIndex).setMaxResults(maxResults))
        .map(_.rows.asScala.map(_.asScala.take(3).mkString(" ")).toList).toList
      // 12 rows: 3 days x 2 countries x 2 devices, in the order of the dimensions
      val all = pages(1, 100).flatten
      assertEquals(12, all.size)
      assertEquals("20240101 France desktop", all.head)
      // Pages of 5 over 12 rows come out as 5, 5, 2, and iteration stops after the short page.
      assertEquals(List(5, 5, 2), pages(1, 5).map(_.size))
      assertEquals(all, pages(1, 5).flatten)
      // With 12 rows split evenly into pages of 4, exactly three pages come back, with no trailing
      // empty page.
      assertEquals(List(4, 4, 4), pages(1, 4).map(_.size))
      // The start index is 1-based: starting at 11 returns rows 11 and 12, which is what dropping
      // the first 10 leaves.
      assertEquals(all.drop(10), pages(11, 5).flatten)
      // Starting past the last row yields no page at all rather than one empty page.
      assertEquals(Nil, pages(13, 5))
    } finally {
      // Stopping the stub and clearing the properties in finally keeps a failed assertion from
      // leaking the server or the settings into later tests.
      stub.stop()
      GoogleAnalyticsTest.Properties.foreach(System.clearProperty)
    }
  }
}
