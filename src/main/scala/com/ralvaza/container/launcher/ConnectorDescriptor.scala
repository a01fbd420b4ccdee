/*
 * Immutable case classes that hold a connector's settings as nested data. A descriptor carries
 * identity fields plus optional auth and staging settings. Staging settings nest a list of
 * per-table configs, a retry policy and a job configuration. No code here reads or validates them.
 */
package com.ralvaza.container.launcher


/**
 * Only the first five fields are required; the rest default to None. useStaging and staging are
 * separate fields, so nothing here ties one to the other.
 */
case class ConnectorDescriptor(
                                provider: String,
                                displayName: String,
                                version: String,
                                category: String,
                                isAccumulativeSupported: Boolean,
                                connectorArtifactName: Option[String] = None,
                                auth: Option[AuthSettings] = None,
                                useStaging: Option[Boolean] = None,
                                staging: Option[StagingConfiguration] = None
                              )

case class AuthSettings(authURL: String)

case class StagingConfiguration(
                                 tables: List[StagingTableConfig],
                                 queryRetryPolicy: Option[QueryRetryPolicy] = None,
                                 expirePeriod: Option[String] = None,
                                 jobConfiguration: Option[JobConfiguration] = None
                               )

/**
 * accumFieldName has no default, so every construction must pass it, even as None.
 */
case class StagingTableConfig(
                               tableName: String,
                               accumFieldName: Option[String],
                               expirationTime: Option[String] = None,
                               retryPolicy: Option[QueryRetryPolicy] = None,
                               customSql: Option[String] = None
                             )

/**
 * Used both for the whole staging configuration and for each table.
 */
case class QueryRetryPolicy(
                             policyName: String,
                             rowsLimit: Option[Int] = None,
                             retryWaitTime: Option[Int] = None,
                             maxRetries: Option[Int] = None
                           )

/**
 * maxParallelConnections is not checked against fetchInParallel, so a limit may be set while
 * parallel fetching stays false.
 */
case class JobConfiguration(
                             fetchInParallel: Boolean = false,
                             maxParallelConnections: Option[Int] = None
                           )
