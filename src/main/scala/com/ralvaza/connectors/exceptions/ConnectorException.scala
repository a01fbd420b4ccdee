package com.ralvaza.connectors.exceptions

/** A failure a connector reports to the user with its own message. */
class ConnectorException(message: String) extends Exception(message)

/** The connection could not be opened. */
class ConnectionFailed(message: String) extends ConnectorException(message)
