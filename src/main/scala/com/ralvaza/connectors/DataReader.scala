package com.ralvaza.connectors

class DataReader(excelReaders: List[ConnectorDataReader]) extends ConnectorDataReader {
  // The first reader is taken eagerly below, so an empty list must fail here.
  require(excelReaders.nonEmpty)

  val excelReadersIterator = excelReaders.iterator

  var excelReader = excelReadersIterator.next()

  // Moves on to the following reader once the current one is exhausted
  override def next(): Boolean = {
    val res = excelReader.next
    if (!res && excelReadersIterator.hasNext) {
      excelReader = excelReadersIterator.next
      // Recursion skips readers with no rows; false comes only after the last reader.
      next
    } else res
  }

  override def getValues(): Array[Object] = excelReader.getValues
}
