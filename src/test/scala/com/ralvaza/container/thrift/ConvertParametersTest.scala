/*
 * Checks the conversions between the Thrift api types and the connectors types, in both
 * directions. One test turns api.EtlQuery values into connector queries: table names, column types
 * and sizes, the where column and the row count must come through, and the SQL text must appear
 * only for a user-defined query. The other test turns a connectors.TableSchema back into api form,
 * relations included, and turns connection parameters into a plain map.
 */
package com.ralvaza.container.thrift

import java.util.Optional

import com.ralvaza.connectors
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

class ConvertParametersTest {

  /**
   * The second column carries size 7 and the first has none, so the test can see that an optional
   * size survives conversion.
   */
  private val columns = Seq(api.ColumnSchema("id", 1, api.SqlDbType.Int), api.ColumnSchema("at", 2, api.SqlDbType.DateTime2, Some(7)))

  @Test def queryKeepsColumnsWhereColumnAndCustomSql(): Unit = {
    val where = api.WhereColumn("id", api.ComparisonOperator.GreaterThanOrEqualTo, expectedValueLong = Some(5L))
    // Empty SQL text with isUserDefined false; the asserts below expect the result to have no SQL
    // expression and no row count.
    val table = ConvertParameters(api.EtlQuery("public", "orders", columns, "", isUserDefined = false, Some(where)))
    assertEquals("public", table.getSchema)
    assertEquals("orders", table.getTable)
    assertEquals(List("id" -> connectors.SqlDbType.Int, "at" -> connectors.SqlDbType.DateTime2),
      table.getColumns.asScala.map(c => c.getName -> c.getSqlDbtype).toList)
    assertEquals(Optional.of(7), table.getColumns.get(1).getSize)
    assertFalse(table.getSqlExpression.isPresent)
    assertFalse(table.getNumberOfRows.isPresent)
    assertEquals(connectors.ComparisonOperator.GreaterThanOrEqualTo, table.getWhereColumn.get.getOperator)
    assertEquals(Optional.of(5L), table.getWhereColumn.get.getExpectedValueLong)

    // The second argument is the row count, which this overload sets; the query is user defined,
    // so its SQL text is carried over, and no where column is given.
    val custom = ConvertParameters(api.EtlQuery("", "", columns, "select 1", isUserDefined = true), 10)
    assertEquals(Optional.of("select 1"), custom.getSqlExpression)
    assertEquals(Optional.of(10), custom.getNumberOfRows)
    assertFalse(custom.getWhereColumn.isPresent)
  }

  @Test def tableSchemaMapsTypesByNameAndKeepsRelations(): Unit = {
    val relation = connectors.TableRelation("fk", "public", "orders", List("customer").asJava, Optional.empty(), "customers", List("id").asJava)
    val schema = new connectors.TableSchema("db", "public", "orders", connectors.TableType.View,
      List(new connectors.ColumnSchema("amount", 1, connectors.SqlDbType.Decimal, Optional.empty(), Optional.of(10), Optional.of(2)),
        new connectors.ColumnSchema("odd", 2, connectors.SqlDbType.Empty, Optional.empty(), Optional.empty(), Optional.empty())).asJava,
      Optional.empty(), Optional.of(List(relation).asJava))
    val converted = ConvertParameters(schema)
    // The table type comes out as the string "View", the name of the connectors enum value.
    assertEquals(("db", "public", "orders", "View"), (converted.catalog, converted.schemaName, converted.tableName, converted.tableType))
    assertEquals(api.ColumnSchema("amount", 1, api.SqlDbType.Decimal, None, Some(10), Some(2)), converted.columns.head)
    assertEquals(api.SqlDbType.EnumUnknownSqlDbType(-1), converted.columns(1).dbType)
    assertEquals(Some(Seq(api.EtlTableRelation("fk", "public", "orders", Seq("customer"), None, "customers", Seq("id")))),
      converted.relations)
    assertEquals(Map("user" -> "u"), ConvertParameters(api.ConnectionParameters(Map("user" -> "u"))))
  }
}
