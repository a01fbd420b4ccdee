package com.ralvaza.connector.service

import java.io.{BufferedReader, InputStream, InputStreamReader}

import org.apache.logging.log4j.LogManager

import scala.util.Try

/**
  * Drains one output stream of a container process into the service log, line by line, so the
  * child never blocks on a full pipe. Ends when the stream ends.
  */
class StreamGobbler(inputStream: InputStream) extends Thread {
  private val logger = LogManager.getLogger
  setDaemon(true)

  override def run(): Unit = {
    val reader = new BufferedReader(new InputStreamReader(inputStream))
    Try {
      var line = reader.readLine()
      while (line != null && !isInterrupted) {
        logger.info(line)
        line = reader.readLine()
      }
    }
  }
}
