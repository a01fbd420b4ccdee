package com.ralvaza.connector.service

import scala.util.Try

/**
  * This class wraps error and input streams from container for standard process
  *
  * @param processBuilder with predefined input arguments
  */
class ConnectorProcess(processBuilder: ProcessBuilder) {
  /**
   * Unset until start or startAndWait runs, so stop must only be called after one of them.
   */
  var errorStreamGobbler: StreamGobbler = _
  var inputStreamGobbler: StreamGobbler = _
  var process: Process = _

  /**
    * Start process and no block and wait while it will be finished
    */
  def start(): Try[Unit] =
    Try {
      process = processBuilder.start()
      errorStreamGobbler = new StreamGobbler(process.getErrorStream)
      inputStreamGobbler = new StreamGobbler(process.getInputStream)
      errorStreamGobbler.start()
      inputStreamGobbler.start()
    }

  /**
    * Start process and block and wait while it will be finished
    *
    * @return the exit code of the process
    */
  def startAndWait(): Try[Int] =
    Try {
      process = processBuilder.start()
      errorStreamGobbler = new StreamGobbler(process.getErrorStream)
      inputStreamGobbler = new StreamGobbler(process.getInputStream)
      // Both streams are drained before waitFor, so a child that fills an OS pipe buffer cannot
      // block and hang the wait.
      errorStreamGobbler.start()
      inputStreamGobbler.start()
      process.waitFor()
    }

  /**
    * Stop the process and all process streams listeners
    */
  def stop(): Unit = {
    process.destroy()
    errorStreamGobbler.interrupt()
    inputStreamGobbler.interrupt()
  }
}
