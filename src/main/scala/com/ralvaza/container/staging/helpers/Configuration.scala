package com.ralvaza.container.staging.helpers

import com.ralvaza.connectors.Query
import com.ralvaza.container.launcher.configuration.ConnectorDescriptor
import com.ralvaza.container.launcher.configuration.StagingConfig.{QueryRetryPolicy, StagingTableConfig}
import com.ralvaza.container.staging.jdbc.JDBCHelpers.queryToTableName
import com.ralvaza.container.staging.retries.RetryPolicies
import org.apache.logging.log4j.{LogManager, Logger}

object Configuration {
  val logger: Logger = LogManager.getLogger

  /**
    * Creates config for staging
    * @param query - current user's query
    * @param descriptor - descriptor for current connector type
    * @return - prepared config for staging process
    */
  def createStagingTableConfig(query: Query, descriptor: ConnectorDescriptor): StagingTableConfig = {
    // Computed up front so every branch shares the descriptor-wide retry policy and expiration
    // period.
    val retryPolicy = getDefaultRetryPolicy(descriptor)
    val defaultExpirePeriod = getExpirePeriod(descriptor)
    // A where column on the query takes priority over any table entry in the descriptor.
    query.getWhereColumn match {
      case field if field.isPresent =>
        logger.info(s"Using user specified accumulation field: ${field.get.getColumnName}")
        StagingTableConfig(queryToTableName(query), Some(field.get.getColumnName), defaultExpirePeriod, Some(retryPolicy))

      case _ if descriptor.staging.isDefined =>
        getTableStagingConfig(queryToTableName(query), descriptor) match {
          case Some(conf) =>
            // An entry without an accumulation field, e.g. one with only an expiration period, stages the
            // table whole.
            logger.info(s"Use accumulation config, field name: ${conf.accumFieldName.getOrElse("none")}")
            // Only the expiration period is filled from the descriptor default; the entry's retry
            // policy stays as configured.
            if (conf.expirationPeriod.isDefined) conf
            else conf.copy(expirationPeriod = defaultExpirePeriod)
          case _ =>
            logger.info(s"No user defined accumulation and no entry for table ${query.getTable} in config file, assume accumulation is disabled")
            StagingTableConfig(query.getTable, None, defaultExpirePeriod, Some(retryPolicy))
        }

      case _ =>
        logger.info("No user defined accumulation and no staging config info in description json, assume accumulation is disabled")
        StagingTableConfig(query.getTable, None, defaultExpirePeriod, Some(retryPolicy))
    }
  }

  /**
    * Extract retry policy settings from connector's descriptor
    * @param descriptor descriptor instance
    * @return QueryRetryPolicy
    */
  def getDefaultRetryPolicy(descriptor: ConnectorDescriptor): QueryRetryPolicy = {
    // Falls back to the shared default when there is no staging section or it sets no policy.
    descriptor.staging.flatMap(_.queryRetryPolicy).getOrElse(RetryPolicies.getDefaultRetryPolicy)
  }

  /**
    * Extract expire period from connector's descriptor
    * @param descriptor descriptor instance
    * @return expiration period string value
    */
  def getExpirePeriod(descriptor: ConnectorDescriptor): Option[String] = {
    descriptor.staging.flatMap(queryStagingConfigs => queryStagingConfigs.expirationPeriod)
  }

  /**
    * Extract table configuration from connector's descriptor
    * @param tableName targeted table name
    * @param descriptor descriptor instance
    * @return optional StagingTableConfig
    */
  def getTableStagingConfig(tableName: String, descriptor: ConnectorDescriptor) : Option[StagingTableConfig] = {
    for {
     tableConfigs <- descriptor.staging
     configsList = tableConfigs.tables
     // Exact, case-sensitive name match; with duplicate entries the first one wins.
     tableConfig <- configsList find (conf => conf.tableName == tableName)
    } yield tableConfig
  }
}
