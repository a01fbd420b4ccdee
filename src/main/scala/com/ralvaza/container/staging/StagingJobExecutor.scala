/*
 * Runs staging jobs through one consumer thread that takes queued jobs in arrival order and
 * dispatches each to a fixed thread pool. addJob only enqueues and returns a promise for the
 * result, so init must be called before any queued job runs.
 */
package com.ralvaza.container.staging

import java.util.concurrent.{BlockingQueue, Executors, LinkedBlockingQueue}

import com.ralvaza.connectors.Query
import com.ralvaza.container.launcher.JobConfiguration
import org.apache.logging.log4j.LogManager

import scala.concurrent.{ExecutionContext, Future, Promise}

object StagingJobExecutor {

  val logger = LogManager.getLogger

  type JobFunction = () => StagingJob.JobResult
  private val queue = new LinkedBlockingQueue[JobInfo]
  case class JobInfo(jobFunction: JobFunction, jobResultPromise: Promise[StagingJob.JobResult]){}

  private var consumerThread : Option[Thread] = None

  /**
   * The parameters and query are not kept; only the function and a fresh promise are queued.
   */
  def addJob(jobFunction: JobFunction, parameters: Map[String, String], query: Query ): Promise[StagingJob.JobResult] ={
    val promise = Promise[StagingJob.JobResult]
    queue add JobInfo(jobFunction, promise)
    promise
  }

  def init(jobConfig : JobConfiguration){
    val thread = new Thread(new Runnable {
      override def run(): Unit ={
        val ec = ExecutionContext.fromExecutor(
          Executors.newFixedThreadPool(jobConfig.maxParallelConnections.getOrElse(1))
        )
        consumeJobs(queue, ec)
      }
    })
    consumerThread = Some(thread)
    thread.start()
  }

  def stop() ={
    // Interrupting the consumer while it waits in queue.take throws InterruptedException, which
    // ends its loop.
    consumerThread.foreach{t => t.interrupt(); consumerThread = None}
  }

  // Takes jobs from the queue until interrupted and runs each one on the given execution context
  private def consumeJobs(queue : BlockingQueue[JobInfo], executionContext : ExecutionContext){
    while(true){
      val jobInfo = queue.take()
      logger.info("Received staging job, dispatch...")
      // If the job function throws, the future fails and the promise completes with that failure.
      jobInfo.jobResultPromise completeWith Future (jobInfo.jobFunction())(executionContext)
    }
  }

}
