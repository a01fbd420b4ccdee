/*
 * Finds the connector settings file for the current operating system and parses its JSON into a
 * UsedConnectors record, returning None if reading or parsing fails.
 */
package com.ralvaza.connector.service

import com.ralvaza.{FilesystemIO, Platform}
import com.ralvaza.io.Effect
import org.apache.commons.lang3.SystemUtils

import java.io.File
import java.nio.file.Paths

object UsedConnectors {
  case class UsedConnectors(customConnectors: Boolean,
                            displayConnectors: List[String],
                            availableConnectors: List[String],
                            externalConnectorsPath: Option[String])

  def getUsedConnectorsConfig: Option[UsedConnectors] = {
    // Read the connector settings from the usedConnectors.json file
    val cfgFolderPath =
      // Linux reads from the platform's program data path, while other systems use a fixed bin
      // folder under the ProgramFiles directory.
      if (SystemUtils.IS_OS_LINUX) {
        Platform.getProgramDataPath.toString
      } else {
        Paths
          .get(System.getenv("ProgramFiles"),
               "Ralvaza",
               "DataConnectors",
               "JVMContainer",
               "bin")
          .toString
      }

    Effect.unsafeRun(FilesystemIO.parseJsonFromFile[UsedConnectors](new File(cfgFolderPath, "usedConnectors.json")).either) match {
      case Right(config) => Some(config)
      // The error is discarded, so callers cannot tell a missing file from malformed JSON.
      case Left(_) => None
    }
  }
}
