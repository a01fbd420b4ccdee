package com.ralvaza.connector.service

import java.io.File

import com.ralvaza.Platform
import com.ralvaza.io.Effect
import org.apache.logging.log4j.LogManager

import scala.collection.JavaConverters._
import scala.util.Try

/**
  * On Windows user-space connectors (FilesystemHelpers.isUserspaceConnector) run through startasuser.exe
  * in the session of the logged-in user: none can run while nobody is logged in, and they end with the
  * session. listen() follows the interactive logins and starts those connectors for each user that logs in.
  * Elsewhere every connector runs as a plain java process of this service, with no user session to
  * follow, so listen() returns at once.
  */
class LoginListener(connectorManager: ConnectorManager, connectorFolder: String) {
  private val logger = LogManager.getLogger
  private val pollIntervalMillis = 5000

  def listen(): Unit = {
    if (Platform.getPlatform != Platform.Windows) {
      logger.info("No user logins to follow on this platform; user-space connectors start with the others")
    } else {
      var users = loggedInUsers
      while (!Thread.currentThread.isInterrupted) {
        Try(Thread.sleep(pollIntervalMillis)).failed.foreach(_ => Thread.currentThread.interrupt())
        val current = loggedInUsers
        if ((current -- users).nonEmpty) {
          logger.info(s"User logged in: ${(current -- users).mkString(", ")}")
          startUserspaceConnectors()
        }
        users = current
      }
    }
  }

  // owners of explorer.exe, the shell of each interactive session
  private def loggedInUsers: Set[String] =
    ProcessHandle.allProcesses().iterator().asScala.map(_.info())
      .filter(_.command().orElse("").toLowerCase.endsWith("explorer.exe"))
      .flatMap(info => Option(info.user().orElse(null)))
      .toSet

  private def startUserspaceConnectors(): Unit = {
    val maybeConnectorsList = Util.readConnectorsListFromEnv("CONNECTORS_LIST")
    FilesystemHelpers.getConnectorJars(new File(connectorFolder)).foreach { connector =>
      val userspace = Effect.unsafeRun(
        FilesystemHelpers.isUserspaceConnector(new File(connector.connectorJarAbsolutePath)).either)
      (userspace, connector.descriptionJson) match {
        case (Right(true), Right(description)) =>
          connectorManager.createConnectorInstance(ConnectorPackageDescription(connector.connectorJarName,
            connector.connectorJarAbsolutePath, Nil, description.version), description, maybeConnectorsList)
        case _ =>
      }
    }
  }
}
