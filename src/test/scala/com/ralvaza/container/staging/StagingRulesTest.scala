/*
 * Tests the staging rules with no external database. FlakySource is a connector whose data readers
 * fail a given number of times; it drives the retry policies FixedTimeRetry,
 * ExponentialBackoffRetry, VariablePageSize and DateRangeRetry. Other tests use H2 databases in
 * temp folders, opened through Staging's connection string. They cover statement closing and
 * typing in JDBCHelpers, the limits of StagingJobExecutor, the periods and shutdown of
 * StagingScheduler, and the status changes of StagingMetaTable. They also check the SQL that
 * JDBCQueryBuilder builds.
 */
package com.ralvaza.container.staging

import java.nio.file.Files
import java.lang.reflect.{InvocationHandler, Proxy}
import java.sql.{Connection, DriverManager, PreparedStatement, ResultSetMetaData, Statement}
import java.util.Optional
import java.util.concurrent.{CountDownLatch, TimeUnit}
import java.util.concurrent.atomic.AtomicInteger

import com.ralvaza.connectors._
import com.ralvaza.container.launcher.configuration.ConnectorDescriptor
import com.ralvaza.container.launcher.configuration.StagingConfig.{JobConfiguration, QueryRetryPolicy, StagingConfiguration, StagingTableConfig}
import com.ralvaza.container.serialization.Converters
import com.ralvaza.container.staging.executor.StagingJob.{JobResult, JobSuccess}
import com.ralvaza.container.staging.executor.StagingJobExecutor
import com.ralvaza.container.staging.helpers.{StagingHelpers, StagingMetaTable}
import com.ralvaza.container.staging.jdbc.{JDBCHelpers, JDBCQueryBuilder, JDBCTypesMapping}
import com.ralvaza.container.staging.retries.{DateRangeRetry, RetryPolicies}
import com.ralvaza.container.staging.scheduler.StagingScheduler
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._
import scala.collection.mutable.ListBuffer
import scala.concurrent.Await
import scala.concurrent.duration._

/**
 * A source whose reads fail a number of times before they answer; it records the queries it gets.
 */
class FlakySource(failures: Int, rows: Seq[Array[AnyRef]]) extends Connector {
  /**
   * Every query given to createDataReader is recorded, failed ones included, so queries.size
   * counts the attempts.
   */
  val queries = new ListBuffer[Query]
  /**
   * Raised on each open and lowered on each close, so 0 means every connection was closed.
   */
  val openConnections = new AtomicInteger()
  private val column = new ColumnSchema("id", 1, SqlDbType.Int, Optional.empty(), Optional.empty(), Optional.empty())
  override def openConnection(properties: java.util.Map[String, String]): DatabaseConnection = {
    openConnections.incrementAndGet()
    new DatabaseConnection()
  }
  override def closeConnection(connection: DatabaseConnection): Unit = openConnections.decrementAndGet()
  override def getNumberOfRows(properties: java.util.Map[String, String], query: Query): java.lang.Long = null
  override def getDbList(connection: DatabaseConnection): java.util.List[String] = null
  override def getAllTableSchema(connection: DatabaseConnection, databaseName: String): java.util.List[TableSchema] = null
  override def getTableSchema(connection: DatabaseConnection, databaseName: String, tableName: String, sql: String,
                              fetchRelations: java.lang.Boolean): TableSchema =
    // Every table has the single Int column "id".
    new TableSchema("", "", tableName, TableType.Table, List(column).asJava, Optional.empty(), Optional.empty())
  override def createDataReader(connection: DatabaseConnection, query: Query): ConnectorDataReader = {
    queries += query
    // Calls fail while the count is at most failures; with failures = 2, calls 1 and 2 throw and
    // call 3 gives the rows.
    if (queries.size <= failures) throw new RuntimeException("source down")
    new ConnectorDataReader {
      private val iterator = rows.iterator
      private var row: Array[AnyRef] = _
      override def next(): Boolean = iterator.hasNext && { row = iterator.next(); true }
      override def getValues(): Array[AnyRef] = row
    }
  }
  override def getDetails(connection: DatabaseConnection): java.util.Map[String, String] = null
}

class StagingRulesTest {

  private val row: Array[AnyRef] = Array(Integer.valueOf(7))

  /**
   * Builds a config for table "t" with accumulation field id, the given policy, page size, wait
   * and attempt count; lastId is the last accumulated value already staged.
   */
  private def fetch(source: FlakySource, policy: String, maxRetries: Int, waitMs: Int = 1, rowsLimit: Option[Int] = None,
                    lastId: Option[String] = None): Option[Seq[Seq[Object]]] =
    RetryPolicies.getDataWithRetries(new DatabaseConnection(), source, StagingTableConfig("t", Some("id"),
      retryPolicy = Some(QueryRetryPolicy(policy, rowsLimit, Some(waitMs), Some(maxRetries)))), lastId)

  /**
   * Each call creates a new database in a new temp folder; auto-commit is off, so the writes need
   * a commit.
   */
  private def h2(): Connection = {
    val connection = DriverManager.getConnection(Staging.getConnectionStringToDatabaseFile(
      Files.createTempDirectory("h2").resolve("db").toString))
    connection.setAutoCommit(false)
    connection
  }

  @Test def fixedTimeRetryTriesUpToMaxRetriesAttempts(): Unit = {
    val recovers = new FlakySource(2, Seq(row))
    // Two failures within three attempts: the third attempt gives row 7.
    assertEquals(Some(List(List(7))), fetch(recovers, "FixedTimeRetry", 3).map(_.map(_.toList).toList))
    val down = new FlakySource(3, Seq(row))
    // Three failures use up all three attempts: the result is None, after exactly 3 queries.
    assertEquals(None, fetch(down, "FixedTimeRetry", 3))
    assertEquals(3, down.queries.size)
    // an unknown policy name is FixedTimeRetry
    val unknown = new FlakySource(5, Seq(row))
    assertEquals(None, fetch(unknown, "NoSuchRetry", 2))
    // With the unknown policy name, the limit of 2 attempts still holds.
    assertEquals(2, unknown.queries.size)
  }

  @Test def exponentialBackoffRetryDoublesTheWait(): Unit = {
    val started = System.nanoTime
    // Two failures cause two waits, of 100 ms and then 200 ms, before the third attempt succeeds.
    assertTrue(fetch(new FlakySource(2, Seq(row)), "ExponentialBackoffRetry", 3, waitMs = 100).isDefined)
    assertTrue(System.nanoTime - started >= 300L * 1000000) // 100 + 200 ms
  }

  @Test def variablePageSizeHalvesThePageAfterEachFailure(): Unit = {
    val source = new FlakySource(2, Seq(row))
    assertTrue(fetch(source, "VariablePageSize", 3, rowsLimit = Some(8), lastId = Some("5")).isDefined)
    // The page size starts at 8 and halves after each failure, to 4 and then 2; the third query
    // succeeds.
    assertEquals(List(8, 4, 2), source.queries.map(_.getNumberOfRows.get.intValue).toList)
    // The last id goes into the where column as its expected value.
    assertEquals("5", source.queries.head.getWhereColumn.get.getExpectedValueString.get)
    // the first page (no last id) goes through FixedTimeRetry, without a page size
    val first = new FlakySource(1, Seq(row))
    assertTrue(fetch(first, "VariablePageSize", 3, rowsLimit = Some(8)).isDefined)
    // None of the queries for the first page carries a page size.
    assertFalse(first.queries.exists(_.getNumberOfRows.isPresent))
  }

  @Test def dateRangeRetrySplitsAFailingRangeAndKeepsTheRowsOnce(): Unit = {
    val connection = h2()
    // staged under the custom sql's name, as Staging names it
    val sql = "SELECT * FROM f WHERE 2>1"
    // The staged table's name is derived from the SQL, as it is for custom-SQL staging.
    val table = JDBCHelpers.sqlToTableName(sql)
    JDBCHelpers.createTable(connection, table, Seq("id" -> "INTEGER"))
    val source = new FlakySource(1, Seq(row))
    // Up to 5 attempts, 1 ms apart, over the dates from 01/01/2017 to 01/03/2017, with the custom
    // SQL as the source query.
    def stage() = DateRangeRetry.getData(new DatabaseConnection(), source, StagingTableConfig(table, None,
      retryPolicy = Some(QueryRetryPolicy("DateRangeRetry", None, Some(1), Some(5), Some("01/01/2017"), Some("01/03/2017"))),
      customSql = Some(sql)), connection)
    // The result is None, yet rows are still persisted, as the count below shows.
    assertEquals(None, stage())
    // (Jan 1, Jan 2) failed once and was split into halves; then (Jan 2, Jan 3)
    assertEquals(4, source.queries.size)
    // The second query, the first half of the split range, ends at noon of the first day.
    assertTrue(source.queries(1).getSqlExpression.get.contains("AND DateEnd <= '2017-01-01 12:00:00'"))
    // Three of the four queries succeed and each returns row 7, yet the table holds it once.
    assertEquals(1, JDBCHelpers.getNumRows(connection, s""""$table""""))
    // a range query runs on a table with those dates; staged again, the rows stay once
    JDBCHelpers.createTable(connection, "f", Seq("DateStart" -> "TIMESTAMP", "DateEnd" -> "TIMESTAMP"))
    // Running the generated range query on a table with those columns shows that H2 accepts its
    // SQL.
    connection.createStatement.executeQuery(source.queries(1).getSqlExpression.get)
    stage()
    // Staging the same ranges again must still leave one row.
    assertEquals(1, JDBCHelpers.getNumRows(connection, s""""$table""""))
  }

  @Test def stagingTableStatementsAreClosed(): Unit = {
    val connection = h2()
    JDBCHelpers.createTable(connection, "t", Seq("id" -> "INTEGER"))
    // records the statements it makes; its prepared statements give no metadata, as some drivers' do
    val statements = new ListBuffer[Statement]
    // Passes every call on to target and hands the result to made; the args array is null for
    // methods without arguments, so it is replaced by an empty one.
    def handler(target: AnyRef, made: AnyRef => AnyRef): InvocationHandler = (_, method, args) =>
      made(method.invoke(target, Option(args).getOrElse(Array()): _*))
    // Records every statement the connection makes. Prepared statements are wrapped so that any
    // call returning ResultSetMetaData, getMetaData included, returns null instead.
    val recording = Proxy.newProxyInstance(getClass.getClassLoader, Array(classOf[Connection]), handler(connection, {
      case prepared: PreparedStatement => statements += prepared
        Proxy.newProxyInstance(getClass.getClassLoader, Array(classOf[PreparedStatement]),
          handler(prepared, result => if (result.isInstanceOf[ResultSetMetaData]) null else result))
      case statement: Statement => statements += statement; statement
      case result => result
    })).asInstanceOf[Connection]
    JDBCHelpers.persistRows(recording, Seq(Seq(Integer.valueOf(1)), Seq(Integer.valueOf(2))), "t")
    assertEquals(Seq("id" -> "INTEGER"), JDBCHelpers.getTableSchema(recording, "t", Some("SELECT id FROM t")))
    // Four statements are made in all, and every one of them must be closed.
    assertEquals((4, true), (statements.size, statements.forall(_.isClosed)))
  }

  @Test def theExecutorRunsAJobOnceAtATimeAndUpToTheParallelLimit(): Unit = {
    // At most 2 jobs may run at once.
    val executor = new StagingJobExecutor(JobConfiguration(maxParallelConnections = Some(2)))
    executor.init()
    val release = new CountDownLatch(1)
    // Both names get their own new AtomicInteger.
    val running, maxRunning = new AtomicInteger()
    def job(): JobResult = {
      // Records the highest number of jobs running at the same time.
      maxRunning.accumulateAndGet(running.incrementAndGet(), Math.max)
      release.await(10, TimeUnit.SECONDS)
      running.decrementAndGet()
      JobSuccess()
    }
    val query = new Query("", "t", List[ColumnSchema]().asJava, Optional.empty(), Optional.empty(), Optional.empty())
    val first = executor.addJob(() => job(), Map("Server" -> "a"), query)
    // A second job for the same server and table, while the first still runs, must give back the
    // first job.
    assertSame(first, executor.addJob(() => job(), Map("Server" -> "a"), query))
    // Jobs are found by the connection's "Server" value together with the table name.
    assertEquals(Some(first), executor.getJobForTable("a", "t"))
    // Three more servers give three separate jobs, so four jobs wait on the latch and only two may
    // run.
    val others = (1 to 3).map(i => executor.addJob(() => job(), Map("Server" -> s"b$i"), query))
    // Gives the executor time to start every job it is going to start.
    Thread.sleep(300)
    assertEquals(2, running.get)
    release.countDown()
    (first +: others).foreach(j => Await.result(j.result, 10.seconds))
    // The peak must stay at the limit of 2.
    assertEquals(2, maxRunning.get)
    // a job that throws leaves the way free for the next one of its table
    val failing = executor.addJob(() => throw new RuntimeException("source down"), Map("Server" -> "a"), query)
    Await.ready(failing.result, 10.seconds)
    // After the failure, a new job is created for the same table.
    assertNotSame(failing, executor.addJob(() => JobSuccess(), Map("Server" -> "a"), query))
    executor.close()
  }

  @Test def twoOpensOfOneTableShareOneJobAndOneSchedule(): Unit = {
    // Staging databases go into a new temp folder.
    System.setProperty(Staging.StagingFolderProperty, Files.createTempDirectory("staging").toString)
    val descriptor = ConnectorDescriptor("flaky", "Flaky", "1.1", "Database", isAccumulativeSupported = false,
      useStaging = Some(true), staging = Some(StagingConfiguration(Nil, expirationPeriod = Some("1h"))))
    val release = new CountDownLatch(1)
    // The source blocks in createDataReader until the latch is released, keeping the first job
    // running while the second open arrives.
    val source = new FlakySource(0, Seq(row)) {
      override def createDataReader(connection: DatabaseConnection, query: Query): ConnectorDataReader = {
        release.await(10, TimeUnit.SECONDS)
        super.createDataReader(connection, query)
      }
    }
    val executor = new StagingJobExecutor(JobConfiguration(maxParallelConnections = Some(2)))
    executor.init()
    val scheduler = new StagingScheduler(executor)
    scheduler.init()
    // each Open converts its request into a new, equal query; both start on a new staging database
    def query = new Query("", "t", List(new ColumnSchema("id", 1, SqlDbType.Int, Optional.empty(), Optional.empty(),
      Optional.empty())).asJava, Optional.empty(), Optional.empty(), Optional.empty())
    // Two stagingRequest calls run at the same time on the global execution context, both for
    // equal queries.
    val opens = (1 to 2).map(_ => scala.concurrent.Future(Staging.stagingRequest(source, Map(), query, descriptor,
      scheduler, executor))(scala.concurrent.ExecutionContext.global))
    // Gives both requests time to reach the executor before the source answers.
    Thread.sleep(1000)
    release.countDown()
    opens.foreach(open => Await.result(open, 10.seconds))
    val connection = Staging.openConnection(Map(), descriptor)
    // The source must be queried once, one expiration schedule must exist, and the staged table
    // must hold one row.
    assertEquals((1, 1, 1), (source.queries.size, scheduler.getScheduledJobs.size, JDBCHelpers.getNumRows(connection, "t")))
    connection.close()
    scheduler.close()
    executor.close()
  }

  @Test def aCancelledJobClosesItsConnections(): Unit = {
    System.setProperty(Staging.StagingFolderProperty, Files.createTempDirectory("staging").toString)
    // After a failed read the job waits 60 seconds before retrying, so it is still running when it
    // is cancelled.
    val descriptor = ConnectorDescriptor("flaky", "Flaky", "1.1", "Database", isAccumulativeSupported = false,
      staging = Some(StagingConfiguration(Nil, Some(QueryRetryPolicy("FixedTimeRetry", None, Some(60000), Some(2))))))
    val meta = Staging.openConnection(Map(), descriptor)
    StagingMetaTable.createMetaTable(meta)
    // Counts H2 sessions; the meta connection is one of them.
    def sessions = { val rs = meta.createStatement.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"); rs.next(); rs.getInt(1) }
    val source = new FlakySource(2, Seq(row))
    val query = new Query("", "t", List[ColumnSchema]().asJava, Optional.empty(), Optional.empty(), Optional.empty())
    val executor = new StagingJobExecutor(JobConfiguration())
    executor.init()
    val job = executor.addJob(Staging.createStagingJob(source, Map(), query, descriptor), Map(), query)
    val deadline = System.currentTimeMillis + 10000
    // Because of the short-circuit, cancel is only tried after the source has been queried; the
    // loop repeats until cancel answers true.
    while ((source.queries.isEmpty || !job.cancel()) && System.currentTimeMillis < deadline) Thread.sleep(20)
    // Waits until the source connections and every H2 session except meta have closed.
    while ((source.openConnections.get > 0 || sessions > 1) && System.currentTimeMillis < deadline) Thread.sleep(20)
    assertEquals((0, 1), (source.openConnections.get, sessions))
    meta.close()
    executor.close()
  }

  @Test def theSchedulerRunsAJobEveryParsedPeriod(): Unit = {
    // Units s, h, d and m are accepted, with an optional space before the unit ("2 h" gives
    // 7200000 ms, "10d" gives 864000000 ms). "1w", a combined "1d 3h" and a leading space give
    // None.
    assertEquals(List(Some(30000L), Some(7200000L), Some(864000000L), Some(60000L), None, None, None),
      List("30s", "2 h", "10d", "1m", "1w", "1d 3h", " 5s").map(StagingHelpers.textPeriodToMilliseconds))
    val executor = new StagingJobExecutor(JobConfiguration())
    executor.init()
    val scheduler = new StagingScheduler(executor)
    scheduler.init()
    val runs = new CountDownLatch(2)
    val query = new Query("", "t", List[ColumnSchema]().asJava, Optional.empty(), Optional.empty(), Optional.empty())
    // The job runs every 50 ms.
    scheduler.schedule(() => { runs.countDown(); JobSuccess() }, Map(), query, 50)
    assertTrue(runs.await(5, TimeUnit.SECONDS))
    // Cancelling by the same connection map and query must answer true.
    assertTrue(scheduler.cancel(Map(), query))
    // The scheduler's thread pool is kept so its shutdown can be checked after close.
    val pool = scheduler.state.executor.get
    scheduler.close()
    // closed, the scheduler's thread ends
    assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS))
    executor.close()
  }

  @Test def aTableEntryWithoutAnAccumulationFieldKeepsItsExpiration(): Unit = {
    val descriptor = ConnectorDescriptor("flaky", "Flaky", "1.1", "Database", isAccumulativeSupported = false,
      staging = Some(StagingConfiguration(List(StagingTableConfig("t", None, Some("1h"))))))
    val query = new Query("", "t", List[ColumnSchema]().asJava, Optional.empty(), Optional.empty(), Optional.empty())
    // With no accumulation field, the table's own expiration of "1h" must come back unchanged.
    assertEquals(StagingTableConfig("t", None, Some("1h")), Staging.createStagingTableConfig(query, descriptor))
  }

  @Test def theMetaTableFollowsTheStatusOfAJob(): Unit = {
    val connection = h2()
    // Before the meta table exists, a lookup gives None instead of failing.
    assertEquals(None, StagingMetaTable.getStagingEntry(connection, "t"))
    StagingMetaTable.createMetaTable(connection)
    StagingMetaTable.indicateStagingPending(connection, "t")
    def entry = StagingMetaTable.getStagingEntry(connection, "t").get
    // The first entry has id 1, is Pending and has no start time.
    assertEquals((Some(1L), "Pending", None), (entry.id, entry.status, entry.startedAt))
    StagingMetaTable.indicateStagingStarted(connection, "t")
    assertEquals("InProgress", entry.status)
    assertTrue(entry.startedAt.isDefined)
    // An InProgress table does not count as staged; a Finished one does.
    assertFalse(StagingMetaTable.isTableStaged(connection, "t"))
    StagingMetaTable.indicateStagingFinished(connection, "t")
    assertTrue(StagingMetaTable.isTableStaged(connection, "t"))
    StagingMetaTable.indicateStagingFailed(connection, "t", "it's down")
    // A failure stores its message with the entry.
    assertEquals(("Failed", Some("it's down")), (entry.status, entry.errorMessage))
    StagingMetaTable.indicateStagingCancelled(connection, "t")
    assertEquals("Cancelled", entry.status)
    StagingMetaTable.indicateStagingTerminated(connection, "t")
    StagingMetaTable.indicateStagingPending(connection, "t")
    // The Pending status after Terminated adds a second entry, while the earlier changes all
    // updated the first one.
    assertEquals(List("Terminated", "Pending"), StagingMetaTable.getStagingEntries(connection).flatten.map(_.status).toList)
    StagingMetaTable.removeMetaEntryForTable(connection, "t")
    // Removing the table's entries leaves the meta table empty.
    assertEquals(Nil, StagingMetaTable.getStagingEntries(connection).toList)
  }

  @Test def stagedTablesKeepTheirTypesAndAreQueriedOnH2(): Unit = {
    val connection = h2()
    // Eleven types, one column each, named c0 to c10.
    val types = List(SqlDbType.Int, SqlDbType.VarChar, SqlDbType.Decimal, SqlDbType.DateTime, SqlDbType.Bit,
      SqlDbType.Float, SqlDbType.BigInt, SqlDbType.Date, SqlDbType.NVarChar, SqlDbType.Money, SqlDbType.VarBinary)
    val columns = types.zipWithIndex.map { case (t, i) =>
      new ColumnSchema(s"c$i", i + 1, t, Optional.empty(), Optional.empty(), Optional.empty()) }.asJava
    val query = new Query("", "typed", columns, Optional.empty(), Optional.empty(), Optional.empty())
    JDBCHelpers.initializeTable(connection, new TableSchema("", "", "typed", TableType.Table, columns, Optional.empty(),
      Optional.empty()), query)
    // Row i holds, for example, i / 4.0 = 0.25 for row 1, 1 << 40 as BigInt, Money as the string
    // "12.50" and a null VarBinary.
    val rows = (1 to 3).map(i => Seq[Object](Integer.valueOf(i), "it's \"" + i + "\"", new java.math.BigDecimal(s"1234.5678$i"),
      java.sql.Timestamp.valueOf(s"2024-01-0$i 10:00:00"), java.lang.Boolean.TRUE, java.lang.Double.valueOf(i / 4.0),
      java.lang.Long.valueOf(1L << 40), java.sql.Date.valueOf(s"2024-02-0$i"), "n", "12.50", null))
    JDBCHelpers.persistRows(connection, rows, "typed")
    connection.commit()

    def read(query: Query): List[List[AnyRef]] = {
      val reader = Staging.createDataReader(connection, query)
      Iterator.continually(reader).takeWhile(_.next()).map(_.getValues().toList).toList
    }
    // The expected string forms show the DateTime as "2024-01-01T10:00" and the BigInt as
    // 1099511627776.
    assertEquals(List("1", "it's \"1\"", "1234.56781", "2024-01-01T10:00", "true", "0.25", "1099511627776",
      "2024-02-01", "n", "12.50", "null"), read(query).head.map(String.valueOf))

    def where(column: String, operator: ComparisonOperator, string: Option[String] = None, long: Option[Long] = None,
              decimal: Option[String] = None, time: Option[Long] = None): Query =
      // Selects only column c0, with a limit of 5 rows and a WhereColumn holding a single typed
      // expected value.
      new Query("", "typed", columns.asScala.take(1).asJava, Optional.of[Integer](5), Optional.empty(), Optional.of(
        new WhereColumn(column, operator, Optional.ofNullable(string.orNull), Optional.ofNullable(long.map(Long.box).orNull),
          Optional.ofNullable(decimal.map(d => java.nio.ByteBuffer.wrap(Converters.bigDecimalToBytes(new java.math.BigDecimal(d)))).orNull),
          Optional.ofNullable(time.map(Long.box).orNull))))
    def ids(query: Query) = read(query).map(_.head.toString.toInt)
    assertEquals(List(2, 3), ids(where("c0", ComparisonOperator.GreaterThan, long = Some(1))))
    assertEquals(List(2), ids(where("c1", ComparisonOperator.EqualTo, string = Some("it's \"2\""))))
    // Values at most 1234.56782 are those of rows 1 and 2 (1234.56781 and 1234.56782).
    assertEquals(List(1, 2), ids(where("c2", ComparisonOperator.LessThanOrEqualTo, decimal = Some("1234.56782"))))
    assertEquals(List(1, 3), ids(where("c0", ComparisonOperator.NotEqualTo, long = Some(2))))
    // The time is given in epoch milliseconds; 2024-01-03T10:00Z must match row 3 only.
    assertEquals(List(3), ids(where("c3", ComparisonOperator.GreaterThanOrEqualTo,
      time = Some(java.time.Instant.parse("2024-01-03T10:00:00Z").toEpochMilli))))
    // With a limit of 1 and no condition, only the first row comes back.
    assertEquals(List(1), ids(new Query("", "typed", columns.asScala.take(1).asJava, Optional.of[Integer](1), Optional.empty(), Optional.empty())))
    // Identifiers are double-quoted, the string value is single-quoted and the limit goes last.
    assertEquals("""select "c0" from "typed" where "c0" < 'x' limit 5""", JDBCQueryBuilder.build(where("c0", ComparisonOperator.LessThan, Some("x"))))

    // custom sql reads the table staged under the sql's name
    val sql = "SELECT a/b FROM x"
    JDBCHelpers.createTable(connection, JDBCHelpers.sqlToTableName(sql), Seq("v" -> "INT"))
    JDBCHelpers.persistRow(connection, Seq("42"), JDBCHelpers.sqlToTableName(sql))
    // A query with an empty table name and this SQL reads the table staged under the SQL's derived
    // name.
    assertEquals(List(List(42)), read(new Query("", "", columns, Optional.empty(), Optional.of(sql), Optional.empty())))
  }
}
