package com.ralvaza.connectors

import com.ralvaza.connectors.util.ManifestHelpers

object ManifestReader {
  /**
   * The text of manifest.json in the connector's working folder; an empty JSON object when there is
   * none or it can't be read, so every manifest setting falls back to its default.
   */
  def getManifestData: String =
    ManifestHelpers.getManifestFile.flatMap(ManifestHelpers.readTextFromFile).getOrElse("{}")
}
