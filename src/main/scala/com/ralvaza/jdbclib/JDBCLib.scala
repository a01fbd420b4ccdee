/*
 * Implements the connector calls over plain JDBC. openConnection stores a GenericJDBCConnection as
 * the DatabaseConnection's state, and later calls take the java.sql.Connection back from it.
 * Schema calls read DatabaseMetaData, or JDBCLayer's result metadata for custom SQL. Data calls
 * build SQL with SQLQueryBuilder and pass it to a reader. Work runs inside Task so JDBC exceptions
 * become failed effects, and each metadata result set is closed in a finally block.
 */
package com.ralvaza.jdbclib

import java.sql.{Connection, DriverManager}
import java.util.Optional

import com.ralvaza.connectors._
import com.ralvaza.jdbclib.Configuration.{ProviderSpecificConfig, QuerySettings}
import com.ralvaza.jdbclib.ConnectionParameters.{ExtendedConnectionString, obfuscateConnectionString}
import com.ralvaza.jdbclib.JDBCLayer.{DataReader, DataReaderUTC, TableInfo, emptyToNull}
import com.ralvaza.jdbclib.SchemaUtil.ColumnsParameters
import scalaz.zio.Task

import scala.collection.JavaConverters._
import scala.collection.mutable
import scala.util.Try

/**
 * The Connector calls of a JDBC connector. A connection's state is a GenericJDBCConnection.
 */
object JDBCLib {

  /**
   * Opens a connection. The properties give the user (userName), the password (password) and the
   * database (Database); the description's connectionProperties go to the driver as well.
   */
  def openConnection(connectionString: String, properties: java.util.Map[String, String],
                     descriptionJson: ConnectorDescriptionJson): Task[DatabaseConnection] = {
    // The description's properties come first, so with ++ the user and password keys replace any
    // it sets; a missing userName or password is sent as an empty string.
    val connectionProperties = descriptionJson.connectionProperties.getOrElse(Map.empty) ++ Map(
      "user" -> properties.getOrDefault("userName", ""),
      "password" -> properties.getOrDefault("password", ""))
    for {
      _ <- Logging.info(s"Open connection request. Connection string: ${obfuscateConnectionString(connectionString)}")
      // Inside Task, a SQLException from the driver fails the effect instead of throwing; the
      // stored database name is the Database property, empty when absent.
      sqlConnection <- Task(DriverManager.getConnection(connectionString, ConnectionProperties.mapToProperties(connectionProperties)))
    } yield new DatabaseConnection(GenericJDBCConnection(sqlConnection, connectionString, ".",
      driverClassName(connectionString), properties.getOrDefault("Database", "")))
  }

  /**
   * A DriverLoading.DriverShim is looked through to the driver it holds; when no registered driver
   * accepts the URL, getDriver throws and Try gives an empty string.
   */
  private def driverClassName(connectionString: String): String =
    Try(DriverManager.getDriver(connectionString)).map {
      case shim: DriverLoading.DriverShim => shim.driver.getClass.getName
      case driver => driver.getClass.getName
    }.getOrElse("")

  def closeConnection(connection: DatabaseConnection): Task[Unit] =
    // A connection without state or a failing close becomes a failed effect, because both happen
    // inside Task.
    Logging.info("Close connection request.") *> Task(getSqlConnection(connection).close())

  def getGenericJDBCConnection(connection: DatabaseConnection): GenericJDBCConnection =
    // Throws directly rather than failing a Task, so callers that run it outside Task throw at
    // call time when openConnection never stored a state.
    connection.getState[GenericJDBCConnection].orElseThrow(() => new IllegalStateException("Connection is not established."))

  def getSqlConnection(connection: DatabaseConnection): Connection = getGenericJDBCConnection(connection).sqlConnection

  /** The databases (catalogs) the connection sees. */
  def getDbList(connection: DatabaseConnection): Task[List[String]] = Logging.info("Get database list request.") *> Task {
    val catalogs = getSqlConnection(connection).getMetaData.getCatalogs
    val names = mutable.ListBuffer.empty[String]
    // getCatalogs puts the catalog name in column 1; the result set is closed even if reading
    // fails, and no catalogs gives an empty list.
    try while (catalogs.next()) names += catalogs.getString(1) finally catalogs.close()
    names.toList
  }

  /** The tables and views of a database, without their columns. */
  def getAllTableSchema(connection: DatabaseConnection, databaseName: String): Task[List[TableSchema]] =
    for {
      _ <- Logging.info(s"Get tables list for a database: $databaseName.")
      tables <- JDBCLayer.getTables(getSqlConnection(connection), databaseName)
    } yield tables.map(info => getTableSchemaWithoutColumns(info.databaseName, info.schemaName, info.tableName, info.tableType))

  def getTableSchemaWithoutColumns(databaseName: String, schemaName: String, tableName: String,
                                   tableType: TableType): TableSchema =
    new TableSchema(databaseName, schemaName, tableName, tableType, new java.util.ArrayList[ColumnSchema](),
      Optional.empty[String](), Optional.empty[java.util.List[TableRelation]]())

  /**
   * The schema of a table (its columns from the database metadata, as columnsParameters selects
   * them) or of custom SQL (the columns of its result); with fetchRelations, the table's foreign keys.
   * The provider's config may type columns first.
   */
  def getTableSchema(connection: DatabaseConnection, databaseName: String, schemaName: String, tableName: String,
                     sql: String, fetchRelations: Boolean, descriptionJson: ConnectorDescriptionJson,
                     columnsParameters: Option[ColumnsParameters],
                     providerSpecificConfig: Option[ProviderSpecificConfig] = None): Task[TableSchema] = {
    // Resolved before any effect, so a connection without state makes getTableSchema itself throw.
    val sqlConnection = getSqlConnection(connection)
    Logging.info(s"Get table schema request. ${LoggingUtils.getQueryDescription(databaseName, tableName, sql)}") *> {
      // Null or empty SQL takes the table path. Custom SQL is always reported as a Table with no
      // relations, whatever fetchRelations says.
      if (sql != null && sql.nonEmpty) {
        JDBCLayer.getTableMeta(sqlConnection, sql, providerSpecificConfig, descriptionJson).map { case (_, columns) =>
          new TableSchema(databaseName, schemaName, tableName, TableType.Table, columns.asJava, Optional.empty[String](),
            Optional.empty[java.util.List[TableRelation]]())
        }
      } else Task {
        // Without explicit parameters, the table's own names are used with a null column pattern,
        // which JDBC treats as every column.
        val parameters = columnsParameters.getOrElse(ColumnsParameters(databaseName, schemaName, tableName, null))
        // A table the metadata can't find throws inside Task, so the call fails with this message.
        val tableType = findTableType(sqlConnection, parameters).getOrElse(
          throw new IllegalArgumentException(s"Can't find table '$tableName'"))
        val columns = getColumns(sqlConnection, parameters, providerSpecificConfig)
        val relations = if (fetchRelations) getRelations(sqlConnection, parameters) else Nil
        // The filter turns an empty relation list into Optional.empty. The list is empty when
        // fetchRelations is false or the table has no foreign keys.
        new TableSchema(databaseName, schemaName, tableName, tableType, columns.asJava, Optional.empty[String](),
          Optional.of(relations.asJava).filter(r => !r.isEmpty))
      }
    }
  }

  private def findTableType(connection: Connection, parameters: ColumnsParameters): Option[TableType] = {
    // A null types argument asks for every table type. The name is a pattern, so only the first
    // matching row's TABLE_TYPE counts.
    val tables = connection.getMetaData.getTables(emptyToNull(parameters.catalog), emptyToNull(parameters.schemaPattern),
      parameters.tableNamePattern, null)
    try if (tables.next()) Some(ApiAdapters.tableTypeStr2Obj(tables.getString("TABLE_TYPE"))) else None
    finally tables.close()
  }

  private def getColumns(connection: Connection, parameters: ColumnsParameters,
                         providerSpecificConfig: Option[ProviderSpecificConfig]): List[ColumnSchema] = {
    val columns = connection.getMetaData.getColumns(emptyToNull(parameters.catalog), emptyToNull(parameters.schemaPattern),
      parameters.tableNamePattern, parameters.columnNamePattern)
    val result = mutable.ListBuffer.empty[ColumnSchema]
    try {
      while (columns.next()) {
        val size = JDBCLayer.safeGet[Integer](columns.getObject("COLUMN_SIZE").asInstanceOf[Number].intValue)
        // The position is the count collected so far, so columns are numbered from 0 in getColumns
        // order; COLUMN_SIZE is passed twice.
        result += new ColumnSchema(columns.getString("COLUMN_NAME"), result.size,
          JDBCLayer.sqlDbType(columns.getInt("DATA_TYPE"), columns.getString("TYPE_NAME"), providerSpecificConfig),
          size, size, JDBCLayer.safeGet[Integer](columns.getObject("DECIMAL_DIGITS").asInstanceOf[Number].intValue))
      }
    } finally columns.close()
    result.toList
  }

  /**
   * Foreign keys of the table: the parent is the table, the child the table it references; a key of
   * several columns is one relation, its columns paired by index.
   */
  private def getRelations(connection: Connection, parameters: ColumnsParameters): List[TableRelation] = {
    // One row per key column. The table being described becomes the parent, and the table its key
    // references becomes the child.
    val keys = connection.getMetaData.getImportedKeys(emptyToNull(parameters.catalog),
      emptyToNull(parameters.schemaPattern), parameters.tableNamePattern)
    val relations = mutable.LinkedHashMap.empty[String, TableRelation]
    try {
      while (keys.next()) {
        // Rows are grouped by FK_NAME in insertion order. Rows (fk1, a1→b1) and (fk1, a2→b2) give
        // one relation with parent columns [a1, a2] and child columns [b1, b2].
        val relation = relations.getOrElseUpdate(keys.getString("FK_NAME"), TableRelation(keys.getString("FK_NAME"),
          keys.getString("FKTABLE_SCHEM"), keys.getString("FKTABLE_NAME"), new java.util.ArrayList[String],
          Optional.ofNullable(keys.getString("PKTABLE_SCHEM")), keys.getString("PKTABLE_NAME"), new java.util.ArrayList[String]))
        // Pairing by index holds because JDBC orders imported keys by KEY_SEQ within each
        // referenced table.
        relation.getParentColumns.add(keys.getString("FKCOLUMN_NAME"))
        relation.getChildColumns.add(keys.getString("PKCOLUMN_NAME"))
      }
    } finally keys.close()
    relations.values.toList
  }

  /** Counts a query's rows on a connection of its own, closed afterwards. */
  def getNumberOfRows(connectionString: String, properties: java.util.Map[String, String], query: Query,
                      descriptionJson: ConnectorDescriptionJson, querySettings: QuerySettings = QuerySettings()): Task[java.lang.Long] =
    // bracket closes the connection whether counting succeeds or fails. either turns a failed
    // close into a value, so a close error never replaces the count's outcome.
    openConnection(connectionString, properties, descriptionJson).bracket(connection => closeConnection(connection).either) {
      connection => JDBCLayer.getNumberOfRows(getSqlConnection(connection), query, descriptionJson, querySettings).map(Long.box)
    }

  /** A reader of a query's rows, its SQL built by the provider's settings. */
  def createDataReader(connection: DatabaseConnection, query: Query, providerSpecificConfig: ProviderSpecificConfig,
                       descriptionJson: ConnectorDescriptionJson): Task[ConnectorDataReader] = {
    val sqlConnection = getSqlConnection(connection)
    val customSql = query.getSqlExpression
    for {
      // Custom SQL's own columns, to know whether the chosen columns must be selected from it.
      columnCount <- if (customSql.isPresent && !SQLQueryBuilder.probablyProcedure(customSql.get))
        // Procedure calls and table queries pass -1, which createQueryWithColumns leaves
        // unwrapped.
        JDBCLayer.getTableMeta(sqlConnection, customSql.get, Some(providerSpecificConfig), descriptionJson).map(_._1.getColumnCount)
      else Task.succeed(-1)
      sql = SQLQueryBuilder.build(query, getGenericJDBCConnection(connection).databaseName,
        providerSpecificConfig.querySettings, columnCount)
      _ <- Logging.info(s"Executing data reader. Query: $sql")
      // A query reading any date or time column gets the UTC reader. Building the reader inside
      // Task turns a constructor exception into a failure.
      reader <- Task(if (hasDateColumns(query)) new DataReaderUTC(connection, sql, descriptionJson)
                     else new DataReader(connection, sql, descriptionJson))
    } yield reader
  }

  /** The query reads a date or time column. */
  def hasDateColumns(query: Query): Boolean =
    // A query with no columns gives false.
    query.getColumns.asScala.exists(column => Set[SqlDbType](SqlDbType.Date, SqlDbType.DateTime, SqlDbType.DateTime2,
      SqlDbType.SmallDateTime, SqlDbType.Timestamp, SqlDbType.Time).contains(column.getSqlDbtype))

  /** What the connection is, for logs: database and driver, the connection string without secrets. */
  def getDetails(connection: DatabaseConnection): Task[Map[String, String]] = Task {
    // The container also asks with an unopened connection (manifest, date patterns): no details then.
    if (!connection.getState[GenericJDBCConnection]().isPresent) Map.empty[String, String] else {
      // The state check above makes this lookup succeed; a closed connection still fails the Task
      // at the metadata calls.
      val state = getGenericJDBCConnection(connection)
      val meta = state.sqlConnection.getMetaData
      Map(
        "databaseProductName" -> meta.getDatabaseProductName,
        "databaseProductVersion" -> meta.getDatabaseProductVersion,
        "driverName" -> meta.getDriverName,
        "driverVersion" -> meta.getDriverVersion,
        "connectionString" -> obfuscateConnectionString(state.connectionString),
        "databaseName" -> state.databaseName)
    }
  }

  def logConnectionInfo(connectionString: ExtendedConnectionString, connectionProperties: Map[String, String],
                        additionalProperties: Map[String, String], delimiter: String): Task[Unit] =
    Logging.info(List(
      s"Connection string: ${obfuscateConnectionString(connectionString.result)}",
      s"Connection properties: ${ConnectionParameters.describe(connectionProperties)}",
      s"Additional parameters: ${ConnectionParameters.describe(additionalProperties)}",
      s"Parameters delimiter: $delimiter"))
}
