package com.ralvaza.container.server

import com.ralvaza.discovery.ConnectionString
import org.apache.curator.RetryPolicy

/**
 * Where the container talks: the ZooKeeper ensemble it registers in and the address and port its
 * Thrift service listens on. The address is the host part of the communication string the
 * connector service hands over ("localhost" when none is given).
 *
 * @param zookeeperConnectionString ZooKeeper connection string, e.g. 127.0.0.1:2181
 * @param retryPolicy               Curator retry policy for the ZooKeeper client
 * @param port                      port of the container's Thrift service
 * @param communicationAddress      communication string of the connector service, its host part is used
 * @param stagingManagementAddress  address of the staging management service, when the container runs one
 * @param controlChannelAddress     address of the control channel, when the container runs one
 */
class CommunicationConfig(val zookeeperConnectionString: String,
                          val retryPolicy: RetryPolicy,
                          val port: Int,
                          communicationAddress: String = "localhost",
                          val stagingManagementAddress: Option[String] = None,
                          val controlChannelAddress: Option[String] = None) {

  val address: String = ConnectionString.getAddress(communicationAddress)

  /**
   * "address:port" of the container's Thrift service, as registered in ZooKeeper.
   */
  def communicationString: String = s"$address:$port"
}
