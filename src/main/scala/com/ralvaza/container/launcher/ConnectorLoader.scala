/*
 * Builds a connector instance and its descriptor from a connector jar path. If a description.json
 * sits in the jar's folder, the descriptor is read from it with json4s, and its API version is
 * checked against Versioning before the jar's class is created. Otherwise the connector is created
 * first, and the descriptor is built from its own getDescription, with the artifact name, auth and
 * staging left as None. Any failure, an unsupported version included, comes back as a Failure of
 * the returned Try.
 */
package com.ralvaza.container.launcher

import java.io.File

import com.ralvaza.connectors.{Connector, ConnectorCategory}
import com.ralvaza.container.Versioning

import scala.util.Try

object ConnectorLoader {

  import java.net.URLClassLoader
  import java.nio.file.Paths

  import org.json4s.jackson.Serialization
  import org.json4s.{Formats, NoTypeHints}

  import scala.io.Source

  def loadConnector(connectorJarFile: String): Try[(Connector, configuration.ConnectorDescriptor)] = {
    Try {
      val jsonPath = new File(connectorJarFile).getParent + "/description.json"
      if (new File(jsonPath).exists) {
        implicit val formats: Formats = Serialization.formats(NoTypeHints)
        val source = Source.fromFile(jsonPath)
        val json = try source.mkString finally source.close()
        val descr = Serialization.read[configuration.ConnectorDescriptor](json)
        // The version is rejected before instantiateConnector runs, so an unsupported descriptor
        // never loads the jar's class.
        if (!Versioning.isAPIVersionSupported(descr.version)) {
          throw new Exception(s"API version ${descr.version} is not supported by container")
        }
        (instantiateConnector(connectorJarFile), descr)
      } else {
        val connector = instantiateConnector(connectorJarFile)
        val desc = connector.getDescription
        (connector, configuration.ConnectorDescriptor(
          provider = desc.getProvider,
          displayName = desc.getDisplayName,
          version = desc.getVersion,
          category = category2String(desc.getCategory),
          isAccumulativeSupported = desc.isAccumulativeSupported,
          connectorArtifactName = None,
          auth = None,
          useStaging = None))
      }
    }
  }

  def instantiateConnector(connectorJarPath: String): Connector = {
    // The jar goes into a new loader whose parent is this object's loader.
    val classLoader = new URLClassLoader(
      Array(new File(connectorJarPath).toURI.toURL),
      getClass.getClassLoader)
    // The class name is the jar file name without ".jar", e.g. com.ralvaza.SQLite.jar loads class
    // com.ralvaza.SQLite.
    val className =
      Paths.get(connectorJarPath)
        .getFileName
        .toString
        .stripSuffix(".jar")
    val connectorClass = classLoader.loadClass(className)
    connectorClass.newInstance().asInstanceOf[Connector]
  }

  /**
   * Only the three known categories keep their names; any other value, null included, falls
   * through to "UNKNOWN".
   */
  private def category2String(category: ConnectorCategory) = category match {
    case ConnectorCategory.Database   => "Database"
    case ConnectorCategory.File       => "File"
    case ConnectorCategory.WebService => "WebService"
    case _ => "UNKNOWN"
  }

}
