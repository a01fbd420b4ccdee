package com.ralvaza.connectors

import com.ralvaza.jdbclib.JDBCLayer
import com.ralvaza.jdbclib.SQLQueryBuilder.probablyProcedure
import com.ralvaza.jdbclib.ApiAdapters.tableTypeStr2Obj
import com.ralvaza.jdbclib.JDBCTypesMapping
import org.apache.logging.log4j.LogManager

import java.sql.{Connection, PreparedStatement, ResultSetMetaData}
import java.util.Optional
import scala.collection.JavaConverters._
import scala.collection.mutable

object MySqlSchemaExtractor {
  private val logger = LogManager.getLogger()

  /**
   * Retrieves schema information for specified database and table
   * @param connection a connection to use for information retrieval
   * @param database a database to inspect
   * @param table a table or view to inspect
   * @param maybeSql a query for schema evaluation. If it's a procedure call, it will be executed and metadata of
   *                 resulting table will be used.
   * @param fetchRelations if true, then relations information will be fetched, otherwise list of relations in
   *                       result schema info will be empty
   * @return detected data source schema
   */
  def getTableSchema(
    connection: Connection,
    database:   String,
    table:      String,
    maybeSql:   Option[String],
    fetchRelations:    Boolean
  ): Either[Throwable, TableSchema] = {
    (maybeSql match {
      // Any non-empty query is typed as a table without a lookup; a null or empty query falls back
      // to the catalog lookup.
      case Some(sql) if (sql != null) && sql.nonEmpty => Right(TableType.Table)
      case _ => {
        val tableList = getTableSchemaList(connection, database, Some(table))
        tableList.size() match {
          case 0 => Left(new Exception(s"Can't find table '$table'"))
          case _ => Right(tableList.get(0).getTableType)
        }
      }
    }) match {
      case Left(ex: Exception) => Left(ex)
      case Right(tableType: TableType) => {
        val columnSchema = getColumnSchema(connection, database, table, maybeSql)
        val relations = if (fetchRelations) MySqlSchemaExtractor.getRelations(connection, database, table) else List()
        // An empty relation list becomes an empty Optional, whether fetching was off or no keys
        // exist.
        Right(new TableSchema(null, database, table, tableType, columnSchema.asJava, Optional.empty[String](),
          Optional.of(relations.asJava).filter(r => !r.isEmpty)))
      }
    }
  }

  /**
   * Retrieves tables list with minimum information about them: name and type
   * @param connection a connection to use for information retrieval
   * @param database a database to inspect
   * @param table a specific table or view to inspect, if empty then list of all tables and views will be retrieved
   * @return list of basic tables information
   */
  def getTableSchemaList(
    connection: Connection,
    database:   String,
    table:      Option[String] = None
  ): java.util.List[TableSchema] = {
    val statement = connection.createStatement()
    try {
      val res = statement.executeQuery(MySqlQueryBuilder.getTableSchemaSql(database, table))
      val list = new java.util.ArrayList[TableSchema]
      while (res.next()) {
        // Relies on the query returning name, type and schema as columns 1, 2 and 3.
        list.add(new TableSchema(null, res.getString(3), res.getString(1),
          tableTypeStr2Obj(res.getString(2)),
          new java.util.ArrayList[ColumnSchema](), Optional.empty[String](), Optional.empty[java.util.List[TableRelation]]()))
      }
      list
    } finally {
      // Closing the statement also closes its result set.
      statement.close()
    }
  }

  def getColumnSchema(
    connection: Connection,
    schema:     String,
    table:      String,
    maybeSql:   Option[String],
  ): List[ColumnSchema] = {
    // A procedure is run as given; otherwise the builder may supply several candidate queries.
    val sqls = maybeSql match {
      case Some(sql) =>
        if (probablyProcedure(sql)) {
          List(sql)
        } else {
          MySqlQueryBuilder.getColumnSchemaSql(schema, table, maybeSql)
        }
      case None => MySqlQueryBuilder.getColumnSchemaSql(schema, table, maybeSql)
    }
    val columns = mutable.ListBuffer.empty[ColumnSchema]
    var exception: Exception = null
    // The first query that yields columns wins; the remaining ones are skipped
    sqls.foreach { sql =>
      // A query that fails drops the columns it added, so columns are left only by a query that
      // succeeded.
      if (columns.nonEmpty) {
        exception = null
      } else {
        logger.info(s"Executing query to get columns schema: $sql")
        val statement = connection.prepareStatement(sql)
        try {
          var tableMeta: ResultSetMetaData = statement.getMetaData
          // A procedure call can have no metadata before it runs, so it is executed and its
          // results are walked instead.
          if (tableMeta == null) {
            if (!probablyProcedure(sql)) {
              throw new Exception("Could not resolve MySQL statement metadata.")
            }
            if (!statement.execute()) {
              throw new Exception("Failed to execute MySQL procedure.")
            }
            tableMeta = getProcedureMetadata(statement)
          }
          // The JDBC column index starts at 1 while ordinal starts at 0, so column i=1 gets
          // ordinal 0.
          var ordinal = 0
          (1 to tableMeta.getColumnCount).foreach { i =>
            // Unknown or unreadable types map from code 0; such columns are kept for plain queries
            // but rejected for procedures.
            val dbType = JDBCTypesMapping(JDBCLayer.safeGet(tableMeta.getColumnType(i)).orElse(0))
            if (dbType == SqlDbType.Empty && probablyProcedure(sql)) {
              throw new Exception(s"Unsupported return type ${tableMeta.getColumnTypeName(i)} for MySQL procedure column: ${tableMeta.getColumnName(i)}")
            }
            val size = JDBCLayer.safeGet[Integer](tableMeta.getColumnDisplaySize(i))
            val scale = JDBCLayer.safeGet[Integer](tableMeta.getScale(i))
            val precision = JDBCLayer.safeGet[Integer](tableMeta.getPrecision(i))
            val column = new ColumnSchema(
              tableMeta.getColumnLabel(i),
              ordinal,
              dbType,
              size,
              precision,
              scale
            )
            columns += column
            ordinal += 1
          }
          exception = null
        } catch {
          case e: Exception =>
            exception = e
            columns.clear()
        } finally {
          statement.close()
        }
      }
    }
    // Only the error of the last attempted query surfaces; earlier failures are overwritten or
    // cleared by a later one.
    if (exception != null)
      throw exception
    else
      columns.toList
  }

  /**
   * Walks the results of an executed procedure until one of them provides metadata,
   * giving up after a fixed number of steps.
   */
  private def getProcedureMetadata(statement: PreparedStatement): ResultSetMetaData = {
    var tableMeta: ResultSetMetaData = null
    // Caps the walk so a procedure that keeps yielding update counts cannot loop forever.
    var executions = 1000
    while (tableMeta == null) {
      if (executions == 0) {
        throw new Exception("This MySQL procedure is not supported.")
      }
      tableMeta = statement.getMetaData
      if (tableMeta == null) {
        val rs = statement.getResultSet
        if (rs == null) {
          // No result set and no update count: the procedure is not supported.
          if (statement.getUpdateCount == -1) {
            throw new Exception("MySQL procedure failed or is not supported.")
          }
          else {
            // Only an update count: move on to the next result.
            statement.getMoreResults
          }
        }
        else {
          tableMeta = rs.getMetaData
        }
      }
      executions = executions - 1
    }
    tableMeta
  }

  private def getRelations(
    connection: Connection,
    schema: String,
    table: String
  ): List[TableRelation] = {
    val statement = connection.createStatement()
    try {
      val res = statement.executeQuery(
        MySqlQueryBuilder.getTableRelationsSql(schema, table)
      )
      val relationTable = mutable.HashMap.empty[String, TableRelation]
      while (res.next()) {
        val constraintName = res.getString("CONSTRAINT_NAME")
        val fkColumn = res.getString("COLUMN_NAME")
        val pkSchema = res.getString("REFERENCED_TABLE_SCHEMA")
        val pkTable = res.getString("REFERENCED_TABLE_NAME")
        val pkColumn = res.getString("REFERENCED_COLUMN_NAME")
        // Rows are grouped by constraint name, so a multi-column key becomes one relation with
        // columns in row order.
        val relation = relationTable.getOrElse(constraintName, {
          val r = new TableRelation(constraintName, schema, table,
            new java.util.ArrayList[String], Optional.of(pkSchema),
            pkTable, new java.util.ArrayList[String])
          relationTable += (constraintName -> r)
          r
        })
        // Each row appends to both lists, keeping the paired columns at the same index.
        relation.getParentColumns.add(fkColumn)
        relation.getChildColumns.add(pkColumn)
      }
      // A hash map is used, so relation order is not stable between calls.
      relationTable.values.toList
    } finally {
      statement.close()
    }
  }

}
