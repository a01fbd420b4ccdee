/*
 * Runs the Excel connector inside a launched container over a folder of two workbooks and reads
 * their union over Thrift. It builds a temporary working folder holding description.json, an empty
 * jar named after the connector class, and a data folder with one .xlsx and one .xls sheet, then
 * starts its own ZooKeeper server and container. The first listed table is looked up, its Name and
 * Price columns are counted and read, and the Avro block is decoded. The `finally` block tears
 * down everything started and clears the working-folder property.
 */
package com.ralvaza.connectors

import java.io.File
import java.nio.ByteBuffer
import java.nio.file.{Files, Paths}
import java.util.jar.JarOutputStream

import com.ralvaza.connectors.ExcelConnectorTest.{fruit, header, workbook}
import com.ralvaza.connectors.util.ManifestHelpers
import com.ralvaza.container.launcher.ContainerLauncher
import com.ralvaza.container.serialization.Converters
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
import org.junit.Test

import scala.collection.JavaConverters._

/**
 * The Excel connector in a container started as the launcher starts it, from a folder holding
 * connectors/excel/description.json and the jar, called through FinagleClient.
 */
class ExcelContainerTest {
  @Test def readsTheUnionOfAFolderThroughAContainer(): Unit = {
    val folder = Files.createTempDirectory("excel")
    Files.copy(Paths.get("connectors/excel/description.json"), folder.resolve("description.json"))
    val jar = folder.resolve("com.ralvaza.connectors.ExcelConnector.jar")
    // An empty but valid jar; only its path and name go to the launcher.
    new JarOutputStream(Files.newOutputStream(jar)).close()
    val data = Files.createDirectory(folder.resolve("data")).toFile
    // Each workbook has one data row under the header, so the union has two.
    workbook(new File(data, "a.xlsx"), "Sheet1" -> Seq(header, fruit("pear", 4, 2.25, "2023-02-01", "ripe")))
    workbook(new File(data, "b.xls"), "Sheet1" -> Seq(header, fruit("fig", 7, 3.75, "2023-04-01", null)))
    // Set before the launcher starts, so the container sees this folder.
    System.setProperty(ManifestHelpers.WorkingFolderEnvName, folder.toString)

    val zookeeper = new TestingServer(true)
    val zk = CuratorFrameworkFactory.newClient(zookeeper.getConnectString, new RetryOneTime(100))
    zk.start()
    // `start().get` blocks until the launch result is ready; the `finally` closes the container
    // even when an assertion fails.
    val container = new ContainerLauncher(jar.toString, zookeeper.getConnectString, "127.0.0.1").start().get
    try {
      val id = zk.getChildren.forPath("/connectors/excel").asScala.head
      val instance = new CustomInstanceSerializer[InstanceDetails].deserialize(zk.getData.forPath(s"/connectors/excel/$id"))
      val client = new FinagleClient(Thrift.client.newService(s"${instance.getAddress}:${instance.getPayload.Port}"))
      val parameters = com.ralvaza.container.thrift.api.ConnectionParameters(Map("folder" -> data.getPath))
      val metadata = Await.result(client.openMetadata(parameters))
      // Both files name their sheet Sheet1; the first table listed supplies the schema and table
      // name for the query.
      val table = Await.result(client.getAllTablesSchema(metadata, "Default")).head
      val schema = Await.result(client.getTableSchema(metadata, table.schemaName, table.tableName, "", false))
      // The Set serves as a predicate that keeps Name and Price, in schema order.
      val query = EtlQuery(schema.schemaName, schema.tableName, schema.columns.filter(c => Set("Name", "Price")(c.columnName)),
        "", isUserDefined = false)
      assertEquals(2L, Await.result(client.count(parameters, query)))
      val session = Await.result(client.open(parameters, query))
      val block = Await.result(client.readNextDataBlock(session))
      val bytes = new Array[Byte](block.values.remaining)
      block.values.get(bytes)
      // Avro fields follow column order, so c1 is Name and c3 is Price; the decimal arrives as a
      // ByteBuffer, which `Converters.fromByteBuffer` turns back into a BigDecimal.
      val rows = new DataFileReader[GenericRecord](new SeekableByteArrayInput(bytes), new GenericDatumReader[GenericRecord]())
        .iterator.asScala.map(r => (r.get("c1").toString, Converters.fromByteBuffer(r.get("c3").asInstanceOf[ByteBuffer]))).toList
      // The rows come in file order: a.xlsx, then b.xls.
      assertEquals(List(("pear", new java.math.BigDecimal("2.25")), ("fig", new java.math.BigDecimal("3.75"))), rows)
      Await.result(client.closeConnection(session))
      Await.result(client.closeConnection(metadata))
    } finally {
      container.close()
      zk.close()
      // This test owns its ZooKeeper server, so it closes the server after the clients that used
      // it.
      zookeeper.close()
      System.clearProperty(ManifestHelpers.WorkingFolderEnvName)
    }
  }
}
