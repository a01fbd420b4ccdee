package com.ralvaza.container.readers

import com.ralvaza.container.serialization.DataReader
import org.apache.logging.log4j.LogManager

import scala.collection.mutable.ArrayBuffer

/**
 * Batches rows into pools of up to poolSize rows, the unit AsyncReader queues.
 *
 * @param uuid id of the reader pipeline, for the log
 */
class RowsToPoolReader(reader: DataReader[Array[Object]], poolSize: Int, uuid: String)
  extends DataReader[Array[Array[Object]]] {
  private val logger = LogManager.getLogger()
  private var finished = false
  private var pool = Array.empty[Array[Object]]
  private var rowsRead = 0L

  override def hasNext(): Boolean = !finished || pool.nonEmpty

  override def next(): Boolean = {
    val rows = ArrayBuffer.empty[Array[Object]]
    while (rows.size < poolSize && !finished) {
      if (reader.next()) {
        rows += reader.getValues()
      } else {
        finished = true
        logger.info(s"Reader $uuid: the connector has no more rows, ${rowsRead + rows.size} rows read")
      }
    }
    pool = rows.toArray
    rowsRead += pool.length
    pool.nonEmpty
  }

  override def getValues(): Array[Array[Object]] = pool
}
