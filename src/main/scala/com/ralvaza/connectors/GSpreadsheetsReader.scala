package com.ralvaza.connectors

import java.util.TimeZone

class GSpreadsheetsReader(excelReader: ConnectorDataReader) extends ConnectorDataReader {

  override def next(): Boolean =
    excelReader.next()

  override def getValues(): Array[AnyRef] =
    excelReader.getValues
}

class GSpreadsheetsReaderUTC(excelReader: ConnectorDataReader) extends GSpreadsheetsReader(excelReader) {
    // Reads the values with UTC as the default time zone
    override def getValues(): Array[AnyRef] = {

      // The default time zone is JVM-wide, so the saved zone is put back once the values are read,
      // or the read fails.
      val origTimeZone = TimeZone.getDefault
      TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
      try excelReader.getValues
        finally TimeZone.setDefault(origTimeZone)
    }
}
