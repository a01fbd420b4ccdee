/*
 * Adapts the effect-based JDBC library to the blocking Connector interface. Each override builds
 * an effect from JDBCLib or GenericJDBCImplementation and runs it to completion with
 * Effect.unsafeRun, turning Scala results into Java collections or boxed values. The description
 * JSON is loaded once per instance and passed to the open, count, schema and reader calls.
 * getTableSchema and createDataReader read the GenericJDBCConnection kept in the connection's
 * state.
 */
package com.ralvaza.connectors

import java.util

import com.ralvaza.jdbclib.SchemaUtil.ColumnsParameters
import com.ralvaza.jdbclib.{Configuration, Effect, GenericJDBCConnection, JDBCLib}
import scalaz.zio.Task

import scala.collection.JavaConverters._

class GenericJDBC extends Connector {

  /**
   * Loaded eagerly when the instance is built, so a failure to read it is thrown from the
   * constructor rather than from a later call.
   */
  val descriptionJson = Effect.unsafeRun(Configuration.readDescriptionJson)

  override def openConnection(properties: java.util.Map[String, String]): DatabaseConnection = {
    Effect.unsafeRun(GenericJDBCImplementation.openConnection(properties, descriptionJson))
  }

  override def closeConnection(connection: DatabaseConnection): Unit = {
    Effect.unsafeRun(JDBCLib.closeConnection(connection))
  }

  override def getNumberOfRows(properties: java.util.Map[String, String], query: Query): java.lang.Long = {
    // Long.box turns the Scala Long count into the java.lang.Long that the interface returns.
    Effect.unsafeRun(GenericJDBCImplementation.getNumberOfRows(properties, query, descriptionJson).map(Long.box))
  }

  override def getDbList(connection: DatabaseConnection): java.util.List[String] = {
    Effect.unsafeRun(JDBCLib.getDbList(connection).map(_.asJava))
  }

  override def getAllTableSchema(connection: DatabaseConnection, databaseName: String): java.util.List[TableSchema] = {
    Effect.unsafeRun(JDBCLib.getAllTableSchema(connection, databaseName).map(_.asJava))
  }

  override def getTableSchema(connection: DatabaseConnection, schemaName: String, tableName: String, sql: String, fetchRelations: java.lang.Boolean): TableSchema = {
    // The cast throws ClassCastException if the connection's state holds anything other than a
    // GenericJDBCConnection.
    val databaseName = connection.getState.get().asInstanceOf[GenericJDBCConnection].databaseName
    val columnsParameters = Some(new ColumnsParameters(databaseName, schemaName, tableName, null))
    Effect.unsafeRun(JDBCLib.getTableSchema(connection, databaseName, schemaName, tableName, sql, fetchRelations, descriptionJson, columnsParameters))
  }

  override def createDataReader(connection: DatabaseConnection, query: Query): ConnectorDataReader = {
    val gJDBCConnection = JDBCLib.getGenericJDBCConnection(connection)
    // switch to the connection's database first, when one is set
    val setCatalog = if (gJDBCConnection.databaseName.nonEmpty) {
      Task {
        gJDBCConnection.sqlConnection.setCatalog(gJDBCConnection.databaseName)
      }
    } else Task.unit
    // With *>, the catalog switch runs first and its result is dropped. If it fails, no reader is
    // created and the error is thrown here.
    Effect.unsafeRun(
      (setCatalog *>
        GenericJDBCImplementation.createDataReader(connection, query, descriptionJson)))
  }

  override def getDetails(connection: DatabaseConnection): java.util.Map[String, String] = {
    Effect.unsafeRun(JDBCLib.getDetails(connection).map(_.asJava))
  }

}
