package com.ralvaza.container.server

import java.nio.ByteBuffer

import com.ralvaza.connectors.{Connector, DatabaseConnection, Query}
import com.ralvaza.connectors.util.ManifestHelpers
import com.ralvaza.container.launcher.configuration.{ConnectorDescriptor, StagingConfig}
import com.ralvaza.container.logging.CustomLogLevels._
import com.ralvaza.container.monitoring.MonitoringContext
import com.ralvaza.container.monitoring.MonitoringContext._
import com.ralvaza.container.readers.{AvroSerializedReader, BlockDataReader, ConnectorReaderAdapter, DataReaderWithLimit, DataResultReader, SyncronizedReader}
import com.ralvaza.container.staging.{FailureRecovery, Staging}
import com.ralvaza.container.staging.executor.StagingJobExecutor
import com.ralvaza.container.staging.management.StagingManagement
import com.ralvaza.container.staging.scheduler.StagingScheduler
import com.ralvaza.container.thrift.ConvertParameters
import com.ralvaza.container.thrift.api.{ConnectionParameters => TConnectionParameters, EtlQuery => TEtlQuery}
import com.ralvaza.container.thrift.api._
import com.twitter.util.{Closable, Future, Time}

import scala.collection.JavaConverters._
import scala.util.{Failure, Success, Try}

/**
  * The service makes Thrift data requests human-grade, aware of staging DB logic and
  * Container descriptor.
  * Tracks data sessions and calls staging/connector on `readNextDataBlock()` call.
  */
class StagingReaderService(connectorInstanceMaker: () => Connector,
                           description: ConnectorDescriptor,
                           stagingManagementAddress: String)
  extends DataReaderService[Future] with Closable {

  private val logger = create("com.ralvaza.container.server.ReaderService")
  private val sessionStore = new ConnectorSessionStore()

  /**
   * Built eagerly when the service is constructed, so creating the service starts the executor,
   * scheduler and management. The executor is initialised first because the scheduler and
   * management both take it. Any exception here escapes the constructor.
   */
  private val containerState = {
    val jobExecutor = new StagingJobExecutor(getJobConfiguration())
    jobExecutor.init()

    val scheduler = new StagingScheduler(jobExecutor)
    scheduler.init()

    val stagingManagement = new StagingManagement()
    stagingManagement.init(stagingManagementAddress, connectorInstanceMaker, description,
      jobExecutor, scheduler)

    // Runs only after management is initialised, once per service instance, for this descriptor's
    // provider.
    FailureRecovery.cleanupTerminatedJobs(description.provider)

    ContainerState(jobExecutor, scheduler, stagingManagement)
  }

  /**
   * Shutdown runs in the order executor, management, scheduler. The first exception skips the
   * remaining steps and is only logged, so the returned Future succeeds either way.
   */
  override def close(deadline: Time): Future[Unit] = Future[Unit] {
    scala.util.Try {
      logger.info("Closing StagingJobExecutor...")
      containerState.jobExecutor.close
      logger.info("Closing StagingManagement...")
      containerState.stagingManagement.stop()
      logger.info("Closing Scheduler...")
      containerState.scheduler.close()
    } match {
      case Success(_) => logger.info("StagingReaderService stopped")
      case Failure(e) => logger.error(s"StagingReaderService failed to stop properly: ${e.getMessage}")
    }
  }

  /**
    * Opens a connection to the staging database, creates a connector instance and
    * starts staging of the query.
    *
    * @param parameters Data source connection parameters, passed on to staging
    * @param query Data query, which is being replicated in staging db
    * @return Session id. It is used later in other calls, for example in readNextDataBlock()
    */
  override def open(parameters: TConnectionParameters, query: TEtlQuery): Future[String] =
    Future[String] {
      boxExceptions {
        logger.info("About to open for reading data")

        val ctx = MonitoringContext.startWithDataContext(DataContext(description,
          query))
        logger.monitoring("Open connection", toMapPartial(ctx))

        val connector = connectorInstanceMaker()
        val normParameters = ConvertParameters(parameters)
        val normQuery = ConvertParameters(query)

        val targetDbConnection = Staging.openConnection(normParameters, description)
        val targetDbReaderMaker = new ReaderMaker(
          () => new SyncronizedReader(makeReadersPipeline(Staging.createDataReader(targetDbConnection, normQuery), normQuery))
        )
        // Sessions from open() have a staging pair and no data source connection. The metadata
        // calls below therefore find no connection for them.
        val session = new ConnectorSession(connector,
          None, Some(ReaderConnectionPair(new DatabaseConnection(targetDbConnection), Some(targetDbReaderMaker))), ctx)
        // The session is stored before staging is requested. If the staging request then throws,
        // the session is removed and its staging connection closed, as the client gets no id.
        val sessionId = sessionStore.put(session)

        // start staging of the query
        try Staging.stagingRequest(connector, normParameters, normQuery, description, this.containerState.scheduler, this.containerState.jobExecutor)
        catch {
          case e: Throwable =>
            sessionStore.remove(sessionId)
            targetDbConnection.close()
            throw e
        }

        logger.info(s"Connector is open for reading, sessionId: $sessionId...")
        sessionId
      }
    }

  /**
   * Rows are grouped into blocks, serialised to Avro with the descriptor's transformations, and
   * then wrapped. The block size falls back to 1024 when the descriptor sets none.
   */
  def makeReadersPipeline(dataReader: com.ralvaza.container.serialization.DataReader[Array[Object]], normQuery: Query): DataResultReader = {
    new DataResultReader(new AvroSerializedReader(
      new BlockDataReader(
        dataReader,
        description.blockSize.getOrElse(1024)
      ),
      normQuery,
      description.transformations
      )
    )
  }

  /**
    * Opens a connection to the data source - only for metadata
    *
    * @param parameters Initializes connection with specified parameters
    * @return Session id. It is used later in other calls, for example in getDatabaseNames()
    */
  override def openMetadata(parameters: TConnectionParameters): Future[String] = {
    Future[String] {
      boxExceptions {
        logger.info("About to open metadata")
        val ctx = MonitoringContext.startWithMetadataContext(MetadataContext(description))

        logger.monitoring("Open metadata", toMap(ctx))

        val connector = connectorInstanceMaker()
        val connection = connector.openConnection(parameters.parameters.asJava)

        // Metadata sessions hold only a data source connection with no reader maker and no staging
        // pair, so readNextDataBlock finds nothing for them.
        val sessionId = sessionStore.put(ConnectorSession(connector,
          Some(ReaderConnectionPair(connection, None)),
          None, ctx))

        sessionId
      }
    }
  }

  /**
    * Closes the data source and staging connections of a session which was opened by open() or
    * openMetadata()
    */
  override def closeConnection(sessionId: String): Future[Unit] = {
    Future[Unit] {
      boxExceptions {
        logger.info("About to close connection")

        // The outer Option is None only for an unknown session id, and that case is reported as no
        // connection. The inner value is whatever remove returns.
        val closeConnectionResult: Option[Option[ConnectorSession]] = for {
          session <- sessionStore.get(sessionId)
          connector = session.connector
        } yield {
          // Each session kind has only one of the two connections set, so at most one of these two
          // closes does anything.
          session.dataSourceConnection.foreach(rcp => connector.closeConnection(rcp.connection))

          session.stagingConnection foreach { rcp =>
            logger.info("Closing staging connection (reader)")
            closeSqlConnection(rcp.connection)
          }

          // The monitoring context is ended before the session is removed from the store.
          val ctx = MonitoringContext.endWithContext(session.monitoringContext)
          logger.monitoring("Close connection", toMap(ctx))
          sessionStore.remove(sessionId)
        }

        if (closeConnectionResult.isEmpty) throwNoConnection()
      }
    }
  }

  /**
    * Retrieves a list of available databases from the data source
    *
    * @param sessionId Existing connection session id created with openMetadata() or open()
    * @return Seq of database names
    */
  override def getDatabaseNames(sessionId: String): Future[Seq[String]] = {
    Future[Seq[String]] {
      boxExceptions {
        logger.info("About to get database names")

        // Yields None both for an unknown id and for a session without a data source connection.
        // Both cases end in throwNoConnection.
        val getDatabaseNamesResult = for {
          session <- sessionStore.get(sessionId)
          connector = session.connector
          dataSourceConnection <- session.dataSourceConnection
        } yield {
          // Only openMetadata sets a data source connection, and it stores a MetadataContext, so
          // the cast matches every session that gets this far.
          val ctx = MonitoringContext.continueWithContext(session.monitoringContext.asInstanceOf[MetadataContext])
          logger.monitoring("Get database names", toMap(ctx))
          connector.getDbList(dataSourceConnection.connection).asScala
        }

        getDatabaseNamesResult match {
          case Some(r) => r
          case None => throwNoConnection()
        }
      }
    }
  }

  /**
    * Retrieves schema of a single table from the data source
    *
    * @param sessionId Existing connection session id created with openMetadata() or open()
    */
  override def getTableSchema(sessionId: String, schemaName: String, tableName: String, sql: String,
                              fetchRelations: Boolean): Future[EtlTableSchema] = {
    Future[EtlTableSchema] {
      boxExceptions {
        logger.info("About to get table schema")

        val getTableSchemaResult = for {
          session <- sessionStore.get(sessionId)
          connector = session.connector
          dataSourceConnection <- session.dataSourceConnection
        } yield {
          val additionalInfo: Map[String, String] = Map("tableName" -> tableName, "schemaName" -> schemaName, "sql" -> sql)
          val ctx = MonitoringContext.continueWithContext(session.monitoringContext.asInstanceOf[MetadataContext], additionalInfo)
          logger.monitoring("Get table schema", toMap(ctx))
          logger.info("[ReaderService] Get table schema start")
          val schema = connector.getTableSchema(dataSourceConnection.connection, schemaName, tableName, sql, fetchRelations)
          logger.info("[ReaderService] Get table schema end")
          ConvertParameters(schema)
        }

        getTableSchemaResult match {
          case Some(r) => r
          case None => throwNoConnection()
        }
      }
    }
  }

  /**
    * Retrieves schemas of all tables of a given database
    *
    * @param sessionId Existing connection session id created with openMetadata() or open()
    */
  override def getAllTablesSchema(sessionId: String, schemaName: String): Future[Seq[EtlTableSchema]] = {
    Future[Seq[EtlTableSchema]] {
      boxExceptions {
        logger.info("About to get all tables schema")

        val getAllTableSchemaResult = for {
          session <- sessionStore.get(sessionId)
          connector = session.connector
          dataSourceConnection <- session.dataSourceConnection
        } yield {
          val ctx = MonitoringContext.continueWithContext(session.monitoringContext.asInstanceOf[MetadataContext])
          logger.monitoring("Get all tables schema", toMap(ctx))
          connector.getAllTableSchema(dataSourceConnection.connection, schemaName).asScala map (ConvertParameters(_))
        }

        getAllTableSchemaResult match {
          case Some(r) => r
          case None => throwNoConnection()
        }
      }
    }
  }

  /**
    * Reads next available data block as prepared by staging DB.
    *
    * @param sessionId Existing connection session id created with open()
    */
  override def readNextDataBlock(sessionId: String): Future[DataResult] = {
    Future[DataResult] {
      boxExceptions {
        logger.info("About to read next data block")

        val readNextBlockResult: Option[DataResult] = for {
          session <- sessionStore.get(sessionId)
          stagingConnection <- session.stagingConnection
          // The reader is created on the first call for a session and reused on later calls, so
          // blocks continue where the previous call stopped.
          dataReader <- stagingConnection.dataResultReaderMaker.map(_.makeOrGetMemoized)
        } yield {
          if (dataReader.next()) {
            val values = dataReader.getValues
            // The byte count is the limit of the block buffer.
            val ctx = MonitoringContext.updateDataContextOnReadBlock(
              session.monitoringContext.asInstanceOf[DataContext], values.values.limit)
            // The updated context is stored back under the same id, so chunk count and total size
            // accumulate across calls.
            sessionStore.put(sessionId, session.copy(monitoringContext = ctx))
            logger.monitoring(s"Read data block, chunkNo: ${ctx.numChunks}, " +
              s"readSize: ${values.values.limit()} B, totalSize: ${ctx.totalSize} B", toMapPartial(ctx))
            values
          } else {
            logger.info("No more data in staging db, return empty data block")
            DataResult(hasMore = false, hasData = false, ByteBuffer.wrap(Array[Byte]()))
          }
        }

        readNextBlockResult match {
          case Some(r) => r
          case None => throwNoConnection()
        }
      }
    }
  }

  /**
    * Retrieves a preview of data from the data source
    * - returns numberOfRows for given query
    *
    * @param sessionId Existing connection session id created with openMetadata()
    * @param query Query for which to build a preview
    * @param numberOfRows Requested number of rows for preview
    */
  override def getPreviewData(sessionId: String, query: TEtlQuery, numberOfRows: Int): Future[ByteBuffer] =
    Future[ByteBuffer] {
      boxExceptions {
        logger.info("About to get preview data")

        val getPreviewResult = for {
          session <- sessionStore.get(sessionId)
          connector = session.connector
          dataSourceConnection <- session.dataSourceConnection
        } yield {
          val dataReader = connector.createDataReader(dataSourceConnection.connection,
            ConvertParameters(query, numberOfRows))
          val serializedReader = new AvroSerializedReader(new DataReaderWithLimit(new ConnectorReaderAdapter(dataReader),
            numberOfRows), ConvertParameters(query, numberOfRows), description.transformations)
          // Only the first serialised block is returned. With no rows, getEmptyResult still yields
          // a payload, and no monitoring entry is written.
          if (serializedReader.next()) {
            val block = serializedReader.getValues
            val additionalParams: Map[String, String] = Map(
              "tableName" -> query.table,
              "schemaName" -> query.schema,
              "sql" -> query.sqlExpression,
              "numBytesPreview" -> block.length.toString
            )
            val ctx = MonitoringContext.continueWithContext(session.monitoringContext.asInstanceOf[MetadataContext], additionalParams)
            logger.monitoring("Get preview data", toMap(ctx))
            ByteBuffer.wrap(block)
          } else {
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
    * Retrieves connector details
    *
    * @param sessionId Existing connection session id created with openMetadata() or open()
    */
  override def getConnectorDetails(sessionId: String): Future[Map[String, String]] =
    Future[Map[String, String]] {
      boxExceptions {
        logger.info(s"About to getConnectorDetails start, sessionId: $sessionId")

        val getConnectorDetailsResult = for {
          session <- sessionStore get sessionId
          connector = session.connector
          dataSourceConnection <- session.dataSourceConnection
        } yield {
          connector.getDetails(dataSourceConnection.connection).asScala.toMap
        }

        getConnectorDetailsResult match {
          case Some(r) => r
          case None => throwNoConnection()
        }
      }
    }

  /**
   * Always returns an empty string, whatever session, schema or table is given.
   */
  override def getPreviewSql(sessionId: String, schema: String, table: String): Future[String] =
    Future[String] {
      ""
    }

  /**
   * Returns an empty string when the manifest file cannot be found or read. The srv argument is
   * not used.
   */
  override def getManifest(srv: String): Future[String] = {
    Future[String] {
      val contents: Option[String] = for {
        manifestFile <- ManifestHelpers.getManifestFile
        contents <- ManifestHelpers.readTextFromFile(manifestFile)
      } yield contents
      contents.getOrElse("")
    }
  }

  /**
    * Opens and closes a data source connection to check the parameters
    */
  override def testConnection(parameters: TConnectionParameters): Future[Unit] =
    // Succeeds only if both open and close complete without throwing.
    Future[Unit] {
      boxExceptions {
        val connector = connectorInstanceMaker()
        val connection = connector.openConnection(parameters.parameters.asJava)
        connector.closeConnection(connection)
      }
    }

  /**
    * Gets number of rows of the specified query
    */
  override def count(parameters: TConnectionParameters, query: TEtlQuery): Future[Long] =
    Future[Long] {
      boxExceptions {
        val connector = connectorInstanceMaker()
        val connection = connector.openConnection(parameters.parameters.asJava)
        // The row count is computed from the raw parameters and the query, not from the connection
        // opened above.
        val numberOfRows = try connector.getNumberOfRows(parameters.parameters.asJava, ConvertParameters(query))
          finally connector.closeConnection(connection)
        numberOfRows
      }
    }

  /**
   * Falls back to default job settings when the descriptor has no staging section or the staging
   * section has no job configuration.
   */
  private def getJobConfiguration() = {
    val jobConfig = for {
      staging <- description.staging
      jobConfig <- staging.jobConfiguration
    } yield jobConfig
    jobConfig.getOrElse(StagingConfig.JobConfiguration())
  }

  /**
   * Try catches only non-fatal throwables, so fatal errors pass through unchanged. Everything else
   * is logged here and reaches the Thrift client as InvalidRequestException carrying only
   * e.toString, including the error from throwNoConnection.
   */
  private def boxExceptions[T](expr: => T): T = {
    scala.util.Try {
      expr
    } match {
      case scala.util.Success(v) => v
      case scala.util.Failure(e) => {
        logger.error(e)
        throw InvalidRequestException(e.toString)
      }
    }
  }

  /**
   * Closes only when the connection holds a state. The Try swallows both a failed close and a
   * state that is not a java.sql.Connection, so closing a session never fails on this step.
   */
  def closeSqlConnection(connection: DatabaseConnection): Unit = {
    if (connection.getState.isPresent) {
      Try(connection.getState.get().asInstanceOf[java.sql.Connection].close())
    }
  }

  /**
   * The Nothing result lets this stand in a match branch of any result type.
   */
  private def throwNoConnection(): Nothing ={
    throw new Exception("No established connector session. Did you forget to open the connection?")
  }
}
