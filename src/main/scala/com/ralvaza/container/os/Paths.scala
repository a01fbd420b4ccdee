/*
 * Picks an application data directory string, depending on whether the JVM reports a Windows OS.
 */
package com.ralvaza.container.os

import java.nio.file.{Paths => jPaths}

object Paths {

  /**
   * Matches any OS name containing "win", ignoring case.
   */
  private def isWindows: Boolean = System.getProperty("os.name").toLowerCase().indexOf("win") >= 0

  def getProgramDataPath: String = {
    if (isWindows) jPaths.get(System.getenv("ProgramData"), "RalvaZa").toString
    else jPaths.get(System.getProperty("user.home"), "Library", "Application Support").toString
  }
}
