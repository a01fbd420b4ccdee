package com.ralvaza.jdbclib

object LoggingUtils {
  /**
   * What a schema request asks for: the custom SQL when there is one, else the table.
   */
  def getQueryDescription(databaseName: String, tableName: String, sql: String): String =
    if (sql != null && sql.nonEmpty) s"Database: $databaseName, SQL: $sql"
    else s"Database: $databaseName, table: $tableName"
}
