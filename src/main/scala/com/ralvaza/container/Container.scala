package com.ralvaza.container

import java.net.InetSocketAddress

import com.ralvaza.connectors.Connector
import com.ralvaza.container.discovery.DiscoveryService
import com.ralvaza.container.launcher.configuration.ConnectorDescriptor
import com.ralvaza.container.server.{CommunicationConfig, ReaderService, StagingReaderService}
import com.ralvaza.container.thrift.api.{DataReaderService, FinagleService}
import com.twitter.finagle.{ListeningServer, Thrift}
import com.twitter.finagle.thrift.RichServerParam
import com.twitter.util.{Await, Closable, Future}
import org.apache.logging.log4j.LogManager

/**
 * One connector served over Thrift: the DataReaderService on the configured address and port,
 * registered in ZooKeeper by the discovery service. Deleting the instance's node in ZooKeeper
 * closes the container and ends the process.
 *
 * @param connectorInstanceMaker makes a new connector instance (one per client session)
 * @param description            the connector's descriptor
 * @param config                 ZooKeeper and Thrift addresses
 */
class Container(connectorInstanceMaker: () => Connector,
                description: ConnectorDescriptor,
                config: CommunicationConfig) {

  private val logger = LogManager.getLogger()

  private var discoveryService: Option[DiscoveryService] = None
  private var readerService: Option[DataReaderService[Future] with Closable] = None
  private var server: Option[ListeningServer] = None

  def init(): Unit = {
    logger.info(s"Initializing container for ${description.provider} ${description.version}")
    val discovery = new DiscoveryService(description, config, () => close())
    discoveryService = Some(discovery)
    discovery.init()
    readerService = Some(makeReaderService())
  }

  def start(): Unit = {
    val address = new InetSocketAddress(config.address, config.port)
    logger.info(s"Starting reader service on $address")
    server = readerService.map(service => Thrift.server.serve(address, new FinagleService(service, RichServerParam())))
    discoveryService.foreach(_.start())
    logger.info(s"Container started, registered as ${config.communicationString}")
  }

  def close(): Unit = {
    logger.info("Closing container...")
    discoveryService.foreach(_.close())
    discoveryService = None
    server.foreach(s => Await.ready(s.close()))
    server = None
    readerService.foreach(s => Await.ready(s.close()))
    readerService = None
  }

  /**
   * StagingReaderService when the descriptor asks for staging, ReaderService otherwise.
   */
  private def makeReaderService(): DataReaderService[Future] with Closable =
    if (description.useStaging.getOrElse(false)) {
      new StagingReaderService(connectorInstanceMaker, description, config.stagingManagementAddress.getOrElse(s"${config.address}:0"))
    } else {
      new ReaderService(connectorInstanceMaker, description)
    }
}
