package com.ralvaza.container.readers

import com.ralvaza.container.serialization.DataReader

import scala.collection.mutable.ArrayBuffer

/**
 * Groups rows into blocks of up to blockSize rows; a block's values are its rows laid end to end.
 * The wrapped reader is not asked again once it has said there are no more rows.
 */
class BlockDataReader(reader: DataReader[Array[Object]], blockSize: Int) extends DataReader[Array[Object]] {
  private var finished = false
  private var block = Array.empty[Object]

  override def hasNext(): Boolean = !finished || block.nonEmpty

  override def next(): Boolean = {
    val values = ArrayBuffer.empty[Object]
    var rows = 0
    while (rows < blockSize && !finished) {
      if (reader.next()) {
        values ++= reader.getValues()
        rows += 1
      } else {
        finished = true
      }
    }
    block = values.toArray
    rows > 0
  }

  override def getValues(): Array[Object] = block
}
