package com.ralvaza.container.staging.executor

import java.util.concurrent.CancellationException

import scala.concurrent.{ExecutionContext, Future, Promise}

object StagingJob {

  type JobFunction = () => JobResult

  sealed trait JobResult{}
  case class JobFailure() extends JobResult{}
  case class JobSuccess() extends JobResult{}

  /**
   * A staging job the executor queues: execute() starts it on the executor's pool, cancel() stops it
   * while it runs by interrupting its thread (a job waiting between retries ends at once).
   */
  class CancellableJob(body: => JobResult, executionContext: ExecutionContext) {
    private val promise = Promise[JobResult]()
    @volatile private var thread: Option[Thread] = None
    @volatile private var cancelled = false

    def result: Future[JobResult] = promise.future

    def isRunning: Boolean = thread.isDefined

    def execute(): Unit = {
      promise completeWith Future {
        thread = Some(Thread.currentThread())
        try {
          if (cancelled) throw new CancellationException("Staging job cancelled")
          body
        } finally {
          thread = None
          // the interrupt of a cancel must not reach the pool's next job
          Thread.interrupted()
        }
      }(executionContext)
    }

    /**
     * @return false when the job is not running
     */
    def cancel(): Boolean = synchronized {
      thread exists { t =>
        cancelled = true
        t.interrupt()
        true
      }
    }
  }
}

object Cancellable {
  def apply(body: => StagingJob.JobResult)(executionContext: ExecutionContext): StagingJob.CancellableJob =
    new StagingJob.CancellableJob(body, executionContext)
}
