/*
 * Drives the Thrift management interface of a ConnectorService over a real socket, against a test
 * ZooKeeper. It covers listing registered connectors; adding, updating and removing packages; and
 * the failures for missing files, paths that leave the connectors folder, and containers that do
 * not start. Each test gets a connectors folder, which is also the program data folder, and a
 * packages folder where writePackage lays out a package. Descriptions run ChildMain, whose output
 * file is named after the jar text, so a test can find the started process and read its arguments.
 */
package com.ralvaza.connector.service

import java.io.File

import com.ralvaza.connector.service.ServiceTestSupport._
import com.ralvaza.connector.thrift.{AddConnectorException, ConnectorInfo, RemoveConnectorException, UpdateConnectorException, ConnectorService => ThriftConnectorService}
import com.ralvaza.discovery.CommonDefinitions.PlatformType
import com.ralvaza.shared.configuration.ConnectorDescriptor
import com.twitter.finagle.Thrift
import com.twitter.util.Await
import org.apache.curator.test.TestingServer
import org.junit.Assert._
import org.junit.{After, Before, Test}

/**
  * The management service on localhost:8095 of a ConnectorService built as ConnectorServiceApp builds it,
  * against ZooKeeper; the started "containers" are ChildMain processes.
  */
class ManagementServiceTest {
  var zookeeper: TestingServer = _
  var folder: File = _
  var packages: File = _
  var service: ConnectorService = _
  var client: ThriftConnectorService.MethodPerEndpoint = _

  /**
   * The program data property points at the connectors folder, so the description copied with a
   * package is the one read when its container starts. The service starts with whatever jars the
   * empty folder yields.
   */
  @Before def setUp(): Unit = {
    zookeeper = new TestingServer(true)
    folder = tempDir()
    packages = tempDir()
    System.setProperty("ralvaza.programData", folder.getPath)
    service = new ConnectorService(new File(folder, "launcher.jar").getPath, folder.getPath,
      FilesystemHelpers.getConnectorJars(folder), zookeeper.getConnectString, 8095, Some("127.0.0.1:9999"), None)
    service.start()
    // The client connects to the port the service was given.
    client = Thrift.client.build[ThriftConnectorService.MethodPerEndpoint]("127.0.0.1:8095")
  }

  @After def tearDown(): Unit = {
    // These children were started by this test JVM, which outlives the test, so they are killed by
    // pid before the service stops.
    Seq("child-v1", "child-v2").foreach(name => kill(new File(packages, name)))
    service.stop()
    zookeeper.close()
  }

  /**
   * Every call overwrites the same packages folder and returns its package.json. The jar text also
   * names the child output file, so the v1 and v2 containers write separate files. The files list
   * names only top-level entries; for example "drivers/redshift.jar" gives "drivers", after
   * description.json and with duplicates dropped.
   */
  private def writePackage(provider: String, jarText: String, files: (String, String)*): File = {
    val jar = s"com.ralvaza.connectors.$provider.jar"
    write(new File(packages, jar), jarText)
    write(new File(packages, "description.json"), description(provider, "1.1", new File(packages, s"child-$jarText")))
    files.foreach { case (name, text) => write(new File(packages, name), text) }
    val fileList = ("description.json" :: files.map(_._1.split('/').head).toList).distinct.map("\"" + _ + "\"")
    write(new File(packages, "package.json"),
      s"""{"provider": "$provider", "connectorJar": "$jar", "files": [${fileList.mkString(", ")}]}""")
  }

  /**
   * The call blocks until the Thrift response arrives.
   */
  private def listed: Seq[String] = Await.result(client.list()).map(_.provider)

  /**
   * Only entries registered with the JVM platform are listed. Registration completes in the
   * background, so the list is polled until it is non-empty.
   */
  @Test def listShowsTheJvmConnectorsRegisteredInZooKeeper(): Unit = {
    ChildMain.register(zookeeper.getConnectString, "MySQL", PlatformType.JVM)
    ChildMain.register(zookeeper.getConnectString, "NetConnector", PlatformType.NET)
    assertEquals(Seq("MySQL"), waitFor("MySQL listed")(Some(listed).filter(_.nonEmpty)))
  }

  @Test def aConnectorInfoFieldBlobHoldsOnlyTheFieldsValue(): Unit =
    // the compact encoding of "MySQL": its length, then its five bytes
    assertEquals(6, ConnectorInfo("MySQL", "1.0", "", "").getFieldBlob(1).get.content.length)

  @Test def addCopiesThePackageAndStartsItsContainer(): Unit = {
    // Add copies the package into the connectors folder under the provider name, then starts the
    // container.
    Await.result(client.add(writePackage("Redshift", "v1", "drivers/redshift.jar" -> "driver").getPath))

    val target = new File(folder, "Redshift")
    assertEquals("v1", read(new File(target, "com.ralvaza.connectors.Redshift.jar")))
    assertEquals("driver", read(new File(target, "drivers/redshift.jar")))
    assertTrue(new File(target, "description.json").isFile)
    // childArgs waits until the started ChildMain has written its pid and arguments.
    val (pid, args) = childArgs(new File(packages, "child-v1"))
    assertTrue(alive(pid))
    // the command ProcessManager built after the description's jvmParameters
    assertEquals(List("-Djvmp", "-DRedshift", "-cp"), args.take(3))
    assertTrue(args(3).split(File.pathSeparator).contains(new File(folder, "jvmcontainer_1_1_0.jar").getAbsolutePath))
    // After the main class come the copied jar's absolute path, the ZooKeeper address and the
    // communication address the service was given.
    assertEquals(List("com.ralvaza.container.launcher.ContainerLauncherApp",
      new File(target, "com.ralvaza.connectors.Redshift.jar").getAbsolutePath, zookeeper.getConnectString,
      "127.0.0.1:9999"), args.drop(4))
    waitFor("Redshift listed")(Some(listed).filter(_.contains("Redshift")))
  }

  @Test def updateReplacesThePackageAndItsContainer(): Unit = {
    Await.result(client.add(writePackage("Redshift", "v1", "old.txt" -> "old").getPath))
    val (oldPid, _) = childArgs(new File(packages, "child-v1"))
    // old.txt is removed from the package, so if it is still in the target after the update, the
    // old folder was merged rather than replaced.
    new File(packages, "old.txt").delete()

    Await.result(client.update(writePackage("Redshift", "v2").getPath))

    val (newPid, _) = childArgs(new File(packages, "child-v2"))
    // The old container must end before the new one is checked, showing that update replaces the
    // process instead of adding one.
    waitDead(oldPid)
    assertTrue(alive(newPid))
    assertEquals("v2", read(new File(folder, "Redshift/com.ralvaza.connectors.Redshift.jar")))
    assertFalse(new File(folder, "Redshift/old.txt").exists)
  }

  @Test def updateOfAMissingJarFails(): Unit = {
    Await.result(client.add(writePackage("Redshift", "v1").getPath))
    val missingJar = writePackage("Redshift", "v2")
    new File(packages, "com.ralvaza.connectors.Redshift.jar").delete()
    // The reason text names the jar that is missing from the package.
    val e = intercept(classOf[UpdateConnectorException])(Await.result(client.update(missingJar.getPath)))
    assertTrue(e.why, e.why.contains("com.ralvaza.connectors.Redshift.jar"))
  }

  @Test def removeStopsTheContainerAndDeletesItsFolder(): Unit = {
    Await.result(client.add(writePackage("Redshift", "v1").getPath))
    val (pid, _) = childArgs(new File(packages, "child-v1"))
    // The connector is listed before removal, so its absence afterwards shows that remove took it
    // out of the listing.
    waitFor("Redshift listed")(Some(listed).filter(_.contains("Redshift")))

    Await.result(client.remove("Redshift"))

    waitDead(pid)
    assertFalse(new File(folder, "Redshift").exists)
    assertFalse(listed.contains("Redshift"))
  }

  @Test def addOfAMissingFileOrAProviderOutsideTheFolderFails(): Unit = {
    val missingJar = writePackage("Redshift", "v1")
    new File(packages, "com.ralvaza.connectors.Redshift.jar").delete()
    // A package whose jar is missing is refused, and the reason names the jar.
    val e = intercept(classOf[AddConnectorException])(Await.result(client.add(missingJar.getPath)))
    assertTrue(e.why, e.why.contains("com.ralvaza.connectors.Redshift.jar"))
    // A package.json that does not exist is refused as well.
    intercept(classOf[AddConnectorException])(Await.result(client.add(new File(packages, "none.json").getPath)))

    val outside = writePackage("../outside", "v1")
    // A provider of "../outside" would resolve next to the connectors folder. It is refused and
    // nothing is created there.
    intercept(classOf[AddConnectorException])(Await.result(client.add(outside.getPath)))
    assertFalse(new File(folder.getParentFile, "outside").exists)
    // Removing ".." is refused and the connectors folder stays in place.
    intercept(classOf[RemoveConnectorException])(Await.result(client.remove("..")))
    assertTrue(folder.isDirectory)
  }

  @Test def aContainerThatCannotStartIsAFailure(): Unit = {
    val jar = new File(folder, "missing/com.ralvaza.connectors.Missing.jar")
    // The manager is called directly with a jar that does not exist, and the result reports a
    // failure instead of throwing.
    val result = service.connectorManager.createConnectorInstance(
      ConnectorPackageDescription(jar.getName, jar.getPath, Nil, "1.0"), ConnectorDescriptor("Missing", "1.0"), None)
    assertTrue(result.isFailure)
  }

  @Test def aConnectorThatStartsNoContainerIsNotAdded(): Unit = {
    val pkg = writePackage("Redshift", "v1")
    val descriptionJson = new File(packages, "description.json")
    // numberOfProcesses 0 is inserted right after the first opening brace, so the description asks
    // for no containers.
    write(descriptionJson, read(descriptionJson).replaceFirst("\\{", "{\"numberOfProcesses\": 0, "))
    val e = intercept(classOf[AddConnectorException])(Await.result(client.add(pkg.getPath)))
    assertEquals("Can't create connector process", e.why)
    // the copied package, started as the directory watcher starts a connector found in the folder
    val target = new File(folder, "Redshift")
    assertFalse(service.directoryWatcher.spawnConnector(
      new ConnectorJar(folder, target, new File(target, "com.ralvaza.connectors.Redshift.jar"))))
  }

  /**
   * When body returns, the AssertionError thrown inside try does not match cls, unless cls is
   * AssertionError or a supertype of it, so it passes on as the failure. Any other exception of a
   * different class also passes on.
   */
  private def intercept[E <: Throwable](cls: Class[E])(body: => Unit): E =
    try {
      body
      throw new AssertionError(s"expected ${cls.getSimpleName}")
    } catch {
      case e: Throwable if cls.isInstance(e) => cls.cast(e)
    }
}
