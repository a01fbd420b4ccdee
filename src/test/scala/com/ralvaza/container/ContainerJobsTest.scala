/*
 * Runs the container end to end. Setup fills a 2100-row PostgreSQL table and starts an in-process
 * ZooKeeper. It places the PostgreSQL connector's description and manifest beside an empty jar,
 * launches the container, and connects a Thrift client to the port the container registers.
 * Metadata calls open a session per call and always close it. Reads open a data session, read
 * blocks until hasMore is false, and close it. The connector's connections carry an application
 * name, so connections still open can be counted in pg_stat_activity.
 */
package com.ralvaza.container

import java.nio.ByteBuffer
import java.nio.file.{Files, Paths}
import java.sql.DriverManager
import java.time.{LocalDate, LocalDateTime, ZoneOffset}
import java.util.jar.JarOutputStream

import com.ralvaza.connectors.TestDatabases.postgres
import com.ralvaza.connectors.util.ManifestHelpers
import com.ralvaza.container.launcher.ContainerLauncher
import com.ralvaza.container.serialization.Converters
import com.ralvaza.container.thrift.api._
import com.ralvaza.discovery.{CustomInstanceSerializer, InstanceDetails}
import com.twitter.finagle.{Service, Thrift}
import com.twitter.finagle.thrift.ThriftClientRequest
import com.twitter.util.{Await, Future}
import org.apache.avro.file.{DataFileReader, SeekableByteArrayInput}
import org.apache.avro.generic.{GenericDatumReader, GenericRecord}
import org.apache.curator.framework.{CuratorFramework, CuratorFrameworkFactory}
import org.apache.curator.retry.RetryOneTime
import org.apache.curator.test.TestingServer
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}

import scala.collection.JavaConverters._

/**
 * The container's jobs with the PostgreSQL connector (connectors/postgresql's files), started as the
 * launcher starts it and called through FinagleClient on the port it registers in ZooKeeper.
 */
class ContainerJobsTest {

  import ContainerJobsTest._

  /**
   * The server's properties as the Thrift connection parameters.
   */
  private val parameters = ConnectionParameters(postgres.properties().asScala.toMap)

  /**
   * Describes the test table in a session the caller opened; the empty string means no custom SQL.
   */
  private def table(session: String) = Await.result(client.getTableSchema(session, postgres.schema, Table, "", false))

  /**
   * A read of the whole table with all its described columns.
   */
  private def query(session: String) = EtlQuery(postgres.schema, Table, table(session).columns, "", isUserDefined = false)

  /**
   * Opens a metadata session, runs the call with it and closes it even when the call fails.
   */
  private def withMetadata[T](call: String => Future[T]): T = {
    val session = Await.result(client.openMetadata(parameters))
    try Await.result(call(session)) finally Await.result(client.closeConnection(session))
  }

  private def records(bytes: ByteBuffer): List[GenericRecord] = {
    val array = new Array[Byte](bytes.remaining)
    // duplicate reads the bytes without moving the original buffer's position.
    bytes.duplicate.get(array)
    // The bytes form an Avro container file, and all its records are read into a list.
    new DataFileReader[GenericRecord](new SeekableByteArrayInput(array), new GenericDatumReader[GenericRecord]()).iterator.asScala.toList
  }

  /**
   * A decoded row as the values PostgreSQL holds: id, name, amount, born (date) and seen (timestamp).
   */
  private def row(record: GenericRecord): List[Any] = List(record.get("c0"), Option(record.get("c1")).map(_.toString).orNull,
    Converters.fromByteBuffer(record.get("c2").asInstanceOf[ByteBuffer]),
    Option(record.get("c3")).map(millis => LocalDateTime.ofEpochSecond(millis.asInstanceOf[Long] / 1000, 0, ZoneOffset.UTC).toLocalDate).orNull,
    LocalDateTime.ofEpochSecond(record.get("c4").asInstanceOf[Long] / 1000, 0, ZoneOffset.UTC))

  @Test def theConnectorIsRegisteredWithItsPort(): Unit = {
    // The registration holds the container's address and the provider, version and platform from
    // description.json.
    assertEquals("127.0.0.1", instance.getAddress)
    assertEquals(("postgresql", "1.1", 1), (instance.getPayload.Provider, instance.getPayload.Version, instance.getPayload.Platform))
    // The provider's node holds the connector's name, accumulation support and category as JSON.
    assertEquals("""{"Name":"PostgreSQL","IsAccumulativeSupported":true,"Category":"Database"}""",
      new String(zkClient.getData.forPath("/connectors/postgresql"), "UTF-8"))
  }

  @Test def getManifestGivesTheConnectorsManifest(): Unit =
    // The manifest text must mention the Server property.
    assertTrue(Await.result(client.getManifest("")).contains("\"Server\""))

  @Test def testConnectionAcceptsTheRightPasswordOnly(): Unit = {
    Await.result(client.testConnection(parameters))
    try {
      // A wrong password fails as InvalidParametersException, whose why carries PostgreSQL's
      // message.
      Await.result(client.testConnection(ConnectionParameters(postgres.properties("wrong").asScala.toMap)))
      fail("a wrong password was accepted")
    } catch {
      case e: InvalidParametersException => assertTrue(e.why, e.why.contains("password authentication failed"))
    }
  }

  @Test def getDatabaseNamesListsTheDatabases(): Unit =
    assertTrue(withMetadata(client.getDatabaseNames).contains(postgres.database))

  @Test def getAllTablesSchemaListsTheTables(): Unit =
    assertTrue(withMetadata(client.getAllTablesSchema(_, postgres.database)).map(_.tableName).contains(Table))

  @Test def getTableSchemaDescribesATableAndCustomSql(): Unit = {
    val schema = withMetadata(client.getTableSchema(_, postgres.schema, Table, "", false))
    assertEquals(List("id" -> SqlDbType.Int, "name" -> SqlDbType.VarChar, "amount" -> SqlDbType.Decimal,
      "born" -> SqlDbType.Date, "seen" -> SqlDbType.Timestamp), schema.columns.map(c => c.columnName -> c.dbType).toList)
    val custom = withMetadata(client.getTableSchema(_, "", "", s"select seen, id * 2 as twice from $Table", false))
    assertEquals(List("seen", "twice"), custom.columns.map(_.columnName).toList)
  }

  @Test def getConnectorDetailsDescribesTheConnection(): Unit =
    assertEquals("PostgreSQL", withMetadata(client.getConnectorDetails)("databaseProductName"))

  @Test def countGivesTheTablesRows(): Unit =
    // The query is built inside a metadata session; count then runs on the parameters alone and
    // gives 2100.
    assertEquals(Rows.toLong, Await.result(client.count(parameters, withMetadata(session => Future.value(query(session))))))

  /** The container's open connections to PostgreSQL, once those closed last have ended (within 10 s). */
  private def openConnections(): Int = {
    def count = {
      // This connection sets no application name, so it is not counted.
      val connection = DriverManager.getConnection(s"jdbc:postgresql://${postgres.host}:${postgres.port}/${postgres.database}",
        postgres.user, postgres.password)
      try {
        // Counts only connections named AppName, the name added to description.json in
        // startContainer.
        val result = connection.createStatement().executeQuery(s"SELECT count(*) FROM pg_stat_activity WHERE application_name = '$AppName'")
        result.next()
        result.getInt(1)
      } finally connection.close()
    }
    val end = System.currentTimeMillis + 10000
    // Polls every 200 ms for up to 10 s because closed connections can stay listed briefly. A
    // timeout returns the number still open.
    while (count > 0 && System.currentTimeMillis < end) Thread.sleep(200)
    count
  }

  /**
   * A table that doesn't exist, with no columns.
   */
  private val missingTable = EtlQuery(postgres.schema, "container_missing", Seq(), "", isUserDefined = false)

  @Test def countOfAMissingTableFailsAndClosesItsConnection(): Unit = {
    try {
      Await.result(client.count(parameters, missingTable))
      fail("a missing table was counted")
    } catch {
      case e: InvalidParametersException => assertTrue(e.why, e.why.contains("container_missing"))
    }
    // Besides reporting the table name, a failed count must leave no container connection open.
    assertEquals(0, openConnections())
  }

  @Test def readingAMissingTableFailsWithItsErrorEachTime(): Unit = {
    val session = Await.result(client.open(parameters, missingTable))
    // Reading twice checks that the error comes again on a later read, not only on the first; the
    // session closes in finally.
    try for (_ <- 1 to 2) {
      try {
        Await.result(client.readNextDataBlock(session))
        fail("a missing table was read")
      } catch {
        case e: InvalidRequestException => assertTrue(e.why, e.why.contains("container_missing"))
      }
    } finally Await.result(client.closeConnection(session))
  }

  @Test def openAndReadGiveEveryRowInSeveralBlocks(): Unit = {
    val dataQuery = withMetadata(session => Future.value(query(session)))
    val session = Await.result(client.open(parameters, dataQuery))
    // takeWhile drops the block whose hasMore is false, so every row must arrive in blocks flagged
    // hasMore.
    val blocks = Iterator.continually(Await.result(client.readNextDataBlock(session))).takeWhile(_.hasMore).toList
    // Reading after the end still answers hasMore false.
    assertFalse(Await.result(client.readNextDataBlock(session)).hasMore)
    Await.result(client.closeConnection(session))
    // 2100 rows arrive in 3 blocks.
    assertEquals(3, blocks.size)
    // Rows are sorted by id before the comparison with expected(1..2100), so the order they arrive
    // in doesn't matter.
    assertEquals((1 to Rows).map(expected).toList, blocks.flatMap(block => records(block.values)).map(row).sortBy(_.head.asInstanceOf[Int]))
  }

  @Test def getPreviewDataGivesAtMostTheRowsAsked(): Unit = {
    val preview = withMetadata(session => client.getPreviewData(session, query(session), 5))
    // A limit of 5 on 2100 rows gives exactly 5 records.
    assertEquals(5, records(preview).size)
  }
}

object ContainerJobsTest {
  /**
   * The table name, row count and expected rows are shared by startContainer and the tests.
   */
  val Table = "container_items"
  /**
   * Enough rows that a full read spans several blocks.
   */
  val Rows = 2100
  /** The application name of the container's connections */
  val AppName = "ContainerJobsTest"

  /**
   * Row i as the table holds it; every 100th row has no name and no date.
   */
  def expected(i: Int): List[Any] = List(i, if (i % 100 == 0) null else s"item $i", new java.math.BigDecimal(i * 125).movePointLeft(2),
    if (i % 100 == 0) null else LocalDate.of(2024, 1, 1).plusDays(i), LocalDateTime.of(2024, 1, 1, 8, 30).plusMinutes(i))

  /**
   * Built once in startContainer and shared by every test instance; stopContainer closes it in
   * reverse order.
   */
  var zookeeper: TestingServer = _
  var zkClient: CuratorFramework = _
  var container: Container = _
  var instance: org.apache.curator.x.discovery.ServiceInstance[InstanceDetails] = _
  var service: Service[ThriftClientRequest, Array[Byte]] = _
  var client: FinagleClient = _

  @BeforeClass def startContainer(): Unit = {
    // Row i gets the name 'item i', amount i*1.25, born 2024-01-01 plus i days and seen 08:30 plus
    // i minutes. Name and born are null when i is a multiple of 100. expected restates this: row 2
    // is item 2, 2.50, 2024-01-03, 2024-01-01T08:32.
    postgres.run(s"DROP TABLE IF EXISTS $Table",
      s"CREATE TABLE $Table (id integer PRIMARY KEY, name varchar(50), amount numeric(10,2), born date, seen timestamp)",
      s"INSERT INTO $Table SELECT i, CASE WHEN i % 100 = 0 THEN NULL ELSE 'item ' || i END, i * 1.25," +
        " CASE WHEN i % 100 = 0 THEN NULL ELSE DATE '2024-01-01' + i END," +
        s" TIMESTAMP '2024-01-01 08:30:00' + i * INTERVAL '1 minute' FROM generate_series(1, $Rows) i")
    zookeeper = new TestingServer(true)
    // RetryOneTime(100) retries a failed ZooKeeper operation once, after 100 ms.
    zkClient = CuratorFrameworkFactory.newClient(zookeeper.getConnectString, new RetryOneTime(100))
    zkClient.start()
    // the connector's folder: connectors/postgresql with the jar (its class comes from the class path here)
    val folder = Files.createTempDirectory("postgresql")
    Seq("description.json", "manifest.json").foreach(name => Files.copy(Paths.get("connectors/postgresql", name), folder.resolve(name)))
    val description = folder.resolve("description.json")
    // Inserts connectionProperties with ApplicationName after the first brace, so the connector's
    // connections show up under AppName in pg_stat_activity.
    Files.write(description, new String(Files.readAllBytes(description), "UTF-8")
      .replaceFirst("\\{", s"""{"connectionProperties": {"ApplicationName": "$AppName"},""").getBytes("UTF-8"))
    val jar = folder.resolve("com.ralvaza.connectors.Postgresql.jar")
    // An empty jar named after the connector class; the class itself comes from the test class
    // path.
    new JarOutputStream(Files.newOutputStream(jar)).close()
    // as ContainerLauncherApp does with the working folder the connector service hands it
    System.setProperty(ManifestHelpers.WorkingFolderEnvName, folder.toString)
    container = new ContainerLauncher(jar.toString, zookeeper.getConnectString, "127.0.0.1").start().get
    // Takes the first instance under the provider's node; only this container registers in this
    // fresh ZooKeeper.
    val id = zkClient.getChildren.forPath("/connectors/postgresql").asScala.head
    instance = new CustomInstanceSerializer[InstanceDetails].deserialize(zkClient.getData.forPath(s"/connectors/postgresql/$id"))
    // The Thrift client targets the address and port from the registration payload.
    service = Thrift.client.newService(s"${instance.getAddress}:${instance.getPayload.Port}")
    client = new FinagleClient(service)
  }

  @AfterClass def stopContainer(): Unit = {
    Await.result(service.close())
    container.close()
    zkClient.close()
    zookeeper.close()
  }
}
