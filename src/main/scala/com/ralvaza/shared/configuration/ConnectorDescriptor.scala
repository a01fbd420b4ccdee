package com.ralvaza.shared.configuration

import java.io.File

import com.ralvaza.FilesystemIO
import org.json4s.JValue
import scalaz.zio.Task

/**
 * The description.json settings the connector service reads to start a connector's containers;
 * other keys of the file are left to the container.
 */
case class ConnectorDescriptor(provider: String,
                               version: String,
                               jvmParameters: Option[List[String]] = None,
                               startAsUser: Option[Boolean] = None,
                               javaPath: Option[String] = None,
                               numberOfProcesses: Option[Int] = None,
                               additionalClassPaths: Option[List[String]] = None,
                               connectionPoolConfiguration: Option[JValue] = None)

object ConnectorDescriptor {

  def readDescriptionJson(descriptionJsonFile: File): Task[ConnectorDescriptor] =
    FilesystemIO.parseJsonFromFile[ConnectorDescriptor](descriptionJsonFile)
}
