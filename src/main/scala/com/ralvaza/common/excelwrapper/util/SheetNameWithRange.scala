package com.ralvaza.common.excelwrapper.util

import org.apache.poi.ss.util.CellRangeAddress

/**
 * A table name as the connector gives it: a sheet name, optionally followed by a range, e.g. "Sheet1$A1:C10".
 */
case class SheetNameWithRange(sheetName: String, range: Option[CellRangeAddress])

object SheetNameWithRange {
  private val WithRange = """(?s)(.*)\$([A-Za-z]{1,3}[0-9]+:[A-Za-z]{1,3}[0-9]+)""".r

  def containsRange(name: String): Boolean = WithRange.pattern.matcher(name).matches()

  def apply(name: String): SheetNameWithRange = name match {
    case WithRange(sheet, range) => SheetNameWithRange(sheet, Some(CellRangeAddress.valueOf(range.toUpperCase)))
    case _ => SheetNameWithRange(name, None)
  }
}
