package com.ralvaza.jdbclib

import org.apache.logging.log4j.LogManager
import scalaz.zio.Task

/**
 * Log4j logging as effects, so log lines take their place in a for-comprehension. A list is
 * logged as one message, a line per element.
 */
object Logging {
  private val logger = LogManager.getLogger("com.ralvaza.jdbclib")

  def info(message: String): Task[Unit] = Task(logger.info(message))

  def info(lines: List[String]): Task[Unit] = info(lines.mkString("\n"))

  def warn(message: String): Task[Unit] = Task(logger.warn(message))

  def error(message: String): Task[Unit] = Task(logger.error(message))
}
