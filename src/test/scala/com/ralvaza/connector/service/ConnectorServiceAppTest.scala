package com.ralvaza.connector.service

import java.io.File
import java.util.concurrent.TimeUnit

import com.ralvaza.connector.service.ServiceTestSupport._
import org.apache.curator.test.TestingServer
import org.junit.Assert._
import org.junit.{After, Before, Test}

/**
  * ConnectorServiceApp run as its README says, in its own JVM (it ends with System.exit), against ZooKeeper;
  * its connectors' descriptions start ChildMain in the container's place. The connectors folder is also the
  * program data folder (ralvaza.programData), so it holds usedConnectors.json and the descriptions.
  */
class ConnectorServiceAppTest {
  var zookeeper: TestingServer = _
  var folder: File = _
  var app: Process = _

  @Before def setUp(): Unit = {
    zookeeper = new TestingServer(true)
    folder = tempDir()
    connector("postgresql", "com.ralvaza.connectors.Postgresql.jar", "PostgreSQL")
    connector("mysql", "com.ralvaza.connectors.MySql.jar", "MySQL")
    // a jar put straight into the folder takes its description from the folder named like the connectors folder
    write(new File(folder, s"${folder.getName}/description.json"), description("Dropped", "1.1", childOut("Dropped")))
  }

  @After def tearDown(): Unit = {
    if (app != null) {
      app.destroy()
      app.waitFor(30, TimeUnit.SECONDS)
    }
    zookeeper.close()
  }

  private def childOut(provider: String) = new File(folder, s"child-$provider")

  private def connector(subfolder: String, jar: String, provider: String, root: File = folder): Unit = {
    write(new File(root, s"$subfolder/$jar"), "")
    write(new File(folder, s"$subfolder/description.json"), description(provider, "1.0", childOut(provider)))
  }

  private def start(connectorsList: Option[String], args: String*): Process = {
    val builder = new ProcessBuilder((List("java", s"-Dralvaza.programData=$folder", "-cp", classPath,
      "com.ralvaza.connector.service.ConnectorServiceApp") ++ args): _*)
    builder.environment().remove("CONNECTORS_LIST")
    builder.environment().remove("COM_CONN")
    connectorsList.foreach(builder.environment().put("CONNECTORS_LIST", _))
    builder.redirectErrorStream(true).redirectOutput(new File(folder, "app.log"))
    app = builder.start()
    app
  }

  private def startService(connectorsList: Option[String] = None): Unit =
    start(connectorsList, new File(folder, "launcher.jar").getPath, folder.getPath, zookeeper.getConnectString, "127.0.0.1:9999")

  /**
    * The providers started, once the expected ones are up and a jar then dropped into the folder has been
    * started too (the folder is watched only after the existing connectors have been handled).
    */
  private def started(expected: String*): Set[String] = {
    expected.foreach(provider => childArgs(childOut(provider)))
    write(new File(folder, "com.ralvaza.connectors.Dropped.jar"), "")
    childArgs(childOut("Dropped"))
    Seq("PostgreSQL", "MySQL").filter(p => children(childOut(p)).nonEmpty).toSet
  }

  @Test def tooFewArgumentsPrintTheUsage(): Unit = {
    val process = start(None, folder.getPath)
    assertTrue(process.waitFor(60, TimeUnit.SECONDS))
    assertEquals(0, process.exitValue)
    assertTrue(read(new File(folder, "app.log")).contains("Usage: connectorService [launcherJar] [connectorsFolder]"))
  }

  @Test def connectorsListFromTheEnvironmentChoosesOverUsedConnectors(): Unit = {
    write(new File(folder, "usedConnectors.json"),
      """{"customConnectors": true, "displayConnectors": ["MySQL"], "availableConnectors": ["MySQL"]}""")
    startService(Some("PostgreSQL,Dropped"))
    assertEquals(Set("PostgreSQL"), started("PostgreSQL"))
    val (_, args) = childArgs(childOut("PostgreSQL"))
    assertEquals(List(new File(folder, "postgresql/com.ralvaza.connectors.Postgresql.jar").getAbsolutePath,
      zookeeper.getConnectString, "127.0.0.1:9999"), args.drop(5))
  }

  @Test def customConnectorsStartTheDisplayedOnesAndExternalReplaceInternal(): Unit = {
    val external = tempDir()
    connector("mysql", "com.ralvaza.connectors.MySql.jar", "MySQL", external)
    write(new File(folder, "usedConnectors.json"),
      s"""{"customConnectors": true, "displayConnectors": ["MySQL", "Dropped"], "availableConnectors": ["PostgreSQL"],
         | "externalConnectorsPath": "$external"}""".stripMargin)
    startService()
    assertEquals(Set("MySQL"), started("MySQL"))
    val mysql = children(childOut("MySQL"))
    assertEquals(1, mysql.size)
    assertEquals(new File(external, "mysql/com.ralvaza.connectors.MySql.jar").getAbsolutePath, mysql.head._2(5))
  }

  @Test def withoutCustomConnectorsTheAvailableOnesStart(): Unit = {
    write(new File(folder, "usedConnectors.json"),
      """{"customConnectors": false, "displayConnectors": ["MySQL"], "availableConnectors": ["PostgreSQL", "Dropped"]}""")
    startService()
    assertEquals(Set("PostgreSQL"), started("PostgreSQL"))
  }
}
