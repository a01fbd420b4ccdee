/*
 * Builds a fresh java.util.Properties holding each key and value of a string map.
 */
package com.ralvaza.jdbclib

import java.util.Properties

object ConnectionProperties {
  def mapToProperties(map: Map[String, String]): Properties = {
    val properties = new Properties()
    map.foreach { case (key, value) => properties.setProperty(key, value) }
    properties
  }
}
