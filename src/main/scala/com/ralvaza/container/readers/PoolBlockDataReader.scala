package com.ralvaza.container.readers

import com.ralvaza.container.serialization.DataReader

/**
 * Turns each pool of rows into one block: the pool's rows laid end to end.
 */
class PoolBlockDataReader(reader: DataReader[Array[Array[Object]]]) extends DataReader[Array[Object]] {
  private var block = Array.empty[Object]

  override def hasNext(): Boolean = reader.hasNext()

  override def next(): Boolean = {
    val hasPool = reader.next()
    block = if (hasPool) reader.getValues().flatten else Array.empty[Object]
    hasPool
  }

  override def getValues(): Array[Object] = block
}
