/*
 * Reads environment variables, turning absent values or lookup failures into None.
 */
package com.ralvaza.connector.service

import scala.util.Try

object Util {

  def readEnvironmentVariable(key: String): Option[String] =
    Try(Option(System.getenv(key))).toOption.flatten

  def readConnectorsListFromEnv(key: String): Option[List[String]] = {
    val env: Option[String] = Util.readEnvironmentVariable(key)
    // Splits on commas without trimming, so "a, b" gives "a" and " b".
    env.map(_.split(",").toList)
  }
}
