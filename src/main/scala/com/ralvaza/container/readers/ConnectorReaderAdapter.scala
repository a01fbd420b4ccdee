package com.ralvaza.container.readers

import com.ralvaza.connectors.ConnectorDataReader
import com.ralvaza.container.serialization.DataReader

/**
 * A connector's row reader as the first reader of the container's pipeline: one row per next().
 */
class ConnectorReaderAdapter(reader: ConnectorDataReader) extends DataReader[Array[Object]] {
  private var vHasNext = true

  override def hasNext(): Boolean = vHasNext

  override def next(): Boolean = {
    vHasNext = reader.next()
    vHasNext
  }

  override def getValues(): Array[Object] = reader.getValues()
}
