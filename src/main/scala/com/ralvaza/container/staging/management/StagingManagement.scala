/*
 * Runs an HTTP server that turns JSON requests into staging actions on the provider's staging
 * database, job executor and scheduler. init builds the four handlers as closures over its
 * arguments, puts them behind one Finagle service that dispatches on method and path, and starts
 * listening; stop closes that server. Each handler opens its own staging connection and closes it
 * before it returns. Every reply is JSON: the handler's result on success, or an error object with
 * status 404 for a NoSuchElementException and 400 for any other failure.
 */
package com.ralvaza.container.staging.management

import java.util.Optional

import com.ralvaza.connectors.{ColumnSchema, Connector, Query, WhereColumn}
import com.ralvaza.container.launcher.configuration.ConnectorDescriptor
import com.ralvaza.container.staging.Staging
import com.ralvaza.container.staging.executor.StagingJobExecutor
import com.ralvaza.container.staging.helpers.StagingMetaTable
import com.ralvaza.container.staging.jdbc.JDBCHelpers
import com.ralvaza.container.staging.scheduler.StagingScheduler
import com.twitter.finagle.http.{Method, Request, Response, Status}
import com.twitter.finagle.{Http, ListeningServer, Service}
import com.twitter.util.{Await, Future}
import org.apache.logging.log4j.LogManager
import org.json4s.{DefaultFormats, Formats}
import org.json4s.jackson.Serialization

import scala.util.{Failure, Success, Try}

/**
 * Ad-hoc staging tasks, served as JSON over HTTP at the staging management address the discovery
 * service publishes:
 *
 *   GET  /entries  the staging entries of the provider's staging database
 *   POST /stage    stage a table (or custom sql) now
 *   POST /cancel   cancel the running staging job of a table (or custom sql) of a server
 *   POST /drop     drop a staged table (or custom sql) with its staging entries
 *
 * The POST bodies are {"parameters": {connection parameters}, "table": "name"} or
 * {"parameters": {...}, "sql": "custom sql"}; /cancel uses only the "Server" parameter.
 */
class StagingManagement {
  import StagingManagement.StagingTask

  private val logger = LogManager.getLogger

  /**
   * Used by json4s both to read a StagingTask from a request body and to write each reply.
   */
  private implicit val formats: Formats = DefaultFormats

  /**
   * Set by init and cleared by stop; while it is None, stop does nothing.
   */
  private var server: Option[ListeningServer] = None

  def init(address: String,
           connectorInstanceMaker: () => Connector,
           descriptor: ConnectorDescriptor,
           jobExecutor: StagingJobExecutor,
           scheduler: StagingScheduler): Unit = {
    logger.info(s"Starting staging management on $address")

    def entries(): Seq[StagingMetaTable.StagingEntry] = {
      // Opened with no connection parameters, so the descriptor alone locates the staging
      // database.
      val connection = Staging.openConnection(Map(), descriptor)
      try StagingMetaTable.getStagingEntries(connection).flatten finally connection.close()
    }

    def stage(task: StagingTask): Map[String, Any] = {
      // A body without "parameters" is treated as an empty map.
      val parameters = task.parameters.getOrElse(Map())
      val connector = connectorInstanceMaker()
      val connection = Staging.openConnection(parameters, descriptor)
      // The meta table, the target table and the pending entry are all in place, and the
      // connection is closed, before restaging is scheduled and the job is queued.
      try {
        StagingMetaTable.createMetaTable(connection)
        Staging.prepareTargetTable(connector, parameters, task.query, connection)
        StagingMetaTable.indicateStagingPending(connection, task.tableName)
      } finally connection.close()
      Staging.scheduleRestaging(connector, parameters, task.query, descriptor, scheduler)
      jobExecutor.addJob(Staging.createStagingJob(connector, parameters, task.query, descriptor), parameters, task.query)
      // Replies at once with Pending; it does not wait for the queued job.
      Map("tableName" -> task.tableName, "status" -> "Pending")
    }

    def cancel(task: StagingTask): Map[String, Any] = {
      // A missing "Server" parameter becomes "", and "sql" takes precedence over "table" when
      // choosing the job to look up.
      val server = task.parameters.flatMap(_.get("Server")).getOrElse("")
      val job = task.sql match {
        case Some(sql) => jobExecutor.getJobForSql(server, sql)
        case None => jobExecutor.getJobForTable(server, task.table.getOrElse(""))
      }
      // Gives false when no job is found or when its cancel() declines; the entry is marked
      // cancelled only on true.
      val cancelled = job.exists(_.cancel())
      if (cancelled) {
        val connection = Staging.openConnection(Map(), descriptor)
        try StagingMetaTable.indicateStagingCancelled(connection, task.tableName) finally connection.close()
      }
      Map("tableName" -> task.tableName, "cancelled" -> cancelled)
    }

    def drop(task: StagingTask): Map[String, Any] = {
      val connection = Staging.openConnection(Map(), descriptor)
      // The meta entry is removed before the table is deleted; when neither step throws, the reply
      // always reports dropped as true.
      try {
        StagingMetaTable.removeMetaEntryForTable(connection, task.tableName)
        JDBCHelpers.deleteTable(connection, task.tableName)
      } finally connection.close()
      Map("tableName" -> task.tableName, "dropped" -> true)
    }

    val service = new Service[Request, Response] {
      override def apply(request: Request): Future[Response] = Future {
        logger.info(s"Staging management request: ${request.method} ${request.path}")
        // A def, so the body is parsed only when a POST route uses it: GET /entries ignores the
        // body, and a parse error is caught by the Try and becomes a 400.
        def task = Serialization.read[StagingTask](request.contentString)
        val result: Try[AnyRef] = Try {
          (request.method, request.path) match {
            case (Method.Get, "/entries") => entries()
            case (Method.Post, "/stage") => stage(task)
            case (Method.Post, "/cancel") => cancel(task)
            case (Method.Post, "/drop") => drop(task)
            case (method, path) => throw new NoSuchElementException(s"No staging task $method $path")
          }
        }
        // Starts as 200 and is overwritten only when the handler fails.
        val response = Response(request.version, Status.Ok)
        response.contentType = "application/json"
        result match {
          case Success(body) =>
            response.contentString = Serialization.write(body)
          case Failure(e) =>
            logger.error(s"Staging management request failed: $e")
            response.status = if (e.isInstanceOf[NoSuchElementException]) Status.NotFound else Status.BadRequest
            response.contentString = Serialization.write(Map("error" -> e.toString))
        }
        response
      }
    }

    // Binds at once; the listening server is kept so stop can close it.
    server = Some(Http.server.serve(address, service))
  }

  def stop(): Unit = {
    server foreach { s =>
      // Blocks until the close completes, then clears the field so a second stop is a no-op.
      Await.ready(s.close())
      server = None
    }
  }
}

object StagingManagement {
  case class StagingTask(parameters: Option[Map[String, String]], table: Option[String], sql: Option[String]) {
    /**
     * Custom SQL takes precedence and is named through sqlToTableName; otherwise the table, e.g.
     * {"table": "orders"} gives "orders", and "" when neither is given.
     */
    def tableName: String = sql.map(JDBCHelpers.sqlToTableName).getOrElse(table.getOrElse(""))

    /**
     * A query with an empty schema, no columns and no row limit, whose custom SQL is present only
     * when "sql" was sent.
     */
    def query: Query = new Query("", table.getOrElse(""), new java.util.ArrayList[ColumnSchema](),
      Optional.empty[Integer](), Optional.ofNullable(sql.orNull), Optional.empty[WhereColumn]())
  }
}
