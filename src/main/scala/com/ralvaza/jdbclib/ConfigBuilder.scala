package com.ralvaza.jdbclib

import com.ralvaza.connectors.Query
import com.ralvaza.jdbclib.Configuration.{ProviderSpecificConfig, QuerySettings}

object ConfigBuilder {
  private val columnPatterns = List("\"@column\"", "`@column`", "[@column]", "@column")

  /** Limit clauses with the query that places each. */
  private val limitVariants = List(
    "limit @rows" -> "select @columns from @table @whereClause @limitClause",
    "top @rows" -> "select @limitClause @columns from @table @whereClause",
    "fetch first @rows rows only" -> "select @columns from @table @whereClause @limitClause",
    "where rownum <= @rows" -> "select @columns from @table @whereClause @limitClause")

  def getDefaultConfig: ProviderSpecificConfig = ProviderSpecificConfig("", QuerySettings())

  /**
   * The SQL dialects a driver may speak, to be tried in turn: each way of quoting names (the table
   * with and, when the query names one, without its schema), each way of limiting rows.
   */
  def generatePossibleConfigs(driverClassName: String, query: Query): Seq[ProviderSpecificConfig] = {
    val hasSchema = query.getSchema != null && query.getSchema.nonEmpty
    for {
      columnPattern <- columnPatterns
      table = columnPattern.replace("@column", "@table")
      tablePattern <- if (hasSchema) List(columnPattern.replace("@column", "@schema") + "." + table, table) else List(table)
      (limitPattern, previewSqlPattern) <- limitVariants
    } yield ProviderSpecificConfig(driverClassName,
      QuerySettings(columnPattern, tablePattern, limitPattern, previewSqlPattern))
  }
}
