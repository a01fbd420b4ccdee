package com.ralvaza.container.readers

import java.util.concurrent.{LinkedBlockingQueue, TimeUnit, TimeoutException}

import com.ralvaza.container.launcher.configuration.AsyncReaderParameters
import com.ralvaza.container.serialization.DataReader
import org.apache.logging.log4j.LogManager

/**
 * Reads pools from the wrapped reader on a thread of its own, into a queue of up to queueSize
 * pools, so that the connector keeps reading while the caller serializes.
 *
 * The reading thread waits while the queue is full, logging every 2 seconds, and gives up when no
 * pool was taken for idleTimeout ms (the client stopped reading). next() waits up to readTimeout
 * ms for a pool and then throws a TimeoutException; an error of the wrapped reader is rethrown by
 * next().
 *
 * @param uuid id of the reader pipeline, for the log
 */
class AsyncReader(reader: DataReader[Array[Array[Object]]], parameters: AsyncReaderParameters, uuid: String)
  extends DataReader[Array[Array[Object]]] {

  import AsyncReader._

  private val logger = LogManager.getLogger()
  private val queue = new LinkedBlockingQueue[Item](parameters.queueSize)
  private var finished = false
  private var pool = Array.empty[Array[Object]]

  private val readingThread = new Thread(new Runnable {
    override def run(): Unit = {
      val last: Item = try {
        var running = true
        while (running && reader.next()) {
          running = enqueue(Pool(reader.getValues()))
        }
        if (running) End else Stopped
      } catch {
        case e: Throwable =>
          logger.error(s"Async reader $uuid: reading failed: $e")
          Failed(e)
      }
      if (last != Stopped) enqueue(last)
    }
  }, s"AsyncReader-$uuid")
  readingThread.setDaemon(true)
  readingThread.start()

  /**
   * False when the item could not be queued within idleTimeout.
   */
  private def enqueue(item: Item): Boolean = {
    var waited = 0L
    var lastReport = 0L
    while (!queue.offer(item, parameters.sleepDuration, TimeUnit.MILLISECONDS)) {
      waited += parameters.sleepDuration
      if (waited >= parameters.idleTimeout) {
        logger.error(s"Async reader $uuid: no data was taken for ${parameters.idleTimeout} ms, stop reading")
        return false
      }
      if (waited - lastReport >= ReportInterval) {
        lastReport = waited
        logger.warn(s"Async reader $uuid: the queue is full, waiting for ${waited} ms")
      }
    }
    true
  }

  override def hasNext(): Boolean = !finished

  override def next(): Boolean = {
    if (finished) {
      false
    } else {
      queue.poll(parameters.readTimeout, TimeUnit.MILLISECONDS) match {
        case Pool(rows) =>
          pool = rows
          true
        case End =>
          finished = true
          pool = Array.empty
          false
        case Failed(e) =>
          finished = true
          throw e
        case _ =>
          throw new TimeoutException(s"Async reader $uuid: no data from the connector within ${parameters.readTimeout} ms")
      }
    }
  }

  override def getValues(): Array[Array[Object]] = pool
}

object AsyncReader {
  private val ReportInterval = 2000L

  private sealed trait Item
  private case class Pool(rows: Array[Array[Object]]) extends Item
  private case object End extends Item
  private case object Stopped extends Item
  private case class Failed(e: Throwable) extends Item
}
