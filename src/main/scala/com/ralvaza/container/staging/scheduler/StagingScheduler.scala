/*
 * Periodically hands staging jobs to a StagingJobExecutor, keeping one scheduled future per pair
 * of parameter map and query. init creates a single-thread scheduled executor and a concurrent map
 * of futures. schedule, cancel and the two getters throw until init has run. close cancels every
 * future, shuts the executor down and returns to the uninitialized state. Each tick only calls
 * jobExecutor.addJob, so the job itself runs in the executor, not on the scheduler thread.
 */
package com.ralvaza.container.staging.scheduler

import java.util.concurrent.{ScheduledFuture, ScheduledThreadPoolExecutor, TimeUnit}

import com.ralvaza.connectors.Query
import com.ralvaza.container.staging.executor.StagingJob.JobFunction
import com.ralvaza.container.staging.executor.StagingJobExecutor
import org.apache.logging.log4j.LogManager

import scala.collection.concurrent.TrieMap

class StagingScheduler(jobExecutor: StagingJobExecutor) {

  private val logger = LogManager.getLogger
  /**
   * Replaced as a whole by init and close, so both Options are Some together or None together.
   */
  var state: SchedulerState = SchedulerState(None, None)

  def init(): Unit = {
    state = SchedulerState(Some(new ScheduledThreadPoolExecutor(1)), Some(new TrieMap[(Map[String, String], Query), ScheduledFuture[_]]))
  }

  def close(): Unit = {
    state.scheduledJobs.map { jobs => {
      jobs.values.map { job =>
        // cancel(true) also interrupts a tick that is running at that moment.
        job.cancel(true)
      }
      state.executor.foreach(_.shutdown())
      state = SchedulerState(None, None)
    }
    }.getOrElse {
      logger.error("Can't close staging scheduler, did you forget to initialize scheduler?")
    }
  }

  def schedule(stagingJob: JobFunction, parameters: Map[String, String], query: Query, period: Long): ScheduledFuture[_] = {
    logger.info(s"Schedule request to execute after $period milliseconds")
    val result = for {
      _ <- state.executor
      jobs <- state.scheduledJobs
    } yield {
      // Scheduling the same parameters and query again replaces the earlier job: its future is
      // cancelled and removed before the new one is stored.
      if (jobs.contains(parameters, query)) {
        logger.info("Provided job already exists, overwriting...")
        cancel(parameters, query)
      }
      val runnable = createRunnable(stagingJob, parameters, query)
      val scheduledFuture = scheduleRunnable(runnable, period)
      jobs += (parameters, query) -> scheduledFuture
      scheduledFuture
    }
    result.getOrElse {
      logger.info("Can't schedule job, did you forget to initialize StagingScheduler?")
      throw new Exception("Scheduler is not initialized")
    }
  }

  def cancel(parameters: Map[String, String], query: Query): Boolean = {
    logger.info("Cancelling job...")
    val result = for {
      _ <- state.executor
      jobs <- state.scheduledJobs
    } yield {
      // exists gives false both when no entry exists and when cancel(false) fails because the
      // future is already done; in either case the map is left as it was.
      val canceled = jobs.get(parameters, query).exists {
        _.cancel(false)
      }
      if (canceled) jobs.remove((parameters, query))
      canceled
    }
    result.getOrElse {
      logger.info("Can't cancel job, did you forget to initialize StagingScheduler?")
      throw new Exception("Scheduler is not initialized")
    }
  }

  def getScheduledJob(parameters: Map[String, String], query: Query): Option[ScheduledFuture[_]] = {
    val result = for {
      jobs <- state.scheduledJobs
    } yield {
      // Gives None for an unknown key; it throws only when the scheduler is uninitialized.
      jobs.get(parameters, query)
    }
    result.getOrElse {
      logger.info("Can't get scheduled job, did you forget to initialize StagingScheduler?")
      throw new Exception("Scheduler is not initialized")
    }
  }

  def getScheduledJobs: Seq[ScheduledFuture[_]] = {
    val result = for {
      jobs <- state.scheduledJobs
    } yield {
      jobs.values.toSeq
    }
    result.getOrElse {
      logger.info("Can't get scheduled job, did you forget to initialize StagingScheduler?")
      throw new Exception("Scheduler is not initialized")
    }
  }

  private def createRunnable(stagingJob: JobFunction, parameters: Map[String, String], query: Query) = {
    new Runnable {
      override def run(): Unit = {
        logger.info("Scheduled job triggered, add the job to the executor's query...")
        jobExecutor.addJob(stagingJob, parameters, query)
      }
    }
  }

  private def scheduleRunnable(runnable: Runnable, period: Long): ScheduledFuture[_] = {
    val result = for {
      executor <- state.executor
    } yield {
      // period serves as both the first delay and the rate: 60000 runs first after one minute,
      // then every minute. A period of zero or less makes scheduleAtFixedRate throw
      // IllegalArgumentException.
      executor.scheduleAtFixedRate(runnable, period, period, TimeUnit.MILLISECONDS)
    }
    result.getOrElse {
      logger.error("Can't schedule runnable, did you forget to initialize StagingScheduler?")
      throw new Exception("Scheduler is not initialized")
    }
  }

  case class SchedulerState(executor: Option[ScheduledThreadPoolExecutor], scheduledJobs: Option[TrieMap[(Map[String, String], Query), ScheduledFuture[_]]])

}
