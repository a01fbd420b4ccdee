package com.ralvaza.common.excelwrapper

import java.io.File
import java.sql.Timestamp
import java.text.{DateFormat, SimpleDateFormat}
import java.util.{Date, Locale, Optional}

import com.ralvaza.common.excelwrapper.util.{ExcelWrapperConfig, SheetNameWithRange}
import com.ralvaza.common.typesampler.TypeSampler
import com.ralvaza.common.typesampler.entity.{DateTimeEntity, TypeEntity}
import com.ralvaza.connectors._
import org.apache.logging.log4j.{LogManager, Logger}
import org.apache.poi.openxml4j.util.ZipSecureFile
import org.apache.poi.ss.usermodel._

import scala.collection.JavaConverters._
import scala.util.Try

/**
 * A workbook (.xls or .xlsx) whose sheets are read as tables: a sheet, or a range of it ("Sheet1$A1:C10"),
 * with the column names in its first row (or F1, F2, ... without), the rows below it, blank rows left out.
 *
 * @param file                   the workbook, opened read-only
 * @param deleteFile             the file is deleted when the workbook is closed
 * @param config                 culture, static range, header row, trimming
 * @param zipBombCheckingEnabled .xlsx files whose content inflates more than 100 times are refused
 */
class ExcelWrapper(file: File, deleteFile: Boolean = false, config: ExcelWrapperConfig = ExcelWrapperConfig(),
                   zipBombCheckingEnabled: Boolean = true) {
  private val logger: Logger = LogManager.getLogger()

  private val locale = Locale.forLanguageTag(config.culture)
  private val formatter = new DataFormatter(locale)
  private val sampler = new TypeSampler(locale, ExcelWrapper.getAllTimePatterns(locale))

  private val workbook: Workbook = {
    ZipSecureFile.setMinInflateRatio(if (zipBombCheckingEnabled) ExcelWrapper.MinInflateRatio else 0d)
    WorkbookFactory.create(file, null, true)
  }
  private var closed = false

  /**
   * The cells of a table: rows firstRow to lastRow and columns firstCol to lastCol (0-based, inclusive).
   */
  private case class Table(name: String, sheet: Sheet, firstRow: Int, lastRow: Int, firstCol: Int, lastCol: Int,
                           header: Boolean) {
    def columnIndexes: Range = firstCol to lastCol

    def columnNames: Seq[String] = {
      val headerRow = if (header) Option(sheet.getRow(firstRow)) else None
      columnIndexes.zipWithIndex.map { case (c, i) =>
        headerRow.flatMap(r => Option(r.getCell(c))).map(text(_).trim).filter(_.nonEmpty).getOrElse(s"F${i + 1}")
      }
    }

    def dataRows: Iterator[Row] =
      ((if (header) firstRow + 1 else firstRow) to lastRow).iterator
        .map(sheet.getRow)
        .filter(row => row != null && columnIndexes.exists(c => value(row.getCell(c)).isDefined))
  }

  def getFileLocation: File = file

  /**
   * The schema of every sheet, read whole.
   */
  def getAllTableSchema: List[TableSchema] =
    workbook.sheetIterator.asScala.toList.map(sheet => schemaAndPatterns(wholeSheet(sheet))._1)

  /**
   * The schema of a sheet or a range of it, and the date-time patterns of its date-time columns; None
   * when there is no such sheet.
   *
   * @param name        sheet name, optionally with a range
   * @param staticRange the range, when the name has one, holds the column names in its first row
   */
  def getTableSchema(name: String, staticRange: Boolean): Option[(TableSchema, Seq[TypeEntity])] =
    table(name, staticRange).map(schemaAndPatterns)

  /**
   * The number of rows of a sheet; the configuration's static range applies when the name has none.
   */
  def getNumberOfRows(name: String): Option[Long] = {
    val tableName = if (SheetNameWithRange.containsRange(name)) name else name + config.staticRange.getOrElse("")
    table(tableName, config.staticRange.isDefined && config.fieldsInFirstRow).map(_.dataRows.size.toLong)
  }

  /**
   * Reads the query's columns (by name) of its table; the workbook is closed after the last row.
   *
   * @param dtPatterns   date-time patterns by the ordinal of the query's columns, to read dates written as text
   * @param staticRange  the range, when the table name has one, holds the column names in its first row
   * @param convertValue applied to text values before they are read as the column's type
   */
  def createDataReader(query: Query, dtPatterns: Seq[DateTimeEntity], staticRange: Boolean,
                       convertValue: (ColumnSchema, Option[String]) => Option[String]): ConnectorDataReader = {
    val t = table(query.getTable, staticRange).getOrElse(throw new Exception(s"Could not find sheet with name - ${query.getTable}"))
    val names = t.columnNames
    val queryColumns = Option(query.getColumns).map(_.asScala.toList).filter(_.nonEmpty)
      .getOrElse(schemaAndPatterns(t)._1.getColumns.asScala.toList)
    val columns = queryColumns.map { column =>
      val index = names.indexOf(column.getName)
      if (index < 0) {
        throw new Exception(s"Could not find column - ${column.getName} in ${query.getTable}")
      }
      (column, t.firstCol + index, dtPatterns.find(_.ordinal == column.getOrdinal.intValue).map(_.pattern))
    }
    val rows = t.dataRows

    new ConnectorDataReader {
      private var row: Row = _

      override def next(): Boolean =
        if (rows.hasNext) {
          row = rows.next()
          true
        } else {
          close()
          false
        }

      override def getValues(): Array[AnyRef] =
        columns.map { case (column, index, pattern) => read(row.getCell(index), column, pattern, convertValue) }.toArray
    }
  }

  def close(): Unit = if (!closed) {
    closed = true
    workbook.close()
    if (deleteFile && !file.delete()) {
      logger.warn(s"Could not delete $file")
    }
  }

  private def table(name: String, headersInRange: Boolean): Option[Table] = {
    val SheetNameWithRange(sheetName, range) = SheetNameWithRange(name)
    Option(workbook.getSheet(sheetName)).map { sheet =>
      range.fold(wholeSheet(sheet))(r =>
        Table(name, sheet, r.getFirstRow, r.getLastRow, r.getFirstColumn, r.getLastColumn, headersInRange))
    }
  }

  private def wholeSheet(sheet: Sheet): Table = {
    val rows = sheet.rowIterator.asScala.toList
    val cellNums = rows.filter(_.getFirstCellNum >= 0)
    if (cellNums.isEmpty) {
      Table(sheet.getSheetName, sheet, 0, -1, 0, -1, config.fieldsInFirstRow)
    } else {
      Table(sheet.getSheetName, sheet, rows.head.getRowNum, rows.last.getRowNum,
        cellNums.map(_.getFirstCellNum.toInt).min, cellNums.map(_.getLastCellNum - 1).max, config.fieldsInFirstRow)
    }
  }

  private def schemaAndPatterns(t: Table): (TableSchema, Seq[TypeEntity]) = {
    val sample = t.dataRows.take(TypeSampler.SampleSize).toList
    val types = t.columnIndexes.zipWithIndex.map { case (c, i) =>
      sampler.sample(i + 1, sample.flatMap(row => value(row.getCell(c))))
    }
    val columns = t.columnNames.zip(types).map { case (name, entity) =>
      new ColumnSchema(name, entity.ordinal, entity.sqlDbType, Optional.empty[Integer], Optional.empty[Integer],
        Optional.empty[Integer])
    }
    (new TableSchema("", file.getPath, t.name, TableType.Table, columns.asJava, Optional.empty[String],
      Optional.empty[java.util.List[TableRelation]]),
      types.collect { case d: DateTimeEntity => d })
  }

  /**
   * A cell's value: java.lang.Double, java.util.Date, java.lang.Boolean or String (the cached result for
   * formulas); None for blank, empty and error cells.
   */
  private def value(cell: Cell): Option[AnyRef] =
    Option(cell).flatMap { c =>
      val cellType = if (c.getCellType == CellType.FORMULA) c.getCachedFormulaResultType else c.getCellType
      cellType match {
        case CellType.NUMERIC if DateUtil.isCellDateFormatted(c) => Some(c.getDateCellValue)
        case CellType.NUMERIC => Some(Double.box(c.getNumericCellValue))
        case CellType.BOOLEAN => Some(Boolean.box(c.getBooleanCellValue))
        case CellType.STRING =>
          Some(c.getStringCellValue).map(s => if (config.trimValues) s.trim else s).filter(_.nonEmpty)
        case _ => None
      }
    }

  /** A cell as it is shown. */
  private def text(cell: Cell): String = value(cell) match {
    case Some(s: String) => s
    case Some(b: java.lang.Boolean) => b.toString.toUpperCase
    case Some(_) =>
      val style = cell.getCellStyle
      formatter.formatRawCellContents(cell.getNumericCellValue, style.getDataFormat, style.getDataFormatString)
    case None => ""
  }

  /**
   * A cell read as its column's type: Long, java.math.BigDecimal, Timestamp or String; a value that does
   * not fit the type is handed on as it is.
   */
  private def read(cell: Cell, column: ColumnSchema, pattern: Option[String],
                   convertValue: (ColumnSchema, Option[String]) => Option[String]): AnyRef =
    value(cell).map {
      case s: String => convertValue(column, Some(s)).orNull
      case v => v
    }.map { v =>
      (SqlDbType.normalize(column.getSqlDbtype), v) match {
        case (SqlDbType.BigInt, d: java.lang.Double) if d.doubleValue.isWhole => Long.box(d.longValue)
        case (SqlDbType.BigInt, s: String) => Try(Long.box(s.trim.toLong)).getOrElse(s)
        case (SqlDbType.Decimal, d: java.lang.Double) => java.math.BigDecimal.valueOf(d.doubleValue)
        case (SqlDbType.Decimal, s: String) => Try(new java.math.BigDecimal(s.trim)).getOrElse(s)
        case (SqlDbType.Timestamp | SqlDbType.DateTime | SqlDbType.Date, d: Date) => new Timestamp(d.getTime)
        case (SqlDbType.Timestamp | SqlDbType.DateTime | SqlDbType.Date, s: String) =>
          pattern.flatMap(p => TypeSampler.parseDate(s.trim, p, locale)).map(d => new Timestamp(d.getTime)).getOrElse(s)
        case (SqlDbType.BigInt | SqlDbType.Decimal | SqlDbType.Timestamp | SqlDbType.DateTime | SqlDbType.Date, other) =>
          other
        case (_, s: String) => s
        case _ => text(cell)
      }
    }.orNull
}

object ExcelWrapper {
  /** POI's default: compressed content less than 1% of its inflated size is taken for a zip bomb. */
  val MinInflateRatio = 0.01d

  /**
   * The date and date-time patterns of the culture (every DateFormat style), then ISO forms.
   */
  def getAllTimePatterns(locale: Locale): List[String] = {
    val styles = List(DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL)
    val formats = styles.map(DateFormat.getDateInstance(_, locale)) ++
      (for (d <- styles; t <- styles) yield DateFormat.getDateTimeInstance(d, t, locale))
    (formats.collect { case f: SimpleDateFormat => f.toPattern } ++
      List("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss")).distinct
  }
}
