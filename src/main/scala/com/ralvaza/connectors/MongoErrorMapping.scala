/*
 * Wraps connector tasks so that failures reach callers with short, readable messages.
 * remapException turns a failure's cause into a message through the exceptionsMapping lookup.
 * rethrow logs the underlying error before failing with the replacement.
 */
package com.ralvaza.connectors

import com.ralvaza.jdbclib.Logging
import scalaz.zio.Task

object MongoErrorMapping {
  /**
   * Only failures that carry a cause are remapped. A failure without a cause is logged and
   * rethrown unchanged, and successes pass through untouched.
   */
  def remapException[A](action: Task[A]): Task[A] = {
    action.either.flatMap {
      case Left(e) if e.getCause != null =>
        val newException = new Exception(mapException(e.getCause.toString))
        rethrow(e, newException)
      case Left(e) =>
        rethrow(e, e)
      case Right(v) => Task.succeed(v)
    }
  }

  // Known driver message fragments and the user-facing messages that replace them
  val exceptionsMapping = Map(
    "Invalid keystore format" -> "Invalid keystore format",
    "the trustAnchors parameter must be non-empty" -> "Keystore file is not found",
    "Keystore was tampered with, or password was incorrect" -> "Keystore password is incorrect",
    "UnknownHostException" -> "Unknown host",
    "Exception authenticating MongoCredential" -> "Username or password is incorrect",
    "Client view of cluster state is" -> "Host is unavailable",
    "Could not find catalog" -> "Could not find provided catalog"
  )

  /**
   * Matches by substring, so "java.net.UnknownHostException: h" yields "Unknown host". Text that
   * matches no key is returned as it is.
   */
  def mapException(originalMessage: String): String = {
    exceptionsMapping.find(k => originalMessage.contains(k._1)).map(_._2).getOrElse(originalMessage)
  }

  def rethrow[A](originalException: Throwable, newException: Throwable): Task[A] = {
    Logging.error(Option(originalException.getCause).getOrElse(originalException).toString)
      .flatMap(_ => Task.fail(newException))
  }
}
