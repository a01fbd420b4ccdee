/*
 * Builds MySQL SQL strings: INFORMATION_SCHEMA lookups for tables and foreign keys, zero-row
 * probes that expose column metadata, and data and count queries built from a Query. Values in
 * string literals are escaped by doubling quotes and backslashes, and identifiers by doubling
 * backticks. getSql is the central path: text that looks like a procedure passes through trimmed,
 * and anything else becomes a select with optional WHERE and LIMIT. When custom SQL is combined
 * with chosen columns, getSql opens a connection to count the probe's columns. getCountSql wraps
 * getSql's output.
 */
package com.ralvaza.connectors

import java.time.format.DateTimeFormatter
import java.time.{Instant, ZoneId}

import com.ralvaza.jdbclib.{ConnectorDescriptionJson, ConvertersUtil, JDBCLib, SQLQueryBuilder}

import scala.collection.JavaConverters._

object MySqlQueryBuilder {
  def getTableSchemaSql(
                         schema: String,
                         maybeTable: Option[String]): String = {
    val sql = s"SELECT DISTINCT `TABLE_NAME`, `TABLE_TYPE`, (TABLE_SCHEMA) AS " +
      s"`TABLE_SCHEMA` FROM INFORMATION_SCHEMA.TABLES WHERE `TABLE_SCHEMA` = N'${escapeLiteral(schema)}'"

    maybeTable match {
      // The table filter is added only for a non-null, non-empty name; otherwise every table in
      // the schema is listed.
      case Some(tableName) if tableName != null && !tableName.isEmpty => s"$sql AND `TABLE_NAME` = N'${escapeLiteral(tableName)}'"
      case _ => sql
    }
  }

  def getColumnSchemaSql(schema: String, table: String, maybeSql: Option[String]): List[String] = maybeSql match {
    case Some(sqlExpression) if sqlExpression != null && !sqlExpression.isEmpty =>
      // Two candidate probes: the custom SQL with WHERE 1 = 0 appended directly, and the same SQL
      // as a derived table aliased s. Either returns no rows but still carries column metadata.
      List(s"${getTrimmedSql(sqlExpression)} WHERE 1 = 0", s"SELECT * FROM (${getTrimmedSql(sqlExpression)}) s WHERE 1 = 0")
    case _ => List(s"SELECT * FROM `${escapeIdentifier(schema)}`.`${escapeIdentifier(table)}` WHERE 1 = 0")
  }

  /**
   * Keeps only key columns that reference another table's column, so only foreign-key usages are
   * returned.
   */
  def getTableRelationsSql(schema: String, table: String): String =
    s"SELECT CONSTRAINT_NAME, COLUMN_NAME, REFERENCED_TABLE_SCHEMA, REFERENCED_TABLE_NAME, REFERENCED_COLUMN_NAME" +
      s" FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE " +
      s"WHERE TABLE_SCHEMA='${escapeLiteral(schema)}' AND TABLE_NAME='${escapeLiteral(table)}' AND REFERENCED_TABLE_NAME IS NOT NULL AND REFERENCED_COLUMN_NAME IS NOT NULL"

  def getSql(connection: DatabaseConnection, query: Query, descriptionJson: ConnectorDescriptionJson): String = {
    if (query.getSqlExpression.isPresent && SQLQueryBuilder.probablyProcedure(query.getSqlExpression.get)) {
      getTrimmedSql(query.getSqlExpression.get)
    } else {
      val limit = if (query.getNumberOfRows.isPresent) s" LIMIT ${query.getNumberOfRows.get}" else ""
      val where: String = if (query.getWhereColumn.isPresent) getWhereStatementSql(query.getWhereColumn.get) else ""
      // A null or empty table name falls back to the alias someTable.
      val alias = if (java.util.Optional.ofNullable(query.getTable)
        .orElse("").isEmpty) "someTable"
      else escapeIdentifier(query.getTable)
      val sql = if (query.getSqlExpression.isPresent) {
        // Custom SQL becomes a derived table when the flag is set or its upper-cased text contains
        // WHERE, so the appended WHERE applies to the outer select. For example, SELECT * FROM t
        // WHERE a=1 with table t becomes SELECT `t`.* FROM (SELECT * FROM t WHERE a=1) `t`.
        if (descriptionJson.wrapCustomSql.getOrElse(false)
          || query.getSqlExpression.get.toUpperCase.contains("WHERE")) {
          s"SELECT `$alias`.* FROM (" + getTrimmedSql(query.getSqlExpression.get) + s") `$alias`"
        } else getTrimmedSql(query.getSqlExpression.get)
      } else
        s"SELECT ${createComaSeparatedColumns(query.getColumns.asScala.toList)} " +
          s"FROM `${escapeIdentifier(query.getSchema)}`.`${escapeIdentifier(query.getTable)}`"

      if (query.getSqlExpression.isPresent && !query.getColumns.isEmpty) {
        // Needs a live connection: the custom SQL is probed through MySqlSchemaExtractor, and its
        // column count is passed with the `@column` template to createQueryWithColumns.
        val columnNumberFromQuery = MySqlSchemaExtractor
          .getColumnSchema(JDBCLib.getSqlConnection(connection),
            query.getSchema, query.getTable, Option(query.getSqlExpression.get()))
          .length
        SQLQueryBuilder.createQueryWithColumns(
          sql + where + limit, query.getColumns, "`@column`", columnNumberFromQuery)
      }
      else sql + where + limit
    }
  }

  private def getTrimmedSql(sql: String): String = {
    // Trims surrounding whitespace, then drops all trailing semicolons: " SELECT 1;; " becomes
    // "SELECT 1".
    sql.trim.reverse.dropWhile(c => c == ';').reverse
  }

  private def escapeLiteral(value: String): String =
    value.replace("\\", "\\\\").replace("'", "''")

  private def escapeIdentifier(name: String): String =
    name.replace("`", "``")

  def getCountSql(connection: DatabaseConnection, query: Query, descriptionJson: ConnectorDescriptionJson): String =
    // MySQL requires an alias on a derived table, hence `someTable`.
    s"SELECT COUNT(*) FROM (${getSql(connection, query, descriptionJson)}) `someTable`"

  private def createComaSeparatedColumns(columns: List[ColumnSchema]) = {
    // An empty column list selects *.
    if (columns.nonEmpty) columns.map(col => s"`${escapeIdentifier(col.getName)}`").mkString(", ") else "*"
  }

  private def getWhereStatementSql(whereColumn: WhereColumn): String = {
    val col = s"`${escapeIdentifier(whereColumn.getColumnName)}`"
    val op = SQLQueryBuilder.operatorToString(whereColumn.getOperator)

    // Only the first present value is used, checked in the order string, decimal, long, timestamp;
    // if none is present the WHERE clause is omitted.
    val value = if (whereColumn.getExpectedValueString.isPresent) {
      // Single quotes and backslashes in the value are escaped so it stays one string literal
      s"$col $op '${escapeLiteral(whereColumn.getExpectedValueString.get)}'"
    } else if (whereColumn.getExpectedValueDecimal.isPresent) {
      s"$col $op ${ConvertersUtil.fromByteBuffer(whereColumn.getExpectedValueDecimal.get).toString}"
    } else if (whereColumn.getExpectedValueLong.isPresent) {
      s"$col $op ${whereColumn.getExpectedValueLong.get}"
    } else if (whereColumn.getExpectedValueTimeStamp.isPresent) {
      // Epoch milliseconds are formatted in UTC without fractional seconds, so 0 becomes
      // '1970-01-01T00:00:00'.
      val instant = Instant.ofEpochMilli(whereColumn.getExpectedValueTimeStamp.get)
      val zdt = instant.atZone(ZoneId.of("Z"))
      val strDate = zdt.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
      s"$col $op '$strDate'"
    } else
      ""

    if (value == "") "" else s" WHERE $value"
  }
}
