package com.ralvaza.jdbclib

import java.time.format.DateTimeFormatter
import java.time.{Instant, ZoneId, ZonedDateTime}
import java.util.Optional
import java.util.regex.Pattern

import com.ralvaza.connectors.{ColumnSchema, ComparisonOperator, Query, WhereColumn}
import com.ralvaza.jdbclib.Configuration.QuerySettings
import com.ralvaza.jdbclib.sqlparser.SqlSelectQueryPreparator
import net.sf.jsqlparser.parser.CCJSqlParserUtil

import scala.collection.JavaConverters._
import scala.util.Try

/**
 * Builds the SQL of a Query in a provider's dialect (QuerySettings): the chosen columns of a table,
 * or custom SQL, with the where-column condition and the row limit.
 */
object SQLQueryBuilder {
  private val wherePattern = Pattern.compile("(?i)where")
  val wrappedAlias = "someTable"
  private val wrappingPattern = s"select @columns from (@sql) AS $wrappedAlias @whereClause @limitClause"

  def build(query: Query, databaseName: String = "", querySettings: QuerySettings = QuerySettings(),
            columnNumberFromQuery: Int = -1): String = {
    if (query.getSqlExpression.isPresent) {
      // Trailing semicolons go, so the SQL can be embedded; a procedure call stays as it is.
      val sql = query.getSqlExpression.get.trim.reverse.dropWhile(_ == ';').reverse.trim
      if (probablyProcedure(sql)) sql
      else if (querySettings.previewCustomSqlPattern.nonEmpty)
        buildFromUserDefinedUsingPattern(sql, query, querySettings, columnNumberFromQuery)
      else
        // SQL the parser can't rewrite is wrapped instead.
        Try(buildFromUserDefinedDefault(sql, query, querySettings, columnNumberFromQuery)).getOrElse(
          buildFromUserDefinedUsingPattern(sql, query, querySettings.copy(previewCustomSqlPattern = wrappingPattern),
            columnNumberFromQuery))
    } else {
      buildFromColumns(databaseName, query, querySettings)
    }
  }

  private def buildFromColumns(databaseName: String, query: Query, querySettings: QuerySettings): String = {
    val table = quoteName(quoteName(quoteName(querySettings.tableNamePattern, "@database", databaseName),
      "@schema", query.getSchema), "@table", query.getTable)
    val (where, limit) = resolveQueryTail(whereClause(query.getWhereColumn, querySettings),
      limitClause(query.getNumberOfRows, querySettings))
    querySettings.previewSqlPattern
      .replace("@columns", columnList(query.getColumns, querySettings))
      .replace("@table", table)
      .replace("@whereClause", where)
      .replace("@limitClause", limit)
      .trim
  }

  private def buildFromUserDefinedUsingPattern(sql: String, query: Query, querySettings: QuerySettings,
                                               columnNumberFromQuery: Int): String = {
    val where = whereClause(query.getWhereColumn, querySettings)
    val limit = limitClause(query.getNumberOfRows, querySettings)
    if (where.isEmpty && limit.isEmpty) {
      createQueryWithColumns(sql, query.getColumns, querySettings.columnNamePattern, columnNumberFromQuery)
    } else {
      val (whereTail, limitTail) = resolveQueryTail(where, limit)
      querySettings.previewCustomSqlPattern
        .replace("@sql", sql)
        .replace("@columns", columnList(query.getColumns, querySettings))
        .replace("@whereClause", whereTail)
        .replace("@limitClause", limitTail)
        .trim
    }
  }

  private def buildFromUserDefinedDefault(sql: String, query: Query, querySettings: QuerySettings,
                                          columnNumberFromQuery: Int): String = {
    val maybeWhere = if (query.getWhereColumn.isPresent) Some(condition(query.getWhereColumn.get, querySettings)) else None
    val maybeLimit = if (query.getNumberOfRows.isPresent) Some(query.getNumberOfRows.get.toLong) else None
    val prepared =
      if (maybeWhere.isEmpty && maybeLimit.isEmpty) sql
      else SqlSelectQueryPreparator.prepareQuery(CCJSqlParserUtil.parse(sql), maybeWhere, maybeLimit)
    createQueryWithColumns(prepared, query.getColumns, querySettings.columnNamePattern, columnNumberFromQuery)
  }

  /**
   * Selects the chosen columns from custom SQL, when it gives more columns than were chosen (a count
   * of -1: unknown, kept as it is).
   */
  def createQueryWithColumns(rawQuery: String, columns: java.util.List[ColumnSchema], columnPattern: String,
                             columnNumberFromQuery: Int): String = {
    if (columns != null && !columns.isEmpty && columnNumberFromQuery > columns.size) {
      val names = columns.asScala.map(column => quoteName(columnPattern, "@column", column.getName)).mkString(", ")
      s"SELECT $names FROM ($rawQuery) AS $wrappedAlias"
    } else rawQuery
  }

  /** A procedure call, whose SQL must run as it is. */
  def probablyProcedure(sql: String): Boolean = {
    val lower = sql.trim.toLowerCase
    List("call ", "{call", "{ call", "exec ", "execute ").exists(lower.startsWith)
  }

  def operatorToString(op: ComparisonOperator): String = {
    import com.ralvaza.connectors.ComparisonOperator._
    op match {
      case EqualTo => "="
      case GreaterThan => ">"
      case GreaterThanOrEqualTo => ">="
      case LessThan => "<"
      case LessThanOrEqualTo => "<="
      case NotEqualTo => "<>"
      case NotAnOperator => "???"
    }
  }

  /** " where <column> <op> <value>"; the value is the first of string, decimal, long, timestamp set. */
  def constructWhereStatement(whereColumn: WhereColumn, querySettings: QuerySettings): String =
    s" where ${condition(whereColumn, querySettings)}"

  private def condition(whereColumn: WhereColumn, querySettings: QuerySettings): String = {
    val column = quoteName(querySettings.columnNamePattern, "@column", whereColumn.getColumnName)
    val value =
      if (whereColumn.getExpectedValueString.isPresent) "'" + whereColumn.getExpectedValueString.get.replace("'", "''") + "'"
      else if (whereColumn.getExpectedValueDecimal.isPresent) ConvertersUtil.fromByteBuffer(whereColumn.getExpectedValueDecimal.get).toPlainString
      else if (whereColumn.getExpectedValueLong.isPresent) whereColumn.getExpectedValueLong.get.toString
      else if (whereColumn.getExpectedValueTimeStamp.isPresent) {
        // Milliseconds since the epoch, written in UTC.
        val time = ZonedDateTime.ofInstant(Instant.ofEpochMilli(whereColumn.getExpectedValueTimeStamp.get), ZoneId.of("UTC"))
        querySettings.dateCastingPattern.replace("@date", DateTimeFormatter.ofPattern(querySettings.sqlDatePattern).format(time))
      }
      else "null"
    s"$column ${operatorToString(whereColumn.getOperator)} $value"
  }

  private def whereClause(whereColumn: Optional[WhereColumn], querySettings: QuerySettings): String =
    if (whereColumn.isPresent) constructWhereStatement(whereColumn.get, querySettings).trim else ""

  private def limitClause(numberOfRows: Optional[Integer], querySettings: QuerySettings): String =
    if (numberOfRows.isPresent) querySettings.limitPattern.replace("@rows", numberOfRows.get.toString) else ""

  /**
   * A limit that is itself a where condition (Oracle's "where rownum <= n") joins the where clause:
   * ("where a = 1", "where rownum <= 10") gives ("where a = 1 and rownum <= 10", "").
   */
  private def resolveQueryTail(where: String, limit: String): (String, String) =
    if (wherePattern.matcher(where).find && wherePattern.matcher(limit).find) {
      val newWhere = wherePattern.matcher(where).replaceFirst("").trim
      val newLimit = wherePattern.matcher(limit).replaceFirst("").trim
      (s"where $newWhere and $newLimit", "")
    } else (where, limit)

  private def columnList(columns: java.util.List[ColumnSchema], querySettings: QuerySettings): String =
    if (columns == null || columns.isEmpty) "*"
    else columns.asScala.map(column => quoteName(querySettings.columnNamePattern, "@column", column.getName)).mkString(", ")

  /**
   * Puts a name into a pattern at its placeholder; the character after the placeholder is the
   * closing quote, doubled inside the name. An empty name drops its placeholder together with its
   * quotes and the dot after it ("\"@schema\".\"@table\"" without a schema is "\"@table\"").
   */
  private def quoteName(pattern: String, placeholder: String, name: String): String = {
    val at = pattern.indexOf(placeholder)
    if (at < 0) pattern
    else if (name == null || name.isEmpty)
      pattern.replaceAll("[\"`\\[]?" + placeholder + "[\"`\\]]?\\.", "")
    else {
      val closing = if (at + placeholder.length < pattern.length) pattern.charAt(at + placeholder.length) else ' '
      val quoted = if ("\"`]".contains(closing)) name.replace(closing.toString, closing.toString * 2) else name
      pattern.replace(placeholder, quoted)
    }
  }
}
