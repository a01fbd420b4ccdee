package com.ralvaza.jdbclib

import java.io.File
import java.nio.charset.StandardCharsets
import java.nio.file.Files

import com.ralvaza.ConfigPaths
import com.ralvaza.connectors.SqlDbType
import com.ralvaza.connectors.util.ManifestHelpers
import org.json4s.{Extraction, Formats, NoTypeHints}
import org.json4s.JsonDSL._
import org.json4s.jackson.JsonMethods.{compact, parse, render}
import org.json4s.jackson.Serialization
import scalaz.zio.Task

import scala.io.Source

object Configuration {

  /**
   * How a provider's SQL is written. Patterns hold placeholders: @column, @database, @schema and
   * @table in names (the character after a placeholder is its closing quote); @rows in the limit;
   * @columns, @table, @whereClause and @limitClause in a table's query; @sql, @columns, @whereClause
   * and @limitClause in the query around custom SQL (empty: custom SQL is rewritten by a parser);
   * @date in the date literal, whose text sqlDatePattern formats.
   */
  case class QuerySettings(columnNamePattern: String = "\"@column\"",
                           tableNamePattern: String = "\"@schema\".\"@table\"",
                           limitPattern: String = "limit @rows",
                           previewSqlPattern: String = "select @columns from @table @whereClause @limitClause",
                           previewCustomSqlPattern: String = "",
                           sqlDatePattern: String = "yyyy-MM-dd HH:mm:ss",
                           dateCastingPattern: String = "'@date'")

  /**
   * The SQL settings of one driver; preTypeConverter (JDBC type code, type name) may type a column
   * before the standard mapping does.
   */
  case class ProviderSpecificConfig(driverClassName: String, querySettings: QuerySettings,
                                    preTypeConverter: Option[(Int, String) => Option[SqlDbType]] = None)

  private implicit val formats: Formats = Serialization.formats(NoTypeHints)

  /**
   * Reads description.json from the connector's working folder (the folder of its jar, where the
   * container starts it).
   */
  def readDescriptionJson(): Task[ConnectorDescriptionJson] = Task {
    val source = Source.fromFile(ConfigPaths.fileInWorkingDir("description.json"), "UTF-8")
    try Serialization.read[ConnectorDescriptionJson](source.mkString) finally source.close()
  }

  /** Where the settings found for a driver are saved: jdbcConfigs in the working folder. */
  def jdbcConfigsFolder: File =
    new File(Option(System.getProperty(ManifestHelpers.WorkingFolderEnvName)).getOrElse("."), "jdbcConfigs")

  def saveConfigFileName(config: ProviderSpecificConfig): String = s"${config.driverClassName}.json"

  /** Saves a driver's settings, replacing the driver's earlier file. */
  def saveCustomConfig(config: ProviderSpecificConfig): Task[Unit] = Task {
    jdbcConfigsFolder.mkdirs()
    val json = ("driverClassName" -> config.driverClassName) ~ ("querySettings" -> Extraction.decompose(config.querySettings))
    Files.write(new File(jdbcConfigsFolder, saveConfigFileName(config)).toPath,
      compact(render(json)).getBytes(StandardCharsets.UTF_8))
  }

  /** The saved settings in a folder; none when the folder does not exist. */
  def getProviderSpecificConfigs(folder: File): Task[List[ProviderSpecificConfig]] = Task {
    Option(folder.listFiles).toList.flatten.filter(_.getName.endsWith(".json")).sortBy(_.getName).map { file =>
      val json = parse(new String(Files.readAllBytes(file.toPath), StandardCharsets.UTF_8))
      ProviderSpecificConfig((json \ "driverClassName").extract[String], (json \ "querySettings").extract[QuerySettings])
    }
  }
}
