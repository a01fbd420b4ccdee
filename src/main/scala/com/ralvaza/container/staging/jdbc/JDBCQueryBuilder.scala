package com.ralvaza.container.staging.jdbc

import com.ralvaza.connectors.{Query, ColumnSchema, WhereColumn, ComparisonOperator}
import com.ralvaza.container.serialization.Converters
import java.time.{Instant, ZoneId, ZonedDateTime}
import java.time.format.DateTimeFormatter
import java.util.Optional

import scala.collection.JavaConversions._

object JDBCQueryBuilder {

  /**
   * Builds a SQL query based on a Query object, by calling buildFromUserDefined
   * if the query parameter contains a custom sql query, or buildFromColumns if not
   *
   * @param query - A Query object
   * @return A valid SQL statement
   */
  def build(query: Query): String =
    // A SQL expression takes precedence, and the column list, filter and row limit are then
    // ignored entirely.
    if (query.getSqlExpression.isPresent)
      buildFromUserDefined(query.getSqlExpression.get())
    else
      buildFromColumns(
        query.getTable,
        query.getColumns.toList,
        query.getWhereColumn,
        query.getNumberOfRows)

  /**
   * Creates a query string that selects the given columns from the table,
   * adds a where statement based on the whereColumn filter and limits the number of rows
   *
   * @param tableName   - the name of the table that needs to be queried
   * @param columns     - A list of the column schemas to select
   * @param whereColumn - A filter that is applied to the query using the where statement
   * @param numRows     - Allows to limit the amount of returned rows from the query
   * @return A valid SQL statement
   */
  private def buildFromColumns(tableName: String, columns: List[ColumnSchema], whereColumn: Optional[WhereColumn], numRows: Optional[Integer]): String = {
    def buildSelectPart(columns: List[ColumnSchema]): String = {
      createComaSeparatedColumns(columns) match {
        // An empty column list selects every column. Delimited names always contain quotes, so
        // only an empty list reaches this case.
        case "" => s"""select * from ${delimitIdentifier(tableName)}"""
        case s: String => s"""select $s from ${delimitIdentifier(tableName)}"""
      }
    }

    val selectPart = buildSelectPart(columns)
    // Only presence is checked here. The where clause is appended before the limit, so the limit
    // always comes last.
    val wherePart = whereColumn match {
      case f if (whereColumn.isPresent) => constructWhereStatement(f.get())
      case _ => ""
    }
    val limitPart = numRows match {
      case limit if (numRows.isPresent) => constructLimitStatement(limit.get())
      case _ => ""
    }
    selectPart + wherePart + limitPart
  }

  /**
   * Takes an user-defined SQL query, extract the matching table name
   * and creates a 'select *' over the extracted table
   *
   * @param sql - A valid SQL statement
   * @return A new valid SQL statement with 'select *'
   */
  private def buildFromUserDefined(sql: String): String = {
    val tableName = JDBCHelpers.sqlToTableName(sql)
    s"SELECT * FROM ${delimitIdentifier(tableName)}"
  }

  /**
   * Naively identifies if query contains a where statement.
   *
   * @param query - query to be tested for a where statement.
   * @return - returns true if the param contains a where statement
   *           and false if not.
   */
  private def containsWhereStatement(query: String): Boolean = {
    if (query.contains(" where ") || query.contains(" WHERE ")) true else false
  }

  /**
   * Naively identifies if query contains a 'limit' statement.
   *
   * @param query - query to be tested for a limit statement.
   * @return - returns true if the param contains a limit statement
   *           and false if not.
   */
  private def containsLimitStatement(query: String): Boolean = {
    if (query.contains(" limit ") || query.contains(" LIMIT ")) true else false
  }

  /**
   * From a filter creates a where statement
   *
   * @param whereColumn A filter that is applied to the query using the where statement
   * @return A string in the form of " where column operator expectedValue" ex. - " where price > 100"
   */
  private def constructWhereStatement(whereColumn: WhereColumn): String = {
    val col = delimitIdentifier(whereColumn.getColumnName)
    val op = operatorToString(whereColumn.getOperator)
    val stringOpt: Optional[String] = whereColumn.getExpectedValueString
    val longOpt: Optional[java.lang.Long] = whereColumn.getExpectedValueLong
    val decimalOpt: Optional[java.math.BigDecimal] = whereColumn.getExpectedValueDecimal.map[java.math.BigDecimal](Converters.fromByteBuffer(_))
    val timestampOpt: Optional[java.lang.Long] = whereColumn.getExpectedValueTimeStamp
    // The match value is unused and the guards decide. The first present value wins, in the order
    // string, decimal, long, timestamp.
    val value: Any = stringOpt match {
      case opt if stringOpt.isPresent => quoteLiteral(stringOpt.get())
      case opt if decimalOpt.isPresent => decimalOpt.get()
      case opt if longOpt.isPresent => longOpt.get ()
      case opt if timestampOpt.isPresent => {
        val instant = Instant.ofEpochMilli(timestampOpt.get)
        // "Z" fixes the offset at UTC, so the text does not depend on the JVM default zone.
        val zoneId = ZoneId.of("Z")
        val zdt = ZonedDateTime.ofInstant(instant, zoneId)
        // A timestamp literal of the staging database, e.g. 3723000 ms becomes '1970-01-01 01:02:03.000'.
        s"'${zdt.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"))}'"
      }
      case _ => null
    }
    s""" where $col $op $value"""
  }

  private def constructLimitStatement(numRows: Integer): String = {
    numRows.intValue match {
      // Zero means no limit clause at all rather than "limit 0".
      case 0 => ""
      case _ => s""" limit $numRows"""
    }
  }

  /**
   * Names are joined with commas and no spaces, for example "a","b".
   */
  private def createComaSeparatedColumns(columns: List[ColumnSchema]): String = columns.map(col => delimitIdentifier(col.getName)).mkString(",")

  /**
   * Embedded double quotes are doubled, so a"b becomes "a""b".
   */
  private def delimitIdentifier(id: String): String = "\"" + id.replace("\"", "\"\"") + "\""

  /**
   * Embedded single quotes are doubled, so it's becomes 'it''s'.
   */
  private def quoteLiteral(value: String): String = "'" + value.replace("'", "''") + "'"

  private def operatorToString(op: ComparisonOperator): String = op match {
    case ComparisonOperator.EqualTo => "="
    case ComparisonOperator.GreaterThan => ">"
    case ComparisonOperator.GreaterThanOrEqualTo => ">="
    case ComparisonOperator.LessThan => "<"
    case ComparisonOperator.LessThanOrEqualTo => "<="
    case ComparisonOperator.NotEqualTo => "<>"
    case ComparisonOperator.NotAnOperator => "???"
  }

}
