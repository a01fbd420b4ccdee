package com.ralvaza.connectors

import com.ralvaza.jdbclib.Configuration._
import com.ralvaza.jdbclib.{ConnectionParameters, DriverLoading, Effect, GenericJDBCConnection, JDBCLib, Logging}
import com.ralvaza.jdbclib.SchemaUtil.ColumnsParameters
import scalaz.zio.Task
import scala.collection.JavaConverters._

class MsSql extends Connector {

  /**
   * Registering the SQL Server driver comes before reading the description, so the driver is in
   * place before any connection is opened.
   */
  val startupIO = for {
    _ <- DriverLoading.registerDriver("com.microsoft.sqlserver.jdbc.SQLServerDriver")
    descriptionJson <- readDescriptionJson
  } yield descriptionJson
  /**
   * This runs once, when the connector is constructed. Every method below relies on the
   * description read here.
   */
  val descriptionJson = Effect.unsafeRun(startupIO)

  /**
   * SQL Server quotes names in square brackets and takes TOP right after select, so limitClause
   * comes before the columns in both templates.
   */
  lazy val providerSpecificConfig = ProviderSpecificConfig(
    driverName = "com.microsoft.sqlserver.jdbc.SQLServerDriver",
    querySettings = QuerySettings(
      quoteIdentifier = "[@column]",
      fullTableName = "[@schema].[@table]",
      limitClause = "top @rows",
      template =
        """select @limitClause @columns from @table @whereClause""",
      templateWithCustomSql =
        """select @limitClause x.* from (@sql) x @whereClause""",
      dateTimeFormat = "MM/dd/yyyy HH:mm:ss.SSS"
    )
  )

  override def openConnection(properties: java.util.Map[String, String]): DatabaseConnection = {
    val extendedProperties = ConnectionStringBuilder.extendProperties(properties)
    val connectionString = ConnectionStringBuilder.makeConnectionString(extendedProperties, descriptionJson)
    Effect.unsafeRun(JDBCLib.openConnection(connectionString, extendedProperties, descriptionJson))
  }

  override def closeConnection(connection: DatabaseConnection): Unit = Effect.unsafeRun(JDBCLib.closeConnection(connection))

  override def getNumberOfRows(properties: java.util.Map[String, String], query: Query): java.lang.Long = {
    // The same extended properties build the connection string and go to JDBCLib, so both see
    // identical settings.
    val extendedProperties = ConnectionStringBuilder.extendProperties(properties)
    val connectionString = ConnectionStringBuilder.makeConnectionString(extendedProperties, descriptionJson)
    val io = for {
      _ <- Logging.info(s"Get number of rows request. Connection string: ${com.ralvaza.jdbclib.ConnectionParameters.obfuscateConnectionString(connectionString)}")
      rowCount <- JDBCLib.getNumberOfRows(connectionString, extendedProperties, query, descriptionJson)
    } yield new java.lang.Long(rowCount)
    Effect.unsafeRun(io)
  }

  override def getDbList(connection: DatabaseConnection): java.util.List[String] = Effect.unsafeRun(
    JDBCLib.getDbList(connection).map(_.asJava)
  )

  override def getAllTableSchema(connection: DatabaseConnection, databaseName: String): java.util.List[TableSchema] = {
    // system schemas and tables without a schema are left out
    val schemasNamesToRemove = List(null, "sys", "INFORMATION_SCHEMA")
    val io: Task[java.util.List[TableSchema]] = JDBCLib.getAllTableSchema(connection, databaseName)
      .map(
        _.filter(
          schema => !schemasNamesToRemove.contains(schema.getSchemaName)
        )
      )
      .map(_.asJava)

    Effect.unsafeRun(io)
  }

  override def getTableSchema(connection: DatabaseConnection, schemaName: String, tableName: String, sql: String, fetchRelations: java.lang.Boolean): TableSchema = {
    // The database comes from the connection's own state. A connection with no state, or state
    // that is not a GenericJDBCConnection, throws here.
    val databaseName: String = connection.getState().get.asInstanceOf[GenericJDBCConnection].databaseName
    val columnsParameters = Some(ColumnsParameters(databaseName, schemaName, tableName, null))
    Effect.unsafeRun(JDBCLib.getTableSchema(
      connection, databaseName, schemaName, tableName, sql, fetchRelations, descriptionJson, columnsParameters)
    )
  }

  override def createDataReader(connection: DatabaseConnection, query: Query): ConnectorDataReader = {
    Effect.unsafeRun(
      JDBCLib.createDataReader(connection, query, providerSpecificConfig, descriptionJson)
    )
  }

  override def getDetails(connection: DatabaseConnection): java.util.Map[String, String] = Effect.unsafeRun(
    JDBCLib.getDetails(connection)
      .map(_.asJava)
  )

}
