package com.ralvaza.jdbclib

import org.apache.logging.log4j.LogManager
import scalaz.zio.UIO

/**
 * Log4j logging as effects, so log lines take their place in a for-comprehension. Logging never
 * fails, so the effects fit wherever a Task is expected. A list is logged as one message, a line
 * per element.
 */
object Logging {
  private val logger = LogManager.getLogger("com.ralvaza.jdbclib")

  def info(message: String): UIO[Unit] = UIO(logger.info(message))

  def info(lines: List[String]): UIO[Unit] = info(lines.mkString("\n"))

  def warn(message: String): UIO[Unit] = UIO(logger.warn(message))

  def error(message: String): UIO[Unit] = UIO(logger.error(message))
}
