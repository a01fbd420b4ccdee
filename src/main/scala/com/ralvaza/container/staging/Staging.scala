package com.ralvaza.container.staging

import java.sql._
import java.util.Optional
import com.ralvaza.connectors.{ColumnSchema, ComparisonOperator, Connector, ConnectorDataReader, DatabaseConnection, Query, SqlDbType, TableSchema, TableType, WhereColumn}
import com.ralvaza.container.launcher.{ConnectorDescriptor, QueryRetryPolicy, StagingTableConfig}
import com.ralvaza.container.logging.CustomLogLevels
import com.ralvaza.container.serialization.DataReader
import com.ralvaza.container.staging.StagingJob.{JobFailure, JobResult, JobSuccess}
import com.ralvaza.container.staging.jdbc.{JDBCHelpers, JDBCQueryBuilder}
import com.ralvaza.container.os.Paths

import scala.collection.mutable.ListBuffer
import scala.util.{Failure, Success, Try}
import scala.collection.JavaConversions._
import scala.collection.Seq
import scala.language.implicitConversions

// scalastyle:off

object Staging {
  val logger: CustomLogLevels = CustomLogLevels.create("com.ralvaza.container.staging.Staging")
  val MetaTableName = "SISENSESTAGINGINFORMATION"

  Class.forName("org.h2.Driver")

  def stagingRequest(connector: Connector,
                     parameters: Map[String, String],
                     query: Query,
                     descriptor: ConnectorDescriptor): Any = {
    if (descriptor.useStaging.getOrElse(false)) {
      val stagingConnection = openConnection(parameters, query, descriptor)
      createMetaTable(stagingConnection)
      val tableName = JDBCHelpers.queryToTableName(query)
      if (!isTableStaged(stagingConnection, MetaTableName, tableName)) {
        logger.info(s"Table $tableName is not staged, prepare staging job...")
        prepareTargetTable(connector, parameters, query, stagingConnection)
        StagingJobExecutor.addJob(() => {
          val jobResult = startStaging(connector, stagingConnection, parameters, query, descriptor)
          stagingConnection.close()
          jobResult
        }, parameters, query)
      } else {
        logger.info(s"Table $tableName already staged, skip staging job")
        stagingConnection.close()
      }
    } else {
      logger.error("Staging configuration is invalid, staging endpoint is in use but 'useStaging' config parameter is 'false'")
    }
  }

  def prepareTargetTable(connector: Connector,
                         parameters: Map[String, String],
                         query: Query,
                         stagingConnection: Connection): Boolean = {

    val sourceDbConnection = connector.openConnection(parameters)
    val schema = connector.getTableSchema(sourceDbConnection, "", query.getTable, query.getSqlExpression.orElse(""), false)
    connector.closeConnection(sourceDbConnection)

    JDBCHelpers.initializeTable(stagingConnection, schema, query)
  }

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
    indicateStagingStarted(stagingConnection, tableName)
    Try {
      stageData(sourceDbConnection, connector, stagingConnection, stagingTableConfig)
    } match {
      case Success(jobResult) => {
        logger.info("Staging job has completed without exceptions")
        indicateStagingFinished(stagingConnection, tableName)
        stagingConnection.commit()
        stagingJobResult = jobResult
      }
      case Failure(e) => {
        indicateStagingFailed(stagingConnection, tableName, e.getMessage)
        stagingConnection.commit()
        logger.info(s"Staging job terminated with exception: ${e.getMessage}")
      }
    }

    logger.info("Staging finished, closing connector's connection")
    connector.closeConnection(sourceDbConnection)
    stagingJobResult
  }

  def stageData(sourceConnection: DatabaseConnection,
                connector: Connector,
                stagingConnection: Connection,
                tableConfig: StagingTableConfig): JobResult = {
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
      val rowsOpt = RetryPolicies.getDataWithRetries(sourceConnection, connector, tableConfig, lastId)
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
          stagingConnection.commit()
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
    val rowsOpt = RetryPolicies.getDataWithRetries(sourceConnection, connector, tableConfig, None)
    if (rowsOpt.isEmpty) {
      logger.error("Stage non accumulative failed, can't retrieve any data")
      jobStatus = new JobFailure
    } else {
      val rows = rowsOpt.get
      if (rows.nonEmpty) {
        logger.info(s"Clear table ${tableConfig.tableName}")
        JDBCHelpers.clearTable(stagingConnection, tableConfig.tableName)
        logger.info(s"Persist received rows...")
        JDBCHelpers.persistRows(stagingConnection, rows, tableConfig.tableName)
        stagingConnection.commit()
        jobStatus = new JobSuccess
      } else {
        logger.info(s"0 rows returned, end staging for table ${tableConfig.tableName}")
      }
    }
    sourceConnection.close()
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
                     query: Query,
                     descriptor: ConnectorDescriptor,
                     connectionString: Option[String] = None): Connection = {
    val stagingConnectionString = connectionString.getOrElse(createStagingConnectionString(parameters, query, descriptor))

    logger.info(s"Staging connection string: ${stagingConnectionString}")

    Try {
      DriverManager.getConnection(stagingConnectionString)
    } match {
      case Success(connection) => {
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
                                    query: Query,
                                    descriptor: ConnectorDescriptor): String = {
    val dbPath = getStagingDatabasePath(descriptor.provider)
    s"jdbc:h2:$dbPath;database_to_upper=false;"
  }

  def getStagingDatabasePath(provider: String): String = {
    java.nio.file.Paths.get(s"${Paths.getProgramDataPath}", "DataConnectors", "JVMContainer", "Connectors",
      provider, "tempcache").toString
  }

  //scalastyle:off parameter.number
  def generateQuery(sourceConnection: DatabaseConnection,
                    connector: Connector,
                    tableConfig: StagingTableConfig,
                    lastId: Option[String]): Query = {
    val schema = connector.getTableSchema(sourceConnection, "", tableConfig.tableName, tableConfig.customSql.getOrElse(""), false)

    val whereColumnOpt =
      for {
        _ <- lastId
        accumField <- tableConfig.accumFieldName
      } yield new WhereColumn(accumField, ComparisonOperator.GreaterThan, lastId, None, None, None)

    val pageSize = tableConfig.retryPolicy.flatMap(_.rowsLimit.map(Integer.valueOf(_)))
    new Query("", tableConfig.tableName, schema.getColumns, pageSize, tableConfig.customSql, whereColumnOpt)
  }

  def createDataReader(stagingConnection: Connection, query: Query): DataReader[Array[Object]] = {
    return new DataReader[Array[Object]] {
      val queryString = JDBCQueryBuilder.build(query)
      var rowAvailable = false
      val statement: Statement = stagingConnection.createStatement()
      statement.setQueryTimeout(0)
      val resultSet: ResultSet = statement.executeQuery(queryString)

      override def hasNext: Boolean = rowAvailable

      override def next(): Boolean = {
        rowAvailable = resultSet.next()
        rowAvailable
      }

      override def getValues(): Array[Object] = {
        (1 to resultSet.getMetaData.getColumnCount).map(i => resultSet.getObject(i)).toArray
      }
    }
  }

  def getTableStagingConfig(tableName: String, descriptor: ConnectorDescriptor): Option[StagingTableConfig] = for {
    tableConfigs <- descriptor.staging
    configsList = tableConfigs.tables
    tableConfig <- configsList.find(conf => conf.tableName == tableName)
  } yield tableConfig

  def generateQueryString(tableConfig: StagingTableConfig, lastId: Option[String]): String = {
    val selectPart = Some(s"SELECT * FROM ${tableConfig.tableName}")
    val wherePart = for {
      _ <- lastId
      accumField <- tableConfig.accumFieldName
    } yield s"""WHERE "$accumField" > '${lastId.get}'"""
    val limitPart = None

    Seq(selectPart, wherePart, limitPart).flatten.mkString(" ") + ";"
  }

  def getTableStagingStatus(stagingConnection: Connection,
                            metaTableName: String,
                            tableName: String): Option[StagingStatus] = {
    val statement = stagingConnection.prepareStatement(s"""SELECT * FROM $metaTableName WHERE "tableName"=?""")
    statement.setString(1, tableName)
    val rs = statement.executeQuery()

    if (rs.next()) {
      def timestampOpt(t: Long): Option[Long] = if (t == 0L) None else Some(t)
      val status = rs.getString(2)
      val startedAt = timestampOpt(rs.getLong(3))
      val finishedAt = timestampOpt(rs.getLong(4))
      Some(StagingStatus(tableName, status, startedAt, finishedAt))
    } else {
      None
    }
  }

  def createMetaTable(stagingConnection: Connection, tableName: String = MetaTableName): Boolean = {
    val columns = List(
      new ColumnSchema("tableName", 0, SqlDbType.VarChar, Optional.empty(), Optional.empty(), Optional.empty()),
      new ColumnSchema("status", 1, SqlDbType.VarChar, Optional.empty(), Optional.empty(), Optional.empty()),
      new ColumnSchema("startedAt", 2, SqlDbType.BigInt, Optional.empty(), Optional.empty(), Optional.empty()),
      new ColumnSchema("finishedAt", 3, SqlDbType.BigInt, Optional.empty(), Optional.empty(), Optional.empty()),
      new ColumnSchema("errorMessage", 4, SqlDbType.VarChar, Optional.empty(), Optional.empty(), Optional.empty())
    )
    val query = new Query("", tableName, columns, Optional.empty(), Optional.empty(), Optional.empty())
    val tableSchema = new TableSchema("unusedCatalog", "unusedSchema", tableName, TableType.Table, columns, Optional.empty(), Optional.empty())

    JDBCHelpers.initializeTable(stagingConnection, tableSchema, query)
  }

  def isTableStaged(stagingConnection: Connection, metaTableName: String, tableName: String): Boolean = {
    val statusOpt = getTableStagingStatus(stagingConnection, metaTableName, tableName)
    statusOpt.isDefined && statusOpt.get.status == "Finished"
  }

  def isQueryStaged(stagingConnection: Connection, metaTableName: String, query: Query) : Boolean = {
    val tableName = if (query.getSqlExpression.isPresent) JDBCHelpers.sqlToTableName(query.getSqlExpression.get()) else query.getTable
    isTableStaged(stagingConnection, metaTableName, tableName)
  }

  def indicateStagingStarted(stagingConnection: Connection, tableName: String): Boolean = {
    val row = List(s"'${tableName.replace("'", "''")}'", "'InProgress'", s"'${System.currentTimeMillis().toString}'", null, null)
    logger.info(s"Indicate staging started: ${row.mkString(",")}")
    JDBCHelpers.persistRow(stagingConnection, row, MetaTableName)
  }

  def indicateStagingFinished(stagingConnection: Connection, tableName: String): Boolean = {
    val finishedAt = System.currentTimeMillis().toString
    val updateQuery = s"""UPDATE "$MetaTableName" SET "status"='Finished',"finishedAt"=? WHERE "tableName"=?"""
    logger.info(s"Indicate staging finished with query $updateQuery for table $tableName")
    val statement = stagingConnection.prepareStatement(updateQuery)
    statement.setString(1, finishedAt)
    statement.setString(2, tableName)
    statement.execute()
  }

  def indicateStagingFailed(stagingConnection: Connection, tableName: String, errorMessage: String): Boolean = {
    val finishedAt = System.currentTimeMillis().toString
    val updateQuery = s"""UPDATE "$MetaTableName" SET "status"='Failed',"finishedAt"=?,"errorMessage"=? WHERE "tableName"=?"""
    logger.info(s"Indicate staging failed with query $updateQuery for table $tableName: $errorMessage")
    val statement = stagingConnection.prepareStatement(updateQuery)
    statement.setString(1, finishedAt)
    statement.setString(2, s"$errorMessage")
    statement.setString(3, tableName)
    statement.execute()
  }

  def createStagingTableConfig(query: Query,
                               descriptor: ConnectorDescriptor): StagingTableConfig = {
    val retryPolicy = getDefaultRetryPolicy(descriptor)
    if (query.getSqlExpression.isPresent) {
      logger.info("Custom sql is specified, using non accumulative flow")
      StagingTableConfig(
        JDBCHelpers.queryToTableName(query),
        None,
        None,
        Some(retryPolicy),
        Some(query.getSqlExpression.get()))
    } else {
      if (query.getWhereColumn.isPresent() // accum column already defined by user
        ) {
        logger.info(s"Using user specified accumulation field: ${query.getWhereColumn.get.getColumnName}")
        StagingTableConfig(
          query.getTable,
          Some(query.getWhereColumn.get.getColumnName),
          None,
          Some(retryPolicy))
      } else if (descriptor.staging.isDefined) {
        val conf = getTableStagingConfig(query.getTable, descriptor)
        if (conf.isDefined) {
          logger.info(s"Use accumulation config, field name: ${conf.get.accumFieldName.get}")
          conf.get
        } else {
          logger.info(s"No user defined accumulation and no entry for table ${query.getTable} in config file, assume accumulation is disabled")
          StagingTableConfig(query.getTable, None, None, Some(retryPolicy))
        }
      } else {
        logger.info(s"No user defined accumulation and no staging config info in description json, assume accumulation is disabled")
        StagingTableConfig(query.getTable, None, None, Some(retryPolicy))
      }
    }
  }

  def getDefaultRetryPolicy(descriptor: ConnectorDescriptor) : QueryRetryPolicy = {
    val policyOpt =
      for {
        stagingConfig <- descriptor.staging
        retryPolicy <- stagingConfig.queryRetryPolicy
      } yield retryPolicy

    if (policyOpt.isDefined) policyOpt.get else RetryPolicies.getDefaultRetryPolicy
  }

  def isStagingReplicaExists(stagingConnection: Connection,
                             tableName: String) : Boolean = {
    JDBCHelpers.isTableExists(stagingConnection, getStagingReplicaName(tableName))
  }

  def getStagingReplicaName(tableName: String) : String = s"${tableName}_STAGINGREPLICA"

  def isStagingReplicaStaged(stagingConnection: Connection,
                             tableName: String) : Boolean = {
    isTableStaged(stagingConnection, MetaTableName, getStagingReplicaName(tableName))
  }

  implicit def toOptional[T](opt: Option[T]): Optional[T] = Optional.ofNullable(opt.getOrElse(null.asInstanceOf[T]))
  implicit def toOption[T](opt: Optional[T]): Option[T] = if (opt.isPresent) Some(opt.get()) else None
}
