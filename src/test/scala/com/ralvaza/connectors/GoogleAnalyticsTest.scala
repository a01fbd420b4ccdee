/*
 * Runs the GoogleAnalytics connector end to end against GoogleAnalyticsStub. The companion object
 * builds the stub's data from `records` and the `sessions` formula and writes it as JSON to a
 * temporary folder. It then starts the stub and sets three system properties: a working folder, a
 * program-data folder and the stub's URL. `properties` holds the connection settings that match
 * the stub's credentials and views. Each test gets a fresh stub from setUp, and tearDown stops it
 * and clears exactly the keys listed in Properties.
 */
package com.ralvaza.connectors

import java.io.File
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.{Optional, TimeZone}

import com.ralvaza.stubs.googleanalytics.GoogleAnalyticsStub
import org.json4s._
import org.json4s.jackson.JsonMethods._
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{After, Before, Rule, Test}

import scala.collection.JavaConverters._

object GoogleAnalyticsTest {
  /**
   * These are the keys start sets, so clearing them all after a test undoes its settings; a new
   * property set in start belongs in this list too.
   */
  val Properties = Seq("com.ralvaza.connectors.jdbcwrapper.workingFolder", "ralvaza.programData", "ralvaza.googleApiUrl")

  /** Sessions of a record of the stand-in's data: one per view, day of January 2024, country and device. */
  def sessions(view: String, day: Int, country: String, device: String): Int =
    (view.toInt % 10) * 1000 + day * 10 + country.length + device.length

  /**
   * View 2001 gets 10 days × 2 countries × 2 devices = 40 records, ordered by day, country and
   * device, while view 2002 gets one Spain/mobile record per day. Their sessions follow the
   * formula above: for example, ("2001", 2, "France", "desktop") gives 1 × 1000 + 2 × 10 + 6 + 7 =
   * 1033.
   */
  val records: Seq[(String, Int, String, String)] =
    (for (day <- 1 to 10; country <- Seq("France", "Germany"); device <- Seq("desktop", "mobile")) yield ("2001", day, country, device)) ++
      (for (day <- 1 to 10) yield ("2002", day, "Spain", "mobile"))

  /** Starts the stand-in with two views of one web property and the records above; sets the connector's settings. */
  def start(folder: File): GoogleAnalyticsStub = {
    // Writes the view's records as a JSON array, with the day rendered as a January 2024 date in
    // yyyyMMdd form and users fixed at 1.
    def rows(view: String) = records.filter(_._1 == view).map { case (v, day, country, device) =>
      f"""{"ga:date": "202401$day%02d", "ga:country": "$country", "ga:deviceCategory": "$device", "ga:sessions": ${sessions(v, day, country, device)}, "ga:users": 1}"""
    }.mkString("[", ",", "]")
    // The client, secret and token written here are the same values `properties` uses, which is
    // why changing refreshToken in a test makes the data call fail.
    val data = new File(folder, "data.json")
    Files.write(data.toPath,
      s"""{"clients": {"client": "secret"}, "refreshTokens": {"token": "client"},
         | "accounts": [{"id": "1001", "name": "Acme", "webProperties": [{"id": "UA-1001-1", "name": "acme.example", "profiles": [
         |  {"id": "2001", "name": "All Web Site Data", "rows": ${rows("2001")}},
         |  {"id": "2002", "name": "Mobile Only", "rows": ${rows("2002")}}]}]}]}""".stripMargin.getBytes("UTF-8"))
    // The stub gets port 0, and its address is read back afterwards from stub.url.
    val stub = new GoogleAnalyticsStub(data.toPath, 0)
    System.setProperty("com.ralvaza.connectors.jdbcwrapper.workingFolder", "connectors/googleanalytics")
    System.setProperty("ralvaza.programData", new File(folder, "programData").getPath)
    // This is set after the stub has started, because only then is its URL known.
    System.setProperty("ralvaza.googleApiUrl", stub.url)
    stub
  }

  /**
   * profileIds and profileNames are parallel JSON arrays, and each name is account::property::view
   * as in the stub data. The dates 2024-01-02 to 2024-01-09 span 8 days.
   */
  val properties: Map[String, String] = Map("refreshToken" -> "token", "clientId" -> "client", "clientSecret" -> "secret",
    "profileIds" -> """["2001", "2002"]""",
    "profileNames" -> """["Acme::acme.example::All Web Site Data", "Acme::acme.example::Mobile Only"]""",
    "startDate" -> "2024-01-02", "endDate" -> "2024-01-09")
}

class GoogleAnalyticsTest {
  import GoogleAnalyticsTest._

  private val tmp = new TemporaryFolder
  @Rule def folder: TemporaryFolder = tmp

  private var stub: GoogleAnalyticsStub = _
  /**
   * A factory rather than a value, so each call works on a new GoogleAnalytics instance.
   */
  private val connector = () => new GoogleAnalytics

  @Before def setUp(): Unit = stub = start(tmp.getRoot)

  @After def tearDown(): Unit = {
    stub.stop()
    Properties.foreach(System.clearProperty)
  }

  /**
   * The changes are appended to the base settings, so a changed key replaces the base value.
   */
  private def open(changes: (String, String)*): DatabaseConnection =
    connector().openConnection((properties ++ changes).asJava)

  /**
   * Opening with a revoked token does not throw; the failure appears on the first data call, as an
   * IllegalArgumentException carrying the connector's own message.
   */
  @Test def rejectedRefreshTokenGivesTheConnectorsMessage(): Unit = {
    val connection = open("refreshToken" -> "revoked")
    val e = assertThrows(classOf[IllegalArgumentException], () => connector().getAllTableSchema(connection, "2001"))
    assertEquals("Can't read data: invalid clientSecret", e.getMessage)
  }

  /**
   * Each database entry is the profile id and the profile name joined by "::", in the order of
   * profileIds.
   */
  @Test def listsTheViewsAsDatabases(): Unit =
    assertEquals(List("2001::Acme::acme.example::All Web Site Data", "2002::Acme::acme.example::Mobile Only"),
      connector().getDbList(open()).asScala.toList)

  @Test def listsTheTables(): Unit =
    assertEquals(List("Pages", "Traffic"), connector().getAllTableSchema(open(), "2001").asScala.map(_.getTableName).toList)

  /**
   * The columns run from the hierarchy (account, property, view) to the site, then the dimensions,
   * then the measures, and the ordinals count them from 0 in that same order.
   */
  @Test def givesATablesSchema(): Unit = {
    val schema = connector().getTableSchema(open(), "2001", "Traffic", null, false)
    assertEquals(List("Account:NVarChar", "Web Property:NVarChar", "View:NVarChar", "Site:NVarChar", "Date:DateTime",
      "Country:NVarChar", "Device Category:NVarChar", "Sessions:BigInt", "Users:BigInt"),
      schema.getColumns.asScala.map(c => s"${c.getName}:${c.getSqlDbtype}").toList)
    assertEquals(List(0, 1, 2, 3, 4, 5, 6, 7, 8), schema.getColumns.asScala.map(_.getOrdinal.intValue).toList)
  }

  @Test def readsRowsOverPagesDateSlotsAndViews(): Unit = {
    // 4 rows per page (Traffic splits the 8 days into slots of 7 and 1)
    val tables = new File(tmp.getRoot, "programData/googleanalytics/GAnalytics.Tables.xml")
    tables.getParentFile.mkdirs()
    val resource = scala.io.Source.fromInputStream(getClass.getClassLoader.getResourceAsStream("GAnalytics.Tables.xml"))
    Files.write(tables.toPath, resource.mkString.replace("chunkSize=\"10000\"", "chunkSize=\"4\"").getBytes("UTF-8"))
    resource.close()

    val c = connector()
    val connection = c.openConnection(properties.asJava)
    val columns = c.getTableSchema(connection, "2001", "Traffic", null, false).getColumns
    val reader = c.createDataReader(connection, new Query("2001", "Traffic", columns, Optional.empty(), Optional.empty(), Optional.empty()))
    val day = new SimpleDateFormat("d")
    day.setTimeZone(TimeZone.getTimeZone("UTC"))
    // takeWhile calls next() before each getValues, so reading stops at the first false.
    val rows = Iterator.continually(reader).takeWhile(_.next()).map(_.getValues().toList).toList
    // The pattern requires nine values with a Date in the fifth place, so any other row shape
    // fails with a MatchError. The view name maps back to its profile id to rebuild the record
    // key.
    val read = rows.map { case List(account, property, view, site, date: java.util.Date, country, device, sessions, _) =>
      assertEquals(List("Acme", "acme.example"), List(account, property))
      assertEquals(view, site)
      (if (view == "All Web Site Data") "2001" else "2002", day.format(date).toInt, country, device) -> sessions.toString.toInt
    }
    // Days 2 to 9 keep 32 records of 2001 and 8 of 2002, for 40 in all. The row-count check
    // catches duplicates that the set comparison would hide, while the set ignores the order of
    // pages, slots and views.
    val expected = records.filter(r => r._2 >= 2 && r._2 <= 9).map(r => r -> (sessions _).tupled(r))
    assertEquals(40, rows.size)
    assertEquals(expected.toSet, read.toSet)
  }

  @Test def detailsGiveTheManifest(): Unit = {
    // getDetails is called on an empty DatabaseConnection, and the manifest comes back as a JSON
    // string that json4s parses.
    val manifest = parse(connector().getDetails(new DatabaseConnection()).get("manifestJson"))
    assertEquals(JString("Google Analytics"), manifest \ "displayName")
    assertEquals(JString("https://www.googleapis.com/auth/analytics.readonly"), manifest \ "oAuth2" \ "scope")
    assertEquals(JString(Constants.ClientId), manifest \ "oAuth2" \ "clientId")
  }
}
