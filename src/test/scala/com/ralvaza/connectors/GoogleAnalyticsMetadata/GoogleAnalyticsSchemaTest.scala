package com.ralvaza.connectors.GoogleAnalyticsMetadata

import java.io.File
import java.nio.file.Files

import com.ralvaza.connectors.SqlDbType
import com.ralvaza.jdbclib.Effect
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{Rule, Test}

class GoogleAnalyticsSchemaTest {
  private val tmp = new TemporaryFolder
  @Rule def folder: TemporaryFolder = tmp

  @Test def loadCopiesTheResourcesToProgramDataAndReadsTheCopyThere(): Unit = {
    System.setProperty("ralvaza.programData", tmp.getRoot.getPath)
    try {
      val schema = Effect.unsafeRun(GoogleAnalyticsSchema.load)
      val tables = new File(tmp.getRoot, "googleanalytics/GAnalytics.Tables.xml")
      assertTrue(new File(tmp.getRoot, "googleanalytics/GAnalytics.Fields.xml").exists && tables.exists)
      assertEquals(GoogleAnalyticsPageSettings(10000, 4), schema.settings)
      assertEquals((7, 0), (schema.tables("Traffic").interval, schema.tables("Pages").interval))
      assertEquals((SqlDbType.DateTime, Some("Dimension")), (schema.fields("ga:date").sqlDbType, schema.fields("ga:date").className))

      Files.write(tables.toPath, "<tables><table name=\"Mine\"><fields><field id=\"ga:users\"/></fields></table></tables>".getBytes)
      assertEquals(Set("Mine"), Effect.unsafeRun(GoogleAnalyticsSchema.load).tables.keySet)
    } finally System.clearProperty("ralvaza.programData")
  }

  @Test def fieldsAndTablesReadTheirAttributesWithDefaults(): Unit = {
    val fields = GoogleAnalyticsField.readFields(
      <fields>
        <field id="a" name="A" type="System.Double" size="8" is_currency="true" class="Measure" response_value="ga:a"/>
        <field id="b" name="B" type="Other" size="x"/>
        <field id="c" name="C"/>
      </fields>)
    assertEquals(GoogleAnalyticsField("a", "A", None, SqlDbType.Decimal, Some("ga:a"), Some("Measure"), 8, true, None), fields("a"))
    assertEquals((SqlDbType.NVarChar, -1, false), (fields("b").sqlDbType, fields("b").size, fields("b").currency))
    assertEquals("Attribute 'name' is not presented in a field definition.",
      assertThrows(classOf[Exception], () => GoogleAnalyticsField.readFields(<fields><field id="d"/></fields>)).getMessage)

    val tables = GoogleAnalyticsTable.readTables(
      <tables>
        <table name="T" split_by="3">
          <sort> -ga:a </sort>
          <fields><field id="c"/><field id="unknown"/><field id="a"/></fields>
        </table>
      </tables>, fields)
    val t = tables("T")
    // unknown ids are left out before the fields are numbered
    assertEquals(Map("C" -> (fields("c"), 0), "A" -> (fields("a"), 1)), t.fields)
    assertEquals((3, 0, Some("-ga:a"), None), (t.splitBy, t.interval, t.sort, t.filter))

    assertEquals(GoogleAnalyticsPageSettings(10000, 4), GoogleAnalyticsPageSettings.read(<tables/>))
    assertEquals(GoogleAnalyticsPageSettings(50, 4),
      GoogleAnalyticsPageSettings.read(<tables><pagingSetting chunkSize="50" chunkBufferSize="many"/></tables>))
  }
}
