package com.ralvaza.jdbclib

import scalaz.zio.{DefaultRuntime, Exit, Task}
import scalaz.zio.internal.{Platform, PlatformLive}

object Effect {
  // Failures reach the caller as exceptions, so the runtime does not print them as well.
  private val runtime = new DefaultRuntime {
    override val Platform: Platform = PlatformLive.Default.withReportFailure(_ => ())
  }

  /**
   * Runs the task and gives its value. A failure or a defect is rethrown as the exception it
   * carries, not wrapped, so callers catch the driver's own exceptions.
   */
  def unsafeRun[A](task: Task[A]): A = runtime.unsafeRunSync(task) match {
    case Exit.Success(value) => value
    case Exit.Failure(cause) => throw (cause.failures ++ cause.defects).headOption.getOrElse(cause.squash)
  }
}
