/*
 * Registers this connector as a service instance in a ZooKeeper-backed Curator discovery registry,
 * publishes its description as JSON provider data, and shuts the process down once its own
 * registration node disappears. The constructor builds the instance payload from the descriptor
 * and communication config, the discovery handle, and a NodeCache on this instance's node. start
 * brings up management, discovery and the cache before publishing data and attaching the removal
 * listener; close stops the cache and discovery before removing the instance and closing
 * management.
 */
package com.ralvaza.container.discovery

import com.ralvaza.container.launcher.configuration.{AuthSettings, ConnectorDescriptor}
import com.ralvaza.container.server.CommunicationConfig
import com.ralvaza.discovery.CommonDefinitions.{PlatformType, ProtocolType, TransportType}
import com.ralvaza.discovery.{ConnectionString, InstanceDetails, InstanceManagement}
import org.apache.curator.framework.recipes.cache.{NodeCache, NodeCacheListener}
import org.apache.curator.utils.CloseableUtils
import org.apache.curator.x.discovery.{ServiceInstance, UriSpec}
import org.apache.logging.log4j.LogManager
import org.json4s.jackson.Serialization._

class DiscoveryService(description: ConnectorDescriptor,
    communicationConfig: CommunicationConfig, cleanupAndExit: () => Unit) {
  val instanceManagement =
    new InstanceManagement(communicationConfig.zookeeperConnectionString, communicationConfig.retryPolicy)

  val thisInstance = createThisInstance(description)
  val instanceDiscovery = instanceManagement.createServiceDiscovery(thisInstance)
  val ServicePath = s"${instanceManagement.BasePath}/${description.provider}"
  /**
   * The instance node sits under the provider path, keyed by the generated instance id; the
   * NodeCache below watches exactly this node.
   */
  val thisInstancePath = s"$ServicePath/${thisInstance.getId}"
  /**
   * The false flag tells the cache that the node data is not compressed.
   */
  val nodeCache = new NodeCache(instanceManagement.curatorFramework, thisInstancePath, false)

  val logger = LogManager.getLogger

  def init(): Unit = {
    instanceManagement.init()
  }

  def start(): Unit = {
    logger.info("Starting discovery service...")
    instanceManagement.start()
    instanceDiscovery.start()
    nodeCache.start()
    // Composition runs right to left: the descriptor becomes a ServiceDescription, then JSON
    // bytes.
    val getData = serializeServiceDescription _ compose connectorDescToServiceDesc
    instanceManagement.setProviderData(description.provider, getData(description))
    // The listener is attached only after the cache has started and the provider data is written.
    watchForTerminationRequest()
  }

  def close(): Unit = {
    logger.info("Closing discovery service...")
    CloseableUtils.closeQuietly(nodeCache)
    CloseableUtils.closeQuietly(instanceDiscovery)
    instanceManagement.removeInstance(description.provider, thisInstance.getId)
    instanceManagement.close()
  }

  private def watchForTerminationRequest() = {
    val nodeListener = new NodeCacheListener() {
      def nodeChanged() = {
        // Null current data means the watched node no longer exists; data changes while the node
        // is present are ignored.
        if (nodeCache.getCurrentData == null) {
          logger.info("Connector instance is removed, terminating connector...")
          // Cleanup runs first so resources are released before the JVM exits with status 0.
          cleanupAndExit()
          System.exit(0)
        }
      }
    }
    nodeCache.getListenable.addListener(nodeListener)
  }

  private def createThisInstance(description: ConnectorDescriptor) = {
    // ConnectorId is fixed at 0, and Port falls back to 0 when the communication string carries no
    // port.
    val instanceDetails = InstanceDetails(
      Provider = description.provider
      , Version = description.version
      , ConnectorId = 0
      , Port = ConnectionString.getPort(communicationConfig.communicationString).getOrElse(0)
      , Transport = TransportType.FRAMED
      , Protocol = ProtocolType.BINARY
      , Platform = PlatformType.JVM
      , MoreParams = getMoreParams(communicationConfig)
    )

    val uriSpec = new UriSpec("{schema}://{ip}:{port}")
    // The Curator record's port and sslPort are 0; the real port travels only in the payload.
    val serviceBuilder = ServiceInstance.builder[InstanceDetails]
      .name(description.provider)
      .payload(instanceDetails)
      .uriSpec(uriSpec)
      .port(0)
      .sslPort(0)

    // An empty address leaves the builder's default address in place; any other value, including
    // localhost, is set explicitly.
    ConnectionString.getAddress(communicationConfig.communicationString) match {
      case "localhost" => serviceBuilder.address("localhost").build()
      case string if string.nonEmpty => serviceBuilder.address(string).build()
      case _ => serviceBuilder.build()
    }
  }

  // maps the connector descriptor to the description published to discovery
  private def connectorDescToServiceDesc(description: ConnectorDescriptor): ServiceDescription = {
    // Optional flags become strings: Some(true) gives Some("true"), and None stays None.
    ServiceDescription(
      Name = description.displayName
      , IsAccumulativeSupported = description.isAccumulativeSupported
      , Category = description.category
      , IsLiveSupported = description.isLiveSupported.map(_.toString)
      , IsCountableSupported = description.isCountableSupported.map(_.toString)
      , IsWebECMSupported = description.isWebECMSupported.map(_.toString)
    )
  }

  private def serializeServiceDescription(description: ServiceDescription): Array[Byte] = {
    implicit val formats = org.json4s.DefaultFormats
    // getBytes uses the platform default charset.
    write(description).getBytes
  }

  private def authSettingsToMap(authSettings: AuthSettings): Map[String, String] = {
    Map("authURL" -> authSettings.authURL)
  }

  /**
   * Absent addresses add no entry; with only a control channel set, the result is
   * Map("ControlChannelAddress" -> addr).
   */
  private def getMoreParams(communicationConfig: CommunicationConfig): Map[String, String] = {
    val stagingManagementEntry = communicationConfig.stagingManagementAddress
      .map(addr => "StagingManagementAddress" -> addr)

    val controlChannelEntry = communicationConfig.controlChannelAddress
      .map(addr => "ControlChannelAddress" -> addr)

    List(stagingManagementEntry, controlChannelEntry).flatten.toMap
  }
}
