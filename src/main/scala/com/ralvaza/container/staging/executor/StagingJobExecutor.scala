package com.ralvaza.container.staging.executor

import com.ralvaza.connectors.Query
import com.ralvaza.container.launcher.configuration.StagingConfig.JobConfiguration
import com.ralvaza.container.staging.executor.StagingJob.{CancellableJob, JobFunction, JobResult}
import org.apache.logging.log4j.LogManager

import java.util.concurrent.{BlockingQueue, Executors, LinkedBlockingQueue}
import scala.collection.concurrent.TrieMap
import scala.concurrent.{ExecutionContext, Promise}

class StagingJobExecutor(jobConfig: JobConfiguration) {

  private val logger = LogManager.getLogger()

  private val queue = new LinkedBlockingQueue[CancellableJob]()

  private var consumerThread: Option[Thread] = None

  private val jobsMap = TrieMap[(Map[String, String], Query), CancellableJob]()

  /**
   * The pool size defaults to 1 when maxParallelConnections is unset.
   */
  private val pool = Executors.newFixedThreadPool(jobConfig.maxParallelConnections.getOrElse(1))
  private val ec = ExecutionContext.fromExecutor(pool)

  /**
   * @return the queued job, or the job already in progress for the same parameters and query
   */
  def addJob(jobFunction: JobFunction, parameters: Map[String, String], query: Query): CancellableJob = {
    // A repeated (parameters, query) pair returns the existing job rather than queueing a second
    // one.
    if(jobsMap.contains((parameters, query))) {
      logger.info("Requested job already in progress, ignore...")
    }

    // map get by key and return job if found, or execute the following code block and return the result of that;
    // one caller at a time, so two at once get the same job
    synchronized { jobsMap.get((parameters, query)).getOrElse({
      val theJob =
        Cancellable {
          try jobFunction.apply finally {
            // job has completed (or thrown, or been cancelled), remove it so that it doesn't prevent jobs with same parameters running in the future
            jobsMap.remove((parameters, query))
          }
        }(ec)
      // The entry must be in the map before the job is queued, since the job removes its own key
      // when done; added later, a fast job could finish first and leave a stale entry.
      jobsMap.put((parameters, query), theJob)
      queue.add(theJob)
      theJob
    }) }
  }

  def getJob(parameters: Map[String, String], query: Query): Option[CancellableJob] =
    jobsMap.get((parameters,query))

  def getJobForTable(connectionString: String, tableName: String): Option[CancellableJob] = {
    // matches connection string and table name; a job is returned only if exactly one matches.
    val jobKeys: List[(Map[String, String], Query)] = jobsMap.keys.filter {
      // A parameters map without "Server" matches only an empty connection string.
      case (params, perseusQuery) => perseusQuery.getTable == tableName && params.getOrElse("Server", "") == connectionString
    }.toList

    // No match or several matches both yield None.
    if (jobKeys.length == 1)
      // use unambiguous job
      jobKeys.headOption.flatMap(k => jobsMap.get(k))
    else
      None
  }

  def getJobForSql(connectionString: String, sql: String): Option[CancellableJob] = {
    // matches connection string and sql expression; a job is returned only if exactly one matches.
    val jobKeys: List[(Map[String, String], Query)] = jobsMap.keys.filter {
      // Queries without an SQL expression never match.
      case (params, perseusQuery) if perseusQuery.getSqlExpression.isPresent => perseusQuery.getSqlExpression.get == sql && params.getOrElse("Server", "") == connectionString
      case _ => false
    }.toList

    if (jobKeys.length == 1)
      // use unambiguous job
      jobKeys.headOption.flatMap(k => jobsMap.get(k))
    else
      None
  }

  /**
   * initiates an infinite control loop, continuously waiting for fresh tasks to run.
   */
  def init(): Unit = {
    logger.info("Initializing StagingJobExecutor...")

    val thread = new Thread(new Runnable {
      override def run(): Unit = {
        consumeJobs(queue)
      }
    })
    consumerThread = Some(thread)

    thread.start()
  }

  def close(): Unit = {
    // interrupts the consumer thread, if one is running
    consumerThread foreach { t =>
      // Interrupting makes the blocking take throw, which ends the loop and the thread.
      t.interrupt()
      consumerThread = None
    }
    // jobs already running finish; the pool's threads then end
    pool.shutdown()
  }

  private def consumeJobs(queue: BlockingQueue[CancellableJob]): Unit = {
    while(true) {
      // will block until a new message is queued
      val cancellableJob = queue.take
      cancellableJob.execute()
    }
  }

  case class JobInfo(jobFunction: JobFunction, jobResultPromise: Promise[JobResult], parameters: Map[String, String], query: Query)

}
