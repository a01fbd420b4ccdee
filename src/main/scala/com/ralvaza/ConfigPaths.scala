package com.ralvaza

import java.io.File

import com.ralvaza.connectors.util.JDBCWrapperHelpers

object ConfigPaths {
  /**
   * A file in the connector's working folder: the folder the container sets in the property
   * com.ralvaza.connectors.jdbcwrapper.workingFolder, else the current directory. A missing file throws.
   */
  def fileInWorkingDir(fileName: String): File = JDBCWrapperHelpers.getConfigPath(fileName)
}
