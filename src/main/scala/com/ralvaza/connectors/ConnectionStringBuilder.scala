package com.ralvaza.connectors

import java.net.URLEncoder

import com.ralvaza.jdbclib.ConnectorDescriptionJson

import scala.collection.JavaConverters._

object ConnectionStringBuilder {
  private val defaultDatabase = "dev"
  private val redshiftUrl = "jdbc:redshift://"
  /** The scheme of PostgreSQL URLs; the PostgreSQL connector builds the same URL under it. */
  val jdbcUrl = "jdbc:postgresql://"

  /**
   * Adds the lower-case keys JDBCLib reads (userName, password) and Database, from UserName,
   * Password and Database, DefaultDatabase or dToken; keys already in the properties win.
   */
  def extendProperties(properties: java.util.Map[String, String]): java.util.Map[String, String] = {
    (Map[String, String](
      "userName" -> properties.getOrDefault("UserName", ""),
      "password" -> properties.getOrDefault("Password", ""),
      "Database" -> properties.getOrDefault("Database", properties.getOrDefault("DefaultDatabase", properties.getOrDefault("dToken", "")))
    ) ++ properties.asScala).asJava
  }

  // this function is used to construct SSL connection
  def makeSSLConnection(properties: java.util.Map[String, String]): String = {
    val verifyHostName = properties.getOrDefault("TrustServerCertificate", "")
    val sslString = "&ssl=true&sslmode="
    // Only the exact lowercase "true" gives verify-full; a missing key or "True" gives verify-ca.
    if ("true" == verifyHostName) {
      sslString + "verify-full"
    } else {
      sslString + "verify-ca"
    }
  }

  // this function is used to construct connection string based on the properties specified
  def makeConnectionString(properties: java.util.Map[String, String], description: ConnectorDescriptionJson,
                           scheme: String = redshiftUrl): String = {
    // redshift related parameters
    val server = properties.getOrDefault("Server", "")
    val database = extractDatabase(properties)
    // Encoding keeps an "&" or "=" in the name or password from splitting the query string.
    val userName = URLEncoder.encode(properties.getOrDefault("UserName", properties.getOrDefault("userName", "")), "UTF-8")
    val password = URLEncoder.encode(properties.getOrDefault("Password", properties.getOrDefault("password", "")), "UTF-8")

    // security related parameters
    val ssl = properties.getOrDefault("EncryptConnection", "")
    val sslConnection = if ("true" == ssl) {
      makeSSLConnection(properties)
    } else {
      "&ssl=false"
    }

    // construct connection string
    val connectionStringBase = scheme + server + "/" + database
    // add username, password and SSL settings to it
    s"$connectionStringBase?user=$userName&password=$password$sslConnection"
  }

  /**
   * The SQL Server URL, jdbc:sqlserver://server;databaseName=...;encrypt=...;trustServerCertificate=...
   * (without a database the login's default one); the user and password go as connection properties.
   */
  def makeSqlServerConnectionString(properties: java.util.Map[String, String]): String = {
    val database = properties.getOrDefault("Database", "")
    val databaseName = if (database == null || database.isEmpty) "" else s";databaseName=$database"
    val encrypt = "true" == properties.getOrDefault("EncryptConnection", "")
    val trustServerCertificate = "true" == properties.getOrDefault("TrustServerCertificate", "")
    s"jdbc:sqlserver://${properties.getOrDefault("Server", "")}$databaseName;encrypt=$encrypt;trustServerCertificate=$trustServerCertificate"
  }

  private def extractDatabase(properties: java.util.Map[String, String]): String = {
    // "Database" wins over "dToken".
    val db = properties.getOrDefault("Database", properties.getOrDefault("dToken", defaultDatabase))
    // getOrDefault returns null when the key maps to null, and an empty value also falls back to
    // "dev".
    if (db == null || db.isEmpty) defaultDatabase
    else if (db.contains("&")) URLEncoder.encode(db, "UTF-8")
    else db
  }
}
