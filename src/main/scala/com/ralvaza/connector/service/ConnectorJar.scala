/*
 * Reads the connector jar's description once, at construction, by running the loading effect
 * synchronously and keeping the result as an Either. The provider and valid fields are taken from
 * that single result, and a log line records the outcome.
 */
package com.ralvaza.connector.service

import java.io.File

import com.ralvaza.shared.configuration.ConnectorDescriptor
import org.apache.logging.log4j.{LogManager, Logger}
import com.ralvaza.connector.service.DescriptionJsonLoader._
import com.ralvaza.io.Effect

class ConnectorJar (top: File, parent: File, connectorJar: File){
  val logger: Logger = LogManager.getLogger()

  val connectorJarAbsolutePath: String = connectorJar.getAbsoluteFile.toString
  val parentAbsolutePath: String = parent.getAbsoluteFile.toString

  val connectorJarName: String = connectorJar.getName
  val descriptionJson: Either[Throwable, ConnectorDescriptor] =
    Effect.unsafeRun(readDescription(connectorJarAbsolutePath).either)
  /**
   * Null when the description failed to load; otherwise the descriptor's provider.
   */
  val provider: String = descriptionJson match {
    case Left(_) => null
    case Right(d) => d.provider
  }
  /**
   * Stays false unless the description loaded; the match below sets it.
   */
  var valid: Boolean = false

  descriptionJson match {
    case Left(e) => logger.error(s"Connector in $parentAbsolutePath description loading failed: ${e.toString}")
    case Right(_) => logger.info(s"Found connector $provider in $parentAbsolutePath"); valid = true
  }
}
