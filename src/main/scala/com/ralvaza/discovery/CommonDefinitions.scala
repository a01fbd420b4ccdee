/*
 * Holds plain Int codes for transport, protocol and platform kinds, with -1 marking unknown where
 * defined.
 */
package com.ralvaza.discovery

object CommonDefinitions {

  object TransportType extends Enumeration {
    val UNKNOWN: Int = -1
    val TCP: Int = 0
    val FRAMED: Int = 1
  }

  object ProtocolType extends Enumeration {
    val UNKNOWN: Int = -1
    val COMPACT: Int = 0
    val BINARY: Int = 1
  }

  object PlatformType extends Enumeration {
    val NET: Int = 0
    val JVM: Int = 1
  }
}
