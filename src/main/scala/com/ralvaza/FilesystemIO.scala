/*
 * Reads a file's whole text and deserializes its JSON into a T with json4s default formats,
 * deferred inside a ZIO Task.
 */
package com.ralvaza

import java.io.File

import org.json4s.{DefaultFormats, Formats}
import org.json4s.jackson.Serialization
import scalaz.zio.Task

import scala.io.Source

object FilesystemIO {

  def parseJsonFromFile[T: Manifest](file: File): Task[T] = Task {
    implicit val formats: Formats = DefaultFormats
    val source = Source.fromFile(file)
    // Closes the file even when reading or parsing throws; the exception then fails the Task.
    try Serialization.read[T](source.mkString) finally source.close()
  }
}
