/*
 * Models a staging job's outcome as success or failure, and names function shapes taking a
 * connector, parameter map and query.
 */
package com.ralvaza.container.staging

import com.ralvaza.connectors.{Connector, Query}

object StagingJob {

  type StagingProcess          = (Connector, Map[String, String], Query) => JobResult
  type StagingWithRetries      = (Connector, Map[String, String], Query) => JobResult

  sealed trait JobResult{}
  case class JobFailure() extends JobResult{}
  case class JobSuccess() extends JobResult{}

}
