/*
 * Describes a column's type as either a plain SQL type or a timestamp with a format pattern, each
 * carrying an ordinal.
 */
package com.ralvaza.common.typesampler.entity

import com.ralvaza.connectors.SqlDbType

sealed trait TypeEntity {
  def sqlDbType: SqlDbType
  def ordinal: Int
  def pattern: String
}

case class SimpleEntity(sqlDbType: SqlDbType, ordinal: Int) extends TypeEntity {
  /**
   * Plain types have no format, so the pattern is empty.
   */
  override def pattern: String = ""
}

case class DateTimeEntity(pattern: String, ordinal: Int) extends TypeEntity {
  /**
   * The SQL type is fixed to Timestamp, so date-time entities differ only by pattern and ordinal.
   */
  override def sqlDbType: SqlDbType = SqlDbType.Timestamp
}
