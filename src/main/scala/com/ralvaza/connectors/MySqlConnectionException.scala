/*
 * Exception that openConnection uses to wrap driver connection failures with a readable message.
 */
package com.ralvaza.connectors

/**
 * msg becomes getMessage and ex becomes getCause.
 */
case class MySqlConnectionException(msg: String, ex: Throwable) extends Exception(msg, ex)
