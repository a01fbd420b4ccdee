/*
 * Launches a container for one connector jar. start first sets the log and monitoring path
 * properties and reconfigures log4j, so the logger taken afterwards writes to those paths. It then
 * loads the connector once to get the instance and descriptor. runContainer picks ports, opens the
 * optional control channel, builds a CommunicationConfig, and gives a Container a function that
 * reloads the connector from the jar. Load or startup failures are logged and returned as None.
 */
package com.ralvaza.container.launcher

import java.io.File
import java.net.{InetSocketAddress, ServerSocket}

import com.ralvaza.container.properties.ContainerPropertiesReader
import com.ralvaza.connectors.Connector
import com.ralvaza.container.Container
import com.ralvaza.container.mocking.ControlChannel
import com.ralvaza.container.server.CommunicationConfig
import com.ralvaza.discovery.ConnectionString
import org.apache.curator.retry.ExponentialBackoffRetry
import org.apache.logging.log4j.core.LoggerContext
import org.apache.logging.log4j.LogManager

import scala.util.{Failure, Success, Try}

class ContainerLauncher(connectorPath: String, connectionString: String, communicationString: String = "") {

  /**
   * Lazy, so the properties file is first read inside runContainer, when the control channel port
   * is looked up.
   */
  lazy val properties = new ContainerPropertiesReader("/containerProperties.json")

  def start(): Option[Container] = {
    defineEnvironmentProperties(connectorPath)
    val logger = LogManager.getLogger()
    logger.info("Starting ContainerLauncher with")
    logger.info("    Connector path: " + connectorPath)
    logger.info("    Connection string: " + connectionString)
    logger.info("    Communication string: " + communicationString)

    val (connectorInstance: Connector, description: configuration.ConnectorDescriptor) = ConnectorLoader.loadConnector(
      connectorPath
    ) match {
      case Success((c, d)) => (c, d)
      case Failure(e) =>
        logger.error("Couldn't load specified connector: " + e)
        // This return leaves start itself, not just the match, so a failed load ends with None and
        // no container is built.
        return None
    }

    logger.info("    Connector artifact name: " +
      description.connectorArtifactName.getOrElse("N/A"))

    // Each call loads the jar again through a new class loader, giving a fresh connector instance;
    // a failure is logged and then rethrown to the caller.
    def connectorInstanceMaker(): Connector = ConnectorLoader.loadConnector(
      connectorPath) match {
      case Success((c, _)) => c
      case Failure(e) =>
        logger.error("Couldn't load specified connector: " + e)
        throw new Exception("Couldn't load specified connector: " + e)
    }

    runContainer(connectorInstance, description, connectionString, connectorInstanceMaker)
  }

  private def runContainer(
    connectorInstance:      Connector,
    description:            configuration.ConnectorDescriptor,
    connectionString:       String,
    connectorInstanceMaker: () => Connector): Option[Container] = {

    val logger = LogManager.getLogger()

    // Binding port 0 lets the OS choose a free port; the socket is closed at once and only its
    // number is kept, or -1 if the bind fails.
    def getFreePort: Int = Try(new ServerSocket(0)) match {
      case Success(socket) =>
        val port = socket.getLocalPort
        socket.close()
        port
      case Failure(e) =>
        logger.error("Couldn't find free port: " + e)
        -1
    }

    def getFreePortFromRange: Int = {
      val head = properties.getProperty[Int]("portRangeHead")
      val tail = properties.getProperty[Int]("portRangeTail")

      // try ports one by one from head up to tail
      def getInRange(port: Int): Int = Try(new ServerSocket(port)) match {
        case Success(socket) =>
          val port = socket.getLocalPort
          socket.close()
          port
        case Failure(e) =>
          if (port > tail) {
            logger.error("Couldn't find free port: " + e)
            -1
          }
          else {
            getInRange(port + 1)
          }
      }

      getInRange(head)
    }

    // The control channel serves MockControl on controlChannelPort of containerProperties.json; without
    // it (port 0) there is no server and checkpoints run in-process only.
    val controlChannel = Option(ControlChannel.initControlChannel(
      Try(properties.getProperty[Int]("controlChannelPort")).getOrElse(0)))

    // Curator's ExponentialBackoffRetry(1000, 29) sleeps from a 1000 ms base for up to 29 retries.
    // The control channel address is rendered as host:port. A range port is taken only when the
    // descriptor's useStaging is Some(true).
    val config = new CommunicationConfig(
      connectionString,
      // TODO: move to config file
      new ExponentialBackoffRetry(1000, 29),
      getFreePort,
      communicationString,
      controlChannelAddress = controlChannel.map(_.boundAddress.asInstanceOf[InetSocketAddress])
        .map(address => s"${address.getAddress.getHostAddress}:${address.getPort}"),
      // the staging management endpoint listens on the container's address, on a port of the range
      stagingManagementAddress = if (description.useStaging.getOrElse(false))
        Some(s"${ConnectionString.getAddress(communicationString)}:$getFreePortFromRange") else None)

    val container = new Container(connectorInstanceMaker, description, config)

    try {
      container.init()
      container.start()
      Some(container)
    } catch {
      // Throwable catches failures from both init and start, and close is called in either case
      // before None is returned.
      case e: Throwable =>
        logger.error("Container initialization failed: " + e.getMessage)
        container.close()
        None
    }
  }

  def waitForTermination(): Unit = {
    // Sleeping for Long.MaxValue ms keeps the calling thread from returning after the container
    // starts.
    Thread.sleep(Long.MaxValue)
  }

  private def defineEnvironmentProperties(connectorPath: String): Unit = {

    // define log file name for connector
    val name = new File(connectorPath).getName
      .replace(".jar", ".log")

    // Without ProgramData, paths go under the user's Library/Application Support folder; with it,
    // the ProgramData layout is used and zkLogPath is also set. E.g. /x/SQLite/com.a.jar logs to
    // com.a.log in Connectors/SQLite.
    if (System.getenv("ProgramData") == null) {
      val monitoringFolder = java.nio.file.Paths.get(System.getProperty("user.home"), "Library", "Application Support", "Ralvaza", "Monitoring").toString
      System.setProperty("monitoringFolder", monitoringFolder )
      val logsFolder = java.nio.file.Paths.get(System.getProperty("user.home"),
        "Library", "Application Support", "Ralvaza", "DataConnectors", "JVMContainer", "Connectors", getConnectorFolderName(connectorPath), name).toString
      System.setProperty("logPath", logsFolder)
    } else {
      // %ProgramData%\SiSense\Monitoring\LOGS
      val monitoringFolder = java.nio.file.Paths.get(System.getenv("ProgramData"), "RalvaZa", "Monitoring", "LOGS").toString
      System.setProperty("monitoringFolder", monitoringFolder)
      // LOGS FOLDER PROPERTY
      val logsFolder = java.nio.file.Paths.get(System.getenv("ProgramData"), "Ralvaza", "DataConnectors", "JVMContainer",
        "Connectors", getConnectorFolderName(connectorPath), name).toString
      System.setProperty("logPath", logsFolder)
      // ZOOKEEPER LOGS FOLDER TO PROPERTY
      val zklogsFolder = java.nio.file.Paths.get(System.getenv("ProgramData"), "Ralvaza", "DataConnectors", "JVMContainer",
        "Connectors", getConnectorFolderName(connectorPath), "zookeeper.log").toString
      System.setProperty("zkLogPath", zklogsFolder)
    }

    // force log4j initialization after setting system properties
    try {
      // reconfigure reloads the current log4j context, so the properties set above take effect in
      // the configuration.
      val ctx: LoggerContext = LogManager.getContext(false).asInstanceOf[LoggerContext]
      ctx.reconfigure()
    } catch {
      case _: Throwable => println("Logging configuration is invalid")
    }
  }

  def getConnectorFolderName(connectorPath: String): String = {
    // getParentFile is null for a bare file name; the exception that getName then throws is turned
    // into "UnknownConnector".
    Try(new File(connectorPath).getParentFile.getName) match {
      case Success(name) => name
      case Failure(e) => "UnknownConnector"
    }
  }

}
