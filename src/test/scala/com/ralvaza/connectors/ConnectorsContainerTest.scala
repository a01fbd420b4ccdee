/*
 * Runs each connector end to end inside a launched container. `names` builds a throwaway working
 * folder holding the provider's description.json and an empty jar named after the connector class,
 * points the working-folder system property at it, and starts a container against the shared
 * in-process ZooKeeper server. It then reads the container's address from the registry under
 * /connectors/<provider>, calls it over Thrift, checks a count of 3 and decodes the name column
 * from the first Avro data block. Each test method only runs its database helpers and compares the
 * names that come back.
 */
package com.ralvaza.connectors

import java.nio.file.{Files, Paths}
import java.util.jar.JarOutputStream

import com.ralvaza.connectors.util.ManifestHelpers
import com.ralvaza.container.launcher.ContainerLauncher
import com.ralvaza.container.thrift.api.{EtlQuery, FinagleClient}
import com.ralvaza.discovery.{CustomInstanceSerializer, InstanceDetails}
import com.twitter.finagle.Thrift
import com.twitter.util.Await
import org.apache.avro.file.{DataFileReader, SeekableByteArrayInput}
import org.apache.avro.generic.{GenericDatumReader, GenericRecord}
import org.apache.curator.framework.CuratorFrameworkFactory
import org.apache.curator.retry.RetryOneTime
import org.apache.curator.test.TestingServer
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}

import scala.collection.JavaConverters._

/**
 * The Redshift, SQL Server, generic JDBC, MongoDB and Salesforce connectors once each through a container started
 * as the launcher starts it (from a folder with connectors/<provider>'s files and the jar), called through
 * FinagleClient: metadata, table schema, count and a read of the names.
 */
object ConnectorsContainerTest {
  /**
   * Shared by every `names` call; it is created in `start` and closed in `stop`, so `names` may
   * only run between them.
   */
  var zookeeper: TestingServer = _

  /**
   * The `true` argument starts the server at once, so its connect string is usable by the first
   * test.
   */
  @BeforeClass def start(): Unit = zookeeper = new TestingServer(true)

  @AfterClass def stop(): Unit = {
    zookeeper.close()
    // `names` sets this property on each call and never unsets it, so it is cleared once here,
    // after the last test.
    System.clearProperty(ManifestHelpers.WorkingFolderEnvName)
  }

  /**
   * `className` names the jar file as com.ralvaza.connectors.<className>.jar. `provider` is both
   * the folder under connectors/ that holds description.json and the registry path segment. The
   * result is the name column's values in the order the first data block holds them.
   */
  def names(className: String, provider: String, properties: java.util.Map[String, String], schema: String, table: String): List[String] = {
    val folder = Files.createTempDirectory(provider)
    Files.copy(Paths.get(s"connectors/$provider/description.json"), folder.resolve("description.json"))
    val jar = folder.resolve(s"com.ralvaza.connectors.$className.jar")
    // Opening and at once closing a `JarOutputStream` leaves a valid empty jar; only its path and
    // file name go to the launcher.
    new JarOutputStream(Files.newOutputStream(jar)).close()
    // Set before the launcher starts, so the container started below sees this provider's folder;
    // each call replaces the previous provider's folder.
    System.setProperty(ManifestHelpers.WorkingFolderEnvName, folder.toString)
    // A separate Curator client used only to read the registry; `RetryOneTime(100)` retries a
    // failed operation once, after 100 ms.
    val zk = CuratorFrameworkFactory.newClient(zookeeper.getConnectString, new RetryOneTime(100))
    zk.start()
    // `start().get` blocks until the launch result is ready; the `finally` below closes the
    // container even when an assertion fails.
    val container = new ContainerLauncher(jar.toString, zookeeper.getConnectString, "127.0.0.1").start().get
    try {
      // `head` throws when nothing is registered under the provider, which fails the test before
      // any call is made.
      val id = zk.getChildren.forPath(s"/connectors/$provider").asScala.head
      val instance = new CustomInstanceSerializer[InstanceDetails].deserialize(zk.getData.forPath(s"/connectors/$provider/$id"))
      // The registered address and the payload's port make up the host:port the Thrift client
      // connects to.
      val client = new FinagleClient(Thrift.client.newService(s"${instance.getAddress}:${instance.getPayload.Port}"))
      val parameters = com.ralvaza.container.thrift.api.ConnectionParameters(properties.asScala.toMap)
      val metadata = Await.result(client.openMetadata(parameters))
      // Only the columns are kept, and the metadata connection is closed right after, because the
      // count and the read below each pass the same parameters again.
      val columns = Await.result(client.getTableSchema(metadata, schema, table, "", false)).columns
      Await.result(client.closeConnection(metadata))
      // A case-insensitive match, so NAME, Name and name all select the column; the query then
      // asks for that column alone.
      val name = columns.filter(_.columnName.equalsIgnoreCase("name"))
      val query = EtlQuery(schema, table, name, "", isUserDefined = false)
      // Every database fixture is expected to hold exactly three rows in the queried table.
      assertEquals(3L, Await.result(client.count(parameters, query)))
      val session = Await.result(client.open(parameters, query))
      // Only the first block is read, so all three rows must fit into it.
      val block = Await.result(client.readNextDataBlock(session))
      Await.result(client.closeConnection(session))
      // `values` is a ByteBuffer; copying its remaining bytes yields a whole Avro container file,
      // schema included, which `DataFileReader` can decode.
      val bytes = new Array[Byte](block.values.remaining)
      block.values.get(bytes)
      // Avro field names are c plus the column order, e.g. c1 for a name column with order 1;
      // `toString` turns Avro's Utf8 values into Strings.
      new DataFileReader[GenericRecord](new SeekableByteArrayInput(bytes), new GenericDatumReader[GenericRecord]())
        .iterator.asScala.map(_.get(s"c${name.head.columnOrder}").toString).toList
    } finally {
      // The container is closed before the registry client.
      container.close()
      zk.close()
    }
  }
}

class ConnectorsContainerTest {
  import ConnectorsContainerTest.names

  /**
   * Expected in exactly this order; O'Neil's apostrophe must come back unchanged through every
   * connector.
   */
  private val customers = List("Ann", "Bob", "O'Neil")

  @Test def redshift(): Unit = {
    // The matching unit test's `open` and `close` run before `names`; the container then connects
    // on its own with the properties passed in.
    RedshiftTest.open()
    RedshiftTest.close()
    assertEquals(customers, names("Redshift", "redshift", TestDatabases.postgres.properties(), "public", "rs_customers"))
  }

  @Test def sqlServer(): Unit = {
    MsSqlTest.open()
    MsSqlTest.close()
    assertEquals(customers, names("MsSql", "sql", MsSqlTest.properties(), "dbo", "customers"))
  }

  @Test def genericJdbc(): Unit = {
    // An in-memory H2 database named ralgeneric with the customers-and-orders tables in PUBLIC, as
    // the JDBC unit test sets it up.
    StandIns.h2Database("ralgeneric", "", StandIns.customersAndOrders("PUBLIC"): _*)
    assertEquals(customers, names("GenericJDBC", "genericjdbc", GenericJDBCTest.properties(), "PUBLIC", "CUSTOMERS"))
  }

  @Test def mongodb(): Unit = {
    // The same H2 setup, with its tables under the schema ralmongo and the driver class's SETTINGS
    // string passed as the extra argument.
    StandIns.h2Database("ralmongo", com.simba.mongodb.jdbc41.Driver.SETTINGS, StandIns.customersAndOrders("ralmongo"): _*)
    assertEquals(customers, names("Mongodb", "mongodb", MongodbTest.properties(), "ralmongo", "customers"))
  }

  @Test def salesforce(): Unit = {
    SalesforceTest.open()
    SalesforceTest.close()
    // This source's Account table holds other rows, so its own three names are expected.
    assertEquals(List("Acme", "Globex", "Initech"), names("Salesforce", "salesforcejdbc", SalesforceTest.properties(), "Salesforce", "Account"))
  }
}
