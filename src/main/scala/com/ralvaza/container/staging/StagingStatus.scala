/*
 * Records a table's staging status with optional start and finish times.
 */
package com.ralvaza.container.staging

case class StagingStatus(tableName: String, status: String, startedAt: Option[Long], finishedAt: Option[Long])
