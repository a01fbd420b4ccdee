package com.ralvaza.shared.configuration

import java.nio.file.Paths

import com.ralvaza.{FilesystemIO, Platform}
import org.json4s.{JObject, JValue}
import scalaz.zio.Task

/**
 * Defaults for every connector's containers; a connector's description.json overrides them.
 */
case class ContainerConfiguration(javaPath: Option[String] = None,
                                  jvmParameters: Option[List[String]] = None,
                                  jvmParametersForPod: Option[List[String]] = None,
                                  numberOfProcesses: Option[Int] = None,
                                  additionalClassPaths: Option[List[String]] = None,
                                  connectionPoolConfiguration: JValue = JObject())

object ContainerConfiguration {

  /**
   * containerConfiguration.json in the program data folder (on Windows under
   * Ralvaza\DataConnectors\JVMContainer there); without that file nothing is set.
   */
  def getContainerConfiguration: Task[ContainerConfiguration] = {
    val folder = Platform.getPlatform match {
      case Platform.Windows => Paths.get(Platform.getProgramDataPath.toString, "Ralvaza", "DataConnectors", "JVMContainer")
      case Platform.Linux => Platform.getProgramDataPath
    }
    val file = folder.resolve("containerConfiguration.json").toFile
    if (file.exists) FilesystemIO.parseJsonFromFile[ContainerConfiguration](file)
    else Task.succeed(ContainerConfiguration())
  }
}
