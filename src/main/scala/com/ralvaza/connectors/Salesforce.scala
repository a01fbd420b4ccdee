package com.ralvaza.connectors

import scala.collection.JavaConverters._
import com.ralvaza.connectors.SalesforceImplementation.makeConnectionString
import com.ralvaza.jdbclib.{ConnectionParameters, ConnectorDescriptionJson, DriverLoading, Effect, JDBCLib, Logging, SchemaUtil => S}
import com.ralvaza.jdbclib.{Configuration => C}

import scalaz.zio.Task

class Salesforce extends Connector {
  val driverClassName = "cdata.jdbc.salesforce.SalesforceDriver"

  lazy val providerSpecificConfig: C.ProviderSpecificConfig =
    C.ProviderSpecificConfig(
      driverClassName,
      C.QuerySettings(
        """"@column"""",
        """"@database"."@schema"."@table"""",
        "limit @rows",
        "select @columns from @table @whereClause @limitClause",
        "select * from (@sql) AS s @whereClause @limitClause",
        "yyyy-MM-dd HH:mm:ss.SSS"
      )
    )

  val startupIO: Task[ConnectorDescriptionJson] = for {
    _ <- DriverLoading.registerDriver(driverClassName)
    descriptionJson <- C.readDescriptionJson()
  } yield descriptionJson

  /**
   * Runs at construction, so the driver is registered and the description is loaded before any
   * method can use descriptionJson. A failure in either step makes constructing the connector
   * fail.
   */
  val descriptionJson: ConnectorDescriptionJson = Effect.unsafeRun(startupIO)

  /**
   * Establishes connection to data source with provided connection string.
   * @param properties map of connection string parameters
   * @return instance of [[DatabaseConnection]] class
   */
  override def openConnection(properties: java.util.Map[String, String]): DatabaseConnection = {
    val connectionString = makeConnectionString(properties.asScala.toMap, descriptionJson)
    // Opening succeeds only if verifyConnection finds at least one table; else the connection is closed.
    Effect.unsafeRun(JDBCLib.openConnection(connectionString, properties, descriptionJson).flatMap(connection =>
      verifyConnection(connection).onError(_ => JDBCLib.closeConnection(connection).either)))
  }

  /**
   * Closes connection to the data source.
   * @param connection instance of [[DatabaseConnection]] class
   */
  override def closeConnection(connection: DatabaseConnection): Unit = {
    Effect.unsafeRun(JDBCLib.closeConnection(connection))
  }

  /**
   * Returns number of rows in a query result.
   * @param properties map of connection string parameters
   * @param query original user query
   * @return number of rows
   */
  override def getNumberOfRows(properties: java.util.Map[String, String], query: Query): java.lang.Long = {
    val connectionString = makeConnectionString(properties.asScala.toMap, descriptionJson)
    Effect.unsafeRun(
      Logging.info(
        s"Get number of rows request. Connection string: ${com.ralvaza.jdbclib.ConnectionParameters.obfuscateConnectionString(connectionString)}")
        .flatMap(_ => JDBCLib.getNumberOfRows(connectionString, properties, query, descriptionJson)
          .map(rowCount => new java.lang.Long(rowCount))))
  }

  /**
   * Returns list of available databases.
   * @param connection instance of [[DatabaseConnection]] class
   * @return list of database names
   */
  override def getDbList(connection: DatabaseConnection): java.util.List[String] = {
    Effect.unsafeRun(JDBCLib.getDbList(connection).map(_.asJava))
  }

  /**
   * @param connection instance of [[DatabaseConnection]] class
   * @return list of table & columns schema
   */
  override def getAllTableSchema(connection: DatabaseConnection, databaseName: String): java.util.List[TableSchema] = {
    Effect.unsafeRun(JDBCLib.getAllTableSchema(connection, databaseName).map(_.asJava))
  }

  /**
   * @param connection instance of [[DatabaseConnection]] class
   * @param schemaName schema name
   * @param tableName table name
   * @return table and columns schema
   */
  override def getTableSchema(connection: DatabaseConnection,
                              schemaName: String,
                              tableName: String,
                              sql: String,
                              fetchRelations: java.lang.Boolean): TableSchema = {
    // This throws if the connection has no state, so a connection must have been opened before
    // this is called.
    val databaseName = connection.getState[com.ralvaza.jdbclib.GenericJDBCConnection].get.databaseName
    val columnsParameters = Some(S.ColumnsParameters(databaseName, schemaName, tableName, null))
    Effect.unsafeRun(
      JDBCLib.getTableSchema(connection,
        databaseName,
        schemaName,
        tableName,
        sql,
        fetchRelations,
        descriptionJson,
        columnsParameters,
        providerSpecificConfig = Some(providerSpecificConfig)
      )
    )
  }

  override def createDataReader(connection: DatabaseConnection, query: Query): ConnectorDataReader =
    Effect.unsafeRun(SalesforceImplementation.createDataReader(connection, query, providerSpecificConfig, descriptionJson))

  /**
   * @param connection instance of [[DatabaseConnection]] class
   * @return map[string, string] of database details
   */
  override def getDetails(connection: DatabaseConnection): java.util.Map[String, String] = {
    Effect.unsafeRun(JDBCLib.getDetails(connection).map(_.asJava))
  }

  // A connection is accepted only if at least one table is visible through it
  def verifyConnection(connection: DatabaseConnection): Task[DatabaseConnection] = {
    // Tables are listed under the fixed database name "CData", whatever database the properties
    // name.
    JDBCLib.getAllTableSchema(connection, "CData").map { tables =>
      if (tables.isEmpty) {
        throw new Exception("Cannot establish connection with provided parameters")
      }
      connection
    }
  }
}
