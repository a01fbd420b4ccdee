/*
 * Turns a string-keyed property map into MySQL connection settings and renders those settings as a
 * jdbc:mysql URL. parse requires a non-empty Server entry and copies the other keys into optional
 * fields. toString builds the URL from the server, an optional database path and an SSL query
 * section, masking the key-store passwords when asked.
 */
package com.ralvaza.connectors

import com.ralvaza.jdbclib.ConnectorDescriptionJson

import java.net.URLEncoder

/**
 * keyStoreUrl and keyStorePassword are filled from the clientCertificateKeyStoreUrl and
 * clientCertificateKeyStorePassword keys.
 */
case class MySqlConnectionParameters (
                                    server: String,
                                    useSsl: Boolean,
                                    database: Option[String],
                                    trustCertificateKeyStoreUrl: Option[String],
                                    trustCertificateKeyStorePassword: Option[String],
                                    keyStoreUrl: Option[String],
                                    keyStorePassword: Option[String],
                                    additionalParameters: Option[String]
                                    )

object MySqlConnectionParameters {

  /**
   * Returns Left only when Server is absent or empty, and absent optional keys become None.
   * SslSupport defaults to false, and toBoolean accepts only true or false in any letter case,
   * throwing for anything else rather than returning Left.
   */
  def parse(properties: Map[String, String]): Either[Throwable, MySqlConnectionParameters] = {
    properties.get("Server") match {
      case Some(s) if s != null && s.nonEmpty => Right(
        MySqlConnectionParameters (
          s,
          properties.getOrElse("SslSupport", "false").toBoolean,
          properties.get("Database"),
          properties.get("trustCertificateKeyStoreUrl"),
          properties.get("trustCertificateKeyStorePassword"),
          properties.get("clientCertificateKeyStoreUrl"),
          properties.get("clientCertificateKeyStorePassword"),
          properties.get("AdditionalParameters")
        )
      )
      case _ => Left(new Exception("Server is not provided."))
    }
  }

  private val connectionStringConstPart = "?"

  def toString(cp: MySqlConnectionParameters, description: ConnectorDescriptionJson, obfuscate: Boolean = false): String = {
    val databasePart = cp.database match {
      case Some(s) if s != null && s.nonEmpty =>
        // a database name containing '&' would otherwise split the URL parameters
        if (s.contains("&"))"/" + URLEncoder.encode(s, "UTF-8") else s"/$s"
      case _ => ""
    }
    val sslPart = if (cp.useSsl) {
      // When a trust store is given, its path gets a file: prefix; without one,
      // verifyServerCertificate=true is sent instead.
      val serverCertPart = cp.trustCertificateKeyStoreUrl match {
        case Some(url) if url != null && url.nonEmpty =>
          val password = if (obfuscate) "******" else cp.trustCertificateKeyStorePassword.getOrElse("")
          s"&trustCertificateKeyStoreUrl=file:$url&trustCertificateKeyStorePassword=$password"
        case _ => "&verifyServerCertificate=true"
      }
      val keyStorePart = cp.keyStoreUrl match {
        case Some(url) if url != null && url.nonEmpty =>
          val password = if (obfuscate) "******" else cp.keyStorePassword.getOrElse("")
          s"&clientCertificateKeyStoreUrl=file:$url&clientCertificateKeyStorePassword=$password"
        case _ => ""
      }
      s"&useSSL=true&requireSSL=true$serverCertPart$keyStorePart"
    } else "&useSSL=false&requireSSL=false&verifyServerCertificate=false"

    s"jdbc:mysql://${cp.server}$databasePart$connectionStringConstPart$sslPart"
  }
}
