/*
 * Models the staging section as case classes that a JSON reader can fill, where an absent optional
 * key becomes None. Both the whole configuration and each table carry an expiration period and a
 * retry policy.
 */
package com.ralvaza.container.launcher.configuration

/**
 * The staging section of description.json, as the fuller ConnectorDescriptor and the staging code read it.
 */
object StagingConfig {

  case class StagingConfiguration(tables: List[StagingTableConfig],
                                  queryRetryPolicy: Option[QueryRetryPolicy] = None,
                                  expirationPeriod: Option[String] = None,
                                  jobConfiguration: Option[JobConfiguration] = None)

  case class StagingTableConfig(tableName: String,
                                accumFieldName: Option[String],
                                expirationPeriod: Option[String] = None,
                                retryPolicy: Option[QueryRetryPolicy] = None,
                                customSql: Option[String] = None)

  /**
   * Only policyName is required; the row limit, wait time, retry count and date range stay None
   * unless given.
   */
  case class QueryRetryPolicy(policyName: String,
                              rowsLimit: Option[Int] = None,
                              retryWaitTime: Option[Int] = None,
                              maxRetries: Option[Int] = None,
                              startDate: Option[String] = None,
                              endDate: Option[String] = None)

  /**
   * Parallel fetching is off unless set, and maxParallelConnections has no value by default.
   */
  case class JobConfiguration(fetchInParallel: Boolean = false,
                              maxParallelConnections: Option[Int] = None)
}
