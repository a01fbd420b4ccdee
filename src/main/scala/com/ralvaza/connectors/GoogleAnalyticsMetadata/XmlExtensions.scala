/*
 * Implicit helpers for pulling optional text out of XML node sequences and converting optional
 * strings to Int or Boolean with a fallback.
 */
package com.ralvaza.connectors.GoogleAnalyticsMetadata

import scala.xml._
import scala.util.Try

object XmlExtensions {

  implicit class ValueExtractor(node: NodeSeq) {
    def extract: Option[String] = {
      // All nodes' text is joined, so two matches holding "a" and "b" give Some("ab").
      if (node.nonEmpty) Some(node.text) else None
    }

    def extractOrThrow(error: String): String = {
      extract match {
        case Some(a) => a
        case None => throw new Exception(error)
      }
    }
  }

  implicit class ValueConverter(maybeValue: Option[String]) {
    def tryGetIntOr(default: Int): Int = maybeValue match {
      // Unparsable text falls back, so Some("12x") with default 0 gives 0.
      case Some(aValue: String) => Try(aValue.toInt).getOrElse(default)
      case _ => default
    }

    def tryGetBooleanOr(default: Boolean): Boolean = maybeValue match {
      case Some(aValue: String) => Try(aValue.toBoolean).getOrElse(default)
      case _ => default
    }
  }

}
