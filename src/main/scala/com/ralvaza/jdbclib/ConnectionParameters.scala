package com.ralvaza.jdbclib

object ConnectionParameters {

  /** A connection string with the key=value pairs appended to it. */
  case class ExtendedConnectionString(connectionString: String, appended: List[(String, String)], delimiter: String) {
    def result: String =
      appended.foldLeft(connectionString) { case (str, (key, value)) => appendToKeyValueString(str, s"$key=$value", delimiter) }
  }

  private val secretPattern = "(?i)((?:password|pwd)\\s*=\\s*)('[^']*'|[^;&]*)"

  /** Hides the password values of a connection string, for logs. */
  def obfuscateConnectionString(connectionString: String): String =
    connectionString.replaceAll(secretPattern, "$1******")

  /**
   * Appends to a connection string the connection properties the description names, those that are
   * set.
   */
  def extendConnectionString(connectionString: String, properties: java.util.Map[String, String],
                             connectionStringParameters: Option[List[String]], delimiter: String): ExtendedConnectionString = {
    val appended = connectionStringParameters.getOrElse(Nil).flatMap { key =>
      Option(properties.get(key)).filter(_.nonEmpty).map(key -> _)
    }
    ExtendedConnectionString(connectionString, appended, delimiter)
  }

  /** Parses "key1=value1;key2=value2" into a map; pairs without '=' are left out. */
  def extractConnectionParameters(parameters: String, delimiter: String): Map[String, String] =
    parameters.split(java.util.regex.Pattern.quote(delimiter)).toList.map(_.trim).filter(_.contains("=")).map { pair =>
      val (key, value) = pair.span(_ != '=')
      key.trim -> value.drop(1).trim
    }.toMap

  /** Appends key=value text to a key=value string, with one delimiter between them. */
  def appendToKeyValueString(str: String, toAppend: String, delimiter: String): String =
    if (str.isEmpty || str.endsWith(delimiter)) str + toAppend else str + delimiter + toAppend

  /** The keys of a property map, without values (they may be secrets). */
  private[jdbclib] def describe(properties: Map[String, String]): String = properties.keys.toList.sorted.mkString(", ")
}
