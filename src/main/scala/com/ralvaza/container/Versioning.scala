package com.ralvaza.container

object Versioning {

  /**
   * Connector API versions this container serves; the connector service knows the same ones
   * (ProcessManager.apiVersionToLauncherName).
   */
  val SupportedAPIVersions = Set("1.0", "1.0.0", "1.1", "1.1.0")

  def isAPIVersionSupported(version: String): Boolean = SupportedAPIVersions.contains(version)
}
