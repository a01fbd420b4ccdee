package com.ralvaza.connector.service

import java.net.{InetAddress, NetworkInterface}

import org.apache.logging.log4j.LogManager

import scala.collection.JavaConverters._

/**
  * ConnectorService class - starts all other services -
  * ConnectorManager, ManagementService, DirectoryWatcher and LoginListener
  *
  * @param containerLauncherJar   - Path to container launcher jar file
  * @param connectorFolder        - Folder to store connectors jars in
  * @param connectors             - On startup directoryWatcher will run all connectors passed to it as an argument.
  * @param zookeeperAddress       - Zookeeper address with port
  * @param managementPort         - Management service port number
  * @param communicationString    - "IpAddress:Port" or "Port" string for all containers to communicate with the service
  * @param maybeConnectorsList    - optional parameter to list connectors which should be started.
  *                               If not set all connectors will be started
  *                               Example - MSSQLConnector,MySQLConnector,SqliteConnector
  */
class ConnectorService(
    containerLauncherJar: String,
    connectorFolder: String,
    connectors: List[ConnectorJar],
    zookeeperAddress: String,
    managementPort: Int = 8095,
    communicationString: Option[String] = None,
    maybeConnectorsList: Option[List[String]] = None) {
  /**
   * An explicit communicationString skips interface detection, which otherwise runs once at
   * construction.
   */
  val connectorManagerString: String = communicationString.getOrElse(getLocalIPAddress)
  val connectorManager =
    new ConnectorManager(new ProcessManager(containerLauncherJar), zookeeperAddress, connectorManagerString)
  val managementService = new ManagementService(connectorManager, connectorFolder, managementPort)
  val directoryWatcher = new DirectoryWatcher(connectorManager, connectorFolder, maybeConnectorsList)
  val loginListener = new LoginListener(connectorManager, connectorFolder)

  val watcherThread = new Thread(new Runnable {
    override def run(): Unit = {
      val logger = LogManager.getLogger
      // Existing jars are handled before watching begins. With 5 connectors and 4 handled, the log
      // reads "4/5 … spawned or skipped", then "1 connectors handling failed".
      val handled = directoryWatcher.startExistingConnectors(connectors)
      logger.info(s"$handled/${connectors.size} connectors spawned or skipped by configuration, " +
        s"${connectors.size - handled} connectors handling failed")
      directoryWatcher.start()
    }
  })

  val loginListenerThread = new Thread(new Runnable {
    override def run(): Unit = {
      loginListener.listen()
    }
  })

  // First IPv4 non-loopback address of a physical interface, else the local host address
  private def getLocalIPAddress: String = {
    val enumeration = NetworkInterface.getNetworkInterfaces.asScala.toSeq
    val ipAddresses = for {
      p <- enumeration if !p.isVirtual && !p.isLoopback
      address <- p.getInetAddresses.asScala.toSeq
    } yield address
    ipAddresses.find { address =>
      val host = address.getHostAddress
      // A dot in the host text selects IPv4, because IPv6 text uses colons. If no address matches,
      // the getLocalHost fallback can throw UnknownHostException and fail construction.
      host.contains(".") && !address.isLoopbackAddress
    }.getOrElse(InetAddress.getLocalHost).getHostAddress
  }

  def start(): Unit = {
    val logger = LogManager.getLogger
    logger.info(s"Connector Service Logs path - ${System.getProperty("ConnectorServiceLogPath")}")
    // Both threads start before connectorManager.start, so existing connectors may reach the
    // manager before that call returns.
    watcherThread.start()
    loginListenerThread.start()
    connectorManager.start()
    managementService.start()
    logger.info("Started watching")
  }

  def stop(): Unit = {
    managementService.stop()
    connectorManager.close()
    // The threads are interrupted, not joined, so stop returns without waiting for them to exit.
    watcherThread.interrupt()
    loginListenerThread.interrupt()
  }
}
