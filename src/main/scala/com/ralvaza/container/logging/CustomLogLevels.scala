package com.ralvaza.container.logging

import org.apache.logging.log4j.{Level, LogManager}
import org.apache.logging.log4j.message.{MessageFactory, StringMapMessage}
import org.apache.logging.log4j.spi.{ExtendedLogger, ExtendedLoggerWrapper}

import scala.collection.JavaConverters._

/**
 * A log4j logger with the container's custom MONITORING level: monitoring entries carry the
 * session's monitoring context as fields and go to the monitoring log (see log4j2.xml).
 */
class CustomLogLevels(extendedLogger: ExtendedLogger)
  extends ExtendedLoggerWrapper(extendedLogger, extendedLogger.getName, extendedLogger.getMessageFactory[MessageFactory]) {

  import CustomLogLevels._

  def monitoring(message: String, fields: Map[String, String]): Unit =
    logger.logIfEnabled(FQCN, MONITORING, null, new StringMapMessage((fields + ("message" -> message)).asJava), null)

  /**
   * An info line in the connector's log, and the monitoring entry of the same event.
   */
  def info(message: String, fields: Map[String, String]): Unit = {
    logger.logIfEnabled(FQCN, Level.INFO, null, message, null: Throwable)
    monitoring(message, fields)
  }
}

object CustomLogLevels {
  private val FQCN = classOf[CustomLogLevels].getName

  /**
   * Between WARN (300) and INFO (400): on whenever info is.
   */
  val MONITORING: Level = Level.forName("MONITORING", 350)

  def create(name: String): CustomLogLevels = new CustomLogLevels(LogManager.getContext(false).getLogger(name))
}
