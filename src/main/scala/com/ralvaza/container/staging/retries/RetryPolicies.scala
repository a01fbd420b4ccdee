/*
 * Picks a retry policy for reading a page of a source table and builds the query those policies
 * run. The choice comes from the table's configured policy name. With no policy configured,
 * getDefaultRetryPolicy supplies FixedTimeRetry with a 2000 ms wait and 50 attempts. generateQuery
 * is shared by the policies, and VariablePageSize calls it with a shrinking row limit.
 */
package com.ralvaza.container.staging.retries

import com.ralvaza.connectors.{Connector, DatabaseConnection, Query, WhereColumn, ComparisonOperator}
import com.ralvaza.container.launcher.configuration.StagingConfig
import com.ralvaza.container.launcher.configuration.StagingConfig.StagingTableConfig
import com.ralvaza.container.staging.helpers.Converters.toOptional
import org.apache.logging.log4j.LogManager

import java.sql.Connection

object RetryPolicies {
  val logger = LogManager.getLogger()

  /**
   * Milliseconds between attempts; VariablePageSize falls back to it for Thread.sleep when the
   * policy gives no retryWaitTime.
   */
  val DefaultRetryWaitTime = 2000

  val DefaultMaxRetries = 50

  val DefaultRowsLimit = 500

  def getDataWithRetries(
      sourceConnection: DatabaseConnection,
      connector: Connector,
      tableConfig: StagingTableConfig,
      lastId: Option[String],
      stagingConnection: Option[Connection] = None)
    : Option[Seq[Seq[Object]]] = {

    val retryPolicy: StagingConfig.QueryRetryPolicy = tableConfig.retryPolicy.getOrElse(getDefaultRetryPolicy)

    // Names must match exactly, and any unrecognised name falls through to FixedTimeRetry.
    // DateRangeRetry requires stagingConnection to be Some, since it is unwrapped with get.
    retryPolicy.policyName match {
      case "ExponentialBackoffRetry" =>
        ExponentialBackoffRetry.getData(
          sourceConnection,
          connector,
          tableConfig,
          lastId)
      case "DateRangeRetry" =>
        DateRangeRetry.getData(
          sourceConnection,
          connector,
          tableConfig,
          stagingConnection.get)
      case "VariablePageSize" =>
        // Page shrinking applies only to a continuation read; a first read with no lastId goes
        // through FixedTimeRetry instead.
        if (lastId.isDefined) {
          VariablePageSize.getData(
            sourceConnection,
            connector,
            tableConfig,
            lastId)
        }
        else FixedTimeRetry.getData(
          sourceConnection,
          connector,
          tableConfig,
          lastId)
      case "FixedTimeRetry" | _ =>
        FixedTimeRetry.getData(
          sourceConnection,
          connector,
          tableConfig,
          lastId)
    }
  }

  def generateQuery(
      sourceConnection: DatabaseConnection,
      connector: Connector,
      tableConfig: StagingTableConfig,
      lastId: Option[String],
      rowsLimit: Option[Int]): Query = {
    val schema = connector.getTableSchema(sourceConnection, "", tableConfig.tableName, tableConfig.customSql.getOrElse(""), false)

    // A filter "accumFieldName > lastId" is added only when both lastId and accumFieldName are
    // set. For example, lastId Some("42") with field "id" selects rows where id > 42; otherwise
    // the query has no where column.
    val whereColumnOpt: Option[WhereColumn] = lastId
      .flatMap(_ => tableConfig.accumFieldName.map { accumField =>
        new WhereColumn(accumField, ComparisonOperator.GreaterThan, toOptional(lastId), toOptional(None), toOptional(None), toOptional(None))
      }
    )

    new Query(
      "",
      tableConfig.tableName,
      schema.getColumns,
      toOptional(rowsLimit.map(new Integer(_))),
      toOptional(tableConfig.customSql),
      toOptional(whereColumnOpt)
    )
  }

  def getDefaultRetryPolicy: StagingConfig.QueryRetryPolicy =
    StagingConfig.QueryRetryPolicy(
      "FixedTimeRetry",
      None,
      retryWaitTime = Some(DefaultRetryWaitTime),
      maxRetries = Some(DefaultMaxRetries)
    )
}
