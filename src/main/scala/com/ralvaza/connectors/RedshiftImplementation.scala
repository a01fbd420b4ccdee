/*
 * Reads Redshift catalog metadata over JDBC and turns it into TableSchema and TableRelation
 * values. fetchAllTables and fetchAllRelations each open a statement on the connection from
 * JDBCLib, run one catalog query inside a Task and read every row into a List. The statement is
 * then closed in finally. setRelations copies a TableSchema and attaches a relation list, so
 * tables and relations can be fetched separately and combined afterwards.
 */
package com.ralvaza.connectors

import com.ralvaza.jdbclib.JDBCLayer
import com.ralvaza.jdbclib.JDBCLib
import scalaz.zio.Task

import scala.collection.JavaConverters._

object RedshiftImplementation {
  // Lists regular tables and views together with Redshift Spectrum external tables
  private def getAllTablesSql(databaseName: String) = {
    // Double quotes inside a quoted identifier are escaped by doubling them
    val quotedName = if (databaseName == null) null else databaseName.replace("\"", "\"\"")
    // For example, a database named my"db is written into the query as "my""db". The union also
    // drops duplicate rows.
    s"""select "table_schema", "table_name", "table_type"  from "$quotedName".information_schema.tables
       union
        select "schemaname" as "table_schema",
               "tablename" as "table_name",
                CAST('Table' as CHARACTER ) as "table_type"
           from  "$quotedName".pg_catalog.svv_external_tables"""
  }
  def fetchAllTables(connection: DatabaseConnection, databaseName: String): Task[List[TableSchema]] = Task {
    val statement = JDBCLib.getSqlConnection(connection).createStatement
    try {
      val resultSet = statement.executeQuery(getAllTablesSql(databaseName))
      new Iterator[TableSchema] {
        // hasNext advances the cursor, so each call consumes a row; toList calls it once per
        // element.
        override def hasNext: Boolean = resultSet.next()
        override def next(): TableSchema = {
          val info = new JDBCLayer.TableInfo(databaseName,
            resultSet.getString(1),
            resultSet.getString(2),
            if(resultSet.getString(3).contains("VIEW")) TableType.View else TableType.Table
          )
          JDBCLib.getTableSchemaWithoutColumns(info.databaseName, info.schemaName, info.tableName, info.tableType)
        }
      }.toList
    } finally statement.close()
  }
  val relationsSQL: String =
    """select kcu.constraint_name,
   rel_kcu.table_schema as parent_schema, 
   rel_kcu.table_name as parent_table, 
   rel_kcu.column_name as pk_column,
   kcu.table_schema as foreign_schema,
   kcu.table_name as foreign_table,
   kcu.column_name as fk_column
from information_schema.table_constraints tco 
left join information_schema.key_column_usage kcu
      on tco.constraint_schema = kcu.constraint_schema
      and tco.constraint_name = kcu.constraint_name
left join information_schema.referential_constraints rco
      on tco.constraint_schema = rco.constraint_schema
      and tco.constraint_name = rco.constraint_name
left join information_schema.key_column_usage rel_kcu
      on rco.unique_constraint_schema = rel_kcu.constraint_schema
      and rco.unique_constraint_name = rel_kcu.constraint_name
      and kcu.ordinal_position = rel_kcu.ordinal_position
where tco.constraint_type = 'FOREIGN KEY' """
  def fetchAllRelations(connection: DatabaseConnection): Task[List[TableRelation]] = Task {
    val statement = JDBCLib.getSqlConnection(connection).createStatement
    try {
      val resultSet = statement.executeQuery(relationsSQL)
      new Iterator[TableRelation] {
        override def hasNext: Boolean = resultSet.next()

        override def next(): TableRelation =
          new TableRelation(resultSet.getString(1),
            resultSet.getString(2),
            resultSet.getString(3),
            List(resultSet.getString(4)).asJava,
            java.util.Optional.ofNullable(resultSet.getString(5)),
            resultSet.getString(6),
            List(resultSet.getString(7)).asJava
          )
      }.toList.distinct
    } finally statement.close()
  }
  def setRelations(tableSchema: TableSchema, relations: List[TableRelation]): TableSchema =
    new TableSchema(
      tableSchema.getCatalog,
      tableSchema.getSchemaName,
      tableSchema.getTableName,
      tableSchema.getTableType,
      tableSchema.getColumns,
      tableSchema.getAccumulatedColumnName,
      if(relations.isEmpty) java.util.Optional.empty() else java.util.Optional.of(relations.asJava)
    )
}
