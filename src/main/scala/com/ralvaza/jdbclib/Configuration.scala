package com.ralvaza.jdbclib

import com.ralvaza.ConfigPaths
import org.json4s.NoTypeHints
import org.json4s.jackson.Serialization
import scalaz.zio.Task

import scala.io.Source

object Configuration {

  /**
   * Reads description.json from the connector's working folder (the folder of its jar, where the
   * container starts it).
   */
  def readDescriptionJson(): Task[ConnectorDescriptionJson] = Task {
    implicit val formats = Serialization.formats(NoTypeHints)
    val source = Source.fromFile(ConfigPaths.fileInWorkingDir("description.json"), "UTF-8")
    try Serialization.read[ConnectorDescriptionJson](source.mkString) finally source.close()
  }
}
