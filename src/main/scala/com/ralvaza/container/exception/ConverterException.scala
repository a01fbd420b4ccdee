/*
 * Unchecked exception that carries only a message.
 */
package com.ralvaza.container.exception

class ConverterException (message: String)
  extends RuntimeException(message)
