package com.ralvaza.connector.service

import com.ralvaza.discovery.InstanceManagement
import com.ralvaza.shared.configuration.ConnectorDescriptor
import org.apache.commons.lang3.SystemUtils
import org.apache.logging.log4j.{LogManager, Logger}

import scala.util.{Failure, Try}

class ConnectorManager(processManager: ProcessManager,
                       zookeeperAddress: String,
                       communicationString: String = "localhost") {

  val logger: Logger = LogManager.getLogger
  val connectorDiscovery = new InstanceManagement(zookeeperAddress)

  def start(): Unit = {
      logger.info("Starting ConnectorManager...")
      connectorDiscovery.start()
  }

  def close(): Unit = {
    logger.info("Closing ConnectorManager...")
		connectorDiscovery.close()
  }

  /**
    * spawns the processes of a connector with given description, unless it is not in the list of connectors to start
    *
    * @param connectorPackageDescription          describes which connector package will be used for new process
    * @param connectorDescription       configuration description (description.json data)
    * @param maybeConnectorsList        list of connector names to be started used as env variable
    * @return Success - if connector is skipped, otherwise the result of spawning the first process;
    *         Failure if no process is spawned.
    */
  def createConnectorInstance(connectorPackageDescription: ConnectorPackageDescription,
                              connectorDescription: ConnectorDescriptor,
                              maybeConnectorsList: Option[List[String]]
                             ): Try[Unit] = {
    // No list means every connector starts; otherwise the provider must equal one of the listed
    // names.
    if (maybeConnectorsList.isEmpty || maybeConnectorsList.exists(_.contains(connectorDescription.provider))) {
      logger.info(s"Create connector instance with connector package description: $connectorPackageDescription")
      // Every spawn runs, but only the first result is returned, so later failures are dropped. A
      // count of zero or less spawns nothing and yields Failure.
      val numProcesses = connectorDescription.numberOfProcesses.getOrElse(1)
      val connectorInstanceAddress =
        // On Windows, when discovery can host locally, localhost replaces communicationString.
        if (SystemUtils.IS_OS_WINDOWS && connectorDiscovery.canHostLocally)
          "localhost"
        else communicationString

      (0 until numProcesses)
              .map(_ => processManager.spawnConnectorProcess(
                connectorPackageDescription, zookeeperAddress, connectorInstanceAddress, connectorDescription))
              .headOption
              .getOrElse(Failure(new Exception("Can't create connector process")))
    } else {
      logger.info(s"Skipping ${connectorDescription.provider} as it was not in the CONNECTORS_LIST env variable or " +
              s"usedConnectors.displayConnectors")
      // A skipped connector counts as Success.
      Try()
    }
  }

  def removeConnectorInstanceByProvider(provider: String): Boolean = {
    if (!SystemUtils.IS_OS_WINDOWS) {
      // Its containers exit when their nodes go; the processes started here are stopped as well.
      connectorDiscovery.removeProviderService(provider)
      processManager.stopConnectorProcesses(provider)
      return true
    }
    // Terminates every process whose command line contains -Djvmp and -D plus the provider with
    // all whitespace removed. Like with % matches substrings, so a name contained in another
    // matches both. Needs wmic, so Windows only.
    val providerWithoutSpaces = provider.replaceAll("\\s", "")
    val processBuilder = new ProcessBuilder(
      "wmic", "Path", "win32_process", "Where", s""""CommandLine Like '%-Djvmp%' AND """ +
      s"""CommandLine Like '%-D$providerWithoutSpaces%'"""", "Call", "Terminate").inheritIO()
    // Blocks until wmic exits; any nonzero exit code returns false.
    val resultCode = processBuilder.start().waitFor()
    if (resultCode != 0) {
      logger.error(s"Can't kill connectors process with provider $provider, error code: $resultCode")
      false
    } else {
      true
    }
  }

  def listConnectorInstances(): List[String] = {
    connectorDiscovery.listConnectors()
  }

}
