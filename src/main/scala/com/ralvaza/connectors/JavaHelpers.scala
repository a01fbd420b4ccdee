/*
 * Implicitly wraps a Scala function so Java APIs accept it as java.util.function.Function.
 */
package com.ralvaza.connectors

object JavaHelpers {
  implicit def toJavaFunction[U, V](f: U => V): java.util.function.Function[U, V] =
    new java.util.function.Function[U, V] {
      override def apply(t: U): V = f(t)
    }
}
