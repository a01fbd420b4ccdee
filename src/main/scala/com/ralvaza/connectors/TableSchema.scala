/*
 * Holds the catalog description of one table or view: where it lives, whether it is a table or a
 * view, its ordered columns, an optional accumulated column name and optional foreign-key
 * relations. The values are immutable and exposed through Java-style getters over java.util.List
 * and Optional, so Java callers can read them.
 */
package com.ralvaza.connectors

import java.util.Optional

/**
 * Each getter returns the constructor argument itself, so a caller sees the same list and Optional
 * instances it passed in.
 */
class TableSchema(catalog: String, schemaName: String, tableName: String, tableType: TableType,
                  columns: java.util.List[ColumnSchema], accumulatedColumnName: Optional[String],
                  relations: Optional[java.util.List[TableRelation]]) {
  def getCatalog: String = catalog
  def getSchemaName: String = schemaName
  def getTableName: String = tableName
  def getTableType: TableType = tableType
  def getColumns: java.util.List[ColumnSchema] = columns
  def getAccumulatedColumnName: Optional[String] = accumulatedColumnName
  def getRelations: Optional[java.util.List[TableRelation]] = relations

  /**
   * The accumulated column name is not part of this text.
   */
  override def toString: String = s"TableSchema($catalog, $schemaName, $tableName, $tableType, $columns, $relations)"
}

/**
 * Being sealed, Table and View below are the only kinds, and a match over them is checked for
 * exhaustiveness.
 */
sealed trait TableType

object TableType {
  case object Table extends TableType
  case object View extends TableType
}

case class ColumnSchema(name: String, ordinal: Int, sqlDbtype: SqlDbType, size: Optional[Integer],
                        precision: Optional[Integer], scale: Optional[Integer]) {
  def getName: String = name
  /**
   * ordinal is a Scala Int, boxed to java.lang.Integer here by the standard implicit conversion.
   */
  def getOrdinal: Integer = ordinal
  def getSqlDbtype: SqlDbType = sqlDbtype
  def getSize: Optional[Integer] = size
  def getPrecision: Optional[Integer] = precision
  def getScale: Optional[Integer] = scale

  override def toString: String = s"ColumnSchema($name, $ordinal, $sqlDbtype, $size, $precision, $scale)"
}

/**
 * A foreign key: the parent (referencing) table's columns and the child (referenced) table's
 * columns, paired by index.
 */
case class TableRelation(fkName: String, parentSchema: String, parentTable: String,
                         parentColumns: java.util.List[String], childSchema: Optional[String], childTable: String,
                         childColumns: java.util.List[String]) {
  /**
   * These Java-style getters sit beside the case-class accessors and return the same values; only
   * the child schema is optional.
   */
  def getFkName: String = fkName
  def getParentSchema: String = parentSchema
  def getParentTable: String = parentTable
  def getParentColumns: java.util.List[String] = parentColumns
  def getChildSchema: Optional[String] = childSchema
  def getChildTable: String = childTable
  def getChildColumns: java.util.List[String] = childColumns
}
