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

  /**
    * Start process and no block and wait while it will be finished
    */
  def start(): Try[Unit] =
    Try {
      val process = processBuilder.start()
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
      val process = processBuilder.start()
      errorStreamGobbler = new StreamGobbler(process.getErrorStream)
      inputStreamGobbler = new StreamGobbler(process.getInputStream)
      // Both streams are drained before waitFor, so a child that fills an OS pipe buffer cannot
      // block and hang the wait.
      errorStreamGobbler.start()
      inputStreamGobbler.start()
      process.waitFor()
    }

  /**
    * Stop all process streams listeners
    */
  def stop(): Unit = {
    // Only the reader threads are signalled; no reference to the child process is kept, so it
    // keeps running.
    errorStreamGobbler.interrupt()
    inputStreamGobbler.interrupt()
  }
}
