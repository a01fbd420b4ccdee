/*
 * Holds the settings for a spreadsheet connection and builds them from a map of string properties.
 * The companion's apply picks the database name, pairs the auth tokens, chooses the password by
 * API version, and leaves the workbook and server unset.
 */
package com.ralvaza.connectors.util

import com.ralvaza.common.excelwrapper.ExcelWrapper
import com.ralvaza.common.excelwrapper.util.ExcelWrapperConfig
import com.ralvaza.connectors.{GAuthTokens, GSpreadsheetsConnectionParameters, GSpreadsheetsServer}

case class  SpreadSheetEntity(useUTCReader: Boolean = true,
                              connectionParameters: GSpreadsheetsConnectionParameters,
                              dbName: Option[String] = None,
                              workBook: Option[ExcelWrapper] = None, spreadsheetsServer: Option[GSpreadsheetsServer] = None,
                              config: ExcelWrapperConfig = ExcelWrapperConfig())

object  SpreadSheetEntity {
  def apply(properties: Map[String, String], useUTCReaderFlag: Boolean): SpreadSheetEntity = {
    // The first key present wins, in the order shown; the result is None when none of the three
    // keys is set.
    val databaseName = properties.get(GSpreadsheetsConnectionParameters.databaseName)
      .orElse(properties.get(GSpreadsheetsConnectionParameters.databaseNameVar1))
      .orElse(properties.get(GSpreadsheetsConnectionParameters.databaseNameVar2))
    // Tokens are built only when both the refresh-token and auth-code keys are present; either one
    // alone gives None.
    val gAuthTokens: Option[GAuthTokens] = if (properties.contains(GSpreadsheetsConnectionParameters.refreshTokenName) && properties.contains(GSpreadsheetsConnectionParameters.authCodeName)) Some(GAuthTokens(properties(GSpreadsheetsConnectionParameters.refreshTokenName), properties(GSpreadsheetsConnectionParameters.authCodeName)))
                                        else None

    // with ApiVersion=2 the password property is not read
    val password  =  properties.get("ApiVersion") match {
      case Some("2")  =>   "not required by ecm 2.0"
      // For any ApiVersion other than "2", including no ApiVersion at all, a missing password key
      // makes this lookup throw NoSuchElementException.
      case _           =>  properties(GSpreadsheetsConnectionParameters.passwordName)
    }
    // Defaults to true; a value other than true or false, in any case, makes toBoolean throw.
    val showSharedFiles = properties.getOrElse("showSharedFiles", "true").toBoolean
    val configure = ExcelWrapperConfig(properties)
    val connectionParameters = GSpreadsheetsConnectionParameters(password = password, tokens = gAuthTokens, apiVersion = properties.get("ApiVersion"), showSharedFiles = showSharedFiles)
    SpreadSheetEntity(useUTCReader = useUTCReaderFlag, connectionParameters = connectionParameters, dbName = databaseName, config = configure)
  }
}
