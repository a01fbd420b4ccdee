/*
 * Maps a java.sql.Types code to the connector's SqlDbType by a fixed match, folding several JDBC
 * codes into one API type.
 */
package com.ralvaza.jdbclib

import java.sql.Types

import com.ralvaza.connectors.SqlDbType

/**
 * java.sql.Types codes to the connector API's types; a code without a counterpart is Empty.
 */
object JDBCTypesMapping {
  def apply(jdbcType: Int): SqlDbType = jdbcType match {
    case Types.BIGINT => SqlDbType.BigInt
    case Types.BINARY => SqlDbType.Binary
    // BOOLEAN has no API type of its own and is reported as Bit.
    case Types.BIT | Types.BOOLEAN => SqlDbType.Bit
    case Types.CHAR => SqlDbType.Char
    case Types.DATE => SqlDbType.Date
    case Types.DECIMAL | Types.NUMERIC => SqlDbType.Decimal
    // JDBC FLOAT is double precision, so it goes with DOUBLE, while single-precision REAL keeps
    // its own type.
    case Types.DOUBLE | Types.FLOAT => SqlDbType.Float
    case Types.REAL => SqlDbType.Real
    case Types.INTEGER => SqlDbType.Int
    case Types.SMALLINT => SqlDbType.SmallInt
    case Types.TINYINT => SqlDbType.TinyInt
    case Types.LONGVARBINARY | Types.BLOB => SqlDbType.Image
    case Types.VARBINARY => SqlDbType.VarBinary
    case Types.LONGVARCHAR | Types.CLOB => SqlDbType.Text
    case Types.NCHAR => SqlDbType.NChar
    case Types.NVARCHAR => SqlDbType.NVarChar
    case Types.LONGNVARCHAR | Types.NCLOB => SqlDbType.NText
    case Types.VARCHAR => SqlDbType.VarChar
    // The zone of TIME_WITH_TIMEZONE is dropped, unlike TIMESTAMP_WITH_TIMEZONE, which maps to
    // DateTimeOffset.
    case Types.TIME | Types.TIME_WITH_TIMEZONE => SqlDbType.Time
    case Types.TIMESTAMP => SqlDbType.Timestamp
    case Types.TIMESTAMP_WITH_TIMEZONE => SqlDbType.DateTimeOffset
    case Types.SQLXML => SqlDbType.Xml
    case Types.STRUCT => SqlDbType.Structured
    case Types.JAVA_OBJECT => SqlDbType.Udt
    // Any other code, such as ARRAY or OTHER, yields Empty instead of failing.
    case _ => SqlDbType.Empty
  }
}
