/*
 * Tests the Excel connector directly on workbooks it writes itself. The companion object builds
 * .xls or .xlsx files with Apache POI, and each test opens a connection from property pairs, then
 * reads schemas or rows. `setUp` writes a default description.json into a temporary working
 * folder, points the working-folder property at it and writes two workbooks into a data subfolder.
 * Tests that need other settings rewrite description.json before opening. `read` fetches the table
 * schema, builds a Query over the chosen columns and row limit, and drains the reader into lists.
 */
package com.ralvaza.connectors

import java.io.{File, FileOutputStream}
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Optional

import com.ralvaza.connectors.exceptions.ConnectorException
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.json4s.DefaultFormats
import org.json4s.jackson.Serialization
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{After, Before, Rule, Test}

import scala.collection.JavaConverters._

object ExcelConnectorTest {
  /**
   * Parses the test dates in the JVM's default time zone; the written cells and the expected
   * Timestamps both go through it, so they agree.
   */
  val day = new SimpleDateFormat("yyyy-MM-dd")

  /** Writes a workbook (.xls or .xlsx by the file name): strings, numbers, dates; null leaves the cell out. */
  def workbook(file: File, sheets: (String, Seq[Seq[Any]])*): File = {
    // The extension picks the format: names ending in .xls get the binary HSSF workbook, every
    // other name gets XLSX.
    val wb: Workbook = if (file.getName.endsWith(".xls")) new HSSFWorkbook() else new XSSFWorkbook()
    val dateStyle = wb.createCellStyle()
    // A date cell is stored as a number, so this shared yyyy-mm-dd style is what marks the cell as
    // a date.
    dateStyle.setDataFormat(wb.getCreationHelper.createDataFormat().getFormat("yyyy-mm-dd"))
    for ((name, rows) <- sheets) {
      val sheet = wb.createSheet(name)
      // Row and cell indexes come from list positions, so an empty Seq still creates an empty row,
      // which `readsRowsWithBlanksAndTrimming` relies on; a value of any type not matched below
      // raises a MatchError.
      for ((values, r) <- rows.zipWithIndex; row = sheet.createRow(r); (v, c) <- values.zipWithIndex) v match {
        // A null writes no cell, leaving a blank in that column.
        case null =>
        case s: String => row.createCell(c).setCellValue(s)
        case d: java.util.Date => val cell = row.createCell(c); cell.setCellValue(d); cell.setCellStyle(dateStyle)
        // Every number is stored as a double, so the Int quantity 3 lands in the cell as 3.0.
        case n: Number => row.createCell(c).setCellValue(n.doubleValue)
      }
    }
    val out = new FileOutputStream(file)
    // The stream is closed whether or not the write fails; the workbook is closed after it.
    try wb.write(out) finally out.close()
    wb.close()
    file
  }

  val header = Seq("Name", "Qty", "Price", "When", "Note")
  /**
   * Matches the five header columns in order; `when` is parsed into a Date so that it is written
   * as a date cell.
   */
  def fruit(name: String, qty: Int, price: Double, when: String, note: String): Seq[Any] =
    Seq(name, qty, price, day.parse(when), note)
}

class ExcelConnectorTest {
  import ExcelConnectorTest._

  private val tmp = new TemporaryFolder
  /**
   * JUnit needs a rule to be a public field or method, so the private val is exposed through this
   * def.
   */
  @Rule def folder: TemporaryFolder = tmp

  private var data: File = _
  private var xlsx: File = _
  private var xls: File = _

  /**
   * Overwrites description.json. `extra` is spliced in after maxFileSize and must begin with a
   * comma, e.g. `, "directoryWhitelist": ["data"]`.
   */
  private def description(extra: String = "", maxFileSize: String = "500"): Unit =
    Files.write(new File(tmp.getRoot, "description.json").toPath,
      s"""{"provider": "Excel", "displayName": "Excel", "version": "1.1", "category": "File",
         | "isAccumulativeSupported": false, "maxFileSize": "$maxFileSize" $extra}""".stripMargin.getBytes("UTF-8"))

  @Before def setUp(): Unit = {
    // The working-folder property under its literal name; `tearDown` clears it again.
    System.setProperty("com.ralvaza.connectors.jdbcwrapper.workingFolder", tmp.getRoot.getPath)
    description()
    data = tmp.newFolder("data")
    // Sheet1 holds a header, a padded " apple ", an empty row and two more fruits, so three data
    // rows. Prices holds German-style number and date text for the culture tests.
    xlsx = workbook(new File(data, "a.xlsx"),
      "Sheet1" -> Seq(header, fruit(" apple ", 3, 1.5, "2023-01-15", null), Seq(), fruit("pear", 4, 2.25, "2023-02-01", "ripe"),
        fruit("plum", 5, 0.5, "2023-03-10", null)),
      "Prices" -> Seq(Seq("Item", "Price", "Sold"), Seq("tea", "1.234,5", "15.01.2023"), Seq("milk", "0,99", "16.01.2023")))
    // A second format with one row, so a folder read sees four Sheet1 rows in total.
    xls = workbook(new File(data, "b.xls"), "Sheet1" -> Seq(header, fruit("fig", 7, 3.75, "2023-04-01", "dry")))
  }

  @After def tearDown(): Unit = System.clearProperty("com.ralvaza.connectors.jdbcwrapper.workingFolder")

  /**
   * Each call creates a new connector and turns the pairs into the Java map that `openConnection`
   * takes.
   */
  private def open(properties: (String, String)*): (ExcelConnector, DatabaseConnection) = {
    val connector = new ExcelConnector
    (connector, connector.openConnection(properties.toMap.asJava))
  }

  private def read(connector: ExcelConnector, connection: DatabaseConnection, table: String, columns: Seq[String] = Nil,
                   limit: Option[Int] = None): List[List[AnyRef]] = {
    val schema = connector.getTableSchema(connection, "", table, "", false)
    // An empty `columns` selects all of them; otherwise the kept columns follow schema order, not
    // the order passed in.
    val cols = schema.getColumns.asScala.filter(c => columns.isEmpty || columns.contains(c.getName))
    // `limit` becomes a nullable Integer for the row-limit Optional, so None gives Optional.empty;
    // the other two Optionals stay empty.
    val reader = connector.createDataReader(connection, new Query(schema.getSchemaName, table, cols.asJava,
      Optional.ofNullable(limit.map(Int.box).orNull), Optional.empty(), Optional.empty()))
    // Each `next()` advances the reader and reports whether a row exists; the row's values are
    // copied into a list before the reader moves on.
    Iterator.continually(reader).takeWhile(_.next()).map(_.getValues().toList).toList
  }

  private def files(connection: DatabaseConnection): List[String] =
    // Reads the file list kept in the connection's state; `get` throws if the connection stored no
    // such state.
    connection.getState[util.ExcelConnectorDBState]().get.filesList

  @Test def opensOneFileAndListsSheetsAsTables(): Unit = {
    val (connector, connection) = open("filePath" -> xlsx.getPath)
    // A single file path is stored as its absolute path.
    assertEquals(List(xlsx.getAbsolutePath), files(connection))
    val tables = connector.getAllTableSchema(connection, "Default").asScala
    assertEquals(List("Sheet1", "Prices"), tables.map(_.getTableName).toList)
    // Each sheet's schema name is the file's absolute path.
    assertEquals(xlsx.getAbsolutePath, tables.head.getSchemaName)
  }

  @Test def opensAListAndAFolder(): Unit = {
    val list = Serialization.write(List(xlsx.getPath, xls.getPath))(DefaultFormats)
    // A JSON list keeps the order given, while a folder yields canonical paths in sorted order.
    assertEquals(List(xlsx.getAbsolutePath, xls.getAbsolutePath), files(open("filesToImport" -> list)._2))
    assertEquals(List(xlsx.getCanonicalPath, xls.getCanonicalPath).sorted, files(open("folder" -> data.getPath)._2))
  }

  @Test def sampledSchema(): Unit = {
    val (connector, connection) = open("filePath" -> xls.getPath)
    // Sampling the cells gives VarChar for text, BigInt for whole numbers, Decimal for 3.75,
    // Timestamp for the date and VarChar for the note.
    val columns = connector.getTableSchema(connection, xls.getAbsolutePath, "Sheet1", "", false).getColumns.asScala
    assertEquals(header, columns.map(_.getName))
    assertEquals(List(SqlDbType.VarChar, SqlDbType.BigInt, SqlDbType.Decimal, SqlDbType.Timestamp, SqlDbType.VarChar),
      columns.map(_.getSqlDbtype).toList)
  }

  @Test def readsRowsWithBlanksAndTrimming(): Unit = {
    val (connector, connection) = open("filePath" -> xlsx.getPath)
    val rows = read(connector, connection, "Sheet1")
    // The empty row is skipped, so the four rows written below the header give three.
    assertEquals(3, rows.size)
    // " apple " comes back trimmed, the quantity as Long 3, the price as BigDecimal 1.5, the date
    // as a Timestamp and the missing note as null.
    assertEquals(List("apple", Long.box(3), new java.math.BigDecimal("1.5"),
      new java.sql.Timestamp(day.parse("2023-01-15").getTime), null), rows.head)
  }

  @Test def chosenColumnsAndRowLimit(): Unit = {
    val (connector, connection) = open("filePath" -> xlsx.getPath)
    // A limit of 2 stops after apple and pear; only Name and Note are returned, in that order.
    assertEquals(List(List("apple", null), List("pear", "ripe")),
      read(connector, connection, "Sheet1", Seq("Name", "Note"), Some(2)))
  }

  @Test def unionOfSeveralFilesAndCount(): Unit = {
    val (connector, connection) = open("folder" -> data.getPath)
    // The files are read in folder order, a.xlsx before b.xls, which gives four names.
    assertEquals(List("apple", "pear", "plum", "fig"), read(connector, connection, "Sheet1", Seq("Name")).map(_.head))
    val query = new Query("", "Sheet1", Nil.asJava, Optional.empty(), Optional.empty(), Optional.empty())
    // `getNumberOfRows` takes properties instead of a connection, and its count covers every file
    // in the folder.
    assertEquals(4L, connector.getNumberOfRows(Map("folder" -> data.getPath).asJava, query).longValue)
  }

  @Test def staticRange(): Unit = {
    // The range is given in lower case here.
    val (connector, connection) = open("filePath" -> xlsx.getPath, "staticRange" -> "a1:b3")
    val schema = connector.getTableSchema(connection, "", "Sheet1", "", false)
    // The range comes back upper-cased and appended to the sheet name after a $.
    assertEquals("Sheet1$A1:B3", schema.getTableName)
    assertEquals(List("Name", "Qty"), schema.getColumns.asScala.map(_.getName).toList)
    // A1:B3 covers the header, the apple row and the blank row 3, which leaves one data row of two
    // columns.
    assertEquals(List(List("apple", 3L)), read(connector, connection, "Sheet1"))
    val query = new Query("", "Sheet1", Nil.asJava, Optional.empty(), Optional.empty(), Optional.empty())
    assertEquals(1L, connector.getNumberOfRows(Map("filePath" -> xlsx.getPath, "staticRange" -> "A1:B3").asJava, query).longValue)
    // without the header flag the range's first row is data
    val (c2, noHeader) = open("filePath" -> xlsx.getPath, "staticRange" -> "$A2:B2", "fieldsInFirstRow" -> "false")
    // `$A2:B2` with a leading $ covers row 2 alone; with no header the columns are named F1 and F2
    // by position, and that row is read as data.
    assertEquals(List(List("F1", "F2"), List("apple", 3L)), List(c2.getTableSchema(noHeader, "", "Sheet1", "", false)
      .getColumns.asScala.map(_.getName).toList) ++ read(c2, noHeader, "Sheet1"))
  }

  @Test def decimalsAndDatesUnderACulture(): Unit = {
    // Under de-DE the text "1.234,5" is read as 1234.5 and "15.01.2023" as a date, so these text
    // cells get Decimal and Timestamp types.
    val (connector, connection) = open("filePath" -> xlsx.getPath, "culture" -> "de-DE")
    val schema = connector.getTableSchema(connection, "", "Prices", "", false)
    assertEquals(List(SqlDbType.VarChar, SqlDbType.Decimal, SqlDbType.Timestamp), schema.getColumns.asScala.map(_.getSqlDbtype).toList)
    assertEquals(List(List("tea", new java.math.BigDecimal("1234.5"), new java.sql.Timestamp(day.parse("2023-01-15").getTime)),
      List("milk", new java.math.BigDecimal("0.99"), new java.sql.Timestamp(day.parse("2023-01-16").getTime))),
      read(connector, connection, "Prices"))
  }

  @Test def decimalTextIsReadWholeOrHandedOnAsItIs(): Unit = {
    // 17 integer digits with a fraction exceed a double's precision, so getting exactly
    // 12345678901234567.25 shows the text is parsed whole; "2,5 kg" does not parse and comes back
    // as the original String.
    val prices = workbook(new File(data, "c.xlsx"), "Sheet1" -> Seq(Seq("Price"), Seq("12345678901234567,25"), Seq("2,5 kg")))
    val (connector, connection) = open("filePath" -> prices.getPath, "culture" -> "de-DE")
    // Column order 1 and the Decimal type are declared by hand rather than taken from
    // `getTableSchema`, so the reader has to convert the text column itself.
    val price = ColumnSchema("Price", 1, SqlDbType.Decimal, Optional.empty[Integer], Optional.empty[Integer], Optional.empty[Integer])
    val reader = connector.createDataReader(connection, new Query(prices.getAbsolutePath, "Sheet1", List(price).asJava,
      Optional.empty(), Optional.empty(), Optional.empty()))
    assertEquals(List(List(new java.math.BigDecimal("12345678901234567.25")), List("2,5 kg")),
      Iterator.continually(reader).takeWhile(_.next()).map(_.getValues().toList).toList)
  }

  @Test def dateTimePatternsInDetails(): Unit = {
    val (connector, connection) = open("filePath" -> xlsx.getPath, "culture" -> "de-DE")
    // The details map carries the date patterns as a JSON list of strings.
    val patterns = Serialization.read[List[String]](connector.getDetails(connection).get("patterns"))(DefaultFormats, manifest[List[String]])
    assertTrue(patterns.toString, patterns.contains("dd.MM.yy") && patterns.contains("yyyy-MM-dd"))
    // A bare DatabaseConnection, with no culture set, still gets patterns that include M/d/yy.
    assertTrue(Serialization.read[List[String]](connector.getDetails(new DatabaseConnection()).get("patterns"))(DefaultFormats, manifest[List[String]])
      .contains("M/d/yy"))
  }

  @Test def refusedFiles(): Unit = {
    def message(properties: (String, String)*): String =
      // Turns the outcome into one string: "opened", or the exception's simple class name and its
      // message.
      try { open(properties: _*); "opened" } catch { case e: Exception => e.getClass.getSimpleName + ": " + e.getMessage }

    // A folder with no files fails with this plain Exception.
    assertEquals("Exception: File path empty, please insert valid path", message("folder" -> tmp.newFolder("empty").getPath))
    assertTrue(message("filePath" -> new File(data, "none.xlsx").getPath).startsWith(
      "IllegalArgumentException: Provided file is not accessible. Cause: "))
    val elsewhere = workbook(new File(tmp.newFolder("elsewhere"), "c.xlsx"), "Sheet1" -> Seq(header))
    // The whitelist entry "data" admits the data folder inside the working folder, but not the
    // folder named elsewhere.
    description(s""", "directoryWhitelist": ["data"]""")
    assertEquals("opened", message("filePath" -> xlsx.getPath))
    assertEquals(s"ConnectorException: Access to ${elsewhere.getParentFile.getCanonicalPath} is restricted. Please add it to" +
      " the whitelist or choose a different directory.", message("filePath" -> elsewhere.getPath))
    // Enforcement can be switched off for a single connection through its properties.
    assertEquals("opened", message("filePath" -> elsewhere.getPath, "enforceDirectoryWhitelisting" -> "false"))
    // A whitelist given as a string instead of a JSON array makes the open fail with a
    // ConnectorException.
    description(s""", "directoryWhitelist": "data"""")
    assertTrue(message("filePath" -> xlsx.getPath).startsWith("ConnectorException: "))
    // A 0 MB limit refuses even this small file.
    description(maxFileSize = "0")
    assertEquals("Exception: File exceeds limitation of 0 MB", message("filePath" -> xlsx.getPath))
  }

  @Test def zipBombCheck(): Unit = {
    // 30 rows of over 32000 repeated characters compress to very little, so the expansion ratio
    // trips POI's zip bomb check when the sheets are read.
    val bomb = workbook(new File(data, "bomb.xlsx"), "Sheet1" -> (1 to 30).map(i => Seq(i + "a" * 32000)))
    val (connector, connection) = open("filePath" -> bomb.getPath)
    try {
      connector.getAllTableSchema(connection, "Default")
      fail("a zip bomb was opened")
    } catch {
      case e: Exception => assertTrue(e.getMessage, e.getMessage.startsWith("Zip bomb detected!"))
    }
    // With the check turned off in description.json, the same file opens and lists its one sheet.
    description(""", "isZipBombCheckingEnabled": false""")
    val (unchecked, connection2) = open("filePath" -> bomb.getPath)
    assertEquals(1, unchecked.getAllTableSchema(connection2, "Default").size)
  }
}
