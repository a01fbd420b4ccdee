/*
 * Passes rows through from the wrapped reader until limit successful advances have been made.
 */
package com.ralvaza.connectors

class DataReaderWithLimit(reader: ConnectorDataReader, limit: Int) extends ConnectorDataReader {

  private var remains = limit

  override def next(): Boolean =
    // Remains is checked first, so the wrapped reader is never advanced once the limit is used up.
    if (remains > 0 && reader.next) {
      remains -= 1
      true
    } else false

  override def getValues(): Array[AnyRef] = reader.getValues
}
