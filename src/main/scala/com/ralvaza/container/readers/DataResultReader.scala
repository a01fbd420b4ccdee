/*
 * Adapts a reader of serialized byte blocks to the DataResult type, passing hasNext and next
 * straight through.
 */
package com.ralvaza.container.readers

import java.nio.ByteBuffer

import com.ralvaza.container.serialization.DataReader
import com.ralvaza.container.thrift.api.DataResult

/**
 * Wraps each serialized block in the DataResult that readNextDataBlock returns.
 */
class DataResultReader(reader: DataReader[Array[Byte]]) extends DataReader[DataResult] {

  override def hasNext(): Boolean = reader.hasNext()

  override def next(): Boolean = reader.next()

  /**
   * Every block is marked with hasMore and hasData, and its bytes are wrapped without copying.
   */
  override def getValues(): DataResult = DataResult(hasMore = true, hasData = true, values = ByteBuffer.wrap(reader.getValues()))
}
