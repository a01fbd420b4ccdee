/*
 * Checks how ConnectorLoader turns a jar path into a connector and its descriptor. Each test
 * builds a temporary folder holding an empty jar named after LoaderFixtureConnector and, when
 * given, a description.json beside it. Loading returns a Try: get gives the (connector,
 * descriptor) pair, and failed carries the version error.
 */
package com.ralvaza.container.launcher

import java.io.FileOutputStream
import java.nio.file.{Files, Path}
import java.util.jar.JarOutputStream

import com.ralvaza.connectors._
import com.ralvaza.container.Versioning
import org.junit.Assert._
import org.junit.Test

/**
 * Loaded by ConnectorLoaderTest through a jar named after it; never called.
 */
class LoaderFixtureConnector extends Connector {
  /**
   * Each method throws NotImplementedError if called; the tests only check the instance's type.
   */
  override def openConnection(properties: java.util.Map[String, String]): DatabaseConnection = ???
  override def closeConnection(connection: DatabaseConnection): Unit = ???
  override def getNumberOfRows(properties: java.util.Map[String, String], query: Query): java.lang.Long = ???
  override def getDbList(connection: DatabaseConnection): java.util.List[String] = ???
  override def getAllTableSchema(connection: DatabaseConnection, databaseName: String): java.util.List[TableSchema] = ???
  override def getTableSchema(connection: DatabaseConnection, databaseName: String, tableName: String, sql: String,
                              fetchRelations: java.lang.Boolean): TableSchema = ???
  override def createDataReader(connection: DatabaseConnection, query: Query): ConnectorDataReader = ???
  override def getDetails(connection: DatabaseConnection): java.util.Map[String, String] = ???
}

class ConnectorLoaderTest {

  private def connectorFolder(descriptionJson: Option[String]): Path = {
    val folder = Files.createTempDirectory("connector")
    // The jar is empty; its file name, the fixture's full class name, is what leads the loader to
    // the class.
    new JarOutputStream(new FileOutputStream(folder.resolve(classOf[LoaderFixtureConnector].getName + ".jar").toFile)).close()
    descriptionJson.foreach(json => Files.write(folder.resolve("description.json"), json.getBytes("UTF-8")))
    folder
  }

  private def jar(folder: Path) = folder.resolve(classOf[LoaderFixtureConnector].getName + ".jar").toString

  /**
   * Only the version varies; blockSize and useAsyncDataReader come back as Some values in the
   * descriptor.
   */
  private def descriptionJson(version: String) =
    s"""{"provider": "Fixture", "displayName": "Fixture connector", "version": "$version", "category": "Database",
       | "isAccumulativeSupported": true, "blockSize": 500, "useAsyncDataReader": false}""".stripMargin

  @Test def descriptionJsonBesideTheJarDescribesTheConnector(): Unit = {
    val (connector, descriptor) = ConnectorLoader.loadConnector(jar(connectorFolder(Some(descriptionJson("1.1.0"))))).get
    assertTrue(connector.isInstanceOf[LoaderFixtureConnector])
    assertEquals(("Fixture", "Fixture connector", "1.1.0", true), (descriptor.provider, descriptor.displayName,
      descriptor.version, descriptor.isAccumulativeSupported))
    assertEquals((Some(500), Some(false)), (descriptor.blockSize, descriptor.useAsyncDataReader))
  }

  @Test def withoutDescriptionJsonTheConnectorDescribesItself(): Unit = {
    // Without description.json the provider is the simple class name, the version 1.1 and the
    // category Database, with no block size.
    val (_, descriptor) = ConnectorLoader.loadConnector(jar(connectorFolder(None))).get
    assertEquals(("LoaderFixtureConnector", "1.1", "Database", None), (descriptor.provider, descriptor.version,
      descriptor.category, descriptor.blockSize))
  }

  @Test def onlyTheApiVersionsOfTheServiceAreLoaded(): Unit = {
    // 1.0 and 1.1 are supported with or without a patch number; 1.2 is not.
    assertTrue(List("1.0", "1.0.0", "1.1", "1.1.0").forall(Versioning.isAPIVersionSupported))
    assertFalse(Versioning.isAPIVersionSupported("1.2"))
    // A description with version 2.0 makes loading fail with a message that names the version.
    val failure = ConnectorLoader.loadConnector(jar(connectorFolder(Some(descriptionJson("2.0")))))
    assertEquals("API version 2.0 is not supported by container", failure.failed.get.getMessage)
  }
}
