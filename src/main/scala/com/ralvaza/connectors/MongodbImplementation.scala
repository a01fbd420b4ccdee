/*
 * Opens a JDBC connection through DriverManager for a connector configured with Mongo connection
 * parameters, and answers database-list, table-schema and row-count requests on top of it.
 * openConnection builds the connection string and property map, logs them, may set the
 * process-wide trust store password, and then connects. The raw connection and the parsed
 * parameters are stored together as the DatabaseConnection state, and the other methods read them
 * back with getState[MongodbConnection]. getNumberOfRows opens its own connection and closes it
 * afterwards. The where helpers splice a generated condition into a raw SQL string.
 */
package com.ralvaza.connectors

import java.sql.DriverManager
import java.util.{Map => JMap, Optional}
import com.ralvaza.connectors.ConnectionParameters.{MongoConnectionParameters, buildConnectionString, createConnectionParameters}
import com.ralvaza.jdbclib.Logging._
import com.ralvaza.jdbclib.JDBCLayer._
import com.ralvaza.jdbclib.SQLQueryBuilder._
import com.ralvaza.jdbclib.Configuration._
import com.ralvaza.jdbclib.{ConnectionParameters, ConnectionProperties, ConnectorDescriptionJson, GenericJDBCConnection, JDBCLib}

import scalaz.zio.Task

import scala.util.Try
import scala.util.matching.Regex

object MongodbImplementation {

  /**
   * Pairs the generic JDBC connection with the parsed parameters, so that getDbList can still
   * reach settings such as rawConnectionString after connecting.
   */
  case class MongodbConnection(genericJDBCConnection: GenericJDBCConnection,
                               connectionParameters: MongoConnectionParameters)

  def openConnection(properties: JMap[String, String], descriptionJson: ConnectorDescriptionJson): Task[DatabaseConnection] = {
    val connectionParameters = createConnectionParameters(properties)
    val connectionString = buildConnectionString(connectionParameters)
    val databaseName = connectionParameters.database
    // The description's delimiter is used here and below, with ";" when the description gives
    // none.
    val extendedConnectionString = com.ralvaza.jdbclib.ConnectionParameters.extendConnectionString(connectionString,
                                                                               properties,
                                                                               descriptionJson.connectionStringParameters,
                                                                               descriptionJson.connectionParametersDelimiter.getOrElse(";"))
    // A missing "AdditionalParameters" property is read as an empty string.
    val additionalProperties = com.ralvaza.jdbclib.ConnectionParameters.extractConnectionParameters(
      properties.getOrDefault("AdditionalParameters", ""),
      descriptionJson.connectionParametersDelimiter.getOrElse(";"))
    val connectionProperties = getConnectionProperties(properties, descriptionJson, additionalProperties)

    for {
      _ <- info("Open connection request with the following parameters: " + extendedConnectionString.result)
      _ <- JDBCLib.logConnectionInfo(extendedConnectionString, connectionProperties, additionalProperties,
        descriptionJson.connectionParametersDelimiter.getOrElse(";"))
      // Runs before getConnection, so the trust store password is already in place when the driver
      // connects; it is a JVM system property and stays set afterwards.
      _ <- setSSLPassword(connectionParameters)
      connection <- Task(DriverManager.getConnection(
        extendedConnectionString.result, ConnectionProperties.mapToProperties(connectionProperties))
      )
    } yield {
      new DatabaseConnection(
        new MongodbConnection(
          GenericJDBCConnection(connection, extendedConnectionString.result, ".", "", databaseName),
          connectionParameters
        )
      )
    }
  }

  private def setSSLPassword(connectionParameters: MongoConnectionParameters): Task[Unit] = {
    // With no password configured this does nothing.
    connectionParameters.trustStorePassword.fold(Task.succeed(()))(pwd => Task.succeed(System.setProperty("javax.net.ssl.trustStorePassword", pwd)))
  }

  def getConnectionProperties(properties: JMap[String, String], descriptionJson: ConnectorDescriptionJson,
                              additionalProperties: Map[String, String]): Map[String, String] = {
    // The lower-case key wins over the capitalised one, and an empty string is used when neither
    // is present.
    val mandatoryProperties = Map(
      "user" -> properties.getOrDefault("userName", properties.getOrDefault("UserName", "")),
      "password" -> properties.getOrDefault("password", properties.getOrDefault("Password", ""))
    )
    // The right operand of ++ wins, so user and password replace any keys of the same name in
    // additionalProperties.
    val connectionPropertiesTmp = additionalProperties ++ mandatoryProperties
    // The description's properties form the base and are overridden by both maps; e.g. description
    // {ssl->true} with additional {ssl->false} yields ssl=false.
    descriptionJson.connectionProperties.map(_ ++ connectionPropertiesTmp).getOrElse(connectionPropertiesTmp)
  }

  /**
   * Succeeds only if the database list can be fetched, and any failure propagates.
   */
  def verifyConnection(connection: DatabaseConnection): Task[DatabaseConnection] = getDbList(connection).map(_ => connection)

  def getDbList(connection: DatabaseConnection): Task[Seq[String]] = {
    // Expects a connection built by openConnection; with any other state, get fails.
    val connectionParameters = connection.getState[MongodbConnection].get.connectionParameters
    // A non-empty raw connection string asks the driver for its databases; None or Some("")
    // returns only the configured database.
    if (connectionParameters.rawConnectionString.exists(_.nonEmpty)) JDBCLib.getDbList(toGenericJDBCConnection(connection))
    else Task.succeed(List(connectionParameters.database))
  }

  def getAllTableSchema(connection: DatabaseConnection, databaseName: String): Task[Seq[TableSchema]] = {
    for {
      tableInfos <- getTables(connection.getState[MongodbConnection].get.genericJDBCConnection.sqlConnection, databaseName)
    } yield {
        tableInfos.map(info => {
          // The database name is passed as both of the first two arguments, and the results are
          // ordered by table name.
          JDBCLib.getTableSchemaWithoutColumns(databaseName, databaseName, info.tableName, info.tableType)
        }).sortBy(_.getTableName)
      }
  }

  def toGenericJDBCConnection(connection: DatabaseConnection): DatabaseConnection = {
    // Unwraps to the bare generic connection, and returns the input unchanged if the state cannot
    // be read.
    Try(new DatabaseConnection(connection.getState[MongodbConnection].get.genericJDBCConnection)).getOrElse(connection)
  }

  def getNumberOfRows(properties: JMap[String, String], query: Query,
                      descriptionJson: ConnectorDescriptionJson
                     ): Task[Long] = {
    for {
      dbConnection <- openConnection(properties, descriptionJson)
      connection = toGenericJDBCConnection(dbConnection)
      // ensuring closes the connection whether or not counting succeeds, and either keeps a failed
      // close from replacing the result.
      numberOfRows <- getNumberOfRows(connection, query).ensuring(JDBCLib.closeConnection(connection).either)
    } yield numberOfRows
  }

  private def getNumberOfRows(connection: DatabaseConnection, query: Query): Task[Long] = Task {
    val sqlConnection = JDBCLib.getSqlConnection(connection)
    val statement = sqlConnection.createStatement()
    // In JDBC, zero means the statement has no time limit.
    statement.setQueryTimeout(0)
    val sql: String = buildCountSql(connection, query)
    val res = statement.executeQuery(sql)
    // An empty result set counts as 0.
    if (res.next()) res.getLong(1) else 0
  }

  private def buildSql(connection: DatabaseConnection,
                       query: Query
                      ): String = {
    build(query, JDBCLib.getGenericJDBCConnection(connection).databaseName, QuerySettings())
  }

  private def buildCountSql(connection: DatabaseConnection,
                            query: Query
                           ): String = {
    // Counts the rows of the full built query by wrapping it as a subquery.
    s"""SELECT COUNT(*) FROM (${buildSql(connection, query)})"""
  }

  def buildQueryWithWhereInSql(query: Query, querySettings: QuerySettings): Query = {
    // Trims and strips trailing semicolons, e.g. "select * from t;; " becomes "select * from t"; a
    // query without an SQL expression makes get fail.
    val sqlRowQuery = query.getSqlExpression.get.trim.reverse.dropWhile(_ == ';').reverse
    val sqlQuery = buildQueryWithWhere(sqlRowQuery, query.getWhereColumn, querySettings)
    new Query(query.getSchema,
      query.getTable,
      query.getColumns,
      query.getNumberOfRows,
      Optional.of(sqlQuery),
      Optional.empty())
  }

  private val whereKeyword = "(?i)\\bwhere\\b".r
  private val limitKeyword = "(?i)\\blimit\\b".r

  /**
   * With an existing where, "select a from t where b=1" becomes "select a from t <clause> and
   * b=1". With no where column the clause is empty and the query comes back unchanged.
   */
  def buildQueryWithWhere(rawQuery: String, whereColumn: Optional[WhereColumn], querySettings: QuerySettings):String = {
    val wherePart = if (whereColumn.isPresent) constructWhereStatement(whereColumn.get, querySettings) + " " else ""
    if (!wherePart.isEmpty && whereKeyword.findFirstIn(rawQuery).isDefined)
      // The first where keyword, in any case, is replaced, so the new condition is joined to the
      // existing one with "and".
      whereKeyword.replaceFirstIn(rawQuery, Regex.quoteReplacement(wherePart + "and"))
    else {
      limitKeyword.findFirstMatchIn(rawQuery) match {
        // Inserts the clause before the first limit keyword, e.g. "select a from t limit 5" becomes
        // "select a from t <clause> limit 5".
        case Some(limit) => rawQuery.patch(limit.start, wherePart, 0)
        // With neither a where nor a limit, the clause is appended at the end.
        case None => rawQuery + wherePart
      }
    }
  }
}
