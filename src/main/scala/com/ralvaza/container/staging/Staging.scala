/*
 * Copies tables from a connector's data source into a local H2 database, one per provider, and
 * serves later reads from that copy. A request first schedules periodic restaging for tables that
 * have an expiration period. Then, under a lock, it marks an unstaged table as pending in the meta
 * table and creates its empty target table. The copy itself runs as a job on the executor, and the
 * caller blocks until the job ends. Each job opens its own staging connection with auto-commit
 * off, fetches rows with retries, writes either incremental batches keyed on an accumulating field
 * or a full replacement, and records finished or failed status in the meta table.
 */
package com.ralvaza.container.staging

import java.sql._
import java.util.Optional
import com.ralvaza.connectors.{Connector, ConnectorDataReader, DatabaseConnection, Query}
import com.ralvaza.container.launcher.configuration.ConnectorDescriptor
import com.ralvaza.container.launcher.configuration.StagingConfig.StagingTableConfig
import com.ralvaza.container.logging.CustomLogLevels
import com.ralvaza.container.serialization.DataReader
import com.ralvaza.container.staging.executor.StagingJob.{JobFailure, JobFunction, JobResult, JobSuccess}
import com.ralvaza.container.staging.executor.StagingJobExecutor
import com.ralvaza.container.staging.helpers.{Configuration, StagingHelpers, StagingMetaTable}
import com.ralvaza.container.staging.jdbc.{JDBCHelpers, JDBCQueryBuilder}
import com.ralvaza.container.staging.retries.RetryPolicies
import com.ralvaza.container.staging.scheduler.StagingScheduler
import com.ralvaza.container.os.Paths

import scala.collection.mutable.ListBuffer
import scala.concurrent.Await
import scala.concurrent.duration.Duration
import scala.util.{Failure, Success, Try}
import scala.collection.JavaConversions._
import scala.collection.Seq
import scala.language.implicitConversions

// scalastyle:off

object Staging {
  val logger: CustomLogLevels = CustomLogLevels.create("com.ralvaza.container.staging.Staging")
  val MetaTableName = StagingMetaTable.MetaTableName
  /**
   * System property naming the folder the staging databases live under; without it the program
   * data folder of os/Paths.
   */
  val StagingFolderProperty = "stagingFolder"

  // Runs once, when the object is first used, so that DriverManager.getConnection in
  // openConnection can resolve jdbc:h2 connection strings.
  Class.forName("org.h2.Driver")

  /**
   * When a staging job ran, the result is the completed job future from Await.ready; otherwise it
   * is Unit, hence the Any return type.
   */
  def stagingRequest(connector: Connector,
                     parameters: Map[String, String],
                     query: Query,
                     descriptor: ConnectorDescriptor,
                     scheduler: StagingScheduler,
                     jobExecutor: StagingJobExecutor): Any = {
    if (descriptor.useStaging.getOrElse(false)) {
      val stagingConnection = openConnection(parameters, descriptor)
      val tableName = JDBCHelpers.queryToTableName(query)
      // Restaging is scheduled on every request, staged or not, so an expiring table gets its
      // periodic job even when its copy already exists from an earlier run.
      scheduleRestaging(connector, parameters, query, descriptor, scheduler)
      // Opens at the same time create the meta and target tables one after the other
      if (try synchronized {
        // The lock is the Staging object itself, so within this JVM one request's staged check,
        // target table creation and pending mark all finish before another request's check starts.
        // If any step throws, the catch closes the connection and rethrows.
        StagingMetaTable.createMetaTable(stagingConnection)
        // The && short-circuits: for a table already staged nothing else runs and the block yields
        // false, which leads to the skip branch.
        !StagingMetaTable.isTableStaged(stagingConnection, tableName) && {
          logger.info(s"Table $tableName is not staged, prepare staging job...")
          prepareTargetTable(connector, parameters, query, stagingConnection)
          StagingMetaTable.indicateStagingPending(stagingConnection, tableName)
          true
        }
      } catch { case e: Throwable => stagingConnection.close(); throw e }) {
        // The job opens its own connection inside createStagingJob, so this one is closed before
        // the job is queued.
        stagingConnection.close()
        val stagingJob = createStagingJob(connector, parameters, query, descriptor)
        val job = jobExecutor.addJob(stagingJob, parameters, query)
        // the reads of the session come from the staged copy, so it waits for the copy
        Await.ready(job.result, Duration.Inf)
      } else {
        logger.info(s"Table $tableName already staged, skip staging job")
        stagingConnection.close()
      }
    } else {
      // Nothing is staged or scheduled on this path; the request only logs.
      logger.error("Staging configuration is invalid, staging endpoint is in use but 'useStaging' config parameter is 'false'")
    }
  }

  /**
   * An expiring table is staged again every expiration period, scheduled once per table in a run of
   * the container: when the run first opens or stages it.
   */
  def scheduleRestaging(connector: Connector,
                        parameters: Map[String, String],
                        query: Query,
                        descriptor: ConnectorDescriptor,
                        scheduler: StagingScheduler): Unit = {
    val tableName = JDBCHelpers.queryToTableName(query)
    // The second element of each scheduled job key is a query, and keys are compared by derived
    // table name, so two different queries that name the same table share a single schedule.
    if (!scheduler.state.scheduledJobs.exists(_.keys.exists(key => JDBCHelpers.queryToTableName(key._2) == tableName)))
      // When there is no expiration period, or textPeriodToMilliseconds gives None for it, nothing
      // is scheduled.
      createStagingTableConfig(query, descriptor).expirationPeriod
        .flatMap(StagingHelpers.textPeriodToMilliseconds)
        .foreach(period => scheduler.schedule(createStagingJob(connector, parameters, query, descriptor), parameters, query, period))
  }

  /**
   * Each call of the returned function opens a fresh staging connection and closes it however
   * startStaging ends, so scheduled reruns never share a connection.
   */
  def createStagingJob(connector: Connector,
                       parameters: Map[String, String],
                       query: Query,
                       descriptor: ConnectorDescriptor): JobFunction = () => {
    val stagingConnection = openConnection(parameters, descriptor)
    try startStaging(connector, stagingConnection, parameters, query, descriptor) finally stagingConnection.close()
  }

  def prepareTargetTable(connector: Connector,
                         parameters: Map[String, String],
                         query: Query,
                         stagingConnection: Connection): Boolean = {

    val sourceDbConnection = connector.openConnection(parameters)
    // The schema is read with the custom SQL, or an empty string when there is none. The source
    // connection is closed before the staging table is initialized, even if the schema lookup
    // throws.
    val schema = try connector.getTableSchema(sourceDbConnection, "", query.getTable, query.getSqlExpression.orElse(""), false)
      finally connector.closeConnection(sourceDbConnection)

    JDBCHelpers.initializeTable(stagingConnection, schema, query)
  }

  /**
   * stagingJobResult starts as JobFailure and changes only in the JobSuccess branch, so a job that
   * returned JobFailure or threw yields JobFailure.
   */
  def startStaging(connector: Connector,
                   stagingConnection: Connection,
                   parameters: Map[String, String],
                   query: Query,
                   descriptor: ConnectorDescriptor): JobResult = {
    logger.info("Open data source connection and start staging...")
    val sourceDbConnection = connector.openConnection(parameters)

    val tableName = JDBCHelpers.queryToTableName(query)
    val stagingTableConfig = createStagingTableConfig(query, descriptor)
    var stagingJobResult: JobResult = new JobFailure
    StagingMetaTable.indicateStagingStarted(stagingConnection, tableName)
    // the interrupt of a cancel passes the Try; the finally closes the source connection all the same
    try Try {
      stageData(sourceDbConnection, connector, stagingConnection, stagingTableConfig)
    } match {
      case Success(jobResult @ JobSuccess()) => {
        logger.info("Staging job has completed without exceptions")
        StagingMetaTable.indicateStagingFinished(stagingConnection, tableName)
        stagingConnection.commit()
        stagingJobResult = jobResult
      }
      // Reached when stageData returned JobFailure without throwing, which happens when the
      // retries gave up and produced no rows at all.
      case Success(_) => {
        StagingMetaTable.indicateStagingFailed(stagingConnection, tableName, "No data retrieved from the data source")
        stagingConnection.commit()
        logger.info("Staging job has completed without data")
      }
      case Failure(e) => {
        // what the failed job wrote (a cleared table, part of its rows) goes back before the status commits
        stagingConnection.rollback()
        StagingMetaTable.indicateStagingFailed(stagingConnection, tableName, e.getMessage)
        stagingConnection.commit()
        logger.info(s"Staging job terminated with exception: ${e.getMessage}")
      }
    } finally {
      logger.info("Staging finished, closing connector's connection")
      connector.closeConnection(sourceDbConnection)
    }
    stagingJobResult
  }

  def stageData(sourceConnection: DatabaseConnection,
                connector: Connector,
                stagingConnection: Connection,
                tableConfig: StagingTableConfig): JobResult = {
    // Custom SQL forces the full replacement path even when an accumulating field is set;
    // createStagingTableConfig also sets that field to None for custom SQL.
    if (tableConfig.accumFieldName.isDefined && tableConfig.customSql.isEmpty)
      stageDataAccumulative(sourceConnection, connector, stagingConnection, tableConfig)
    else
      stageDataNonAccumulative(sourceConnection, connector, stagingConnection, tableConfig)
  }

  def stageDataAccumulative(sourceConnection: DatabaseConnection,
                            connector: Connector,
                            stagingConnection: Connection,
                            tableConfig: StagingTableConfig): JobResult = {
    logger.info("Start staging job...")
    // get the last accumulated id for the current table
    var lastId = JDBCHelpers.getLastId(stagingConnection, tableConfig.tableName, tableConfig.accumFieldName)
    var hasMoreData = true
    var jobStatus: JobResult = new JobFailure
    while (hasMoreData) {
      logger.info(s"Last id is $lastId")
      // fetch data using data reader with predicate
      val rowsOpt = RetryPolicies.getDataWithRetries(sourceConnection, connector, tableConfig, lastId, Some(stagingConnection))
      if (rowsOpt.isEmpty) {
        logger.error("Stage accumulative failed, can't retrieve more data")
        hasMoreData = false
        jobStatus = new JobFailure
      } else {
        val rows = rowsOpt.get
        // write the data into table based on last accumulative id value
        if (rows.nonEmpty) {
          logger.info(s"Persist received rows...")
          JDBCHelpers.persistRows(stagingConnection, rows, tableConfig.tableName)
          logger.info(s"Rows persisted, commit...")
          // Each batch is committed on its own, so if a later fetch throws, the rollback in
          // startStaging discards only uncommitted work, and the next run resumes after the rows
          // already kept.
          stagingConnection.commit()
          // lastId is re-read from the staged table, not from the batch, so the next fetch asks
          // for rows past what was actually persisted. The loop ends only on an empty batch or on
          // a fetch that gave up.
          lastId = JDBCHelpers.getLastId(stagingConnection, tableConfig.tableName, tableConfig.accumFieldName)
        } else {
          logger.info(s"0 rows returned, end staging for table ${tableConfig.tableName}")
          hasMoreData = false
          jobStatus = new JobSuccess
        }
      }
    }
    jobStatus
  }

  def stageDataNonAccumulative(sourceConnection: DatabaseConnection,
                               connector: Connector,
                               stagingConnection: Connection,
                               tableConfig: StagingTableConfig): JobResult = {
    logger.info("Start staging job, non accumulative...")
    var jobStatus: JobResult = new JobFailure
    val rowsOpt = RetryPolicies.getDataWithRetries(sourceConnection, connector, tableConfig, None, Some(stagingConnection))
    if (rowsOpt.isEmpty) {
      logger.error("Stage non accumulative failed, can't retrieve any data")
      jobStatus = new JobFailure
    } else {
      val rows = rowsOpt.get
      if (rows.nonEmpty) {
        logger.info(s"Clear table ${tableConfig.tableName}")
        // The clear and the insert share one transaction, so if the insert throws, the rollback in
        // startStaging restores the previous copy.
        JDBCHelpers.clearTable(stagingConnection, tableConfig.tableName)
        logger.info(s"Persist received rows...")
        JDBCHelpers.persistRows(stagingConnection, rows, tableConfig.tableName)
        stagingConnection.commit()
        jobStatus = new JobSuccess
      } else {
        logger.info(s"0 rows returned, end staging for table ${tableConfig.tableName}")
        // This clear is not committed here; startStaging commits it together with the finished
        // status, so an empty source leaves an empty table marked as staged.
        JDBCHelpers.clearTable(stagingConnection, tableConfig.tableName)
        jobStatus = new JobSuccess
      }
    }
    jobStatus
  }

  /**
    * Fetch data from data source
    *
    * @param connection Connection
    * @param connector  Connector
    * @param query      Query
    */
  def fetchData(connection: DatabaseConnection, connector: Connector, query: Query): Seq[Seq[Object]] = {
    logger.info(s"Fetch data...")
    // Every row the reader yields is buffered in memory before the method returns.
    var dataReader: ConnectorDataReader = connector.createDataReader(connection, query)
    logger.info("Connector data reader finished executing, received some data from connector...")
    val rows = new ListBuffer[Seq[Object]]
    while (dataReader.next()) {
      rows.append(dataReader.getValues)
    }

    logger.info(s"Data fetch ended importing ${rows.length} rows")
    rows
  }

  def openConnection(parameters: Map[String, String],
                     descriptor: ConnectorDescriptor,
                     connectionString: Option[String] = None): Connection = {
    val stagingConnectionString = connectionString.getOrElse(createStagingConnectionString(parameters, descriptor))

    logger.info(s"Staging connection string: ${stagingConnectionString}")

    Try {
      DriverManager.getConnection(stagingConnectionString)
    } match {
      case Success(connection) => {
        // With auto-commit off, only the explicit commit and rollback calls in the staging methods
        // decide which writes persist.
        connection.setAutoCommit(false)
        connection
      }
      case Failure(e) => {
        logger.error(s"Failed to open a connection to staging database: $e")
        throw e
      }
    }
  }

  def createStagingConnectionString(parameters: Map[String, String],
                                    descriptor: ConnectorDescriptor): String = {
    val dbPath = getStagingDatabasePath(descriptor.provider)
    getConnectionStringToDatabaseFile(dbPath)
  }

  /**
   * For example, the path /data/x/tempcache gives
   * jdbc:h2:/data/x/tempcache;database_to_upper=false; where the H2 setting keeps identifiers in
   * the case they were written.
   */
  def getConnectionStringToDatabaseFile(dbPath: String): String = s"jdbc:h2:$dbPath;database_to_upper=false;"

  def getStagingDatabaseFolder(provider: String): String = {
    // For example, with the system property set to /data and provider p, the folder is
    // /data/DataConnectors/JVMContainer/Connectors/p, so each provider has its own database.
    java.nio.file.Paths.get(System.getProperty(StagingFolderProperty, Paths.getProgramDataPath), "DataConnectors",
      "JVMContainer", "Connectors", provider).toString
  }

  def getStagingDatabasePath(provider: String): String = {
    // H2 treats this path as a file database named tempcache inside the provider folder.
    java.nio.file.Paths.get(getStagingDatabaseFolder(provider), "tempcache").toString
  }

  def createDataReader(stagingConnection: Connection, query: Query): DataReader[scala.Array[Object]] = {
    return new DataReader[scala.Array[Object]] {
      val queryString = JDBCQueryBuilder.build(query)
      var rowAvailable = false
      // The statement and result set are created when the reader is constructed, so the query runs
      // before the first next() call.
      val statement: Statement = stagingConnection.createStatement()
      // Under JDBC, a timeout of 0 means no time limit on the query.
      statement.setQueryTimeout(0)
      val resultSet: ResultSet = statement.executeQuery(queryString)

      // hasNext reports the outcome of the last next() call, so it stays false until next() has
      // run once.
      override def hasNext: Boolean = rowAvailable

      override def next(): Boolean = {
        rowAvailable = resultSet.next()
        rowAvailable
      }

      // timestamps as the copy's LocalDateTime: a java.sql.Timestamp would shift a time that the JVM's zone skips
      override def getValues(): scala.Array[Object] = {
        (1 to resultSet.getMetaData.getColumnCount).map(i => resultSet.getObject(i) match {
          case _: java.sql.Timestamp => resultSet.getObject(i, classOf[java.time.LocalDateTime])
          case value => value
        }).toArray
      }
    }
  }

  /**
   * For table T, field ID and lastId 42 the result is SELECT * FROM T WHERE "ID" > '42'; without
   * either lastId or a field, it is SELECT * FROM T;.
   */
  def generateQueryString(tableConfig: StagingTableConfig, lastId: Option[String]): String = {
    val selectPart = Some(s"SELECT * FROM ${tableConfig.tableName}")
    val wherePart = for {
      _ <- lastId
      accumField <- tableConfig.accumFieldName
    } yield s"""WHERE "$accumField" > '${lastId.get}'"""
    val limitPart = None

    // flatten drops the None parts, so the always-empty limitPart never appears in the text.
    Seq(selectPart, wherePart, limitPart).flatten.mkString(" ") + ";"
  }

  def createStagingTableConfig(query: Query,
                               descriptor: ConnectorDescriptor): StagingTableConfig = {
    val retryPolicy = Configuration.getDefaultRetryPolicy(descriptor)
    // The custom SQL branch builds the config here with the default retry policy and no
    // accumulating field. Without custom SQL, building the config is left entirely to
    // Configuration.
    if (query.getSqlExpression.isPresent) {
      logger.info("Custom sql is specified, using non accumulative flow")
      StagingTableConfig(
        JDBCHelpers.queryToTableName(query),
        None,
        Configuration.getExpirePeriod(descriptor),
        Some(retryPolicy),
        Some(query.getSqlExpression.get()))
    } else {
      Configuration.createStagingTableConfig(query, descriptor)
    }
  }

  def isStagingReplicaExists(stagingConnection: Connection,
                             tableName: String) : Boolean = {
    JDBCHelpers.isTableExists(stagingConnection, getStagingReplicaName(tableName))
  }

  /**
   * For example, ORDERS becomes ORDERS_STAGINGREPLICA; both replica checks below look up that
   * derived name.
   */
  def getStagingReplicaName(tableName: String) : String = s"${tableName}_STAGINGREPLICA"

  def isStagingReplicaStaged(stagingConnection: Connection,
                             tableName: String) : Boolean = {
    StagingMetaTable.isTableStaged(stagingConnection, getStagingReplicaName(tableName))
  }

  /**
   * Some(null) becomes an empty Optional, the same as None, because Optional.ofNullable cannot
   * hold null.
   */
  implicit def toOptional[T](opt: Option[T]): Optional[T] = Optional.ofNullable(opt.getOrElse(null.asInstanceOf[T]))
  implicit def toOption[T](opt: Optional[T]): Option[T] = if (opt.isPresent) Some(opt.get()) else None
}
