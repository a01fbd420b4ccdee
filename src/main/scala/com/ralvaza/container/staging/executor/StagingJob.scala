package com.ralvaza.container.staging.executor

import scala.concurrent.{ExecutionContext, Future, Promise}

object StagingJob {

  type JobFunction = () => JobResult

  sealed trait JobResult{}
  case class JobFailure() extends JobResult{}
  case class JobSuccess() extends JobResult{}

  /**
   * A staging job the executor queues: execute() starts it on the executor's pool, cancel() stops it
   * while it waits (between retries) by interrupting its thread. A job busy reading or writing is not
   * interrupted: an interrupt during H2's file IO closes the staging database.
   */
  class CancellableJob(body: => JobResult, executionContext: ExecutionContext) {
    private val promise = Promise[JobResult]()
    private var thread: Option[Thread] = None

    def result: Future[JobResult] = promise.future

    def execute(): Unit = {
      promise completeWith Future {
        synchronized { thread = Some(Thread.currentThread()) }
        try body finally synchronized {
          thread = None
          // the interrupt of a cancel must not reach the pool's next job
          Thread.interrupted()
        }
      }(executionContext)
    }

    /**
     * @return false when the job is not running or not waiting
     */
    def cancel(): Boolean = synchronized {
      thread exists { t =>
        val waiting = t.getState == Thread.State.TIMED_WAITING || t.getState == Thread.State.WAITING
        if (waiting) t.interrupt()
        waiting
      }
    }
  }
}

object Cancellable {
  def apply(body: => StagingJob.JobResult)(executionContext: ExecutionContext): StagingJob.CancellableJob =
    new StagingJob.CancellableJob(body, executionContext)
}
