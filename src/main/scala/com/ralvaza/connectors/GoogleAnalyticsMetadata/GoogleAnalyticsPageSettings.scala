package com.ralvaza.connectors.GoogleAnalyticsMetadata

import com.ralvaza.connectors.GoogleAnalyticsMetadata.XmlExtensions._

import scala.xml.NodeSeq

/**
  * Structure representing a page settings
  */
case class GoogleAnalyticsPageSettings (chunkSize: Int, chunkBufferSize: Int)

/**
  * Companion object for GoogleAnalyticsPageSettings class to make it possible to read page settings
  * from xml node and to store defaults
  */
object GoogleAnalyticsPageSettings {
  val defaultPageSize = 10000
  val defaultBufferSize = 4

  def read(xml: NodeSeq): GoogleAnalyticsPageSettings = {
    readSettingsNode(xml \\ "tables" \ "pagingSetting")
  }

  def readSettingsNode(node: NodeSeq): GoogleAnalyticsPageSettings = {
    // With no pagingSetting node both defaults apply; with a node, each missing or unparsable
    // attribute falls back to its own default.
    if(node.isEmpty)
      GoogleAnalyticsPageSettings(defaultPageSize, defaultBufferSize)
    else
      GoogleAnalyticsPageSettings((node \ "@chunkSize").extract.tryGetIntOr(defaultPageSize),
                                 (node \ "@chunkBufferSize").extract.tryGetIntOr(defaultBufferSize))
  }
}
