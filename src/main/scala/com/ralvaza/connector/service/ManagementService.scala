/*
 * Runs a Finagle Thrift server for ManagementServiceImpl: start binds it and keeps its handle, and
 * stop waits until it has closed.
 */
package com.ralvaza.connector.service

import java.net.{InetAddress, InetSocketAddress}

import com.twitter.finagle.{ListeningServer, Thrift}
import com.twitter.util.Await
import org.apache.logging.log4j.LogManager

/**
  * Serves ManagementServiceImpl (list, add, update, remove) over Finagle Thrift on the loopback address.
  */
class ManagementService(connectorManager: ConnectorManager, connectorFolder: String, port: Int) {
  private val logger = LogManager.getLogger
  /**
   * Null until start runs, so stop before start does nothing.
   */
  private var server: ListeningServer = _

  def start(): Unit = {
    logger.info(s"Starting management service on port $port")
    server = Thrift.server.serveIface(new InetSocketAddress(InetAddress.getLoopbackAddress, port),
      new ManagementServiceImpl(connectorManager, connectorFolder))
  }

  def stop(): Unit = {
    // Await.ready blocks until the close completes and does not rethrow a failed close.
    if (server != null) Await.ready(server.close())
  }
}
