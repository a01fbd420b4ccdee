package com.ralvaza.jdbclib

import scalaz.zio.Task

/**
 * A value loaded once and kept for a time to live; get gives this memo while it holds a live value,
 * else a new one loaded by the task.
 */
case class Memoize[T](value: Option[T], expiresAt: Long, timeToLiveMillis: Long) {
  def get(load: Task[T]): Task[Memoize[T]] =
    if (value.isDefined && System.currentTimeMillis < expiresAt) Task.succeed(this)
    else load.map(loaded => Memoize(Some(loaded), System.currentTimeMillis + timeToLiveMillis, timeToLiveMillis))

  def getValue(): Task[T] = value.fold[Task[T]](Task.fail(new IllegalStateException("No value loaded")))(Task.succeed(_))
}

object Memoize {
  def empty[T](timeToLiveMillis: Long): Memoize[T] = Memoize[T](None, 0L, timeToLiveMillis)
}
