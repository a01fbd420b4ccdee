/*
 * Converts connection parameters, queries and table schemas between the Thrift API structs and the
 * connector SDK types. Queries go from api to SDK through convertQuery, which converts each
 * column, its SQL type and any where column. Table schemas come back the other way through the
 * reverse column and relation conversions. Scala Options become java.util.Optional on the way in,
 * and the optional helper turns Optional back into Option on the way out.
 */
package com.ralvaza.container.thrift

import java.util.Optional

import com.ralvaza.connectors

import scala.collection.JavaConverters._

/**
 * Converts between the Thrift API's structs and the connector SDK's types. Enum members map by
 * name; a Thrift member the SDK lacks becomes SqlDbType.Empty / NotAnOperator, the SDK's Empty
 * becomes an unknown Thrift member (-1).
 */
object ConvertParameters {

  /**
   * Copies the Thrift parameter pairs into an immutable Scala map.
   */
  def apply(parameters: api.ConnectionParameters): Map[String, String] = parameters.parameters.toMap

  /**
   * An empty Optional here means the query is not capped at any number of rows.
   */
  def apply(query: api.EtlQuery): connectors.Query = convertQuery(query, Optional.empty[Integer]())

  /**
   * The query capped at numberOfRows rows.
   */
  def apply(query: api.EtlQuery, numberOfRows: Int): connectors.Query =
    convertQuery(query, Optional.of[Integer](numberOfRows))

  /**
   * tableType is sent as its enum name; absent relations stay None.
   */
  def apply(schema: connectors.TableSchema): api.EtlTableSchema =
    api.EtlTableSchema(
      catalog = schema.getCatalog,
      schemaName = schema.getSchemaName,
      tableName = schema.getTableName,
      tableType = schema.getTableType.toString,
      columns = schema.getColumns.asScala.map(convertColumn),
      relations = optional(schema.getRelations).map(_.asScala.map(convertRelation)))

  /**
   * A custom SQL expression counts when it is not blank.
   */
  private def convertQuery(query: api.EtlQuery, numberOfRows: Optional[Integer]): connectors.Query =
    // An sqlExpression that is null or blank, e.g. "  ", becomes an empty Optional, and a missing
    // whereColumn becomes an empty Optional as well.
    new connectors.Query(
      query.schema,
      query.table,
      query.columns.map(convertColumn).asJava,
      numberOfRows,
      Optional.ofNullable(query.sqlExpression).filter(!_.trim.isEmpty),
      Optional.ofNullable(query.whereColumn.map(convertWhereColumn).orNull))

  /**
   * Absent size, precision or scale becomes an empty Optional; present values are boxed as
   * Integer.
   */
  private def convertColumn(column: api.ColumnSchema): connectors.ColumnSchema =
    new connectors.ColumnSchema(
      column.columnName,
      column.columnOrder,
      connectorsSqlDbType(column.dbType),
      Optional.ofNullable(column.size.map(Integer.valueOf).orNull),
      Optional.ofNullable(column.precision.map(Integer.valueOf).orNull),
      Optional.ofNullable(column.scale.map(Integer.valueOf).orNull))

  private def convertColumn(column: connectors.ColumnSchema): api.ColumnSchema =
    api.ColumnSchema(
      columnName = column.getName,
      columnOrder = column.getOrdinal,
      dbType = apiSqlDbType(column.getSqlDbtype),
      size = optional(column.getSize).map(_.intValue),
      precision = optional(column.getPrecision).map(_.intValue),
      scale = optional(column.getScale).map(_.intValue))

  /**
   * Each expected value that is absent becomes an empty Optional; the longs and timestamps are
   * boxed first.
   */
  private def convertWhereColumn(whereColumn: api.WhereColumn): connectors.WhereColumn =
    new connectors.WhereColumn(
      whereColumn.columnName,
      comparisonOperator(whereColumn.operator),
      Optional.ofNullable(whereColumn.expectedValueString.orNull),
      Optional.ofNullable(whereColumn.expectedValueLong.map(java.lang.Long.valueOf).orNull),
      Optional.ofNullable(whereColumn.expectedValueDecimal.orNull),
      Optional.ofNullable(whereColumn.expectedValueTimeStamp.map(java.lang.Long.valueOf).orNull))

  private def convertRelation(relation: connectors.TableRelation): api.EtlTableRelation =
    // The column lists are converted with asScala, and an empty child schema becomes None.
    api.EtlTableRelation(
      fkName = relation.getFkName,
      parentSchema = relation.getParentSchema,
      parentTable = relation.getParentTable,
      parentColumns = relation.getParentColumns.asScala,
      childSchema = optional(relation.getChildSchema),
      childTable = relation.getChildTable,
      childColumns = relation.getChildColumns.asScala)

  /**
   * Built once, keyed by each SDK member's name; Empty has no key, so no Thrift name can map to it
   * here.
   */
  private val sdkSqlDbTypes: Map[String, connectors.SqlDbType] = {
    import connectors.SqlDbType._
    Seq(BigInt, Binary, Bit, Char, DateTime, Decimal, Float, Image, Int, Money, NChar, NText, NVarChar, Real,
      UniqueIdentifier, SmallDateTime, SmallInt, SmallMoney, Text, Timestamp, TinyInt, VarBinary, VarChar, Variant,
      Xml, Udt, Structured, Date, Time, DateTime2, DateTimeOffset).map(t => t.toString -> t).toMap
  }

  private def connectorsSqlDbType(sqlDbType: api.SqlDbType): connectors.SqlDbType =
    // Matches by name, e.g. Thrift NVarChar gives SDK NVarChar; a name that is not in the table
    // gives Empty.
    sdkSqlDbTypes.getOrElse(sqlDbType.name, connectors.SqlDbType.Empty)

  private def apiSqlDbType(sqlDbType: connectors.SqlDbType): api.SqlDbType =
    // valueOf looks a member up by name; the SDK's Empty has no Thrift member and becomes
    // EnumUnknownSqlDbType(-1).
    api.SqlDbType.valueOf(sqlDbType.toString).getOrElse(api.SqlDbType.EnumUnknownSqlDbType(-1))

  private def comparisonOperator(operator: api.ComparisonOperator): connectors.ComparisonOperator = {
    import connectors.ComparisonOperator._
    // Searches the six operators by name on each call; a name with no match gives NotAnOperator.
    Seq(EqualTo, NotEqualTo, GreaterThan, GreaterThanOrEqualTo, LessThan, LessThanOrEqualTo)
      .find(_.toString == operator.name).getOrElse(NotAnOperator)
  }

  /**
   * get is called only after isPresent confirms a value.
   */
  private def optional[T](value: Optional[T]): Option[T] = if (value.isPresent) Some(value.get) else None
}
