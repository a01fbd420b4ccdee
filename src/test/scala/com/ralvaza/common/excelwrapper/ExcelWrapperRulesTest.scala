/*
 * Checks the rules the Excel wrapper relies on. TypeSampler infers a column type under a locale's
 * number and date formats, ExcelWrapperConfig is built from a string map with its defaults,
 * SheetNameWithRange parses a sheet name that carries a cell range, and DirectoriesVerifier
 * applies the whitelist from a description.json. Each test builds its inputs inline. Only
 * directoryCheck uses the filesystem, through a JUnit TemporaryFolder that the rule creates before
 * each test and deletes after it.
 */
package com.ralvaza.common.excelwrapper

import java.io.File
import java.nio.file.Files
import java.util.{Date, Locale}

import com.ralvaza.common.excelwrapper.util.{DirectoriesVerifier, ExcelWrapperConfig, SheetNameWithRange}
import com.ralvaza.common.typesampler.TypeSampler
import com.ralvaza.common.typesampler.entity.{DateTimeEntity, SimpleEntity}
import com.ralvaza.connectors.SqlDbType
import org.junit.Assert._
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.Rule

class ExcelWrapperRulesTest {
  private val tmp = new TemporaryFolder
  @Rule def folder: TemporaryFolder = tmp

  /**
   * The samplers pair a locale with the time patterns ExcelWrapper lists for it, so each date
   * pattern expected below must come from that list.
   */
  private def sampler(tag: String) = {
    val locale = Locale.forLanguageTag(tag)
    new TypeSampler(locale, ExcelWrapper.getAllTimePatterns(locale))
  }

  @Test def typeSampling(): Unit = {
    val us = sampler("en-US")
    def d(v: Double) = Double.box(v)
    // The first argument is the column index, which comes back unchanged in the entity. Whole
    // doubles, negative ones included, give BigInt.
    assertEquals(SimpleEntity(SqlDbType.BigInt, 1), us.sample(1, Seq(d(1), d(-20))))
    // A fractional double, or a numeric string next to numbers, moves the column to Decimal.
    assertEquals(SimpleEntity(SqlDbType.Decimal, 2), us.sample(2, Seq(d(1), d(2.5), "-3.75")))
    assertEquals(SimpleEntity(SqlDbType.VarChar, 3), us.sample(3, Seq(d(1), "one")))
    // A column made only of numeric strings stays VarChar.
    assertEquals(SimpleEntity(SqlDbType.VarChar, 4), us.sample(4, Seq("007", "42")))
    // An empty column gives VarChar.
    assertEquals(SimpleEntity(SqlDbType.VarChar, 5), us.sample(5, Nil))
    assertEquals(SimpleEntity(SqlDbType.VarChar, 6), us.sample(6, Seq(java.lang.Boolean.TRUE)))
    assertEquals(DateTimeEntity(TypeSampler.DateCellPattern, 7), us.sample(7, Seq(new Date(0))))
    // One pattern has to read every value: date cells, "1/15/23", and " 12/31/2023" with its
    // leading space and four-digit year.
    assertEquals(DateTimeEntity("M/d/yy", 8), us.sample(8, Seq(new Date(0), "1/15/23", " 12/31/2023")))
    assertEquals(DateTimeEntity("yyyy-MM-dd HH:mm:ss", 9), us.sample(9, Seq("2023-01-15 10:30:00")))
    // dates that no single pattern reads are text
    assertEquals(SimpleEntity(SqlDbType.VarChar, 10), us.sample(10, Seq("2023-01-15", "1/15/23")))
    // February 30 is rejected rather than rolled over, so the column falls back to text.
    assertEquals(SimpleEntity(SqlDbType.VarChar, 11), us.sample(11, Seq("2/30/23")))
  }

  @Test def cultureParsing(): Unit = {
    // Under de-DE the dot groups thousands and the comma marks decimals. The same text read under
    // en-US is not a number.
    assertEquals(SqlDbType.Decimal, sampler("de-DE").sample(1, Seq("1.234,5", "0,5")).sqlDbType)
    assertEquals(SqlDbType.VarChar, sampler("en-US").sample(1, Seq("1.234,5")).sqlDbType)
    assertEquals(DateTimeEntity("dd.MM.yy", 2), sampler("de-DE").sample(2, Seq("15.01.2023")))
    // An empty map gives the defaults: en-US, no range, field names in the first row, and trimmed
    // values.
    assertEquals(ExcelWrapperConfig("en-US", None, fieldsInFirstRow = true, trimValues = true), ExcelWrapperConfig(Map[String, String]()))
    // A staticRange written without a leading $ gets one added. Any other value is read from its
    // string.
    assertEquals(ExcelWrapperConfig("de-DE", Some("$A1:C10"), fieldsInFirstRow = false),
      ExcelWrapperConfig(Map("culture" -> "de-DE", "staticRange" -> "A1:C10", "fieldsInFirstRow" -> "false")))
    // A range that already starts with $ is kept as it is.
    assertEquals(Some("$A1:C10"), ExcelWrapperConfig(Map("staticRange" -> "$A1:C10", "culture" -> "")).staticRange)
  }

  @Test def rangeParsing(): Unit = {
    // A range needs a $ followed by cell:cell. Column letters may be lower case and the sheet name
    // may contain spaces.
    assertTrue(SheetNameWithRange.containsRange("Sheet1$A1:C10"))
    assertTrue(SheetNameWithRange.containsRange("My sheet$aa10:ab20"))
    assertFalse(SheetNameWithRange.containsRange("Sheet1"))
    assertFalse(SheetNameWithRange.containsRange("Sheet1$A1"))
    assertFalse(SheetNameWithRange.containsRange("Sheet1A1:C10"))
    // The split happens at the last $, so "Q$1" stays the sheet name. Rows and columns come back
    // zero-based: B2:D10 gives rows 1 to 9 and columns 1 to 3.
    val SheetNameWithRange(sheet, Some(range)) = SheetNameWithRange("Q$1$B2:D10")
    assertEquals("Q$1", sheet)
    assertEquals(List(1, 9, 1, 3), List(range.getFirstRow, range.getLastRow, range.getFirstColumn, range.getLastColumn))
    assertEquals(SheetNameWithRange("Sheet1", None), SheetNameWithRange("Sheet1"))
  }

  @Test def directoryCheck(): Unit = {
    val root = tmp.getRoot
    val description = new File(root, "description.json")
    // The whitelist holds one entry relative to the description's folder and one absolute path.
    Files.write(description.toPath, s"""{"directoryWhitelist": ["data", "${new File(root, "abs").getPath}"]}""".getBytes("UTF-8"))
    // The check returns the verdict together with the directory the verifier reported. A fresh
    // verifier per call keeps that directory from leaking between checks.
    def check(enforce: Boolean, files: String*) = {
      val verifier = new DirectoriesVerifier
      (verifier.checkFilesPath(files.map(f => new File(root, f).getPath).toArray, enforce, new File(root, "test").getPath,
        description), verifier.getRestrictedDirectory)
    }
    // Subfolders of whitelisted entries pass, and so does the folder passed as the third argument.
    assertEquals((true, ""), check(enforce = true, "data/a.xlsx", "data/sub/b.xls", "abs/c.xlsx", "test/d.xlsx"))
    // The first file outside the whitelist fails the whole list. Its folder is reported as a
    // canonical path.
    assertEquals((false, new File(root, "data2").getCanonicalPath), check(enforce = true, "data/a.xlsx", "data2/b.xlsx"))
    // ".." is resolved before the check, so data/../e.xlsx sits in the root and is refused.
    assertEquals((false, root.getCanonicalPath), check(enforce = true, "data/../e.xlsx"))
    assertEquals((true, ""), check(enforce = false, "data2/b.xlsx"))
    Files.write(description.toPath, "{}".getBytes("UTF-8"))
    // A description without directoryWhitelist lets every path through, even when enforcement is
    // on.
    assertEquals((true, ""), check(enforce = true, "data2/b.xlsx"))
  }
}
