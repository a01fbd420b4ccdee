/*
 * Builds a Google Analytics schema of page settings, tables and fields from two XML files kept in
 * a platform-specific data directory. When either file is missing on disk, it is first seeded from
 * the classpath resource of the same name. load creates that directory if needed and logs, then
 * reads the field XML before the table XML inside a Task, and hands both to loadSchema.
 * loadFromExternal skips disk and resources entirely and parses the given elements directly.
 */
package com.ralvaza.connectors.GoogleAnalyticsMetadata

import java.io._
import java.nio.file.{Path, Paths, Files}
import javax.xml.parsers.SAXParserFactory

import com.ralvaza.Platform
import com.ralvaza.jdbclib.Logging
import scalaz.zio.Task

import scala.xml._

case class GoogleAnalyticsSchema(settings: GoogleAnalyticsPageSettings,
                                 tables: Map[String, GoogleAnalyticsTable],
                                 fields: Map[String, GoogleAnalyticsField])

/**
  * Provides tools to read and copy the Google Analytics Table/Fields [[scala.xml.Elem]]s.
  */

object GoogleAnalyticsSchema {
  private val fieldSchemaFilename = "GAnalytics.Fields.xml"
  private val tableSchemaFilename = "GAnalytics.Tables.xml"
  private val classLoader = getClass.getClassLoader

  /**
    * Reads the field and table xmls, copying missing ones from the resources, and creates a new schema.
    * @return A [[GoogleAnalyticsSchema]]
    */

  def load: Task[GoogleAnalyticsSchema] = {
    val destDirPath = getProgramDataResourcesDirPath
    val destDir = destDirPath.toFile

    // The directory must exist before copyResourceToDisc writes into it, or Files.copy would fail
    // for the missing parent.
    if (!destDir.exists()) destDir.mkdirs()

    for {
      _ <- Logging.info("Loading schema from XMLs")
      fieldXml <- loadXml(destDirPath.toString, fieldSchemaFilename)
      tableXml <- loadXml(destDirPath.toString, tableSchemaFilename)
    } yield loadSchema(fieldXml, tableXml)
  }

  def loadFromExternal(fieldXml: Elem, tableXml: Elem): GoogleAnalyticsSchema = {
    loadSchema(fieldXml, tableXml)
  }

  private def loadXml(dirPath: String, filename: String): Task[Elem] = {
    Task {
      val fileInputStream: InputStream = {
        val path: Path = Paths.get(dirPath, filename)
        if (path.toFile.exists()) {
          new FileInputStream(path.toFile)
        } else {
          // Files.copy throws if the target already exists, so it is only reached when the file is
          // absent. The parse then reads a fresh resource stream, not the copied file.
          copyResourceToDisc(filename, path)
          this.classLoader.getResourceAsStream(filename)
        }
      }
      // external entities and DTDs are not resolved
      val parserFactory = SAXParserFactory.newInstance()
      parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
      parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
      parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
      // The stream is closed whether or not parsing succeeds, and a parse error fails the Task.
      try XML.withSAXParser(parserFactory.newSAXParser()).load(fileInputStream)
        finally fileInputStream.close()
    }
  }

  private def loadSchema(fieldXml: Elem, tableXml: Elem): GoogleAnalyticsSchema = {
    val fields = GoogleAnalyticsField.readFields(fieldXml)
    // Fields must be read first because table reading takes the parsed field map. Settings are
    // then read from the same table XML.
    val tables = GoogleAnalyticsTable.readTables(tableXml, fields)
    val settings = GoogleAnalyticsPageSettings.read(tableXml)
    GoogleAnalyticsSchema(settings, tables, fields)
  }

  private def copyResourceToDisc(resourceName: String, dest: Path): Unit = {
    val source = this.classLoader.getResourceAsStream(resourceName)
    try Files.copy(source, dest)
    finally source.close()
  }

  private def getProgramDataResourcesDirPath: Path = {
    Platform.getPlatform match {
      case Platform.Windows =>
        Paths.get(Platform.getProgramDataPath.toString, "Ralvaza", "PrismServer", "LocalRepository2.0",
          "Resources", "Google","Analytics")
      case Platform.Linux =>
        Paths.get(Platform.getProgramDataPath.toString, "googleanalytics")
      // On any other platform the files are read from, or copied into, the working directory.
      case _ => Paths.get(".")
    }
  }

}
