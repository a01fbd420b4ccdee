package com.ralvaza.io

import scalaz.zio.{DefaultRuntime, Task}

object Effect {
  private val runtime = new DefaultRuntime {}

  /**
   * Runs the task on the calling thread and returns its value. A failure or a defect is rethrown as
   * the task raised it.
   */
  def unsafeRun[A](task: Task[A]): A =
    runtime.unsafeRunSync(task).fold(cause => throw cause.squash, identity)
}
