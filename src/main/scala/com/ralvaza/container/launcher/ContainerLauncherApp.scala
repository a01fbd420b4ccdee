package com.ralvaza.container.launcher

object ContainerLauncherApp extends App {

  // Exactly two arguments are required: the connector jar path and the connection string.
  if (args.length == 2) {
    val connectorPath = args(0)
    val connectionString = args(1)
    val launcher = new ContainerLauncher(connectorPath, connectionString)
    // The result is ignored, so the process waits even if the container failed.
    launcher.start()
    launcher.waitForTermination()
  } else {
    printUsage()
  }

  private def printUsage(): Unit = {
    println("Usage: launcher [connectorPath] [connectionString]")
    println("Example: ")
    println("   launcher /path/to/connector/com.ralvaza.SQLite.jar 127.0.0.1:2181")
  }

}
