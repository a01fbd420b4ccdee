/*
 * Exposes the Thrift connector management operations over a root connectorFolder that holds one
 * subfolder per provider. add reads a package descriptor JSON, copies the connector jar and its
 * listed files into the provider's subfolder, and registers an instance with ConnectorManager.
 * remove unregisters the instance by provider and then deletes that subfolder, update runs remove
 * and then add on the same descriptor, and list reports instance names. Each operation wraps its
 * work in a Try and turns a failure into its own Thrift exception.
 */
package com.ralvaza.connector.service

import java.io.File

import com.ralvaza.connector.thrift.{AddConnectorException, ConnectorInfo, RemoveConnectorException, UpdateConnectorException}
import com.ralvaza.io.Effect
import com.ralvaza.shared.configuration.ConnectorDescriptor
import com.twitter.util.{Await, Future}
import org.apache.commons.io.FileUtils
import org.apache.logging.log4j.LogManager
import org.json4s.DefaultFormats
import org.json4s.jackson.Serialization

import scala.io.Source
import scala.util.{Failure, Success, Try}

/**
  * The ConnectorService interface implementation
  */
class ManagementServiceImpl(connectorManager: ConnectorManager, connectorFolder: String) extends com.ralvaza.connector.thrift.ConnectorService[Future] {
  private val logger = LogManager.getLogger

  implicit val formats: DefaultFormats = DefaultFormats

  /**
   * Resolves the provider's subfolder under connectorFolder, used by both add and remove. Both
   * paths are canonicalized first, so a name like "../x" that escapes the root is rejected. A name
   * that resolves to the root itself, such as ".", is rejected too.
   */
  private def providerFolder(provider: String): File = {
    val baseDir = new File(connectorFolder, ".").getCanonicalFile.toPath
    val folder = new File(connectorFolder, provider)
    val folderPath = folder.getCanonicalFile.toPath
    if (!folderPath.startsWith(baseDir) || folderPath == baseDir) {
      throw new IllegalArgumentException(s"Invalid connector provider name: $provider")
    }
    folder
  }

  override def add(descrFile: String): Future[Unit] = {
    val addTry = Try {
      logger.info(s"ManagementService: add new connector with packageDescriptionJson: $descrFile")

      val bufferedSource = Source.fromFile(descrFile)
      val json = bufferedSource.mkString
      bufferedSource.close()
      logger.info(s"packageDescriptionJson contents: $json")
      // The jar, the extra files and description.json are all resolved relative to the
      // descriptor's own directory.
      val jsonFolder = new File(descrFile).getParentFile.getAbsolutePath
      val packageDescriptionJson = Serialization.read[ConnectorPackageDescriptionJson](json)
      val connectorSourceJar = new File(jsonFolder, packageDescriptionJson.connectorJar)
      val connectorTargetFolder = providerFolder(packageDescriptionJson.provider)
      val connectorTargetJar = new File(connectorTargetFolder, packageDescriptionJson.connectorJar)
      val connectorDescriptionJsonPath = new File(jsonFolder, "description.json")

      // Runs the effect at once: it reads description.json and merges it with the container
      // config. The resulting version is stored as the package's API version.
      val descriptionJson = Effect.unsafeRun(
        ConnectorDescriptor.readDescriptionJson(connectorDescriptionJsonPath)
          .flatMap(description => DescriptionJsonLoader.mergeWithContainerConfig(description))
      )

      logger.info(s"ApiVersion: ${descriptionJson.version}")

      // A listed file that is missing is only logged and does not fail the add. A plain file is
      // copied into the provider folder, while a directory is copied in as a subdirectory.
      packageDescriptionJson.files.getOrElse(Nil).foreach(fileName => {
        val fileToCopy = new File(new File(jsonFolder), fileName)
        if (fileToCopy.exists()) {
          if (fileToCopy.isFile) {
            FileUtils.copyFileToDirectory(fileToCopy, connectorTargetFolder)
          }
          else {
            FileUtils.copyDirectoryToDirectory(fileToCopy, connectorTargetFolder)
          }
        }
          else {
            logger.error(s"File $fileToCopy specified in connector package json does not exists")
          }
      })
      FileUtils.copyFileToDirectory(connectorSourceJar, connectorTargetFolder)

      val usedConnectorsConfig = UsedConnectors.getUsedConnectorsConfig
      // If the used-connectors config has customConnectors set, displayConnectors is passed on,
      // otherwise availableConnectors. When there is no config, the result is empty in the same
      // way.
      val connectorsList = {
        if (usedConnectorsConfig.exists(_.customConnectors)) {
          usedConnectorsConfig.map(_.displayConnectors)
        } else {
          usedConnectorsConfig.map(_.availableConnectors)
        }
      }
      val packageDescription = ConnectorPackageDescription(packageDescriptionJson.connectorJar, connectorTargetJar.getAbsolutePath, packageDescriptionJson.files.getOrElse(Nil), descriptionJson.version)
      val createTry = connectorManager.createConnectorInstance(packageDescription, descriptionJson, connectorsList)
      createTry match {
        case Success(_) => logger.info("Connector has been added")
        // Rethrows so the outer Try catches the failure and reports it as AddConnectorException.
        case Failure(e) => throw e
      }
    }
    addTry match {
      case Failure(e) =>
        logger.error(s"Couldn't add connector from $descrFile: ${e.getMessage}")
        // Thrown directly from add rather than returned as a failed Future, so the caller gets it
        // at once.
        throw new AddConnectorException(e.getMessage)
      case Success(_) =>
        Future.value(Unit)
    }
  }

  override def update(descrFile: String): Future[Unit] = {
    val updateTry = Try {
      logger.info(s"ManagementService: update connector with description: $descrFile")
      val bufferedSource = Source.fromFile(descrFile)
      val json = bufferedSource.mkString
      bufferedSource.close()
      logger.info(s"Description contents: $json")
      val description = Serialization.read[ConnectorPackageDescriptionJson](json)
      // Blocks until removal finishes, so the old provider folder is deleted before add copies
      // files into the same location. If remove fails, Await rethrows and the update stops.
      Await.result(remove(description.provider))
      add(descrFile)
    }
    updateTry match {
      case Failure(e) =>
        logger.error(s"Couldn't update connector from $descrFile: ${e.getMessage}")
        throw new UpdateConnectorException(e.getMessage)
      case _ =>
    }
    Future.value(Unit)
  }

  /**
   * The body is wrapped in Future.apply, so the RemoveConnectorException thrown below ends up as a
   * failed Future instead of escaping the call.
   */
  override def remove(provider: String): Future[Unit] = Future {
    val removeTry = Try {
      logger.info(s"ManagementService: remove new connector with provider $provider")
      // The folder is only deleted when the manager reports that an instance for this provider was
      // removed.
      if (connectorManager.removeConnectorInstanceByProvider(provider)) {
        Thread.sleep(1000) // pause before deleting the connector folder
        val connectorsContentFolder: File = providerFolder(provider)
        if (connectorsContentFolder.exists()) {
          val isDeleted = FileUtils.deleteQuietly(connectorsContentFolder)
          if (isDeleted) {
            logger.info(s"Connector $provider folder has been removed")
          } else {
            logger.error(s"Cannot remove connector folder - $provider")
          }
        } else {
          logger.error(s"Couldn't remove connector resources, file $connectorsContentFolder doesn't exist")
        }
      } else {
        logger.error("Leaving connector's binaries untouched")
      }
    }
    removeTry match {
      case Failure(e) =>
        logger.error(s"Couldn't remove connector, provider $provider: ${e.getMessage}")
        throw new RemoveConnectorException(e.getMessage)
      case _ =>
    }
  }

  override def list(): Future[Seq[ConnectorInfo]] = {
    logger.info("ManagementService: list connectors. Versioning is not supported yet")
    // The version is fixed at "1.0" and the other two fields are left empty.
    val result = connectorManager.listConnectorInstances().map(name => ConnectorInfo(name, "1.0", "", ""))
    Future.value(result)
  }
}
