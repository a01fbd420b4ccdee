package com.ralvaza

import java.nio.file.{Path, Paths}

import org.apache.commons.lang3.SystemUtils

object Platform {
  sealed trait Platform
  case object Windows extends Platform
  case object Linux extends Platform

  def getPlatform: Platform = if (SystemUtils.IS_OS_WINDOWS) Windows else Linux

  /**
   * Windows: %ProgramData%. Elsewhere the folder the system property ralvaza.programData names, else
   * the environment variable RALVAZA_PROGRAM_DATA, else /opt/ralvaza/storage/connectors.
   */
  def getProgramDataPath: Path = getPlatform match {
    case Windows => Paths.get(System.getenv("ProgramData"))
    case Linux => Paths.get(Option(System.getProperty("ralvaza.programData"))
      .orElse(Option(System.getenv("RALVAZA_PROGRAM_DATA")))
      .getOrElse("/opt/ralvaza/storage/connectors"))
  }
}
