package com.ralvaza.connectors

/**
 * The JDBC URL of a generic JDBC connection, as the user gives it in the connectionString parameter.
 */
class ConnectionString(properties: java.util.Map[String, String], driverClassName: String) {

  def getConnectionString: String = {
    val connectionString = properties.getOrDefault("connectionString", "")
    if (connectionString == null || connectionString.trim.isEmpty)
      throw new IllegalArgumentException(s"No connection string given for the JDBC driver '$driverClassName'")
    connectionString
  }
}
