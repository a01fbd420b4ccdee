/*
 * Implements a PostgreSQL connector on top of a shared JDBC library. Creating an instance
 * registers the PostgreSQL driver and reads a description JSON once, and every later call reuses
 * that JSON. Each operation builds a ZIO effect from the library and runs it to completion with
 * unsafeRun before returning. Methods that take a DatabaseConnection expect one returned by
 * openConnection, while getNumberOfRows builds its own connection string from the raw properties.
 */
package com.ralvaza.connectors

import com.ralvaza.jdbclib.Configuration.{ProviderSpecificConfig, QuerySettings, readDescriptionJson}
import com.ralvaza.jdbclib.DriverLoading.registerDriver
import com.ralvaza.jdbclib.Effect.unsafeRun
import com.ralvaza.jdbclib.{GenericJDBCConnection, JDBCLib}
import com.ralvaza.jdbclib.Logging.info
import com.ralvaza.jdbclib.SchemaUtil.ColumnsParameters

import java.sql.ResultSet
import java.util
import scala.collection.mutable
import scala.collection.JavaConverters._
import scalaz.zio.Task

class Postgresql extends Connector {
  /**
   * The query templates use @-placeholders for identifiers, row counts, clauses and nested SQL.
   * Identifiers are wrapped in double quotes so PostgreSQL keeps their case, and row limiting uses
   * a limit clause.
   */
  lazy val providerSpecificConfig: ProviderSpecificConfig = ProviderSpecificConfig(
    "org.postgresql.Driver",
    QuerySettings(
      "\"@column\"",
      "\"@schema\".\"@table\"",
      "limit @rows",
      "select @columns from @table @whereClause @limitClause",
      "select @columns from (@sql) AS s @whereClause @limitClause",
      "MM/dd/yyyy HH:mm:ss"
    )
  )

  val startupIO = for {
    _ <- registerDriver("org.postgresql.Driver")
    descriptionJson <- readDescriptionJson
  } yield descriptionJson

  /**
   * Runs during construction, so driver registration and reading the JSON happen once per
   * instance, before any connector method can be called.
   */
  val descriptionJson = unsafeRun(startupIO)

  override def openConnection(properties: java.util.Map[String, String]): DatabaseConnection = {
    val extendedProperties = ConnectionStringBuilder.extendProperties(properties)
    val connectionString = ConnectionStringBuilder.makeConnectionString(extendedProperties, descriptionJson, ConnectionStringBuilder.jdbcUrl)
    // Calling either turns a failure into a Left value, so the error can be inspected and replaced
    // before the effect fails again.
    val zio = JDBCLib.openConnection(connectionString, extendedProperties, descriptionJson).either
      .flatMap {
        // An error whose message contains the JDBC URL is replaced with a hint that names the
        // Server property, or an empty string if that property is absent. Any other error passes
        // through unchanged.
        case Left(e) if e.getMessage.contains(ConnectionStringBuilder.jdbcUrl) =>
          Task.fail(
            new Exception(
              s"""Connection to ${properties.getOrDefault("Server", "")} refused. Check that the hostname and port are correct and that the postmaster is accepting TCP/IP connections."""
            )
          )
        case Left(e) => Task.fail(e)
        case Right(connection) => Task.succeed(connection)
      }
    unsafeRun(zio)
  }

  override def closeConnection(connection: DatabaseConnection): Unit = {
    unsafeRun(JDBCLib.closeConnection(connection))
  }

  override def getNumberOfRows(properties: java.util.Map[String, String], query: Query): java.lang.Long = {
    val zio = for {
      _ <- info("Get number of rows request")
      // The properties are extended and turned into a connection string after the log line, so
      // this call works from properties alone rather than from an open connection.
      extendedProperties = ConnectionStringBuilder.extendProperties(properties)
      connectionString = ConnectionStringBuilder.makeConnectionString(extendedProperties, descriptionJson, ConnectionStringBuilder.jdbcUrl)
      res <- JDBCLib.getNumberOfRows(connectionString, extendedProperties, query, descriptionJson)
    } yield res
    unsafeRun(zio)
  }

  override def getDbList(connection: DatabaseConnection): java.util.List[String] = {
    val dbList = mutable.ListBuffer.empty[String]
    // Template databases such as template0 and template1 are filtered out, so only regular
    // databases are listed.
    val query = "SELECT DATNAME FROM pg_database WHERE datistemplate = false"
    val sqlConnection = JDBCLib.getSqlConnection(connection)
    val statement = sqlConnection.prepareStatement(query)

    try {
      val resultSet: ResultSet = statement.executeQuery()

      while (resultSet.next()) {
        dbList += resultSet.getString(1)
      }
    } finally statement.close()
    // Returns a Java view of the buffer, which is empty when the query yields no rows.
    dbList.asJava
  }

  override def getAllTableSchema(connection: DatabaseConnection, databaseName: String): java.util.List[TableSchema] = {
    val zio = JDBCLib.getAllTableSchema(connection, databaseName).map(_.asJava)
    unsafeRun(zio)
  }

  override def getTableSchema(
      connection: DatabaseConnection,
      schemaName: String,
      tableName: String,
      sql: String,
      fetchRelations: java.lang.Boolean
  ): TableSchema = {
    // Reads the database name from the connection's state, so the cast only succeeds if that state
    // holds a GenericJDBCConnection.
    val databaseName = connection.getState.get.asInstanceOf[GenericJDBCConnection].databaseName
    val columnsParameters = Some(ColumnsParameters(databaseName, schemaName, tableName, null))
    val zio = JDBCLib.getTableSchema(
      connection,
      databaseName,
      schemaName,
      tableName,
      sql,
      fetchRelations,
      descriptionJson,
      columnsParameters,
      Some(providerSpecificConfig)
    )
    unsafeRun(zio)
  }

  override def createDataReader(connection: DatabaseConnection, query: Query): ConnectorDataReader = {
    // Passing providerSpecificConfig makes the reader build its queries from the select templates
    // and date format defined above.
    val zio = JDBCLib.createDataReader(connection, query, providerSpecificConfig, descriptionJson)
    unsafeRun(zio)
  }

  override def getDetails(connection: DatabaseConnection): java.util.Map[String, String] = {
    val zio = JDBCLib.getDetails(connection).map(_.asJava)
    unsafeRun(zio)
  }
}
