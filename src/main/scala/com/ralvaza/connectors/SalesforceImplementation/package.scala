/*
 * Builds SQL text for a Salesforce connector and picks a data reader for queries.
 * `createDataReader` sends queries that carry date or timestamp columns through `build` and a
 * dedicated reader, and hands all other queries to the generic library reader. `build` chooses
 * between two paths. The first composes a statement from schema, table and columns through the
 * `QuerySettings` text patterns. The second rewrites a user-written SQL expression, either by
 * parsing it or by filling `previewCustomSqlPattern`. Both paths share the helpers that render the
 * where-condition, the column list and the merged where/limit tail. `makeConnectionString`
 * assembles the JDBC URL from connection properties.
 */
package com.ralvaza.connectors

import java.nio.ByteBuffer
import java.time.format.DateTimeFormatter
import java.time.{Instant, ZoneId, ZonedDateTime}
import java.util.Optional
import java.util.regex.Pattern

import com.ralvaza.jdbclib.Configuration.{ProviderSpecificConfig, QuerySettings}
import com.ralvaza.jdbclib.sqlparser.SqlSelectQueryPreparator
import com.ralvaza.jdbclib.{ConnectionParameters, ConnectorDescriptionJson, ConvertersUtil, JDBCLib, Logging}
import net.sf.jsqlparser.parser.CCJSqlParserUtil
import scalaz.zio.Task

import scala.collection.JavaConverters._
import scala.util.Try

package object SalesforceImplementation {

  /**
   * Case-insensitive and matched with `find`, so it hits "where" anywhere in a string, including
   * inside a longer word.
   */
  private lazy val wherePattern = Pattern.compile("(?i)where")
  /**
   * Alias given to the user query when `createQueryWithColumns` wraps it in an outer select.
   */
  val wrappedAlias = "someTable"

  def createDataReader(connection: DatabaseConnection,
                       query: Query,
                       providerSpecificConfig: ProviderSpecificConfig,
                       descriptionJson: ConnectorDescriptionJson): Task[ConnectorDataReader] = {
    val columnsType = query.getColumns.asScala.map(_.getSqlDbtype)
    // Any single Timestamp or Date column is enough to route the whole query through the generated
    // SQL and `SalesforceDataReader`.
    val isWithDate = columnsType.contains(SqlDbType.Timestamp) || columnsType.contains(SqlDbType.Date)

    if (isWithDate) {
      val databaseName = JDBCLib.getGenericJDBCConnection(connection).databaseName
      val generatedQuery = SalesforceImplementation.build(query, databaseName, providerSpecificConfig.querySettings)
      Logging.info(s"Generated query: $generatedQuery") *>
        Task(new SalesforceDataReader(connection, generatedQuery, descriptionJson))
    } else {
      JDBCLib.createDataReader(connection, query, providerSpecificConfig, descriptionJson)
    }
  }

  def build(query: Query, databaseName: String = "", querySettings: QuerySettings = QuerySettings(), columnNumberFromQuery: Int = -1): String = {
    if (query.getSqlExpression.isPresent) {
      val queryWithoutSpacesInTheEnd = query.getSqlExpression.get().trim
      // Only one trailing semicolon is dropped, after outer whitespace is trimmed, so the text can
      // be parsed and embedded as a subquery.
      val sqlQuery = if (queryWithoutSpacesInTheEnd.endsWith(";")) queryWithoutSpacesInTheEnd.init else queryWithoutSpacesInTheEnd
      // Any exception while rewriting, such as a parse failure, falls back to the original
      // untrimmed expression, so the filter and row limit are then not applied.
      Try{
        buildFromUserDefined(sqlQuery, query.getWhereColumn, query.getNumberOfRows, Optional.of(query.getColumns), querySettings, columnNumberFromQuery)
      }.getOrElse(query.getSqlExpression.get())
    } else {
      buildFromColumns(databaseName, query.getSchema, query.getTable, query.getColumns, query.getWhereColumn, query.getNumberOfRows, querySettings)
    }
  }

  def buildFromColumns(databaseName: String,
                       tableSchema: String,
                       tableName: String,
                       columns: java.util.List[ColumnSchema],
                       whereColumn: Optional[WhereColumn],
                       numRows: Optional[Integer],
                       querySettings: QuerySettings): String = {

    val columnsPart = createComaSeparatedColumns(columns, querySettings)

    // Empty database or schema values leave quoted empties behind, which the last two replaces
    // remove; e.g. `"@schema"."@table"` with a null schema and table Account becomes
    // `""."Account"` and then `"Account"`.
    val fromPart = querySettings.tableNamePattern
      .replace("@database", databaseName)
      .replace("@schema", Option(tableSchema).getOrElse(""))
      .replace("@table", tableName)
      .replace("\"\".", "")
      .replace("``.", "")

    val wherePart = if (whereColumn.isPresent) constructWhereStatement(whereColumn.get(), querySettings) else ""

    // Without a row count the preview pattern is bypassed and a plain select is built; `wherePart`
    // already starts with a space.
    if (numRows.isPresent) {
      val tail = resolveQueryTail(wherePart, querySettings.limitPattern)
      querySettings.previewSqlPattern
        .replace("@columns", columnsPart)
        .replace("@table", fromPart)
        .replace("@whereClause", tail._1)
        .replace("@limitClause", tail._2)
        .replace("@rows", numRows.get().toString)
        .trim
    } else {
      s"select $columnsPart from $fromPart$wherePart"
    }
  }

  def buildFromUserDefined(
                            rawQuery: String,
                            whereColumn: Optional[WhereColumn],
                            numRows: Optional[Integer],
                            columns: Optional[java.util.List[ColumnSchema]],
                            querySettings: QuerySettings,
                            columnNumberFromQuery: Int = -1
                          ): String = {
    // An empty custom pattern selects the parser-based rewrite; otherwise the user SQL is spliced
    // into the pattern as plain text.
    if (querySettings.previewCustomSqlPattern.isEmpty)
      buildFromUserDefinedDefault(rawQuery, whereColumn, numRows, querySettings, columns, columnNumberFromQuery)
    else
      buildFromUserDefinedUsingPattern(rawQuery, whereColumn, numRows, querySettings, columns, columnNumberFromQuery)
  }

  def createQueryWithColumns(rawQuery: String,
                             columns: java.util.List[ColumnSchema],
                             columnPattern: String,
                             columnNumberFromQuery: Int): String = {
    val columnsNames: String = columns.asScala.map(column => columnPattern.replace("@column", column.getName)).mkString(",")
    // Wraps only when the query yields more columns than requested; the default of -1 never wraps,
    // and the column pattern is used here, not the date CASE form.
    if (columnNumberFromQuery > columns.size)
      s"SELECT $columnsNames from ($rawQuery) AS $wrappedAlias"
    else
      rawQuery
  }

  private def buildFromUserDefinedDefault(rawQuery: String,
                                          whereColumn: Optional[WhereColumn],
                                          numRows: Optional[Integer],
                                          querySettings: QuerySettings,
                                          columns: Optional[java.util.List[ColumnSchema]],
                                          columnNumberFromQuery: Int ): String = {
    // The leading " where " is stripped because the preparator receives a bare condition.
    val maybeWhere = if (whereColumn.isPresent) Some(constructWhereStatement(whereColumn.get(), querySettings).stripPrefix(" where "))
    else None
    val maybeLimit = if (numRows.isPresent) Some(numRows.get().toLong) else None

    // Parsing can throw on SQL the parser does not accept; `build` catches that through its `Try`.
    val queryWithoutColumns = SqlSelectQueryPreparator.prepareQuery(CCJSqlParserUtil.parse(rawQuery), maybeWhere, maybeLimit)
    if (columns.isPresent && !columns.get().isEmpty) {
      createQueryWithColumns(queryWithoutColumns, columns.get(), querySettings.columnNamePattern, columnNumberFromQuery)
    }
    else
      queryWithoutColumns
  }

  private def buildFromUserDefinedUsingPattern(rawQuery: String,
                                               whereColumn: Optional[WhereColumn],
                                               numRows: Optional[Integer],
                                               querySettings: QuerySettings,
                                               columns: Optional[java.util.List[ColumnSchema]],
                                               columnNumberFromQuery: Int): String = {
    val wherePart = if (whereColumn.isPresent) constructWhereStatement(whereColumn.get(), querySettings) else ""
    val limitPart = if (numRows.isPresent) querySettings.limitPattern.replace("@rows", numRows.get.toString)
    else ""

    // With no filter and no limit the pattern is skipped and only the column wrapping may apply.
    if (limitPart.isEmpty && wherePart.isEmpty) {
      if (columns.isPresent && !columns.get().isEmpty) {
        createQueryWithColumns(rawQuery, columns.get(), querySettings.columnNamePattern, columnNumberFromQuery)
      } else {
        rawQuery
      }
    } else {
      val tail = resolveQueryTail(wherePart, limitPart)
      val columnsPart = if (columns.isPresent && !columns.get().isEmpty) {
        createComaSeparatedColumns(columns.get(), querySettings)
      } else {
        // An empty list yields `*`.
        createComaSeparatedColumns(List[ColumnSchema]().asJava, querySettings)
      }
      querySettings.previewCustomSqlPattern
        .replace("@sql", rawQuery)
        .replace("@whereClause", tail._1)
        .replace("@limitClause", tail._2)
        .replace("@columns", columnsPart)
        .trim
    }
  }
  //Please be aware that [[wherePattern]] case insensitive
  def resolveQueryTail(where: String, limit: String): (String, String) = {
    if (wherePattern.matcher(where).find && wherePattern.matcher(limit).find) {
      val newWhere = wherePattern.matcher(where).replaceFirst("").trim
      val newLimit = wherePattern.matcher(limit).replaceFirst("").trim
      (s"where $newWhere and $newLimit", "")
    } else (where.trim, limit.trim)
  }

  private def constructWhereStatement(whereColumn: WhereColumn, querySettings: QuerySettings): String = {
    // The result always starts with " where ", which callers rely on when they strip it or test it
    // with `wherePattern`.
    val col = querySettings.columnNamePattern.replace("@column", whereColumn.getColumnName)
    val op: String = operatorToString(whereColumn.getOperator)
    val stringOpt: Optional[String] = whereColumn.getExpectedValueString
    val longOpt: Optional[java.lang.Long] = whereColumn.getExpectedValueLong
    val decimalOpt: Optional[ByteBuffer] = whereColumn.getExpectedValueDecimal
    val timestampOpt: Optional[java.lang.Long] = whereColumn.getExpectedValueTimeStamp

    // A string value takes precedence over decimal, then long, then timestamp; only the first
    // present one is used.
    val value: String = {
      // Embedded single quotes are doubled; e.g. O'Brien becomes 'O''Brien'.
      if (stringOpt.isPresent) applyQuotedPattern("'@column'", stringOpt.get)
      else if (decimalOpt.isPresent) ConvertersUtil.fromByteBuffer(decimalOpt.get()).toString
      else if (longOpt.isPresent) longOpt.get.toString
      else if (timestampOpt.isPresent) {
        // Epoch milliseconds are formatted in UTC, so 0 with pattern yyyy-MM-dd gives 1970-01-01
        // before being placed into `dateCastingPattern`.
        val instant = Instant.ofEpochMilli(timestampOpt.get())
        val zoneId = ZoneId.of("UTC")
        val zdt = ZonedDateTime.ofInstant(instant, zoneId)
        val date = DateTimeFormatter.ofPattern(querySettings.sqlDatePattern).format(zdt)
        querySettings.dateCastingPattern.replace("@date", date)
      }
      else null
    }
    s" where $col $op $value"
  }

  private def applyQuotedPattern(pattern: String, text: String): String = {
    val placeholder = "@column"
    val idx = pattern.indexOf(placeholder)
    val closingIdx = idx + placeholder.length
    if (idx < 0 || closingIdx >= pattern.length) pattern.replace(placeholder, text)
    else {
      val closing = pattern.charAt(closingIdx).toString
      pattern.replace(placeholder, text.replace(closing, closing + closing))
    }
  }

  def isDateColumn(column: ColumnSchema):Boolean = column.getSqlDbtype == SqlDbType.Timestamp || column.getSqlDbtype == SqlDbType.Date

  private def createComaSeparatedColumns(columns: java.util.List[ColumnSchema], querySettings: QuerySettings): String = {
    // Date and timestamp columns ignore `columnNamePattern`: they are double-quoted and map the
    // value 0001-01-01 to null.
    val columnDateNamePattern: String = "CASE WHEN \"@column\" = '0001-01-01' THEN null ELSE \"@column\" END"
    if (columns.size() != 0)
      columns.asScala.map(column => if (isDateColumn(column)) columnDateNamePattern.replace("@column", column.getName)
      else querySettings.columnNamePattern.replace("@column", column.getName)).mkString(",")
    else "*"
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

  def makeConnectionString(properties: Map[String, String], description: ConnectorDescriptionJson): String = {
    properties.get("connectionString") match {
      // A non-empty explicit connection string is used as given, apart from the appended fixed
      // options.
      case Some(str) if str != null && str.nonEmpty =>
        com.ralvaza.jdbclib.ConnectionParameters.appendToKeyValueString(str, cdataOEMKeyAndVerifyConnection, ";")
      case _ =>
        // Lower-camel keys win over capitalized ones, and missing credentials become empty
        // strings.
        val userName = properties.getOrElse("userName", properties.getOrElse("UserName", ""))
        val password = properties.getOrElse("password", properties.getOrElse("Password", ""))
        // The token is read from "dToken" first and "SecurityToken" second.
        val securityToken = properties.getOrElse("dToken", properties.getOrElse("SecurityToken", ""))
        // Compared case-insensitively, so "TRUE" also enables the sandbox.
        val sandbox = if (properties.getOrElse("UseSandbox", "false").toLowerCase.equals("true"))
          "UseSandbox=true;"
        else
          ""
        com.ralvaza.jdbclib.ConnectionParameters.appendToKeyValueString(s"jdbc:salesforce:User=$userName;" +
          s"Password='$password';Security Token=$securityToken;$sandbox", cdataOEMKeyAndVerifyConnection, ";")
    }
  } + addSalesforceMigration(properties)

  /**
   * Merged into every connection string through `appendToKeyValueString` with ";" as separator.
   */
  private val cdataOEMKeyAndVerifyConnection: String = "OEMKey=YOUR_OEM_KEY;ConnectOnOpen=True;"

  private def addSalesforceMigration(properties: Map[String, String]): String = {
    val originProvider = properties.getOrElse("prevProviderTypeIsSalesforce", "")
    // Exact, case-sensitive match on "true"; any other value adds nothing.
    if (originProvider == "true")
      "StripCustomSuffix=True;AggregateCompoundFields=true;"
    else ""
  }
}
