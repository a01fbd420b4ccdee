/*
 * Checks two lookups that read descriptions from the program data folder named by the
 * ralvaza.programData system property. DescriptionJsonLoader builds a connector's
 * ConnectorDescriptor from a jar path, and FilesystemHelpers.getConnectorJars finds the connector
 * jars under a folder. Each test first writes its JSON files into fresh temporary folders. It then
 * runs the loader through Effect.unsafeRun or calls the helper directly.
 */
package com.ralvaza.connector.service

import java.io.File

import com.ralvaza.connector.service.ServiceTestSupport._
import com.ralvaza.io.Effect
import org.json4s.JsonDSL._
import org.junit.Assert._
import org.junit.{Before, Test}

/**
  * description.json as the service reads it on Linux: from the program data folder, in the subfolder
  * named like the connector jar's folder, filled in from containerConfiguration.json.
  */
class DescriptionJsonLoaderTest {
  var programData: File = _

  /**
   * The property is set before any lookup, so this test's folder is the one searched. A new folder
   * per test keeps one test's descriptions from reaching another.
   */
  @Before def setUp(): Unit = {
    programData = tempDir()
    System.setProperty("ralvaza.programData", programData.getPath)
  }

  /**
   * The description's own keys win over containerConfiguration.json. Keys it lacks are taken from
   * that file, and keys ConnectorDescriptor does not declare, such as displayName and category,
   * are ignored.
   */
  @Test def descriptionIsFilledInFromTheContainerConfiguration(): Unit = {
    write(new File(programData, "postgresql/description.json"),
      """{"provider": "PostgreSQL", "version": "1.1", "javaPath": "/opt/jre/bin/java", "numberOfProcesses": 2,
        | "displayName": "PostgreSQL", "category": "Database"}""".stripMargin)
    write(new File(programData, "mysql/description.json"),
      """{"provider": "MySQL", "version": "1.0", "jvmParameters": ["-Xmx2g"]}""")
    write(new File(programData, "containerConfiguration.json"),
      """{"javaPath": "/usr/bin/java", "jvmParameters": ["-Xmx1g"], "jvmParametersForPod": ["-Xmx256m"],
        | "numberOfProcesses": 3, "additionalClassPaths": ["/opt/lib/extra.jar"],
        | "connectionPoolConfiguration": {"maxSize": 5}}""".stripMargin)
    // the jar's own folder is elsewhere: only its name selects the description
    val jars = tempDir()

    // Only the name of the jar's parent folder, "postgresql", picks
    // programData/postgresql/description.json.
    val postgresql = Effect.unsafeRun(
      DescriptionJsonLoader.readDescription(new File(jars, "postgresql/com.ralvaza.connectors.Postgresql.jar").getPath))
    assertEquals("PostgreSQL", postgresql.provider)
    assertEquals(Some("/opt/jre/bin/java"), postgresql.javaPath)
    assertEquals(Some(2), postgresql.numberOfProcesses)
    // The description has no additionalClassPaths, so the value comes from the container
    // configuration. The same happens for connectionPoolConfiguration.
    assertEquals(Some(List("/opt/lib/extra.jar")), postgresql.additionalClassPaths)
    assertEquals(Some(("maxSize" -> 5): org.json4s.JValue), postgresql.connectionPoolConfiguration)
    // When the BUILD_ID environment variable is unset, the expected value is jvmParametersForPod;
    // otherwise it is the configuration's jvmParameters.
    val containerJvmParameters = if (System.getenv("BUILD_ID") == null) List("-Xmx256m") else List("-Xmx1g")
    assertEquals(Some(containerJvmParameters), postgresql.jvmParameters)

    val mysql = Effect.unsafeRun(
      DescriptionJsonLoader.readDescription(new File(jars, "mysql/com.ralvaza.connectors.MySql.jar").getPath))
    // MySQL's own jvmParameters are kept, while its missing javaPath is filled in from the
    // configuration.
    assertEquals(Some(List("-Xmx2g")), mysql.jvmParameters)
    assertEquals(Some("/usr/bin/java"), mysql.javaPath)
  }

  /**
   * A jar counts only when its parent folder has a description with a provider. Deep is found two
   * levels down through its direct parent "deep". The providerless description for Broken, the
   * MySQL jar with no description, and the non-jar readme.txt are all left out. So is
   * other/other.jar, which has neither the connector name form nor a description.
   */
  @Test def onlyConnectorJarsWithADescriptionAreFound(): Unit = {
    write(new File(programData, "postgresql/description.json"), """{"provider": "PostgreSQL", "version": "1.1"}""")
    write(new File(programData, "deep/description.json"), """{"provider": "Deep", "version": "1.0"}""")
    write(new File(programData, "broken/description.json"), """{"version": "1.0"}""")
    val folder = tempDir()
    write(new File(folder, "postgresql/com.ralvaza.connectors.Postgresql.jar"), "")
    write(new File(folder, "postgresql/readme.txt"), "")
    write(new File(folder, "nested/deep/com.ralvaza.connectors.Deep.jar"), "")
    write(new File(folder, "broken/com.ralvaza.connectors.Broken.jar"), "")
    write(new File(folder, "mysql/com.ralvaza.connectors.MySql.jar"), "")
    write(new File(folder, "other/other.jar"), "")

    val found = FilesystemHelpers.getConnectorJars(folder)
    assertEquals(Set("PostgreSQL", "Deep"), found.map(_.provider).toSet)
    // The size check shows that the PostgreSQL folder, with its extra file, yields one entry and
    // not two.
    assertEquals(2, found.size)
  }
}
