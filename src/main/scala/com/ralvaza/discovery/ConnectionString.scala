/*
 * Splits a "host:port" string at its first colon, defaulting an empty string to localhost, and
 * finds free local ports by binding and then closing a ServerSocket.
 */
package com.ralvaza.discovery

import java.net.ServerSocket

import org.apache.logging.log4j.LogManager

import scala.util.{Failure, Success, Try}

class ConnectionString(connection: String) {

  private val host: String = if (connection.isEmpty) "localhost"
  else if (connection.contains(":")) connection.substring(0, connection.indexOf(":")) else connection

  private val port: Option[String] = if (connection.contains(":")) Some(connection.substring(connection.indexOf(":") + 1)) else None

  /**
   * Without a port, every call binds a fresh free port, so two calls on the same object may print
   * different ports.
   */
  override def toString(): String = host + port.map(":" + _).getOrElse(":" + ConnectionString.getFreePort)

  def withFreePort: ConnectionString = new ConnectionString(host + ":" + ConnectionString.getFreePort)
}

object ConnectionString {
  private val DEFAULT_RabbitMQPort: Int = 5672

  /**
   * Port 0 lets the OS pick; a pick equal to 5672 is discarded and retried, and -1 means the
   * socket couldn't open.
   */
  def getFreePort: Int = {
    var port = 0
    do {
      Try(new ServerSocket(0)) match {
        case Success(socket) =>
          port = socket.getLocalPort
          socket.close()
        case Failure(e) =>
          LogManager.getLogger.error(s"Couldn't find free port: $e")
          return -1
      }
    } while (port == DEFAULT_RabbitMQPort) // should not be scheduled on rabbitmq port
    port
  }

  /**
   * Tries ports upward from lowerLimit: with 8000 busy and 8001 free, (8000, 8002) gives 8001; -1
   * comes back once upperLimit also fails.
   */
  def getFreePortFromRange(lowerLimit: Int, upperLimit: Int): Int = {
    Try(new ServerSocket(lowerLimit)) match {
      case Success(socket) =>
        val port = socket.getLocalPort
        socket.close()
        port
      case Failure(e) =>
        if (lowerLimit >= upperLimit) {
          LogManager.getLogger.error(s"Couldn't find free port: $e")
          -1
        } else {
          getFreePortFromRange(lowerLimit + 1, upperLimit)
        }
    }
  }

  def getPort(connection: String): Option[Int] = {
    // toInt may throw, so "db:abc" yields None rather than an exception.
    Try(new ConnectionString(connection).port.map(_.toInt))
      .toOption
      .flatten
  }

  def getAddress(connection: String): String = {
    Try(new ConnectionString(connection).host)
      .getOrElse("localhost")
  }
}
