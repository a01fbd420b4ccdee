package com.ralvaza.common.excelwrapper.util

/**
 * How a workbook is read.
 *
 * @param culture          language tag of the culture numbers and dates are written in
 * @param staticRange      range appended to sheet names, in the form "$A1:C10"
 * @param fieldsInFirstRow the first row holds the column names
 * @param trimValues       text values lose leading and trailing whitespace
 */
case class ExcelWrapperConfig(culture: String = ExcelWrapperConfig.DefaultCulture,
                              staticRange: Option[String] = None,
                              fieldsInFirstRow: Boolean = true,
                              trimValues: Boolean = true)

object ExcelWrapperConfig {
  val DefaultCulture = "en-US"

  /**
   * Reads the connection properties culture, staticRange ("A1:C10" or "$A1:C10") and fieldsInFirstRow;
   * empty values count as absent.
   */
  def apply(properties: Map[String, String]): ExcelWrapperConfig =
    ExcelWrapperConfig(
      culture = properties.get("culture").filter(_.nonEmpty).getOrElse(DefaultCulture),
      staticRange = properties.get("staticRange").filter(_.nonEmpty).map(r => if (r.startsWith("$")) r else "$" + r),
      fieldsInFirstRow = properties.get("fieldsInFirstRow").filter(_.nonEmpty).forall(_.toBoolean))
}
