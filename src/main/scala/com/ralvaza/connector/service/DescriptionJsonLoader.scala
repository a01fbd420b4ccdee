package com.ralvaza.connector.service

import java.io.File
import java.nio.file.Paths

import com.ralvaza.Platform
import com.ralvaza.shared.configuration.{ConnectorDescriptor, ContainerConfiguration}
import scalaz.zio.Task

object DescriptionJsonLoader {

  /**
    * Returns the Connector description from description.json, merged with the container configuration.
    * On Windows the description is located near the Connector jar, otherwise under the program data path.
    * @param connectorAbsolutePath - the absolute path of Connector jar file
    * @return Task[ConnectorDescriptor]
    */
  def readDescription(connectorAbsolutePath: String): Task[ConnectorDescriptor] = {
    // The path must have a parent directory: getParentFile returns null otherwise, and the getName
    // call on the next line then throws.
    val connectorRootFile = new File(connectorAbsolutePath).getParentFile
    // The provider name is the jar's folder name. Off Windows it selects the subfolder under the
    // program data path.
    val providerName = connectorRootFile.getName
    val platform = Platform.getPlatform
    var descriptionJsonFile =
      if (platform == Platform.Windows) {
        new File(connectorRootFile.getAbsolutePath, "description.json")
      } else {
        Paths.get(Platform.getProgramDataPath.toString, providerName, "description.json").toFile
      }
    // If reading description.json fails, the merge is skipped and the task fails with that error.
    ConnectorDescriptor.readDescriptionJson(descriptionJsonFile).flatMap { description =>
      mergeWithContainerConfig(description)
    }
  }

  /**
    * Fills in the blank values in the `connectorDescription` with values from the container configuration
    * @param connectorDescription - ConnectorDescriptor where some fields may be undefined
    * @return Effect which contains ConnectorDescriptor and possible failures
    */
  def mergeWithContainerConfig(connectorDescription: ConnectorDescriptor): Task[ConnectorDescriptor] = {
    ContainerConfiguration.getContainerConfiguration.map { containerConfig =>
      // Values set in description.json always win; container values only fill fields that are
      // None. After this, connectionPoolConfiguration is always Some.
      connectorDescription.copy(
        javaPath = connectorDescription.javaPath.orElse(containerConfig.javaPath),
        jvmParameters = connectorDescription.jvmParameters.orElse(getContainerJVMParameters(containerConfig)),
        numberOfProcesses = connectorDescription.numberOfProcesses.orElse(containerConfig.numberOfProcesses),
        additionalClassPaths = connectorDescription.additionalClassPaths.orElse(containerConfig.additionalClassPaths),
        connectionPoolConfiguration = connectorDescription.connectionPoolConfiguration.orElse(Some(containerConfig.connectionPoolConfiguration))
      )
    }
  }

  def getContainerJVMParameters(containerConfig: ContainerConfiguration): Option[List[String]] = {
    val platform = Platform.getPlatform
    // Pod parameters are used only off Windows, when BUILD_ID is not set and jvmParametersForPod
    // is defined. Some(Nil) counts as defined.
    if (platform != Platform.Windows && !System.getenv.containsKey("BUILD_ID") && !containerConfig.jvmParametersForPod.isEmpty) {
      containerConfig.jvmParametersForPod
    } else {
      containerConfig.jvmParameters
    }
  }
}
