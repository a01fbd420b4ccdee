package com.ralvaza.container.launcher

import com.ralvaza.connectors.util.ManifestHelpers

object ContainerLauncherApp extends App {

  // The connector jar path and the ZooKeeper connection string are required. The connector service
  // adds its communication string and, when it starts the container as another user, the
  // connector's working folder.
  if (args.length >= 2 && args.length <= 4) {
    val connectorPath = args(0)
    val connectionString = args(1)
    val communicationString = if (args.length >= 3) args(2) else ""
    if (args.length == 4) {
      System.setProperty(ManifestHelpers.WorkingFolderEnvName, args(3))
    }
    val launcher = new ContainerLauncher(connectorPath, connectionString, communicationString)
    // The result is ignored, so the process waits even if the container failed.
    launcher.start()
    launcher.waitForTermination()
  } else {
    printUsage()
  }

  private def printUsage(): Unit = {
    println("Usage: launcher [connectorPath] [connectionString] [[communicationString]] [[workingFolder]]")
    println("Example: ")
    println("   launcher /path/to/connector/com.ralvaza.SQLite.jar 127.0.0.1:2181 127.0.0.1")
  }

}
