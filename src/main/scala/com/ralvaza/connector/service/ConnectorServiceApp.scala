/*
 * Starts the connector service from command-line arguments. Logging is set up first, through
 * system properties that point to an OS-specific log folder and config file. It then resolves the
 * ZooKeeper address, communication string and connector list from the environment, the arguments
 * or the used-connectors config, and scans the connectors folder (plus, on Linux, an external
 * folder) for connector jars. External jars take the place of internal ones with the same
 * provider. The merged list goes to a ConnectorService that is started with port 8095 and stopped
 * by a shutdown hook.
 */
package com.ralvaza.connector.service

import java.io.File
import java.nio.file.{Files, Path, Paths}

import com.ralvaza.connector.service.UsedConnectors.UsedConnectors
import com.ralvaza.discovery.ConnectionString
import org.apache.commons.lang3.SystemUtils

object ConnectorServiceApp extends App {
  import org.apache.log4j.PropertyConfigurator
  // Only 2 to 4 arguments are accepted; any other count prints the help text and exits with status
  // 0.
  if (args.length < 2 || args.length > 4) {
    printUsage()
    System.exit(0)
  }

  // Log path and log config properties are set before any connector setting is resolved or
  // printed.
  defineEnvironmentProperties()

  val launcherPath: String = args(0)
  val connectorFolder: String = args(1)
  /**
   * A missing or empty third argument falls back to localhost:2181.
   */
  val zookeeperAddress: ConnectionString = if (args.length >= 3 && args(2).nonEmpty)  new ConnectionString(args(2)) else  new ConnectionString("localhost:2181")
  /**
   * Lazy, so the config is read only if a branch below needs it: when CONNECTORS_LIST gives
   * nothing, or on Linux.
   */
  lazy val usedConnectorsConfig: Option[UsedConnectors] = UsedConnectors.getUsedConnectorsConfig
  val maybeCommunicationString: Option[String] =
    // The COM_CONN environment variable wins over the fourth argument, and an empty fourth
    // argument yields None.
    Util.readEnvironmentVariable("COM_CONN").orElse {
      if (args.length == 4 && args(3).nonEmpty) Some(args(3)) else None
    }

  /**
   * A var because the config below may fill it when the environment gives no list.
   */
  var maybeConnectorsList: Option[List[String]] = Util.readConnectorsListFromEnv("CONNECTORS_LIST")

  // Without a list from the environment, fall back to the used connectors config
  if (maybeConnectorsList.isEmpty) {
    usedConnectorsConfig match {
      case Some (config: UsedConnectors) => {
        if (config.customConnectors) {
          // custom configs: only the displayed connectors
          maybeConnectorsList = Some(config.displayConnectors)
        } else {
          // otherwise all available connectors
          maybeConnectorsList = Some(config.availableConnectors)
        }
      }

      // With neither an environment list nor a config, None is passed on to the service unchanged.
      case None=>{}
    }
  }

  val externalConnectorsPath = SystemUtils.IS_OS_LINUX match {
    case true => {
      // on Linux the external connectors path comes from the used connectors config
      usedConnectorsConfig match {
        // The config field is itself an Option, so a missing external path also yields None here.
        case Some(config: UsedConnectors) => config.externalConnectorsPath
        case _ => None
      }
    }

    case _ => None // no external connectors outside Linux
  }

  println("Staring ConnectorServiceApp")
  println("   launcher path: " + launcherPath)
  println("   connectors folder: " + connectorFolder)
  if (externalConnectorsPath.isDefined){
    println("   external connectors folder: " + externalConnectorsPath.get)
  }
  println("   zookeeper address: " + zookeeperAddress)
  println("   communication string: " + maybeCommunicationString)

  val connectors: List[ConnectorJar] = FilesystemHelpers.getConnectorJars(new File(connectorFolder))

  val externalConnectors = externalConnectorsPath match {
    case Some(path) => FilesystemHelpers.getConnectorJars(new File(path))
    case None => List()
  }

  // external connectors replace internal ones of the same provider
  val externalProviders = externalConnectors.map(_.provider)
  /**
   * Example: internal providers A and B with external provider B keep internal A only, and
   * external B is appended after it.
   */
  val internalConnectors = connectors.filter(c => !externalProviders.contains(c.provider))
  val combinedConnectors = internalConnectors ::: externalConnectors

  val connectorService =
    new ConnectorService(launcherPath, connectorFolder, combinedConnectors,
      zookeeperAddress.toString, 8095, maybeCommunicationString, maybeConnectorsList)

  connectorService.start()

  // The service is stopped when the JVM shuts down.
  sys addShutdownHook {
    connectorService.stop()
  }

  private def getHelpMessage =
    """Usage: connectorService [launcherJar] [connectorsFolder] [[zookeeperAddress]] [[communicationString]]
      |[[zookeeperConnectionString]] (default is localhost:2181) and [[communicationString]] (default is localhost:8095) are not mandatory
      |[[zookeeperConnectionString]] - zookeeper address and port to connect to
      |[[communicationString]] - thrift server address and port to connect to
      |Example:
      |   connectorService /path/to/connector/com.ralvaza.SQLite.jar localhost:2181 localhost:8095
      |   connectorService /path/to/connector/com.ralvaza.SQLite.jar localhost:2181
      |   connectorService /path/to/connector/com.ralvaza.SQLite.jar
    """.stripMargin

  def printUsage(): Unit = {
    println(getHelpMessage)
  }

  private def defineEnvironmentProperties(): Unit = {
    // A set ProgramData selects the Windows layout. Otherwise Linux with a user.home property uses
    // the fixed /var/log and /opt paths, and every other case uses the Library/Application Support
    // folders under user.home.
    if (System.getenv("ProgramData") == null) {
      if (SystemUtils.IS_OS_LINUX && System.getProperty("user.home") != null) {
        val logsFolder = Paths.get("/var", "log", "ralvaza", "ralvaza").toString
        setConnectorServiceLogLocation(logsFolder)
        val logConfigDir = Paths.get("/opt", "ralvaza", "jvmConnectors").toString
        setLogConfigLocation(logConfigDir)
      } else {
        val logsFolder: String =
          Paths.get(System.getProperty("user.home"), "Library",
            "Application Support", "Ralvaza", "DataConnectors", "JVMContainer").toString
        setConnectorServiceLogLocation(logsFolder)
        val logConfigDir = Paths.get(System.getProperty("user.home"), "Library",
          "Application Support", "Ralvaza", "DataConnectors", "JVMContainer",
          "bin").toString
        setLogConfigLocation(logConfigDir)
      }
    } else {
      val logsFolder: String =
        Paths.get(System.getenv("ProgramData"), "Ralvaza", "DataConnectors", "JVMContainer").toString
      setConnectorServiceLogLocation(logsFolder)
      // Logs go under ProgramData while the logging config is looked up under ProgramFiles.
      val logConfigDir = Paths.get(System.getenv("ProgramFiles"),
        "Ralvaza", "DataConnectors", "JVMContainer", "bin").toString
      setLogConfigLocation(logConfigDir)
    }
  }

  private def setConnectorServiceLogLocation(path: String): Unit = {
    println(s"ConnectorService log location: $path")
    System.setProperty("ConnectorServiceLogPath", path)
  }

  private def setLogConfigLocation(logConfigDir: String): Unit = {
    val logConfigPath: Path = SystemUtils.IS_OS_LINUX match {
      // Linux reads a separately named config file from the same folder.
      case true => Paths.get(logConfigDir, "connectorServiceLoggingConfigLinux.xml")
      case _ =>Paths.get(logConfigDir, "connectorServiceLoggingConfig.xml")
    }
    // When the file is missing, only a message is printed and neither log4j property nor
    // configuration is touched.
    if (Files.exists(logConfigPath)) {
      println(s"ConnectorService log config location: $logConfigPath")
      System.setProperty("log4j.configurationFile", logConfigPath.toString)
      // The path is exposed through the log4j.configurationFile property and also loaded directly
      // through PropertyConfigurator.
      PropertyConfigurator.configure(logConfigPath.toString)
    } else {
      println(s"ConnectorService log config $logConfigPath is not found. Using a default config.")
    }
  }

}
