package com.ralvaza.container.readers

import com.ralvaza.container.serialization.DataReader
import com.ralvaza.container.thrift.api.DataResult

/**
 * One caller at a time: concurrent readNextDataBlock calls of a session take turns.
 */
class SyncronizedReader(reader: DataReader[DataResult]) extends DataReader[DataResult] {

  override def hasNext(): Boolean = synchronized(reader.hasNext())

  override def next(): Boolean = synchronized(reader.next())

  override def getValues(): DataResult = synchronized(reader.getValues())
}
