/*
 * Builds connector settings from a string property map; each field takes the first non-empty
 * direct property, else the matching field of a Parameters object read as JSON from
 * ParametersJson, which is parsed lazily only when a fallback is reached.
 */
package com.ralvaza.connectors.util

import org.json4s.NoTypeHints
import org.json4s.jackson.Serialization

import scala.util.Try

case class Parameters(
                     filePath: Option[String] = None,
                     filesToImport: Option[List[String]] = None,
                     folder: Option[String] = None
                     )

object Parameters {
  def apply(properties: Map[String, String]): Parameters = {

    implicit lazy val formats = Serialization.formats(NoTypeHints)

    // Fallback values, parsed from the ParametersJson property only when needed
    lazy val maybeParametersJson = for {
      s <- properties.get("ParametersJson")
      if s.nonEmpty
      // Malformed JSON gives None instead of throwing.
      p <- Try(Serialization.read[Parameters](s)).toOption
    } yield p

    // Server wins over filePath, then fileName; e.g. Server="" and filePath="a.csv" gives
    // Some("a.csv").
    val path = properties.get("Server").filter{_.nonEmpty}
      .orElse{properties.get("filePath").filter(s => s.nonEmpty)}
      .orElse{properties.get("fileName").filter(s => s.nonEmpty)}
      .orElse(for {
        p <- maybeParametersJson
        fp <- p.filePath
        if fp.nonEmpty
      } yield fp)

    // Values must be JSON string arrays; unparsable or empty ones fall through to files, then
    // ParametersJson.
    val filesToImport = properties.get("filesToImport")
      .flatMap(s => {Try(Serialization.read[List[String]](s)).toOption})
      .filter(l => l.nonEmpty)
      .orElse{properties.get("files")
        .flatMap(s => {Try{Serialization.read[List[String]](s)}.toOption})
        .filter(l => l.nonEmpty)}
      .orElse(for {
        p <- maybeParametersJson
        fl <- p.filesToImport
        if fl.nonEmpty
      } yield fl)

    val folder = properties.get("folder").filter{_.nonEmpty}
      .orElse(for {
        p <- maybeParametersJson
        f <- p.folder
        if f.nonEmpty
      } yield f)

    new Parameters(path, filesToImport, folder)

  }
}
