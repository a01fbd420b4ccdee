/*
 * Names the settings a connection is configured by and holds the values read from them: a
 * password, optional Google tokens, an optional API version and whether shared files are listed.
 */
package com.ralvaza.connectors

case class GAuthTokens(dToken: String, appKey: String)

object GSpreadsheetsConnectionParameters {
  // Names of the connection settings
  val passwordName: String = "Password"
  val databaseName: String = "Database"
  val databaseNameVar1: String = "fileName"
  val databaseNameVar2: String = "sheetName"
  val tableName: String = "Table"
  /**
   * These two setting names equal the field names of GAuthTokens.
   */
  val refreshTokenName: String = "dToken"
  val authCodeName: String = "appKey"
}

case class GSpreadsheetsConnectionParameters(password: String,
                                             tokens: Option[GAuthTokens],
                                             apiVersion: Option[String] = None,
                                             showSharedFiles: Boolean)
