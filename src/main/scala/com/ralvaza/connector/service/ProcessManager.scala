package com.ralvaza.connector.service

import java.io.File

import com.ralvaza.Platform
import org.apache.logging.log4j.LogManager

import scala.util.Try
import com.ralvaza.shared.configuration.ConnectorDescriptor

import scala.collection.mutable
import scala.collection.JavaConverters._

class ProcessManager(containerLauncherJar: String) {
  private val logger = LogManager.getLogger
  private val processes = mutable.Map.empty[String, List[ConnectorProcess]]

  /**
   * Function starts connectors process by connector file path.
   * On Windows, when startasuser.exe is present and the descriptor allows it, the process is started
   * through startasuser.exe, otherwise a plain java process is spawned.
   *
   * @param packageDescription       connector package to start
   * @param zookeeperAddress         address of the zookeeper instance passed to the connector
   * @param communicationString      communication string passed to the connector
   * @param connectorDescription     parsed connector descriptor object
   * @return Success or Failure of operation
   */
  def spawnConnectorProcess(packageDescription: ConnectorPackageDescription,
                            zookeeperAddress: String,
                            communicationString: String,
                            connectorDescription: ConnectorDescriptor): Try[Unit] = {
    // A provider already running only logs a warning; another process is still spawned.
    if (processes.get(connectorDescription.provider).isDefined) {
      logger.warn("Trying to spawn process for already existing connector")
    }

    logger.info(s"Trying spawn process with ${connectorDescription.startAsUser.toString} user")

    // An absent startAsUser counts as true, so on Windows with startasuser.exe present the as-user
    // path is the default.
    if (Platform.getPlatform == Platform.Windows && startAsUserExecutableExists() &&
      connectorDescription.startAsUser.getOrElse(true)) {
      startProcessAsUser(packageDescription, zookeeperAddress, communicationString, connectorDescription)
    } else {
      startJavaProcess(packageDescription, zookeeperAddress, communicationString, connectorDescription)
    }
  }

  private def startJavaProcess(packageDescription: ConnectorPackageDescription,
                       zookeeperAddress: String,
                       communicationString: String,
                       connectorDescription: ConnectorDescriptor): Try[Unit] = {
    Try {
      val jvmParams = createJVMParameters(packageDescription, zookeeperAddress, communicationString, connectorDescription)
      val processBuilder: ProcessBuilder = new ProcessBuilder(jvmParams.asJava)
      logger.info(s"startJavaProcess command: ${processBuilder.command().asScala.toList.mkString(" ")}") // scalastyle:ignore maxLength

      // A connector path with no parent gives null, which makes ProcessBuilder use this JVM's
      // current directory.
      processBuilder.directory(new File(packageDescription.connectorPath).getParentFile)
      val connectorProcess = new ConnectorProcess(processBuilder)
      connectorProcess.start().map { _ =>
        processes(connectorDescription.provider) =
          connectorProcess :: processes.getOrElse(connectorDescription.provider, Nil)
      }
    }.flatten
  }

  /**
   * Stops the java processes this manager started for the provider.
   */
  def stopConnectorProcesses(provider: String): Unit = {
    processes.remove(provider).getOrElse(Nil).foreach(_.stop())
  }

  private def createJVMParameters(packageDescription: ConnectorPackageDescription,
                          zookeeperAddress: String,
                          communicationString: String,
                          connectorDescription: ConnectorDescriptor): List[String] = {
    // The class-path list separator (";" on Windows, ":" elsewhere),
    // used both to split and to rejoin entries.
    val pathSeparator = System.getProperty("path.separator")
    val launcherFile = launcherNameAbsPath(containerLauncherJar, apiVersionToLauncherName(packageDescription.apiVersion))
    // connectorService.jar entries are stripped from the inherited class path
    val classPath =
      (System.getProperty("java.class.path") :: launcherFile :: connectorDescription.additionalClassPaths.getOrElse(Nil))
        .map(_.split(pathSeparator).filterNot(_.endsWith("connectorService.jar")).mkString(pathSeparator))
        .filter(_.nonEmpty)

    // Spaces are removed so the provider forms a single system property name, e.g. "My Provider"
    // becomes -DMyProvider.
    val providerWithoutSpaces = connectorDescription.provider.replace(" ", "")
    // Descriptor jvmParameters replace the G1 default entirely rather than adding to it.
    List("java") ::: connectorDescription.jvmParameters.getOrElse(List("-XX:+UseG1GC")) :::
      List("-Djvmp", s"-D$providerWithoutSpaces", "-cp", classPath.mkString(pathSeparator),
      "com.ralvaza.container.launcher.ContainerLauncherApp", packageDescription.connectorPath,
      zookeeperAddress, communicationString)
  }

  /**
   * Starts the connector through startasuser.exe and waits for it to finish.
   *
   * connector descriptor parameters used here:
   * startAsUser    - Optional(default - true). If false java would be used to spawn process.
   * javaPath       - Optional. If present jvm from javaPath would be used other way javaw.exe would be used
   *                  as jvm executable.
   *
   * @param packageDescription       connector package to start
   * @param zookeeperAddress         address of the zookeeper instance passed to the connector
   * @param communicationString      communication string passed to the connector
   * @param connectorDescription     parsed connector descriptor object
   * @return Success or Failure of operation
   */
  private def startProcessAsUser(packageDescription: ConnectorPackageDescription,
                       zookeeperAddress: String,
                       communicationString: String,
                       connectorDescription: ConnectorDescriptor): Try[Unit] = {
    Try {
      val appName = connectorDescription.javaPath.getOrElse(getJavawPath)
      // A parentless connector path throws here, and Try turns it into a Failure.
      val workingDir = new File(packageDescription.connectorPath).getParentFile.getAbsolutePath
      val launcherFile = launcherNameAbsPath(containerLauncherJar, apiVersionToLauncherName(packageDescription.apiVersion))
      val jvmParams = connectorDescription.jvmParameters.map(_.mkString(" ")).getOrElse("-XX:+UseG1GC")
      val providerWithoutSpaces = connectorDescription.provider.replace(" ", "")

      logger.info(s"Using launcher to start connector: $launcherFile")
      // JVM options and -D flags go as one argument with a leading space; the launcher is started
      // with -jar rather than -cp plus a main class.
      val processBuilder = new ProcessBuilder("startasuser.exe", appName,
        s" $jvmParams -Djvmp -Dstartasuser -D$providerWithoutSpaces -jar", launcherFile,
        packageDescription.connectorPath,
        zookeeperAddress,
        communicationString,
        workingDir
      )

      processBuilder.directory(new File(packageDescription.connectorPath).getParentFile)
      val connectorProcess = new ConnectorProcess(processBuilder)
      connectorProcess.startAndWait().map(_ => ())
    }.flatten
  }

  private def getJavawPath: String = {
    val binFolder = new File(System.getProperty("java.home"), "bin")
    new File(binFolder, "javaw.exe").getAbsolutePath
  }

  private def startAsUserExecutableExists(): Boolean = {
    // Relative path, so this checks the current working directory of this JVM.
    new File("startasuser.exe").exists()
  }

  private def apiVersionToLauncherName(apiVersion: String): String = {
    lazy val mapping = Map(
      "1.0"   -> "jvmcontainer_1_0_0.jar",
      "1.0.0" -> "jvmcontainer_1_0_0.jar",
      "1.1"   -> "jvmcontainer_1_1_0.jar",
      "1.1.0" -> "jvmcontainer_1_1_0.jar"
    )
    // Any unlisted version, e.g. "2.0", falls back to jvmcontainer_1_1_0.jar.
    mapping.getOrElse(apiVersion, "jvmcontainer_1_1_0.jar")
  }

  private def launcherNameAbsPath(originalLauncherPath: String, newLauncherPath: String) = {
    // The versioned launcher must sit beside containerLauncherJar, e.g. "lib/launcher.jar"
    // resolves to "<cwd>/lib/jvmcontainer_1_1_0.jar".
    new File(new File(originalLauncherPath).getAbsoluteFile.getParentFile.getAbsolutePath,
      newLauncherPath).getAbsolutePath
  }
}
