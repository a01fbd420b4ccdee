/*
 * Serves a session-based read API on top of a pluggable connector. open and openMetadata each
 * build a fresh connector from the factory, open its connection, and store a ConnectorSession
 * under the id they return. Later calls look that session up, act on its connection, and
 * closeConnection closes the connection and drops the session. For data sessions the reader chain
 * is only described at open time; readNextDataBlock builds it on its first call and then pulls one
 * serialized block per call until the source is exhausted. testConnection, count and getManifest
 * use a throwaway connector and no session, and the bracket helpers turn every failure into one of
 * the API's exception types.
 */
package com.ralvaza.container.server

import java.nio.ByteBuffer

import com.ralvaza.connectors.{Connector, DatabaseConnection}
import com.ralvaza.container.launcher.configuration.{AsyncReaderParameters, ConnectorDescriptor, ContainerConfiguration, TransformationConfig}
import com.ralvaza.container.logging.CustomLogLevels
import com.ralvaza.container.monitoring.MonitoringContext
import com.ralvaza.container.monitoring.MonitoringContext.{DataContext, MetadataContext}
import com.ralvaza.container.readers._
import com.ralvaza.connectors.util.ManifestHelpers._
import com.ralvaza.container.thrift.ConvertParameters
import com.ralvaza.container.thrift.api._
import com.twitter.util.{Closable, Future, Time}
import org.json4s.{Formats, NoTypeHints}
import org.json4s.jackson.Serialization

import scala.collection.JavaConversions._
import scala.util.{Failure, Success, Try}

/**
 * connectorInstanceMaker is invoked once per open, openMetadata, testConnection, count and
 * getManifest call, so each session holds its own connector instance and nothing connector-side is
 * shared between sessions.
 */
class ReaderService(connectorInstanceMaker: () => Connector,
                    description: ConnectorDescriptor,
                    containerConfiguration: ContainerConfiguration = ContainerConfiguration())
  extends DataReaderService[Future] with Closable {

  import com.ralvaza.container.monitoring.MonitoringContext._

  private val logger = CustomLogLevels.create("com.ralvaza.container.server.ReaderService")

  /**
   * The only state shared across calls: open and openMetadata put sessions in, every session-based
   * method reads by id, and only closeConnection removes entries.
   */
  private val sessionStore = new ConnectorSessionStore()

  /**
    * Opens a session for reading data
    *
    * @param parameters connection parameters
    * @param query      query describing the data to read
    * @return session id
    */
  override def open(parameters: ConnectionParameters, query: EtlQuery): Future[String] = Future {
    // Any failure inside, including one from openDataSourceConnection, surfaces as an
    // InvalidRequestException that fails the returned Future.
    bracketInvalidRequest {
      logger.info("About to open for reading data")
      val connector = connectorInstanceMaker()
      // This DataContext is stored in the session and finished by endWithContext when
      // closeConnection runs.
      val ctx = MonitoringContext.startWithDataContext(DataContext(descriptor = description, etlQuery = query))
      logger.info("Open connection", MonitoringContext.toMapPartial(ctx))
      // Opens the source connection now but only prepares a ReaderMaker; no connector data reader
      // exists until the first readNextDataBlock.
      val dataSourceConnection = openDataSourceConnection(connector, parameters, query)
      val sessionId = sessionStore.put(ConnectorSession(connector, Some(dataSourceConnection), None,  ctx))
      logger.info(s"Opened for data read, sessionId: $sessionId")

      sessionId
    }
  }

  /**
    * Opens session for metadata only
    *
    * @param parameters connection parameters as json
    * @return session id
    */
  override def openMetadata(parameters: ConnectionParameters): Future[String] = Future {
    bracketInvalidRequest {
      logger.info("About to openMetadata")
      val ctx = MonitoringContext.startWithMetadataContext(MetadataContext(descriptor = description))
      logger.info("Open metadata", MonitoringContext.toMap(ctx) ++ Map("actionName" -> "openMetadata"))
      val connector = connectorInstanceMaker()
      val connection = connector.openConnection(parameters.parameters)
      // The pair carries no reader maker, so readNextDataBlock on a metadata session finds None
      // and ends in throwNoConnection.
      val sessionId = sessionStore.put(ConnectorSession(connector, Some(ReaderConnectionPair(connection, None)), None, ctx))
      logger.info(s"Session id generated: $sessionId")
      sessionId
    }
  }

  /**
    * Handles closing channel, cleaning all related remote sessions/connections
    *
    * @param sessionId Current session id
    */
  override def closeConnection(sessionId: String): Future[Unit] = Future {
    bracketInvalidRequest {
      logger.info(s"About to close connection, sessionId: $sessionId")
      // The for-comprehension over Options yields None when the id is unknown or the session has
      // no connection, in which case nothing is closed or removed.
      val closeConnectionResult = for {
        session <- sessionStore.get(sessionId)
        connector = session.connector
        dataSourceConnection <- session.dataSourceConnection
      } yield {
        connector.closeConnection(dataSourceConnection.connection)
        val ctx = endWithContext(session.monitoringContext)

        // Removal happens after the connector closes the connection, so if closeConnection throws,
        // the session stays in the store and the caller gets an InvalidRequestException.
        sessionStore.remove(sessionId)
        logger.info("Close connection", MonitoringContext.toMap(ctx))
      }
      // An unknown session id is only logged; the Future still completes successfully.
      if (closeConnectionResult.isEmpty) {
        logger.error("Close connection error, but we don't throw")
      }
    }
  }

  /**
    * Retrieves database names for current connection
    *
    * @param sessionId Current session id
    * @return list of db names
    */
  override def getDatabaseNames(sessionId: String): Future[Seq[String]] = Future {
    bracketInvalidRequest {
      logger.info(s"About to get database names, sessionId: $sessionId")
      val getDatabaseNamesResult = for {
        session <- sessionStore.get(sessionId)
        connector = session.connector
        dataSourceConnection <- session.dataSourceConnection
      } yield {
        // The cast expects the MetadataContext created by openMetadata; a context of any other
        // type makes it throw, which bracketInvalidRequest reports as an invalid request.
        val metadataContext = continueWithContext(session.monitoringContext.asInstanceOf[MetadataContext])
        logger.info("Get database names", MonitoringContext.toMap(metadataContext) ++ Map("actionName" -> "getDatabaseNames"))
        connector.getDbList(dataSourceConnection.connection)
      }

      getDatabaseNamesResult match {
        case Some(r) => r
        // Reached when the id is unknown or the session holds no connection; throwNoConnection's
        // exception is then wrapped as InvalidRequestException.
        case None => throwNoConnection()
      }
    }
  }

  /**
    * Retrieves table column metadata
    *
    * @param sessionId  Current session id
    * @param schemaName Name of the schema
    * @param tableName  Name of the table
    * @param sql        Sql query for creation of such table
    * @return table column metadata
    */
  override def getTableSchema(sessionId: String, schemaName: String, tableName: String, sql: String,
                              fetchRelations: Boolean): Future[EtlTableSchema] = Future {
    bracketInvalidRequest {
      logger.info(s"About to get table schema, sessionId: $sessionId")
      val getTableSchemaResult = for {
        session <- sessionStore.get(sessionId)
        connector = session.connector
        dataSourceConnection <- session.dataSourceConnection
      } yield {
        val additionalInfo = Map("tableName" -> tableName, "schemaName" -> schemaName, "sql" -> sql, "actionName" -> "getTableSchema")
        val metadataContext = continueWithContext(session.monitoringContext.asInstanceOf[MetadataContext], additionalInfo)
        logger.info("Get table schema", MonitoringContext.toMap(metadataContext))
        val schema = connector.getTableSchema(dataSourceConnection.connection, schemaName, tableName, sql, fetchRelations)
        // Converts the connector's schema into the API's EtlTableSchema returned to the client.
        ConvertParameters(schema)
      }
      getTableSchemaResult match {
        case Some(r) => r
        case None => throwNoConnection()
      }
    }
  }

  /**
    * Same as for TableSchema but in a batched mode, i.e. Array of metadata provides information about all tables in the schema
    *
    * @param sessionId  Session id
    * @param schemaName Name of the schema
    * @return all table metadata
    */
  override def getAllTablesSchema(sessionId: String, schemaName: String): Future[Seq[EtlTableSchema]] = Future {
    // Unlike the other lookups, every failure here, an unknown session included, becomes an
    // UnavailableException that carries no message.
    bracketUnavailable {
      val getAllTableSchemaResult = for {
        session <- sessionStore.get(sessionId)
        connector = session.connector
        dataSourceConnection <- session.dataSourceConnection
      } yield {
        val metadataContext = continueWithContext(session.monitoringContext.asInstanceOf[MetadataContext])
        logger.info("Get all tables schema", MonitoringContext.toMap(metadataContext) ++ Map("actionName" -> "getAllTableSchema"))
        connector.getAllTableSchema(dataSourceConnection.connection, schemaName).map(schema => ConvertParameters(schema))
      }
      getAllTableSchemaResult match {
        case Some(r) => r
        case None => throwNoConnection()
      }
    }
  }

  /**
    * Empty data result returned when there is no more data to read
    */
  def emptyResult: DataResult = {
    // Zero-length payload, no more data.
    DataResult(hasMore = false, hasData = false, ByteBuffer.wrap(Array[Byte]()))
  }

  /**
    * Retrieves next block of data from data source. Returns an empty result when there is no more data
    *
    * @param sessionId Session id
    * @return Object containing serialized data and additional data-related metadata
    */
  override def readNextDataBlock(sessionId: String): Future[DataResult] = Future {
    bracketInvalidRequest {
      val readNextBlockResult = for {
        session <- sessionStore.get(sessionId)
        connector = session.connector
        dataSourceConnection <- session.dataSourceConnection

        // Metadata sessions have no reader maker, so this step yields None for them and the call
        // fails through throwNoConnection.
        dataReaderMaker <- dataSourceConnection.dataResultReaderMaker
        // Captured before makeOrGetMemoized so that it tells whether this call is the one that
        // builds the reader; it only controls the one-time start log.
        firstRead = !dataReaderMaker.initialized
        dataReader = dataReaderMaker.makeOrGetMemoized()
      } yield {
        // Each call advances the memoized reader by one block. When next returns false the client
        // gets emptyResult with hasMore = false, which marks the end of the stream.
        if (dataReader.next()) {
          if (firstRead) {
            logger.info("Started reading data blocks", Map("actionName" -> "startReading"))
          }
          dataReader.getValues()
        } else {
          logger.info("Finished reading data blocks", Map("actionName" -> "finishReading"))
          emptyResult
        }
      }

      readNextBlockResult match {
        case Some(r) => r
        case None => throwNoConnection()
      }
    }
  }

  /**
    * Read preview of the requested data, ignoring any offsets
    *
    * @param sessionId    Session id
    * @param query        Main query parameters, ignoring offsets
    * @param numberOfRows Maximal number of rows to return
    * @return Object containing serialized data rows
    */
  override def getPreviewData(sessionId: String, query: EtlQuery, numberOfRows: Int): Future[ByteBuffer] = Future {
    bracketInvalidParameter {
      logger.info(s"About to getPreviewData start, sessionId: $sessionId")
      val getPreviewResult = for {
        session <- sessionStore.get(sessionId)
        connector = session.connector
        dataSourceConnection <- session.dataSourceConnection
      } yield {
        // Preview builds its own connector reader, independent of the session's ReaderMaker, so
        // previewing neither starts nor advances the session's data stream.
        val dataReader = connector.createDataReader(dataSourceConnection.connection, ConvertParameters(query, numberOfRows))
        // DataReaderWithLimit caps the rows at numberOfRows, and only the first serialized block
        // is returned, so a preview never exceeds one block.
        val serializedReader = new AvroSerializedReader(new DataReaderWithLimit(new ConnectorReaderAdapter(dataReader), numberOfRows),
         ConvertParameters(query, numberOfRows), getTransformations(connector))
        if (serializedReader.next()) {
          val block = serializedReader.getValues
          val additionalParams = Map("tableName" -> query.table, "schemaName" -> query.schema,
            "sql" -> query.sqlExpression, "numBytesPreview" -> block.length.toString, "actionName" -> "previewData")
          val metadataContext = continueWithContext(session.monitoringContext.asInstanceOf[MetadataContext], additionalParams)

          logger.info("Get preview data", MonitoringContext.toMap(metadataContext))

          ByteBuffer.wrap(block)
        } else {
          // With zero rows the serializer's empty result is returned instead of an error.
          ByteBuffer.wrap(serializedReader.getEmptyResult)
        }
      }
      getPreviewResult match {
        case Some(r) => r
        case None => throwNoConnection()
      }
    }
  }

  /**
    * Read extra details from the connector
    *
    * @param sessionId Session id
    * @return Map with connector-dependent entries
    */
  override def getConnectorDetails(sessionId: String): Future[Map[String, String]] = Future {
    bracketInvalidRequest {
      logger.info(s"About to getConnectorDetails start, sessionId: $sessionId")
      val getConnectorDetailsResult = for {
        session <- sessionStore.get(sessionId)
        connector = session.connector
        dataSourceConnection <- session.dataSourceConnection
      } yield {
        connector.getDetails(dataSourceConnection.connection).toMap
      }
      getConnectorDetailsResult match {
        case Some(r) => r
        case None => throwNoConnection()
      }
    }
  }

  override def getPreviewSql(sessionId: String, schema: String, table: String): Future[String] = Future {
    ""
  }

  /**
   * A manifestJson entry in the connector's details takes precedence over the manifest file; when
   * neither is present the result is an empty string.
   */
  override def getManifest(srv: String): Future[String] = Future {
    bracketInvalidRequest {
      val contents: Option[String] = for {
        manifestFile <- getManifestFile
        contents <- readTextFromFile(manifestFile)
      } yield contents

      val connector = connectorInstanceMaker()
      // Details are requested with a new, unopened DatabaseConnection, so this call opens no
      // connection to the source.
      val details = connector.getDetails(new DatabaseConnection())
      if (details.containsKey("manifestJson")) {
        details("manifestJson")
      } else {
        contents.getOrElse("")
      }
    }
  }

  /**
   * Opens and immediately closes a connection on a throwaway connector; any failure in either step
   * becomes an InvalidParametersException.
   */
  override def testConnection(parameters: ConnectionParameters): Future[Unit] = Future {
    bracketInvalidParameter {
      val connector = connectorInstanceMaker()
      val connection = connector.openConnection(parameters.parameters)
      connector.closeConnection(connection)
    }
  }

  override def count(parameters: ConnectionParameters, query: EtlQuery): Future[Long] = Future {
    bracketInvalidParameter {
      val connector = connectorInstanceMaker()
      val connection = connector.openConnection(parameters.parameters)
      // The finally closes the connection whether or not counting succeeds; getNumberOfRows
      // receives the raw parameters rather than the opened connection.
      val numberOfRows = try connector.getNumberOfRows(parameters.parameters, ConvertParameters(query))
        finally connector.closeConnection(connection)
      numberOfRows
    }
  }

  private def openDataSourceConnection(connector: Connector, parameters: ConnectionParameters, query: EtlQuery): ReaderConnectionPair =
    bracketInvalidRequest {
      logger.info("About to openDataSourceConnection")
      val conn = connector.openConnection(parameters.parameters)
      // Async settings from the connector descriptor override the container-wide defaults.
      val asyncReaderParameters = description.asyncReaderParameters.getOrElse(containerConfiguration.asyncReaderParameters)

      // This closure runs only when the ReaderMaker builds its reader, on the first
      // readNextDataBlock, so createDataReader and the UID come from that moment rather than from
      // open.
      val readerMaker = new ReaderMaker(() => {
        val uuid = generateUID
        val dataReader = connector.createDataReader(conn, ConvertParameters(query))

        logReadersInfo(description, asyncReaderParameters)
        // Async is the default when the descriptor leaves it unset. Rows go from the connector
        // into pools of poolSize, through AsyncReader's queue, then into blocks, Avro
        // serialization and DataResult wrapping, with SyncronizedReader outermost.
        if (description.useAsyncDataReader.getOrElse(true)) {
          new SyncronizedReader(
            new DataResultReader(
              new AvroSerializedReader(
                new PoolBlockDataReader(
                  new AsyncReader(
                    new RowsToPoolReader(
                      new ConnectorReaderAdapter(dataReader),
                      asyncReaderParameters.poolSize, uuid
                    ), asyncReaderParameters, uuid)
                ), ConvertParameters(query), getTransformations(connector)
              )
            )
          )
        } else {
          // Synchronous path: rows are grouped directly into blocks of blockSize rows, 4096 when
          // the descriptor sets none, with no background queue.
          new SyncronizedReader(
            new DataResultReader(
              new AvroSerializedReader(
                new BlockDataReader(
                  new ConnectorReaderAdapter(dataReader),
                  description.blockSize.getOrElse(4096)
                ), ConvertParameters(query), getTransformations(connector)
              )
            )
          )
        }
      })

      ReaderConnectionPair(conn, Some(readerMaker))
    }

  /**
    * Used to map any existing connector error to the machine-readable format understood by the api clients.
    * Out of memory errors are rethrown as they are.
    */
  private def bracketInvalidRequest[T](expr: => T): T =
    // Catches every Throwable. OutOfMemoryError is rethrown unchanged. Everything else is logged
    // and turned into InvalidRequestException, which carries only the message (or, without one,
    // the exception's name).
    try expr catch {
      // OutOfMemoryError is logged and rethrown as is, so it never turns into a client-facing
      // InvalidRequestException.
      case e: OutOfMemoryError =>
        logger.error(e)
        logger.error("Rethrowing")
        throw e
      case e: Throwable =>
        logger.error(e)
        // The client sees only the message; for example, an exception with a null message is
        // reported by its toString, such as its class name.
        throw InvalidRequestException(Option(e.getMessage).getOrElse(e.toString))
    }

  /**
    * Used to respond "Your parameters are wrong" (or "These parameters won't work").
    */
  private def bracketInvalidParameter[T](expr: => T): T = {
    Try {
      expr
    } match {
      case Success(r) =>
        r
      case Failure(e) =>
        logger.error(e)
        // The Failure's message is passed on as it is, with ConnectionErrorCode.Other as the code.
        throw InvalidParametersException(ConnectionErrorCode.Other, e.getMessage)
    }
  }

  /**
    * Used to respond "Try again later" (or "We're working on it").
    */
  private def bracketUnavailable[T](expr: => T): T = {
    Try {
      expr
    } match {
      case Success(r) =>
        r
      case Failure(e) =>
        logger.error(e)
        // Any failure is logged and replaced by an UnavailableException, so clients get no detail
        // about the cause.
        throw UnavailableException()
    }
  }

  /**
   * The Nothing return type lets the call stand in a match arm that must produce any result type.
   */
  private def throwNoConnection(): Nothing = {
    throw new Exception("No established connector session. Did you forget to open the connection?")
  }

  /**
   * Completes immediately and leaves the session store and any open connections as they are.
   */
  override def close(deadline: Time): Future[Unit] = Future.apply {}

  /**
    * Date patterns reported by the connector followed by those from the descriptor; None when there are none
    */
  private def getTransformations(connector: Connector): Option[TransformationConfig.TypesTransformation] = {
    // Details are read from a connector given an unopened DatabaseConnection, and the optional
    // patterns entry is parsed as a JSON array of strings; malformed JSON makes Serialization.read
    // throw.
    val details = connector.getDetails(new DatabaseConnection()).toMap
    implicit val formats: Formats = Serialization.formats(NoTypeHints)
    val maybeConnectorPatterns = details.get("patterns").map(t => Serialization.read[List[String]](t))
    // Connector patterns come first, then the descriptor's. For example, ["yyyy-MM-dd"] from the
    // connector and ["dd/MM/yyyy"] from the descriptor give Some(List("yyyy-MM-dd",
    // "dd/MM/yyyy")), and both absent gives None.
    val allPatterns = maybeConnectorPatterns.getOrElse(Nil) ::: description.transformations.getOrElse(TransformationConfig.TypesTransformation(Nil)).datePatterns
    if (allPatterns == List()) {
      None
    }
    else {
      Some(TransformationConfig.TypesTransformation(allPatterns))
    }
  }

  /**
   * Called each time a data reader chain is built, so the configuration is logged once per session
   * read, not once at startup.
   */
  private def logReadersInfo(descriptor: ConnectorDescriptor, asyncReaderParameters: AsyncReaderParameters): Unit = {
    logger.info("")
    logger.info("Readers configuration:")
    logger.info(s"    useAsyncDataReader: ${descriptor.useAsyncDataReader.getOrElse(true)}")
    logger.info("         Enables async data reader in the framework to continually read data from the")
    logger.info("         connector without having to wait until AvroSerializer finishes its work")
    logger.info("")
    if (descriptor.useAsyncDataReader.getOrElse(true)) {
      logger.info("Async reader configuration:")
      logger.info("    queueSize: " + asyncReaderParameters.queueSize)
      logger.info("         Queue size defines a size of the concurrent queue which async reader writes to. ")
      logger.info("         Measured in # of pools. When cache is full the async reader waits until some data ")
      logger.info("         will be consumed, prints into the log every 2 seconds of waiting (obviously any wait is undesirable).")
      logger.info("")
      logger.info("    poolSize: " + asyncReaderParameters.poolSize)
      logger.info("         Instead of putting each row into the concurrent queue individually we batch the rows")
      logger.info("         into \"pools\" with poolSize rows. On the consumer side the pool is pulled out of the")
      logger.info("         queue and returned in a row by row manner.")
      logger.info("")
    }
  }

  /**
   * Counter behind generateUID; each reader chain gets the next value as its uuid, shared by
   * RowsToPoolReader and AsyncReader.
   */
  @volatile var lastId = 0;
  /**
   * synchronized makes the increment and the read one step, so two chains built at the same time
   * still get distinct ids, for example "1" and then "2".
   */
  def generateUID: String = synchronized {
    lastId = lastId + 1
    lastId.toString
  }
}
