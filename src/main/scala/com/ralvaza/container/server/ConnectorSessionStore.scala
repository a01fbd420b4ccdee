package com.ralvaza.container.server

import java.util.UUID

import scala.collection.concurrent.TrieMap

/**
 * Sessions of one service by id; safe for the concurrent calls of Finagle's threads.
 */
class ConnectorSessionStore {

  private val sessions = TrieMap.empty[String, ConnectorSession]

  /**
   * Stores a new session under a fresh id and returns the id.
   */
  def put(session: ConnectorSession): String = {
    val sessionId = UUID.randomUUID().toString
    sessions.put(sessionId, session)
    sessionId
  }

  def put(sessionId: String, session: ConnectorSession): Unit = sessions.put(sessionId, session)

  def get(sessionId: String): Option[ConnectorSession] = sessions.get(sessionId)

  def remove(sessionId: String): Option[ConnectorSession] = sessions.remove(sessionId)
}
