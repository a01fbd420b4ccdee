package com.ralvaza.jdbclib

import java.sql.Connection

/**
 * The state of an open JDBC connection, kept in the connector's DatabaseConnection.
 */
case class GenericJDBCConnection(sqlConnection: Connection, connectionString: String, driverLocation: String,
                                 driverClassName: String, databaseName: String)
