/*
 * Mongodb connector that fulfils the Connector interface by delegating to MongodbImplementation
 * and JDBCLib, running each task synchronously with unsafeRun. Every call except getDetails goes
 * through remapException, so its errors carry mapped messages. Creating an instance reads the
 * description JSON and registers the driver, so a failure in either surfaces from the constructor.
 * Connection handles are converted with toGenericJDBCConnection before they reach JDBCLib, and
 * their state is expected to hold a MongodbConnection.
 */
package com.ralvaza.connectors

import com.ralvaza.connectors.MongoErrorMapping.remapException
import com.ralvaza.connectors.MongodbImplementation.{MongodbConnection, buildQueryWithWhereInSql, toGenericJDBCConnection}
import com.ralvaza.jdbclib.Configuration.{ProviderSpecificConfig, QuerySettings, readDescriptionJson}
import com.ralvaza.jdbclib.ConnectorDescriptionJson
import com.ralvaza.jdbclib.DriverLoading.registerDriver
import com.ralvaza.jdbclib.Effect.unsafeRun
import com.ralvaza.jdbclib.Logging.warn
import com.ralvaza.jdbclib.JDBCLib
import com.ralvaza.jdbclib.SchemaUtil.ColumnsParameters

import java.util.{List => jList, Map => jMap}
import scala.collection.JavaConverters._

class Mongodb extends Connector {
  val descriptionJson: ConnectorDescriptionJson = unsafeRun(readDescriptionJson())

  val logger = org.apache.logging.log4j.LogManager.getLogger()

  val config = ProviderSpecificConfig(
    "",
    QuerySettings(
      "\"@column\"", "\"@schema\".\"@table\"",
      "top @rows", "select @limitClause @columns from @table @whereClause",
      "select @limitClause * from (@sql) AS s @whereClause", "yyyy-MM-dd HH:mm:ss.SSS"))

  unsafeRun(registerDriver("com.simba.mongodb.jdbc41.Driver"))

  /**
   * Verification sits inside remapException so its failures get the same user-facing messages as
   * opening; a connection that fails verification is closed.
   */
  override def openConnection(properties: jMap[String, String]): DatabaseConnection = unsafeRun(
    remapException(MongodbImplementation.openConnection(properties, descriptionJson)
      .flatMap(connection => MongodbImplementation.verifyConnection(connection)
        .onError(_ => JDBCLib.closeConnection(toGenericJDBCConnection(connection)).either)))
  )

  override def closeConnection(connection: DatabaseConnection): Unit = unsafeRun(remapException(
    JDBCLib.closeConnection(MongodbImplementation.toGenericJDBCConnection(connection))))

  override def getNumberOfRows(properties: jMap[String, String], query: Query): java.lang.Long = unsafeRun(
      remapException(MongodbImplementation.getNumberOfRows(properties, query, descriptionJson).map(new java.lang.Long(_)))
  )

  override def getDbList(connection: DatabaseConnection): jList[String] = unsafeRun(remapException(
    MongodbImplementation.getDbList(connection).map(_.asJava)))

  override def getAllTableSchema(connection: DatabaseConnection, databaseName: String): jList[TableSchema] =
    unsafeRun(remapException(MongodbImplementation.getAllTableSchema(connection, databaseName).map(_.asJava)))

  override def getTableSchema(connection: DatabaseConnection, schemaName: String, tableName: String, sql: String, fetchRelations: java.lang.Boolean): TableSchema = {
    // The cast fails if the connection state is not a MongodbConnection, and that error is thrown
    // outside remapException, so its message is not mapped.
    val databaseName = connection.getState.get().asInstanceOf[MongodbConnection].connectionParameters.database
    val columnParameters = ColumnsParameters(schemaName, null, tableName, null)
    unsafeRun(remapException(
    JDBCLib.getTableSchema(toGenericJDBCConnection(connection), databaseName, schemaName, tableName,
      sql, fetchRelations, descriptionJson, Some(columnParameters), Some(config))
    ))
  }

  /**
   * When no rewrite applies, queryToUse is the original query, so a failed first attempt runs that
   * same query a second time.
   */
  override def createDataReader(connection: DatabaseConnection, query: Query): ConnectorDataReader = {
    // Rewrites the query only when the description JSON sets accumulativeQueryWithoutSqlNesting
    // and the query has both a where column and an SQL expression. A missing flag counts as false,
    // and in every other case the query is kept as given.
    val queryToUse = if (descriptionJson.accumulativeQueryWithoutSqlNesting.getOrElse(false) && query.getWhereColumn.isPresent
      && query.getSqlExpression.isPresent) {
      logger.info("accumulativeQueryWithoutSqlNesting flag is set to true, new import query is: " +
        " " + query.getSqlExpression.get)
      buildQueryWithWhereInSql(query, config.querySettings)
    } else {
      query
    }
    // On failure, retry with the query as originally given
    unsafeRun(remapException(
      JDBCLib.createDataReader(toGenericJDBCConnection(connection), queryToUse, config, descriptionJson)
        .orElse(warn(s"Create DataReader did not succeeded trying with user original query")
          *> JDBCLib.createDataReader(toGenericJDBCConnection(connection), query, config, descriptionJson))

    ))
  }
  /**
   * This call is not wrapped in remapException, so its failures keep their original messages.
   */
  override def getDetails(connection: DatabaseConnection) = unsafeRun(JDBCLib.getDetails(toGenericJDBCConnection(connection)).map(_.asJava))

}
