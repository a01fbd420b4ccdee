package com.ralvaza.container.serialization

/**
 * A pull reader of the container's pipeline: `next` moves to the following item and tells whether
 * there is one, `getValues` gives it, `hasNext` repeats what the last `next` said.
 */
trait DataReader[T] {
  def hasNext(): Boolean

  def next(): Boolean

  def getValues(): T
}
