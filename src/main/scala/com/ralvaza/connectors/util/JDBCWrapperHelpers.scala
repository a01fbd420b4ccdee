/*
 * Resolves a config file name against a working folder taken from a system property, and throws
 * ConnectorException when no such file exists.
 */
package com.ralvaza.connectors.util

import java.io.File

import com.ralvaza.connectors.exceptions.ConnectorException

object JDBCWrapperHelpers {

  def getConfigPath(configFileName: String): File = {
    val workingFolder = System.getProperty("com.ralvaza.connectors.jdbcwrapper.workingFolder")
    val folder =
      // Without the property, the file resolves against the process's current directory.
      if (workingFolder == null)
        "."
      else
        workingFolder
    val file = new File(folder, configFileName)
    if (!file.exists()) {
      throw new ConnectorException(s"No $configFileName found")
    }
    file
  }

}
