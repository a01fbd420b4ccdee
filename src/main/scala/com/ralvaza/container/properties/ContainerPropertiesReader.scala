/*
 * Reads a JSON resource from the classpath and extracts a typed value for a named field, matched
 * at any depth.
 */
package com.ralvaza.container.properties

import org.json4s._
import org.json4s.jackson.JsonMethods._
import org.json4s.jackson.Serialization
import org.json4s.Formats

import scala.io.Source

class ContainerPropertiesReader(pathToJsonProperties: String) {

  /**
   * Each call reloads and reparses the whole resource, and nothing is cached.
   */
  def getProperty[T](propertyName: String)(implicit m: Manifest[T]): T = {
    implicit val formats: Formats = Serialization.formats(NoTypeHints)
    val source = Source.fromInputStream(getClass.getResourceAsStream(pathToJsonProperties))
    val json = try parse(source.mkString) finally source.close()
    (json \\ propertyName).extract[T]
  }

}
