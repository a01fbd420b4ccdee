/*
 * Checks the SQL text that SQLQueryBuilder.build produces from a connectors Query: identifier
 * quoting, where clauses for each operator and value kind, row limits, and how user SQL is
 * rewritten, wrapped or passed through. The helpers build a Query on table "t" with VarChar
 * columns, and a where column on "a" holding a single typed value. With no settings passed, names
 * get double quotes and the limit comes after the table; QuerySettings supplies other patterns
 * whose @-placeholders build fills in.
 */
package com.ralvaza.jdbclib

import java.math.BigInteger
import java.nio.ByteBuffer
import java.time.Instant
import java.util.Optional

import com.ralvaza.connectors.{ColumnSchema, ComparisonOperator, Query, SqlDbType, WhereColumn}
import com.ralvaza.jdbclib.Configuration.QuerySettings
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

class SQLQueryBuilderTest {
  /**
   * Every column is VarChar with ordinal 0 and no sizes, so the tests vary only the names.
   */
  private def column(name: String) = new ColumnSchema(name, 0, SqlDbType.VarChar, Optional.empty(), Optional.empty(), Optional.empty())

  /**
   * Null arguments become empty Optionals, so each call sets only the value kind it names.
   */
  private def where(operator: ComparisonOperator, string: String = null, long: java.lang.Long = null,
                    decimal: ByteBuffer = null, time: java.lang.Long = null) =
    Optional.of(new WhereColumn("a", operator, Optional.ofNullable(string), Optional.ofNullable(long),
      Optional.ofNullable(decimal), Optional.ofNullable(time)))

  private def query(schema: String = "s", columns: List[String] = List("a", "b"), rows: Integer = null,
                    sql: String = null, whereColumn: Optional[WhereColumn] = Optional.empty()) =
    new Query(schema, "t", columns.map(column).asJava, Optional.ofNullable(rows), Optional.ofNullable(sql), whereColumn)

  private val mssql = QuerySettings("[@column]", "[@schema].[@table]", "top @rows", "select @limitClause @columns from @table @whereClause")

  @Test def quotesNamesInTheProvidersStyle(): Unit = {
    assertEquals("select \"a\", \"b\" from \"s\".\"t\"", SQLQueryBuilder.build(query()))
    // An empty schema drops the schema prefix, and a double quote inside a name is doubled.
    assertEquals("select \"x\"\"y\" from \"t\"", SQLQueryBuilder.build(query(schema = "", columns = List("x\"y"))))
    // With bracket quoting, a closing bracket inside a name is doubled: "b]c" becomes [b]]c].
    assertEquals("select top 5 [a], [b]]c] from [s].[t]", SQLQueryBuilder.build(query(columns = List("a", "b]c"), rows = 5), "", mssql))
    // No columns gives *; the empty where clause leaves two spaces before the trailing limit.
    assertEquals("select * from \"s\".\"t\"  limit 5", SQLQueryBuilder.build(query(columns = Nil, rows = 5)))
  }

  @Test def whereOperatorsAndValues(): Unit = {
    val operators = List(ComparisonOperator.EqualTo -> "=", ComparisonOperator.NotEqualTo -> "<>", ComparisonOperator.GreaterThan -> ">",
      ComparisonOperator.GreaterThanOrEqualTo -> ">=", ComparisonOperator.LessThan -> "<", ComparisonOperator.LessThanOrEqualTo -> "<=")
    operators.foreach { case (operator, text) =>
      assertEquals(s"""select "a", "b" from "s"."t" where "a" $text 7""", SQLQueryBuilder.build(query(whereColumn = where(operator, long = 7L))))
    }
    // A single quote inside a string value is doubled.
    assertTrue(SQLQueryBuilder.build(query(whereColumn = where(ComparisonOperator.EqualTo, string = "O'Neil"))).endsWith("\"a\" = 'O''Neil'"))
    // The decimal layout is a 4-byte scale, here 2, followed by the unscaled BigInteger bytes, so
    // -12345 reads as -123.45. flip readies the 6 written bytes for reading.
    val decimal = ByteBuffer.allocate(6).putInt(2).put(BigInteger.valueOf(-12345).toByteArray)
    decimal.flip()
    assertTrue(SQLQueryBuilder.build(query(whereColumn = where(ComparisonOperator.LessThan, decimal = decimal))).endsWith("\"a\" < -123.45"))
    // The time value is epoch milliseconds and is expected back as a quoted date-time in UTC with
    // a space in place of the T.
    val time = Instant.parse("2024-01-15T08:30:00Z").toEpochMilli
    assertTrue(SQLQueryBuilder.build(query(whereColumn = where(ComparisonOperator.GreaterThan, time = time)))
      .endsWith("\"a\" > '2024-01-15 08:30:00'"))
  }

  @Test def limitThatIsAConditionJoinsTheWhere(): Unit = {
    // The limit pattern starts with "where", so it is merged into the existing where clause with
    // "and" instead of producing a second where.
    val oracle = QuerySettings(limitPattern = "where rownum <= @rows")
    assertEquals("select \"a\", \"b\" from \"s\".\"t\" where \"a\" > 1 and rownum <= 3",
      SQLQueryBuilder.build(query(rows = 3, whereColumn = where(ComparisonOperator.GreaterThan, long = 1L)), "", oracle))
  }

  @Test def customSqlIsRewrittenOrWrapped(): Unit = {
    val sql = "select a, b from t where b = 2;"
    val gt1 = where(ComparisonOperator.GreaterThan, long = 1L)
    // The user SQL is rewritten in place: the trailing semicolon is dropped, its own condition is
    // put in parentheses and joined with the where column by AND, the limit is appended, and
    // keywords come out in upper case.
    assertEquals("SELECT a, b FROM t WHERE (b = 2) AND \"a\" > 1 LIMIT 10", SQLQueryBuilder.build(query(sql = sql, rows = 10, whereColumn = gt1)))
    // The SQL already has a limit, so rows = 10 does not replace 3.
    assertEquals("SELECT a FROM t LIMIT 3", SQLQueryBuilder.build(query(sql = "select a from t limit 3", rows = 10)))
    // A union is not rewritten; it becomes a subquery aliased someTable, and the columns and the
    // where clause are applied outside it.
    assertEquals("select \"a\", \"b\" from (select a from t union select a from u) AS someTable where \"a\" > 1",
      SQLQueryBuilder.build(query(sql = "select a from t union select a from u", whereColumn = gt1)))
    val postgres = QuerySettings(previewCustomSqlPattern = "select @columns from (@sql) AS s @whereClause @limitClause")
    assertEquals("select \"a\", \"b\" from (select a, b from t where b = 2) AS s  limit 10",
      SQLQueryBuilder.build(query(sql = sql, rows = 10), "", postgres))
    // With a fourth argument of 3, the output does not follow the custom SQL pattern from the
    // settings: the SQL is wrapped in an upper case SELECT with alias someTable and no limit
    // clause.
    assertEquals("SELECT \"a\", \"b\" FROM (select * from t) AS someTable", SQLQueryBuilder.build(query(sql = "select * from t"), "", postgres, 3))
    // SQL that is not a select passes through with its leading space and trailing semicolon
    // trimmed, and no limit is added.
    assertEquals("call p(1)", SQLQueryBuilder.build(query(sql = " call p(1);", rows = 10)))
  }
}
