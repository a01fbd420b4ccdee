package com.ralvaza.connectors

import java.io.FileNotFoundException
import java.sql.SQLNonTransientConnectionException

import com.mysql.cj.jdbc.exceptions.CommunicationsException
import com.ralvaza.jdbclib.{ConnectorDescriptionJson, Effect, Configuration, DriverLoading, JDBCLib, Logging, LoggingUtils}
import scalaz.zio.Task

class MySql extends Connector {
  import scala.collection.JavaConverters._

  /**
   * Registers the MySQL driver before reading the description JSON, so the driver is available to
   * every connection that uses the description.
   */
  val startupIO: Task[ConnectorDescriptionJson] = for {
    _  <- DriverLoading.registerDriver("com.mysql.cj.jdbc.Driver")
    descriptionJson <- Configuration.readDescriptionJson
  } yield descriptionJson

  /**
   * Runs the startup effect while the object is constructed, so a missing driver or unreadable
   * description makes the constructor throw.
   */
  val descriptionJson: ConnectorDescriptionJson = Effect.unsafeRun(startupIO)

  /**
    * Open a connection to DB
    *
    * @param properties connection parameters (depends on particular DB)
    * @return connection object
    */
  override def openConnection(properties: java.util.Map[String, String]): DatabaseConnection = {
    // Takes the result as an Either so each failure type can be mapped to its own message; a
    // success passes through unchanged.
    val task: Task[DatabaseConnection] = MySqlConnectionFactory.create(properties.asScala.toMap, descriptionJson).either.flatMap {
      case Left(e) => e match {
        // Missing driver class or missing file errors are passed on as they are, not wrapped.
        case ex@(_: ClassNotFoundException | _: FileNotFoundException) =>
          Task.fail(ex)
        case ex: CommunicationsException => {
          // The server comes from the "Server" property and is left empty if that key is absent.
          Task.fail(MySqlConnectionException(s"No connection could be made because the target machine actively refused it ${properties.getOrDefault("Server", "")}", ex))
        }
        case ex: SQLNonTransientConnectionException => {
          Task.fail(MySqlConnectionException("Input string was not in a correct format", ex))
        }
        // This catch-all must stay last, or it would swallow the more specific cases above.
        case ex: Throwable => {
          Task.fail(MySqlConnectionException("Cannot establish connection with provided parameters", ex))
        }
      }
      case Right(a) => Task.succeed(a)
    }
    Effect.unsafeRun(task)
  }

  /**
    * Close the connection
    *
    * @param connection valid connection
    */
  override def closeConnection(connection: DatabaseConnection): Unit = Effect.unsafeRun(
    JDBCLib.closeConnection(connection))

  /**
    * Build and execute query and get rows number only. No need to call any additional methods (e.g. open/close, prepare etc)
    *
    * @param properties connection properties
    * @param query user query
    */
  override def getNumberOfRows(properties: java.util.Map[String, String], query: Query): java.lang.Long = {
    // The bracket closes the connection whether counting succeeds or fails; a close error is only
    // logged, so it never replaces the count or the original error.
    Effect.unsafeRun(
      MySqlConnectionFactory.create(properties.asScala.toMap, descriptionJson)
        .bracket(
          connection => JDBCLib.closeConnection(connection).foldM(
            ex => Logging.warn(s"Can't close a connection. Details: ${ex.getMessage}") ,
            _ => Task.unit
          )
        ) (connection =>
          MySqlDataReader.getRowsNumber(
            JDBCLib.getSqlConnection(connection),
            MySqlQueryBuilder.getCountSql(
              connection,
              query,
              descriptionJson)
          ).map(rows => new java.lang.Long(rows)))
    )
  }

  override def getDbList(connection: DatabaseConnection): java.util.List[String] =
    Effect.unsafeRun(JDBCLib.getDbList(connection).map(_.asJava))

  override def getAllTableSchema(connection: DatabaseConnection, databaseName: String): java.util.List[TableSchema] = {
    Effect.unsafeRun(
      for {
        _ <- Logging.info(s"Get tables list for a database: $databaseName.")
      } yield MySqlSchemaExtractor.getTableSchemaList(JDBCLib.getSqlConnection(connection), databaseName)

    )
  }

  /**
    * Get table schema
    *
    * @param connection valid connection
    * @param databaseName database name
    * @param tableName table name
    * @param sql sql query is optional. Could be used to get the SELECT query schema
    * @return table schema columns
    */
  override def getTableSchema(connection: DatabaseConnection, databaseName: String, tableName: String, sql: String, fetchRelations: java.lang.Boolean): TableSchema = {
    Effect.unsafeRun(
      for {
        _ <- Logging.info(s"Get table schema request. ${LoggingUtils.getQueryDescription(databaseName, tableName, sql)}")
      } yield {
        // A Left from the extractor is thrown instead of returned, so it escapes through
        // unsafeRun.
        MySqlSchemaExtractor.getTableSchema(JDBCLib.getSqlConnection(connection), databaseName, tableName, Option(sql), fetchRelations).fold(
          e => throw e
          , identity)
      }

    )
  }

  /**
    * Reader factory. Creates a new reader depending on connector implementation and input parameters
    *
    * @param connection valid connection
    * @param query takes query as a parameter for building a reader
    * @return new data reader instance
    */
  override def createDataReader(connection: DatabaseConnection, query: Query): ConnectorDataReader =
    Effect.unsafeRun(MySqlDataReader.createReader(
      connection,
      MySqlQueryBuilder.getSql(
        connection,
        query,
        descriptionJson
      ),
      descriptionJson))

  /**
    * Get connection details for logging
    *
    * @param connection valid connection
    * @return map of connection details
    */
  override def getDetails(connection: DatabaseConnection): java.util.Map[String, String] =
    Effect.unsafeRun(
      JDBCLib.getDetails(connection).map(_.asJava)
    )
}
