/*
 * Builds and runs SQL over a plain JDBC `Connection` to stage query results in local tables:
 * creating, clearing, dropping and de-duplicating tables, inserting rows as literal SQL text, and
 * reading rows back through a `DataReader`. Column lists travel as (name, type) pairs, either from
 * a `TableSchema` mapped through `JDBCTypesMapping` or read back from the database. A `Query`
 * picks its staging table by table name, or by an encoded form of its SQL. Identifiers are
 * double-quoted with embedded quotes doubled, and most DDL and batch helpers commit on the
 * connection themselves.
 */
package com.ralvaza.container.staging.jdbc

import java.sql.Connection
import java.util.Base64

import com.ralvaza.connectors.{Query, TableSchema}
import com.ralvaza.container.serialization.DataReader
import org.apache.logging.log4j.LogManager

import scala.collection.JavaConversions._

object JDBCHelpers {
  /**
   * A column as (name, SQL type text); the type goes into DDL verbatim, unquoted.
   */
  type FieldNameTypePair = (String, String)

  val logger = LogManager.getLogger

  /**
   * Doubles each double quote so a name can sit inside "..." quoting: a"b becomes a""b, emitted as
   * "a""b".
   */
  private def escapeIdentifier(name: String): String = name.replace("\"", "\"\"")

  /**
   * Returns `Statement.execute`'s flag, which JDBC sets to false when the first result is not a
   * result set, as for CREATE TABLE.
   */
  def createTable(connection: Connection, tableName: String, columns: Seq[FieldNameTypePair]) = {
    val cols = columns.map(schema => s""""${escapeIdentifier(schema._1)}" ${schema._2}""").mkString(",")
    val statementString = s"""CREATE TABLE "${escapeIdentifier(tableName)}"($cols);"""
    logger.info("Create table statement: " + statementString)
    val statement = connection.createStatement
    val result = statement.execute(statementString)
    connection.commit()
    result
  }

  def createTableWithPrimaryKey(connection: Connection, tableName: String, columns: Seq[FieldNameTypePair], keyName: String) = {
    val cols = columns.map(schema => s""""${escapeIdentifier(schema._1)}" ${schema._2}""").mkString(",")
    // The key column is placed first, before the given columns, and its values come from the
    // database's IDENTITY generation.
    val statementString = s"""CREATE TABLE "${escapeIdentifier(tableName)}"("${escapeIdentifier(keyName)}" IDENTITY PRIMARY KEY, $cols);"""
    logger.info("Create table statement: " + statementString)
    val statement = connection.createStatement
    val result = statement.execute(statementString)
    connection.commit()
    result
  }

  def deleteTable(connection: Connection, tableName: String) = {
    val statement = connection.createStatement()
    statement.execute(s"""DROP TABLE "${escapeIdentifier(tableName)}"""")
  }

  /**
   * Reads the largest value of the accumulator column by sorting descending and taking the first
   * row. It gives None when no field is named or the table is empty.
   */
  def getLastId(connection: Connection, tableName: String, accumFieldName: Option[String]) = {
    accumFieldName.flatMap(accumField => {
      val statement = connection.createStatement()
      val quotedField = escapeIdentifier(accumField)
      val statementString = s"""SELECT "$quotedField" FROM "${escapeIdentifier(tableName)}" ORDER BY "$quotedField" DESC"""
      logger.info("Execute query for getting last id: " + statementString)
      val resultSet = statement.executeQuery(statementString)
      try if (resultSet.next()) {
        // The column is looked up by its raw name, not the escaped one used in the SQL text.
        Some(resultSet.getString(accumField))
      } else {
        None
      } finally statement.close()
    })
  }

  /**
   * With SQL given, the columns come from the prepared query's metadata and the table name is
   * ignored. Without it, they come from database metadata for the table. Any failure is rethrown
   * as a plain Exception carrying only the original message.
   */
  def getTableSchema(connection: Connection, tableName: String, sql: Option[String]): Seq[FieldNameTypePair] = {
    try {
      if (sql.isDefined) {
        var statement = connection.prepareStatement(sql.get)
        var tableMeta = statement.getMetaData

        if (tableMeta == null) {
          // The driver may not return metadata on the prepared statement level,
          // so the query is executed with "top 0" to obtain the table schema
          statement.close()

          //create new sql with top 0
          val lowerCaseSql = sql.get.toLowerCase()
          // Only the first "select" is rewritten, e.g. "SELECT a FROM t" becomes "select top 0 a
          // from t", so the query returns columns but no rows.
          val sqlTop0 = lowerCaseSql.replaceFirst("select", "select top 0")

          try {
            statement = connection.prepareStatement(sqlTop0)

            val resultSet = statement.executeQuery
            tableMeta = resultSet.getMetaData
          } catch {
            // The replacement statement is closed before rethrowing, because the outer close below
            // is never reached on this path.
            case t: Throwable => statement.close(); throw t
          }
        }

        // the metadata is read before its statement closes
        try 1.to(tableMeta.getColumnCount).map(i => (tableMeta.getColumnName(i), JDBCTypesMapping(tableMeta.getColumnType(i))))
        finally statement.close()
      } else {
        val md = connection.getMetaData
        // Null catalog and schema match every schema, and the table name acts as a name pattern.
        val resultSet = md.getColumns(null, null, tableName, null)

        val columns = collection.mutable.ListBuffer[FieldNameTypePair]()
        while(resultSet.next()) {
          val columnSchema = (resultSet.getString("COLUMN_NAME"), JDBCTypesMapping(resultSet.getInt("DATA_TYPE")))
          columns.append(columnSchema)
        }
        columns
      }
    } catch {
      case t:Throwable => throw new Exception("Couldn't get table schema: " + t.getMessage)
    }
  }

  /**
   * Fills the target with the distinct rows of the source. The target is created with the source's
   * column types when absent, and emptied first when present, so reruns replace rather than
   * append.
   */
  def removeDuplicates(connection: Connection, sourceTableName: String, targetTableName: String) = {
    // Fetch table schema
    val columns = getTableSchema(connection, sourceTableName, None)

    val cols = columns.map(schema => s""""${escapeIdentifier(schema._1)}" ${schema._2}""").mkString(",")
    if (!isTableExists(connection, targetTableName)) {
      val createTargetTableStatement = s"""CREATE TABLE "${escapeIdentifier(targetTableName)}"($cols);"""
      connection.createStatement().execute(createTargetTableStatement)
    }

    val batch = connection.createStatement()

    val clearExistingDataStatement = s"""DELETE FROM "${escapeIdentifier(targetTableName)}""""
    val insertStatement = s"""INSERT INTO "${escapeIdentifier(targetTableName)}" SELECT DISTINCT * FROM "${escapeIdentifier(sourceTableName)}""""

    // DELETE is queued before INSERT so the target holds only this run's distinct rows.
    batch.addBatch(clearExistingDataStatement)
    batch.addBatch(insertStatement)

    batch.executeBatch()
    connection.commit()
  }

  /**
   * Builds a de-duplicated copy under a suffixed name, then swaps it in. The old table is kept as
   * "orig_" plus the name.
   */
  def removeDuplicatesInPlace(connection: Connection, tableName: String) = {
    logger.info("Removing duplicates...")

    val sourceTableName = tableName
    val targetTableName = tableName + "ZZZZZZZZ"

    logger.info(s"Target table name is $targetTableName")
    // Fetch table schema
    val columns = getTableSchema(connection, sourceTableName, None)

    val cols = columns.map(schema => s""""${escapeIdentifier(schema._1)}" ${schema._2}""").mkString(",")
    if (!isTableExists(connection, targetTableName)) {
      val createTargetTableStatement = s"""CREATE TABLE "${escapeIdentifier(targetTableName)}"($cols);"""
      logger.info(s"Create table with $createTargetTableStatement")
      connection.createStatement().execute(createTargetTableStatement)
    }

    val batch = connection.createStatement()

    val clearExistingDataStatement = s"""DELETE FROM "${escapeIdentifier(targetTableName)}""""
    val insertStatement = s"""INSERT INTO "${escapeIdentifier(targetTableName)}" SELECT DISTINCT * FROM "${escapeIdentifier(sourceTableName)}""""
    // the original of an earlier run makes way for this one's
    val dropOrig = s"""DROP TABLE IF EXISTS "orig_${escapeIdentifier(sourceTableName)}""""
    // The drop must precede this rename, which would fail if an earlier run had left orig_ in
    // place. This rename must come before the next one so the original name is free.
    val renameOrig = s"""ALTER TABLE "${escapeIdentifier(sourceTableName)}" RENAME TO "orig_${escapeIdentifier(sourceTableName)}""""
    val renameNew = s"""ALTER TABLE "${escapeIdentifier(targetTableName)}" RENAME TO "${escapeIdentifier(sourceTableName)}""""

    logger.info("Statements =======")
    logger.info(clearExistingDataStatement)
    logger.info(insertStatement)
    logger.info(dropOrig)
    logger.info(renameOrig)
    logger.info(renameNew)
    logger.info("==================")

    batch.addBatch(clearExistingDataStatement)
    batch.addBatch(insertStatement)
    batch.addBatch(dropOrig)
    batch.addBatch(renameOrig)
    batch.addBatch(renameNew)

    logger.info("About to execute batch...")
    batch.executeBatch()
    connection.commit()
  }

  /**
   * An exact, case-sensitive match against the first column of SHOW TABLES.
   */
  def isTableExists(connection: Connection, tableName: String) = {
    getTablesList(connection).contains(tableName)
  }

  def getTablesList(connection: Connection): Seq[String] = {
    val st = connection.createStatement()
    val rs = st.executeQuery("SHOW TABLES")
    val tables = collection.mutable.ListBuffer[String]()
    try while (rs.next()) {
      tables += rs.getString(1)
    } finally st.close()
    tables
  }

  /**
   * Returns true when the table already exists; otherwise returns createTable's execute flag.
   */
  def initializeTable(connection: Connection, tableSchema: TableSchema, query: Query) = {
    val tableName = queryToTableName(query)
    logger.info(s"Initializing table: $tableName")

    if (isTableExists(connection, tableName)) {
      logger.info(s"Table $tableName already exists, continuing")
      true
    } else {
      val cols = tableSchema.getColumns.map(cs => (cs.getName, JDBCTypesMapping(cs.getSqlDbtype)))
      createTable(connection, tableName, cols)
    }
  }

  /**
   * Same as initializeTable, but a new table gets an "id" identity key column before the schema's
   * columns.
   */
  def initializeMetaTable(connection: Connection, tableSchema: TableSchema, query: Query) = {
    val tableName = queryToTableName(query)
    logger.info(s"Initializing table: $tableName")

    if (isTableExists(connection, tableName)) {
      logger.info(s"Table $tableName already exists, continuing")
      true
    } else {
      val cols = tableSchema.getColumns.map(cs => (cs.getName, JDBCTypesMapping(cs.getSqlDbtype)))
      createTableWithPrimaryKey(connection, tableName, cols, "id")
    }
  }

  /**
   * Each row becomes its own INSERT statement. Values are positional, so their order must match
   * the table's column order.
   */
  def persistRows(connection: Connection, rows: Seq[Seq[Object]], tableName: String) = {
    rows.map(r => {
      persistObjects(connection, r, tableName)
    })
  }

  def persistObjects(connection: Connection, objects: Seq[Object], tableName: String) = {
    val transformedRow = mapTransformRow(objects)
    persistRow(connection, transformedRow, tableName)
  }

  def persistRow(connection: Connection, values: Seq[String], tableName: String) = {
    val valuesString = values.mkString(",")
    val query = s"""INSERT INTO "${escapeIdentifier(tableName)}" VALUES ($valuesString)"""
    val insert = connection.createStatement()
    try insert.execute(query) finally insert.close()
  }

  /**
   * Null becomes NULL, a Timestamp becomes the JDBC escape {ts '...'}, and anything else becomes
   * its toString quoted: O'Brien gives 'O''Brien'.
   */
  def mapTransformRow(row: Seq[Object]): Seq[String] = {
    row.map {
      case a if a == null => "NULL"
      case a: java.sql.Timestamp => s"{ts '${a.toString}'}"
      case a => quote(a.toString)
    }
  }

  def quote(str:String) = "'" + str.replace("'", "''") + "'"

  def createDataReader(connection:Connection, query:String) = {
    // The query runs as soon as the reader is built. hasNext stays false until next() is called,
    // so next() must come before each getValues.
    new DataReader[Array[Object]] {
      private var vHasNext = false
      private val statement = connection.createStatement()
      // A timeout of zero lets the query run with no time limit.
      statement.setQueryTimeout(0)
      private val resultSet = statement.executeQuery(query)

      override def hasNext: Boolean = vHasNext

      override def next(): Boolean = {
        vHasNext = resultSet.next()
        vHasNext
      }

      override def getValues: Array[Object] = {
        // Reads every column of the current row, by 1-based index, into one array.
        1.to(resultSet.getMetaData.getColumnCount).map(i => resultSet.getObject(i)).toArray
      }
    }
  }

  /**
   * Counts by walking every row; the table name goes into the SQL unquoted.
   */
  def getNumRows(connection: Connection, tableName: String) = {
    val statement = connection.createStatement()
    val rs = statement.executeQuery(s"SELECT * FROM $tableName")
    var numRows = 0
    while (rs.next()) {
      numRows += 1
    }

    numRows
  }

  def clearTable(connection: Connection, tableName: String) = {
    logger.info(s"Clearing table $tableName")
    val statement = connection.createStatement()
    // No commit is made here, so the delete follows the connection's commit mode.
    statement.execute(s"""DELETE FROM "${escapeIdentifier(tableName)}"""")
  }

  def queryToTableName(query: Query): String = {
    if (query.getSqlExpression.isPresent) {
      sqlToTableName(query.getSqlExpression.get())
    } else {
      query.getTable
    }
  }

  /**
   * Upper-casing first makes queries that differ only in letter case share one table. Base64 "="
   * padding becomes "_" so the name holds only letters, digits, "+", "/" and "_".
   */
  def sqlToTableName(sql: String): String = {
    Base64.getEncoder.encodeToString(sql.toUpperCase.getBytes()).replace("=", "_").replace("  ", " ")
  }

  /**
   * Only builds the SQL text; executeStatement runs it.
   */
  def createIndexStatementForTable(indexName:String, tableName: String, columnName: String) = {
    s"""CREATE INDEX "${escapeIdentifier(indexName)}" ON "${escapeIdentifier(tableName)}"("${escapeIdentifier(columnName)}")"""
  }

  def executeStatement(connection: Connection, statement: String) = {
    val stmt = connection.createStatement()
    stmt.execute(statement)
  }

  def dropIndex(indexName:String) = s"DROP INDEX $indexName"
}
