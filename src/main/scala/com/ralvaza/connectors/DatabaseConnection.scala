package com.ralvaza.connectors

import java.util.Optional

/**
 * An open connection as a connector hands it back to the container: the connector's own state, if any.
 */
class DatabaseConnection(state: AnyRef) {
  def this() = this(null)

  def getState[T](): Optional[T] = Optional.ofNullable(state.asInstanceOf[T])
}
