/*
 * Describes what a connector is asked to read. Query names a schema and table with the columns
 * wanted, or a custom SQL expression, and may carry a row cap and one WhereColumn filter. A
 * WhereColumn compares a column, by a ComparisonOperator, with an expected value typed as text,
 * whole number, decimal bytes or epoch-millisecond timestamp. The get methods return the
 * constructor fields unchanged.
 */
package com.ralvaza.connectors

import java.util.Optional

/**
 * What to read: a table's columns or a custom SQL expression, optionally filtered by a where-column
 * and capped at a number of rows.
 */
case class Query(schema: String, table: String, columns: java.util.List[ColumnSchema], numberOfRows: Optional[Integer],
                 sqlExpression: Optional[String], whereColumn: Optional[WhereColumn]) {
  def getSchema: String = schema
  def getTable: String = table
  def getColumns: java.util.List[ColumnSchema] = columns
  /**
   * Empty when no row cap is given.
   */
  def getNumberOfRows: Optional[Integer] = numberOfRows
  def getSqlExpression: Optional[String] = sqlExpression
  def getWhereColumn: Optional[WhereColumn] = whereColumn

  /**
   * Empty Optionals print as Optional.empty, so an unfiltered query shows "Optional.empty" for its
   * SQL expression and where-column.
   */
  override def toString: String =
    s"Query($schema, $table, $columns, $numberOfRows, $sqlExpression, $whereColumn)"
}

case class WhereColumn(columnName: String, operator: ComparisonOperator, expectedValueString: Optional[String],
                       expectedValueLong: Optional[java.lang.Long], expectedValueDecimal: Optional[java.nio.ByteBuffer],
                       expectedValueTimeStamp: Optional[java.lang.Long]) {
  def getColumnName: String = columnName
  def getOperator: ComparisonOperator = operator
  def getExpectedValueString: Optional[String] = expectedValueString
  def getExpectedValueLong: Optional[java.lang.Long] = expectedValueLong
  def getExpectedValueDecimal: Optional[java.nio.ByteBuffer] = expectedValueDecimal
  /** Milliseconds since the epoch. */
  def getExpectedValueTimeStamp: Optional[java.lang.Long] = expectedValueTimeStamp

  /**
   * The expected values are left out, so a filter on Price shows only "WhereColumn(Price
   * GreaterThan)".
   */
  override def toString: String = s"WhereColumn($columnName $operator)"
}

sealed trait ComparisonOperator

object ComparisonOperator {
  case object EqualTo extends ComparisonOperator
  case object NotEqualTo extends ComparisonOperator
  case object GreaterThan extends ComparisonOperator
  case object GreaterThanOrEqualTo extends ComparisonOperator
  case object LessThan extends ComparisonOperator
  case object LessThanOrEqualTo extends ComparisonOperator
  case object NotAnOperator extends ComparisonOperator
}
