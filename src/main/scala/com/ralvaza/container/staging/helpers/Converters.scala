/*
 * Implicit conversions let Scala Option and Java Optional values stand in for each other.
 */
package com.ralvaza.container.staging.helpers

import java.util.Optional

import scala.language.implicitConversions

object Converters {
  /**
   * None becomes null, so the Optional is empty; Some(null) also becomes empty.
   */
  implicit def toOptional[T](opt: Option[T]): Optional[T] = Optional.ofNullable(opt.getOrElse(null.asInstanceOf[T]))
  implicit def toOption[T](opt: Optional[T]): Option[T] = if(opt.isPresent) Some(opt.get()) else None
}
