/*
 * Opens a MySQL connection as a ZIO Task: it adds lower-case credential keys to the properties,
 * parses them into connection parameters and opens the connection through JDBCLib. It then sets
 * the catalog to the database name when one is given.
 */
package com.ralvaza.connectors

import scala.collection.JavaConverters._

import com.ralvaza.jdbclib.{JDBCLib, Logging}
import scalaz.zio.Task

object MySqlConnectionFactory {

  def create(properties: Map[String, String],description: com.ralvaza.jdbclib.ConnectorDescriptionJson): Task[DatabaseConnection] = {
    for {
      _ <-  Logging.info("Opening a connection")
      extendedProperties = extendProperties(properties)
      // The parse error is thrown inside Task, so it becomes the Task's failure.
      cp <- Task(MySqlConnectionParameters.parse(extendedProperties).fold(e => {
        throw e;
      }, identity))

     connection <- JDBCLib.openConnection(MySqlConnectionParameters.toString(cp, description), extendedProperties.asJava, description)

      _ <- setCatalog(connection)
    } yield connection
  }

  private def setCatalog(connection: DatabaseConnection): Task[Unit] = {
    val gJDBCConnection = JDBCLib.getGenericJDBCConnection(connection)
    // With an empty database name the catalog is left unchanged.
    if (gJDBCConnection.databaseName.nonEmpty) {
      Task(gJDBCConnection.sqlConnection.setCatalog(gJDBCConnection.databaseName))
    } else Task.unit
  }

  // Defaults for the lower-case keys; entries already present in properties take precedence
  private def extendProperties(properties: Map[String, String]): Map[String, String] = {
    // For example, {"UserName"->"bob"} yields "userName"->"bob", while "password" and "server"
    // become "".
    Map("userName" -> properties.getOrElse("UserName", ""), "password" -> properties.getOrElse("Password", ""), "server" -> properties.getOrElse("Server", "")) ++ properties
  }

}
