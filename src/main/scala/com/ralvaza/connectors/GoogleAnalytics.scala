/*
 * Exposes Google Analytics as a database connector, with account profiles listed as databases and
 * schema-defined reports as tables. openConnection must run first: it stores a
 * GoogleAnalyticsService as the connection state, and every other request reads that service back
 * through the implicit extension. Each request logs and runs its effect synchronously via
 * Effect.unsafeRun. Column layouts come only from the schema held in the service's parameters,
 * while profile listing and report reading call the live API client.
 */
package com.ralvaza.connectors

import java.util.{Map => JMap, List => JList}
import com.ralvaza.connectors.GoogleAnalyticsMetadata.GoogleAnalyticsSchema
import com.ralvaza.jdbclib.{Configuration, ConnectorDescriptionJson, Effect, Logging}
import org.json4s.jackson.Serialization
import org.json4s.jackson.JsonMethods._
import org.json4s._

import java.util.Optional
import scala.collection.JavaConverters._

class GoogleAnalytics extends Connector {

  /**
   * The implicit conversion builds a new wrapper on each getService call, so the state check runs
   * each time. An empty state throws IllegalStateException; a state of another type fails the
   * cast.
   */
  implicit class DatabaseConnectionExtension(connection: DatabaseConnection) {
    private val service: GoogleAnalyticsService = {
      if (connection.getState.isPresent) {
        connection.getState.get.asInstanceOf[GoogleAnalyticsService]
      } else {
        throw new IllegalStateException("Connection is not established.")
      }
    }

    def getService: GoogleAnalyticsService = service
  }

  /**
   * This is read eagerly when the connector is constructed, so a failure here makes construction
   * itself fail.
   */
  val descriptionJson: ConnectorDescriptionJson = Effect.unsafeRun(Configuration.readDescriptionJson)

  def openConnection(properties: JMap[String, String], maybeSchema: Option[GoogleAnalyticsSchema]): DatabaseConnection = {
    Effect.unsafeRun(
      for {
        _ <- Logging.info("Open connection request.")
        // A plain binding in the for-comprehension, not an effect, so it is computed between the
        // two log steps.
        parameters = GoogleAnalyticsParameters.from(properties.asScala.toMap, maybeSchema)
        _ <- Logging.info(s"Connection parameters: ${GoogleAnalyticsParameters.getDescription(parameters)}")
      } yield new DatabaseConnection(GoogleAnalyticsService.create(parameters))
    )
  }

  override def openConnection(properties: JMap[String, String]): DatabaseConnection =
    // With no schema given, the parameters are built from the properties alone.
    openConnection(properties, None)

  override def closeConnection(connection: DatabaseConnection): Unit = {}

  override def getNumberOfRows(properties: JMap[String, String], query: Query): java.lang.Long = 0L

  /** Method returns list of Google Analytics profiles in format:
   * {profileId}{Separator}{accountName}{Separator}{webPropertyName}{Separator}{profileName}
   */
  override def getDbList(connection: DatabaseConnection): JList[String] = {
    Effect.unsafeRun(
      for {
        _ <- Logging.info("Get profile list request.")
      } yield connection.getService.client.management.accountSummaries.list.execute.getItems.asScala.flatMap { account =>
        account.getWebProperties.asScala.flatMap { webProperty =>
          webProperty.getProfiles.asScala.map { profile =>
            s"${profile.getId}${Constants.Separator}${account.getName}${Constants.Separator}${webProperty.getName}${Constants.Separator}${profile.getName}"
          }
        }
      }.asJava
    )
  }

  /** Method returns list of Google Analytics reports defined in the connection schema. */
  override def getAllTableSchema(connection: DatabaseConnection, databaseName: String): JList[TableSchema] = {
    // Each table becomes a column-less TableSchema with an empty database name, and the list is
    // ordered by table name.
    val listOfTableSchema = Effect.unsafeRun(
      for {
        _ <- Logging.info("Get report list request.")
      } yield connection.getService.parameters.schema.tables.map(t =>
        new TableSchema(
          Constants.Catalog, "", t._1, TableType.Table,
          List().asJava, Optional.empty[String], Optional.empty[JList[TableRelation]])
      ).toList.sortBy(_.getTableName)
    )
    // The profile listing serves only as a live API call. Any exception from it is replaced by an
    // IllegalArgumentException with a fixed message, and the original exception is not attached.
    try {
      //Checking for invalid ClientSecret key
      getDbList(connection)
      listOfTableSchema.asJava
    } catch {
      case e: Exception => throw new IllegalArgumentException("Can't read data: invalid clientSecret")
    }
  }

  /** Method returns schema for Google Analytics report. */
  override def getTableSchema(connection: DatabaseConnection, databaseName: String, tableName: String, sql: String, fetchRelations: java.lang.Boolean): TableSchema = {
    Effect.unsafeRun(
      for {
        _ <- Logging.info(s"Get report request. Report: ${tableName}")
      } yield connection.getService.parameters.schema.tables.get(tableName) match {
        case Some(table) =>
          new TableSchema(
            Constants.Catalog, databaseName, tableName, TableType.Table,
            (for {
              (field, index) <- table.fields.values
              // Decimal fields get size 0, precision 15 and scale 9; the others keep their field
              // size with precision and scale 0. Columns are sorted by the index stored with each
              // field.
              isDecimal = field.sqlDbType == SqlDbType.Decimal
            } yield new ColumnSchema(
              field.name, index, field.sqlDbType,
              Optional.of(if (isDecimal) 0 else field.size),
              Optional.of(if (isDecimal) 15 else 0),
              Optional.of(if (isDecimal) 9 else 0)
            )).toList.sortBy(_.getOrdinal).asJava,
            Optional.empty[String], Optional.empty[JList[TableRelation]])
        // A name absent from the schema's table map fails the whole call, not just one column.
        case _ =>
          throw new IllegalArgumentException(s"Table '$tableName' not found in schema file.")
      }
    )
  }

  override def createDataReader(connection: DatabaseConnection, query: Query): ConnectorDataReader = {
    Effect.unsafeRun(
      for {
        _ <- Logging.info(s"Create report reader request. Report: ${query.getTable}")
      } yield new GoogleAnalyticsReportReader(connection.getService, query)
    )
  }

  override def getDetails(connection: DatabaseConnection): java.util.Map[String, String] = {
    // Details carry a single entry holding the manifest JSON.
    Map(
      "manifestJson" -> getManifest
    ).asJava
  }

  private def getManifest: String = {
    implicit val formats: Formats = Serialization.formats(NoTypeHints)
    // Reading manifest data as a raw JSON string
    val manifestJsonRaw = ManifestReader.getManifestData
    val manifestJson = parse(manifestJsonRaw)
    val clientIdFromManifest = (manifestJson \ "oAuth2" \ "clientId").extractOpt[String]
    val clientSecretFromManifest = (manifestJson \ "oAuth2" \ "clientSecret").extractOpt[String]

    (clientIdFromManifest, clientSecretFromManifest) match {
      // When both OAuth2 keys are present, the raw text is returned unchanged.
      case (Some(_), Some(_)) => manifestJsonRaw
      // If either key is missing, both constants are merged in, and json4s merge lets them replace
      // any existing value. The result is re-serialized compactly.
      case _ =>
        compact(manifestJson
          .merge(JObject("oAuth2" -> JObject("clientId" -> JString(Constants.ClientId))))
          .merge(JObject("oAuth2" -> JObject("clientSecret" -> JString(Constants.ClientSecret))))
        )
    }
  }
}
