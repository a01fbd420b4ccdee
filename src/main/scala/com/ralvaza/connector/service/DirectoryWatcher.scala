/*
 * Watches the connector folder and, for each created file that passes the connector-jar check and
 * builds a valid ConnectorJar, asks the ConnectorManager to create an instance from its
 * description. startExistingConnectors runs the same spawn path over a given list and counts
 * successes. start must be called to register onCreated with the watcher; spawn failures are
 * logged and turned into false instead of thrown.
 */
package com.ralvaza.connector.service

import java.io.{File, IOException}

import org.apache.logging.log4j.LogManager

import scala.util.{Failure, Success, Try}

/**
  * Reacts on JAR files created in the connector folder
  */
class DirectoryWatcher(connectorManager: ConnectorManager,
                       connectorFolder: String,
                       maybeConnectorsList: Option[List[String]]) {

  val logger = LogManager.getLogger()

  val connectorFolderFile = new File(connectorFolder)

  @throws[IOException]
  def start() {
    FileWatcher.watchFile(connectorFolder, onCreated)
  }

  def onCreated(connectorFile: File) {
    if (FilesystemHelpers.isConnectorJar(connectorFile)) {
      val connector = new ConnectorJar(
        connectorFolderFile,
        connectorFile.getParentFile,
        connectorFile)

      if (connector.valid) {
        spawnConnector(connector)
      }
    }
  }

  def spawnConnector(connector: ConnectorJar): Boolean = {
    logger.info(s"Adding connector: ${ connector.connectorJarAbsolutePath }")

    // A failure or exception from createConnectorInstance becomes a false result and does not propagate.
    Try {
      // A Left description is only logged, so the Try still ends in Success and spawnConnector
      // returns true for it.
      connector.descriptionJson match {
        case Left(_) =>
          logger.error("Got invalid connector!")
        case Right(description) =>
          connectorManager.createConnectorInstance(ConnectorPackageDescription(connector.connectorJarName, connector.connectorJarAbsolutePath,
            Nil, description.version),
            description, maybeConnectorsList).get
      }
    } match {
      case Success(_) =>
        logger.info(s"Process has been spawned for ${connector.provider}")
        true
      case Failure(e) =>
        logger.error(s"Process spawn failed: ${ e.getMessage }")
        false
    }
  }

  /**
   * Every connector is attempted even after a failure; for example, three jars with one failed
   * spawn give 2.
   */
  def startExistingConnectors(connectors: List[ConnectorJar]): Int =
    connectors.map(c => {
      if (spawnConnector(c)) 1 else 0
    }).sum
}
