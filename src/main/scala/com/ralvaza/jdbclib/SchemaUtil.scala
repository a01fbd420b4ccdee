package com.ralvaza.jdbclib

object SchemaUtil {
  /**
   * The arguments of DatabaseMetaData.getColumns for a table's columns; null leaves a part out.
   */
  case class ColumnsParameters(catalog: String, schemaPattern: String, tableNamePattern: String,
                               columnNamePattern: String)
}
