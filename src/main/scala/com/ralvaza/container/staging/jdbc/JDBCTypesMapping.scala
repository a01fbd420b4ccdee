/*
 * Translates SQL type identifiers into type-name strings, and JDBC codes into the SqlDbType
 * enumeration. JDBC type codes from java.sql.Types and SqlDbType values each map to a name string
 * through an apply overload, and sqlTypeToSqlDbType converts a JDBC code into a SqlDbType. The
 * three functions share no state and can be called in any order. Each ends in a catch-all case
 * that throws a plain Exception naming the unmapped input.
 */
package com.ralvaza.container.staging.jdbc

import java.sql.Types

import com.ralvaza.connectors.SqlDbType

object JDBCTypesMapping {
  /**
   * Returns the name of the java.sql.Types constant unchanged, so Types.INTEGER yields "INTEGER";
   * codes outside the listed ones, such as Types.JAVA_OBJECT, throw.
   */
  @deprecated
  def apply(typeId: Int) = typeId match {
    case Types.NULL => "NULL"
    case Types.BOOLEAN => "BOOLEAN"
    case Types.BIT => "BIT"
    case Types.TINYINT => "TINYINT"
    case Types.SMALLINT => "SMALLINT"
    case Types.INTEGER => "INTEGER"
    case Types.BIGINT => "BIGINT"
    case Types.FLOAT => "FLOAT"
    case Types.REAL => "REAL"
    case Types.DOUBLE => "DOUBLE"
    case Types.NUMERIC => "NUMERIC"
    case Types.DECIMAL => "DECIMAL"
    case Types.CHAR => "CHAR"
    case Types.VARCHAR => "VARCHAR"
    case Types.LONGVARCHAR => "LONGVARCHAR"
    case Types.DATE => "DATE"
    case Types.TIME => "TIME"
    case Types.TIMESTAMP => "TIMESTAMP"
    case Types.BINARY => "BINARY"
    case Types.VARBINARY => "VARBINARY"
    case Types.LONGVARBINARY => "LONGVARBINARY"
    case Types.OTHER => "OTHER"
    case Types.DISTINCT => "DISTINCT"
    case Types.STRUCT => "STRUCT"
    case Types.ARRAY => "ARRAY"
    case Types.BLOB => "BLOB"
    case Types.CLOB => "CLOB"
    case Types.REF => "REF"
    case Types.DATALINK => "DATALINK"
    case Types.NCHAR => "NCHAR"
    case Types.NVARCHAR => "NVARCHAR"
    case Types.LONGNVARCHAR => "LONGNVARCHAR"
    case Types.NCLOB => "NCLOB"
    case Types.SQLXML => "SQLXML"
    case _ => throw new Exception(s"Types mapping: typeId $typeId is not mapped")
  }

  /**
   * Types without a direct counterpart, such as Money, UniqueIdentifier, Xml and DateTimeOffset,
   * fall back to "VARCHAR", and DateTime2 collapses to "DATETIME", so distinct inputs can share
   * one name.
   */
  def apply(sqlDbType: SqlDbType) = sqlDbType match {
    case SqlDbType.BigInt => "BIGINT"
    case SqlDbType.Binary => "BINARY"
    case SqlDbType.Bit => "BIT"
    case SqlDbType.Char => "CHAR"
    case SqlDbType.DateTime => "DATETIME"
    case SqlDbType.Decimal => "DECIMAL"
    case SqlDbType.Float => "FLOAT"
    case SqlDbType.Image => "IMAGE"
    case SqlDbType.Int => "INT"
    case SqlDbType.Money => "VARCHAR"
    case SqlDbType.NChar => "NCHAR"
    case SqlDbType.NText => "NTEXT"
    case SqlDbType.NVarChar => "NVARCHAR"
    case SqlDbType.Real => "REAL"
    case SqlDbType.UniqueIdentifier => "VARCHAR"
    case SqlDbType.SmallDateTime => "SMALLDATETIME"
    case SqlDbType.SmallInt => "SMALLINT"
    case SqlDbType.SmallMoney => "VARCHAR"
    case SqlDbType.Text => "VARCHAR"
    case SqlDbType.Timestamp => "TIMESTAMP"
    case SqlDbType.TinyInt => "TINYINT"
    case SqlDbType.VarBinary => "VARBINARY"
    case SqlDbType.VarChar => "VARCHAR"
    case SqlDbType.Variant => "VARCHAR"
    case SqlDbType.Xml => "VARCHAR"
    case SqlDbType.Udt => "VARCHAR"
    case SqlDbType.Structured => "VARCHAR"
    case SqlDbType.Date => "DATE"
    case SqlDbType.Time => "TIME"
    case SqlDbType.DateTime2 => "DATETIME"
    case SqlDbType.DateTimeOffset => "VARCHAR"
    case _ => throw new Exception(s"Types mapping: ${sqlDbType} is not mapped")
  }

  /**
   * Only twelve codes are covered: FLOAT and DOUBLE both become Float, and BOOLEAN becomes Bit.
   * Chaining into apply can rename a type, so Types.DOUBLE gives SqlDbType.Float, which apply
   * turns into "FLOAT". Codes such as CHAR or NUMERIC throw.
   */
  def sqlTypeToSqlDbType(typeId: Int) = typeId match {
    case Types.BIGINT => SqlDbType.BigInt
    case Types.BOOLEAN => SqlDbType.Bit
    case Types.DATE => SqlDbType.Date
    case Types.DECIMAL => SqlDbType.Decimal
    case Types.DOUBLE => SqlDbType.Float
    case Types.FLOAT => SqlDbType.Float
    case Types.INTEGER => SqlDbType.Int
    case Types.REAL => SqlDbType.Real
    case Types.SMALLINT => SqlDbType.SmallInt
    case Types.TIME => SqlDbType.Time
    case Types.TIMESTAMP => SqlDbType.Timestamp
    case Types.VARCHAR => SqlDbType.VarChar
    case _ => throw new Exception(s"Types mapping: typeId $typeId is not mapped")
  }
}
