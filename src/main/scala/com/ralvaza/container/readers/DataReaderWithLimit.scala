package com.ralvaza.container.readers

import com.ralvaza.container.serialization.DataReader

import scala.collection.mutable.ArrayBuffer

/**
 * Reads at most limit rows in all, as one block: the first next() takes up to limit rows, laid
 * end to end, and later calls what is left of the limit.
 */
class DataReaderWithLimit(reader: DataReader[Array[Object]], limit: Int) extends DataReader[Array[Object]] {
  private var remains = limit
  private var block = Array.empty[Object]

  override def hasNext(): Boolean = block.nonEmpty

  override def next(): Boolean = {
    val values = ArrayBuffer.empty[Object]
    var rows = 0
    // remains is checked first so that the wrapped reader doesn't move past the limit
    while (remains > 0 && reader.next()) {
      values ++= reader.getValues()
      remains -= 1
      rows += 1
    }
    block = values.toArray
    rows > 0
  }

  override def getValues(): Array[Object] = block
}
