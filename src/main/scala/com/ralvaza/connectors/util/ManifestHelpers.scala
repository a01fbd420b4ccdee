/*
 * Finds the manifest file in the working directory and reads a whole file as text, returning None
 * when anything throws.
 */
package com.ralvaza.connectors.util

import java.io.File

import com.ralvaza.ConfigPaths

import scala.io.Source
import scala.util.Try

object ManifestHelpers {
  val WorkingFolderEnvName = "com.ralvaza.connectors.jdbcwrapper.workingFolder"

  def getManifestFile: Option[File] = Try {
    ConfigPaths.fileInWorkingDir("manifest.json")
  }.toOption

  def readTextFromFile(file: File): Option[String] = Try {
    val bufferedSource = Source.fromFile(file)
    // The source is closed even when reading throws.
    try bufferedSource.mkString finally bufferedSource.close()
  }.toOption

}
