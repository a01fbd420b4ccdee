/*
 * Runs StagingReaderService over a PostgreSQL test database, where a read through the service
 * comes from a staged copy of the source. The tests check the rows read, the staging meta-table
 * status of each table, and staging again after an expiration. They also cover accumulative
 * staging by id, custom SQL, retries ending in failure, a job left in progress at start, and the
 * HTTP management endpoint. The companion object creates the source tables once per class. Each
 * test sets a new temp staging folder through a system property before it starts a service, and
 * @After closes the last service started.
 */
package com.ralvaza.container.staging

import java.net.{HttpURLConnection, URL}
import java.nio.file.Files

import com.ralvaza.connectors.TestDatabases
import com.ralvaza.container.launcher.configuration.ConnectorDescriptor
import com.ralvaza.container.launcher.configuration.StagingConfig.{QueryRetryPolicy, StagingConfiguration, StagingTableConfig}
import com.ralvaza.container.serialization.Converters
import com.ralvaza.container.server.StagingReaderService
import com.ralvaza.container.staging.helpers.StagingMetaTable
import com.ralvaza.container.staging.helpers.StagingMetaTable.StagingEntry
import com.ralvaza.container.thrift.api._
import com.ralvaza.discovery.ConnectionString
import com.twitter.util.Await
import org.apache.avro.file.{DataFileReader, SeekableByteArrayInput}
import org.apache.avro.generic.{GenericDatumReader, GenericRecord}
import org.junit.Assert._
import org.junit.{After, Before, BeforeClass, Test}

import scala.collection.JavaConverters._
import scala.io.Source

object StagingJobsTest {
  val pg: TestDatabases.Server = TestDatabases.postgres

  /**
   * The view divides by id - id, which is zero, so every read of stg_t_broken fails in PostgreSQL;
   * the tests use it as a source that never answers.
   */
  @BeforeClass def createData(): Unit = pg.run(
    "DROP VIEW IF EXISTS stg_t_broken", "DROP TABLE IF EXISTS stg_t_items", "DROP TABLE IF EXISTS stg_t_events",
    "CREATE TABLE stg_t_items (id integer PRIMARY KEY, name varchar(20), price decimal(10,2))",
    "INSERT INTO stg_t_items VALUES (1, 'Ann''s \"pen\"', 10.5), (2, 'Bob', 20.25), (3, 'Cy', NULL)",
    "CREATE TABLE stg_t_events (id integer PRIMARY KEY, kind varchar(10))",
    "INSERT INTO stg_t_events VALUES (1, 'a'), (2, 'b')",
    "CREATE VIEW stg_t_broken AS SELECT id, 10 / (id - id) AS ratio FROM stg_t_events")

  val items = Seq(ColumnSchema("id", 1, SqlDbType.Int), ColumnSchema("name", 2, SqlDbType.VarChar),
    ColumnSchema("price", 3, SqlDbType.Decimal))
  val events = Seq(ColumnSchema("id", 1, SqlDbType.Int), ColumnSchema("kind", 2, SqlDbType.VarChar))

  /**
   * Only stg_t_events is configured, with accumulation field id, FixedTimeRetry waiting waitMs
   * between attempts and 3 retries; the expiration period is optional.
   */
  def descriptor(waitMs: Int, expiration: Option[String] = None): ConnectorDescriptor = ConnectorDescriptor("postgresql", "PostgreSQL", "1.1", "Database",
    isAccumulativeSupported = true, useStaging = Some(true), staging = Some(StagingConfiguration(
      List(StagingTableConfig("stg_t_events", Some("id"))),
      Some(QueryRetryPolicy("FixedTimeRetry", retryWaitTime = Some(waitMs), maxRetries = Some(3))), expiration)))
}

/**
 * The jobs of a container with useStaging, through StagingReaderService on the PostgreSQL connector.
 */
class StagingJobsTest {
  import StagingJobsTest._

  private val parameters = ConnectionParameters(pg.properties().asScala.toMap)
  /**
   * The management HTTP endpoint listens on this free port.
   */
  private val managementAddress = s"127.0.0.1:${ConnectionString.getFreePort}"
  private var service: StagingReaderService = _

  @Before def stagingFolder(): Unit =
    // Every test gets an empty staging folder, so no meta entries or staged tables carry over
    // between tests.
    System.setProperty(Staging.StagingFolderProperty, Files.createTempDirectory("staging").toString)

  private def start(waitMs: Int = 10, expiration: Option[String] = None): StagingReaderService = {
    // The connector is passed as a function, so the service creates it itself.
    service = new StagingReaderService(() => pg.connector("Postgresql", "postgresql"), descriptor(waitMs, expiration), managementAddress)
    service
  }

  @After def stop(): Unit = if (service != null) Await.result(service.close())

  private def read(table: String, columns: Seq[ColumnSchema], sql: String = ""): List[String] = {
    // The query is marked as custom SQL only when sql is non-empty.
    val session = Await.result(service.open(parameters, EtlQuery("public", table, columns, sql, sql.nonEmpty)))
    // Blocks are read until one has no data.
    val blocks = Iterator.continually(Await.result(service.readNextDataBlock(session))).takeWhile(_.hasData).toList
    Await.result(service.closeConnection(session))
    blocks.flatMap { block =>
      // The bytes are copied through a duplicate, so the block's own buffer position is left
      // unchanged.
      val bytes = new Array[Byte](block.values.remaining)
      block.values.duplicate.get(bytes)
      new DataFileReader[GenericRecord](new SeekableByteArrayInput(bytes), new GenericDatumReader[GenericRecord]()).iterator.asScala
        .map(r => r.getSchema.getFields.asScala.map(f => r.get(f.name) match {
          // Decimals arrive as bytes; for example 10.5 in a decimal(10,2) column prints as
          // "10.50".
          case decimal: java.nio.ByteBuffer => Converters.fromByteBuffer(decimal).toString
          case value => String.valueOf(value)
        }).mkString(","))
    }
  }

  private def entries: Seq[StagingEntry] = {
    // The meta table lives in the staging database, which is opened here with empty connection
    // parameters.
    val connection = Staging.openConnection(Map(), descriptor(0))
    try StagingMetaTable.getStagingEntries(connection).flatten finally connection.close()
  }

  /**
   * Statuses are made distinct, so a table with several entries in one status counts once.
   */
  private def status(table: String) = entries.filter(_.tableName == table).map(_.status).distinct

  @Test def openReadsTheTableFromTheStagedCopy(): Unit = {
    start()
    assertEquals(List("1,Ann's \"pen\",10.50", "2,Bob,20.25", "3,Cy,null"), read("stg_t_items", items))
    assertEquals(Seq("Finished"), status("stg_t_items"))
  }

  @Test def aSecondOpenDoesNotCopyAgain(): Unit = {
    start()
    read("stg_t_items", items)
    pg.run("UPDATE stg_t_items SET name = 'Bobby' WHERE id = 2")
    // The source now says Bobby, but the second open must still read Bob from the staged copy.
    try assertEquals("2,Bob,20.25", read("stg_t_items", items)(1))
    finally pg.run("UPDATE stg_t_items SET name = 'Bob' WHERE id = 2")
    // Both opens must share a single meta entry.
    assertEquals(1, entries.size)
  }

  @Test def anExpiringTableIsStagedAgainAfterARestart(): Unit = {
    start()
    read("stg_t_events", events)
    // The first service is closed here; the second one, started below, is the one closed by
    // @After.
    stop()
    pg.run("INSERT INTO stg_t_events VALUES (3, 'c')")
    try {
      // With a 1-second expiration, the test polls for up to 10 seconds until the third row
      // appears.
      start(expiration = Some("1s"))
      val deadline = System.currentTimeMillis + 10000
      while (read("stg_t_events", events).size < 3 && System.currentTimeMillis < deadline) Thread.sleep(200)
      assertEquals(List("1,a", "2,b", "3,c"), read("stg_t_events", events))
    } finally pg.run("DELETE FROM stg_t_events WHERE id = 3")
  }

  @Test def anAccumulativeTableStagesOnlyTheNewRows(): Unit = {
    start()
    assertEquals(List("1,a", "2,b"), read("stg_t_events", events))
    // Only new rows are expected to be staged, so id 3 appears while the change to id 2 does not.
    pg.run("INSERT INTO stg_t_events VALUES (3, 'c')", "UPDATE stg_t_events SET kind = 'changed' WHERE id = 2")
    try {
      val job = Staging.createStagingJob(pg.connector("Postgresql", "postgresql"), parameters.parameters.toMap,
        com.ralvaza.container.thrift.ConvertParameters(EtlQuery("public", "stg_t_events", events, "", false)), descriptor(10))
      // Runs the staging job directly, on this thread.
      job()
      assertEquals(List("1,a", "2,b", "3,c"), read("stg_t_events", events))
    } finally pg.run("DELETE FROM stg_t_events WHERE id = 3", "UPDATE stg_t_events SET kind = 'b' WHERE id = 2")
  }

  @Test def customSqlIsStagedAndRead(): Unit = {
    start()
    val sql = "SELECT id, price * 2 AS doubled FROM stg_t_items WHERE id < 3"
    assertEquals(List("1,21.00", "2,40.50"),
      read("", Seq(ColumnSchema("id", 1, SqlDbType.Int), ColumnSchema("doubled", 2, SqlDbType.Decimal)), sql))
    // The status of custom SQL is stored under the table name that sqlToTableName derives from the
    // SQL.
    assertEquals(Seq("Finished"), status(jdbc.JDBCHelpers.sqlToTableName(sql)))
  }

  @Test def aFailingSourceIsRetriedThenMarkedFailed(): Unit = {
    start(waitMs = 100)
    val started = System.currentTimeMillis
    assertEquals(Nil, read("stg_t_broken", Seq(ColumnSchema("id", 1, SqlDbType.Int))))
    // Three attempts mean two waits of 100 ms, so at least 200 ms must pass.
    assertTrue(System.currentTimeMillis - started >= 200) // 3 attempts, 2 waits
    assertEquals(Seq("Failed"), status("stg_t_broken"))
  }

  /**
   * Writes a Pending entry and then an InProgress entry, before any service starts.
   */
  @Test def aJobLeftInProgressIsTerminatedAtTheNextStart(): Unit = {
    val connection = Staging.openConnection(Map(), descriptor(0))
    StagingMetaTable.createMetaTable(connection)
    StagingMetaTable.indicateStagingPending(connection, "stg_t_items")
    StagingMetaTable.indicateStagingStarted(connection, "stg_t_items")
    connection.close()
    start()
    assertEquals(Seq("Terminated"), status("stg_t_items"))
  }

  private def call(method: String, path: String, body: String = ""): String = {
    // Sends one request and returns the response body; with HttpURLConnection a non-success status
    // makes getInputStream throw.
    val http = new URL(s"http://$managementAddress$path").openConnection().asInstanceOf[HttpURLConnection]
    http.setRequestMethod(method)
    if (body.nonEmpty) {
      http.setDoOutput(true)
      http.getOutputStream.write(body.getBytes("UTF-8"))
    }
    Source.fromInputStream(http.getInputStream, "UTF-8").mkString
  }

  private def task(table: String) =
    // Builds the request body from the connection parameters and the table name; the values are
    // inserted without JSON escaping.
    s"""{"parameters": {${parameters.parameters.map { case (k, v) => s""""$k": "$v"""" }.mkString(", ")}}, "table": "$table"}"""

  private def waitFor(table: String, state: String): Unit = {
    val deadline = System.currentTimeMillis + 20000
    while (!status(table).contains(state) && System.currentTimeMillis < deadline) Thread.sleep(50)
    assertEquals(Seq(state), status(table))
  }

  @Test def theManagementEndpointListsStagesCancelsAndDrops(): Unit = {
    // A 5-second retry wait keeps the broken job between attempts long enough to be cancelled.
    start(waitMs = 5000)
    assertEquals("[]", call("GET", "/entries"))
    assertTrue(call("POST", "/stage", task("stg_t_items")).contains("Pending"))
    waitFor("stg_t_items", "Finished")
    assertTrue(call("GET", "/entries").contains(""""tableName":"stg_t_items","status":"Finished""""))

    call("POST", "/stage", task("stg_t_broken"))
    waitFor("stg_t_broken", "InProgress")
    Thread.sleep(500) // the first read has failed, the job waits to retry
    // Cancelling a job that is waiting to retry must answer cancelled true and leave the status
    // Cancelled.
    assertEquals("""{"tableName":"stg_t_broken","cancelled":true}""", call("POST", "/cancel", task("stg_t_broken")))
    assertEquals(Seq("Cancelled"), status("stg_t_broken"))

    // Drop must remove both the meta entries and the staged table.
    call("POST", "/drop", task("stg_t_items"))
    assertEquals(Nil, status("stg_t_items"))
    val connection = Staging.openConnection(Map(), descriptor(0))
    try assertFalse(jdbc.JDBCHelpers.isTableExists(connection, "stg_t_items")) finally connection.close()
  }
}
