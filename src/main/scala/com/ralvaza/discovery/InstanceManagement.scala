/*
 * Keeps a ZooKeeper tree under /connectors through one Curator client: each child node is a
 * provider and each grandchild is an instance whose data is a serialized InstanceDetails. The
 * client must be started with start before any other call, and close releases it. Removal deletes
 * instance nodes before their provider node. createServiceDiscovery passes the same client,
 * serializer and base path to Curator's discovery, so the instances it registers land in the tree
 * that listConnectors reads back.
 */
package com.ralvaza.discovery

import org.apache.curator.framework.{CuratorFramework, CuratorFrameworkFactory}
import org.apache.curator.retry.RetryForever
import org.apache.curator.utils.CloseableUtils
import org.apache.curator.x.discovery.{ServiceDiscovery, ServiceDiscoveryBuilder, ServiceInstance}
import org.apache.curator.RetryPolicy
import org.apache.logging.log4j.LogManager
import CommonDefinitions.PlatformType

import scala.collection.JavaConverters._
import scala.collection.JavaConversions.{asScalaBuffer, _}
import scala.util.{Failure, Success, Try}

/**
 * The default RetryForever(500) retries with no limit, 500 ms apart, so calls may block while
 * ZooKeeper is unreachable.
 */
class InstanceManagement(connectionString: String,
                         retryPolicy: RetryPolicy = new RetryForever(500)) {

  val BasePath = "/connectors"
  val curatorFramework = CuratorFrameworkFactory.newClient(connectionString, retryPolicy)
  val serializer = new CustomInstanceSerializer[InstanceDetails]
  private val logger = LogManager.getLogger()

  def init(): Unit = {
  }

  def start(): Unit = {
    logger.info("Staring connector discovery...")
    curatorFramework.start()
  }

  /**
   * Only an existing provider node is overwritten; when the node is absent nothing is created and
   * nothing is reported.
   */
  def setProviderData(provider: String, data: Array[Byte]): Unit = {
    val servicePath = s"$BasePath/$provider"
    val nodeExists = curatorFramework.checkExists().forPath(servicePath)

    if (nodeExists != null) {
      curatorFramework.setData().forPath(servicePath, data)
    }
  }

  /**
   * Any failure, such as a missing provider node, gives an empty list after a warning.
   */
  def getInstancesForProvider(provider: String): List[String] = {
    Try {
      curatorFramework.getChildren.forPath(s"$BasePath/$provider").toList
    } match {
      case Success(children) =>
        children
      case _ =>
        logger.warn(s"Can't get instance for provider '$provider'")
        List()
    }
  }

  def removeInstance(provider: String, instanceId: String): Unit = {
    Try {
      curatorFramework.delete().forPath(s"$BasePath/$provider/$instanceId")
    } match {
      case Success(_) =>
        logger.info(s"Successfully removed instance '$instanceId' for provider '$provider'")
      case _ =>
        logger.warn(s"Can't remove instance '$instanceId' for provider '$provider'")
    }
  }

  // Could fail if the node has children
  def removeProviderService(provider: String): Unit = {
    // Instances go first because ZooKeeper refuses to delete a node that still has children.
    removeAllInstances(provider)

    Try(curatorFramework.delete().forPath(s"$BasePath/$provider")) match {
      case Success(_) =>
        logger.info(s"Successfully removed provider service $provider")
      case Failure(e) =>
        logger.warn(s"Failed to remove provider service $provider: ${e.getMessage}")
    }
  }

  def removeAllInstances(provider: String): Unit = {
    // Each deletion stands alone, so a failed one is logged and the loop goes on.
    getInstancesForProvider(provider).foreach(instanceName => removeInstance(provider, instanceName))
  }

  def listConnectors(): List[String] = {
    // Only a missing or unreadable base path is tolerated; errors on the provider nodes below are
    // not caught.
    val allConnectorsNames = Try(curatorFramework.getChildren.forPath(BasePath).asScala).getOrElse(Nil)

    allConnectorsNames.map{ connectorName =>
      val instances = curatorFramework.getChildren.forPath(s"$BasePath/$connectorName")

      instances.map{
        instanceId =>
          serializer.deserialize(curatorFramework.getData.forPath(s"$BasePath/$connectorName/$instanceId"))
      }.filter(_.getPayload.Platform == PlatformType.JVM).map(_.getName).toList
    }.toList.flatten
  }

  def close(): Unit = {
    logger.info("Closing connector discovery...")
    CloseableUtils.closeQuietly(curatorFramework)
  }

  def createServiceDiscovery(serviceInstance: ServiceInstance[InstanceDetails]): ServiceDiscovery[InstanceDetails] = {
    ServiceDiscoveryBuilder.builder(classOf[InstanceDetails])
      .client(curatorFramework)
      .serializer(serializer)
      .basePath(BasePath)
      .thisInstance(serviceInstance)
      .build()
  }

  // Reads the os.isServer flag; a missing node or any error yields false
  def canHostLocally: Boolean = {
    val path = "/Ralvaza/S1/configuration/production/base/os.isServer"
    Try {
      if (curatorFramework.checkExists.forPath(path) == null) {
        false
      } else {
        // Each byte becomes one char, so the stored text is read as single-byte characters.
        val isServer = curatorFramework.getData.forPath(path).map(_.toChar).mkString
        logger.info(s"os.isServer: $isServer")
        // Returns true only when the stored text, ignoring case, is "false".
        if (isServer.toLowerCase == "false")
          true
        else
          false
      }
    }.toOption.getOrElse(false)
  }

}
