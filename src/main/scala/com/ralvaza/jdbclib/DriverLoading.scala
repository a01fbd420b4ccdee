package com.ralvaza.jdbclib

import java.io.{File, FileNotFoundException}
import java.net.URLClassLoader
import java.sql.{Connection, Driver, DriverManager, DriverPropertyInfo}
import java.util.Properties
import java.util.jar.JarFile
import java.util.logging.Logger

import scalaz.zio.Task

import scala.io.Source
import scala.util.Try

object DriverLoading {

  /**
   * DriverManager hands out only drivers its caller's class loader can see; a driver loaded from a
   * folder of jars is registered through this shim, which the library's loader can see.
   */
  class DriverShim(val driver: Driver) extends Driver {
    override def connect(url: String, info: Properties): Connection = driver.connect(url, info)
    override def acceptsURL(url: String): Boolean = driver.acceptsURL(url)
    override def getPropertyInfo(url: String, info: Properties): Array[DriverPropertyInfo] = driver.getPropertyInfo(url, info)
    override def getMajorVersion: Int = driver.getMajorVersion
    override def getMinorVersion: Int = driver.getMinorVersion
    override def jdbcCompliant(): Boolean = driver.jdbcCompliant()
    override def getParentLogger: Logger = driver.getParentLogger
  }

  /** Loads a driver of the class path, which registers itself with DriverManager. */
  def registerDriver(driverClassName: String): Task[Unit] = Task {
    Class.forName(driverClassName)
    ()
  }

  /** Loads a driver class from the jars of a folder and registers it with DriverManager. */
  def loadAndRegisterDriver(driverLocation: String, driverClassName: String): Task[Unit] = Task {
    val driver = driverLoader(new File(driverLocation)).loadClass(driverClassName)
      .getDeclaredConstructor().newInstance().asInstanceOf[Driver]
    DriverManager.registerDriver(new DriverShim(driver))
  }

  /**
   * The folder of driver jars: the one asked for, else the description's for this system, else the
   * default.
   */
  def chooseDriverLocation(requested: String, windowsPath: Option[String], linuxPath: Option[String],
                           default: String): String = {
    val described = if (System.getProperty("os.name").startsWith("Windows")) windowsPath else linuxPath
    if (requested.nonEmpty) requested else described.filter(_.nonEmpty).getOrElse(default)
  }

  /**
   * The driver class asked for, else the first driver a jar of the folder declares in
   * META-INF/services/java.sql.Driver.
   */
  def chooseDefaultDriverClassName(requested: String, driverFolder: File): Task[String] = Task {
    if (requested.nonEmpty) requested
    else jarFiles(driverFolder).toStream.flatMap(declaredDrivers).headOption.getOrElse(
      throw new ClassNotFoundException(s"No JDBC driver declared in the jars of ${driverFolder.getPath}"))
  }

  private def jarFiles(folder: File): List[File] = {
    if (!folder.isDirectory) throw new FileNotFoundException(s"No driver folder ${folder.getPath}")
    folder.listFiles.filter(_.getName.endsWith(".jar")).sortBy(_.getName).toList
  }

  private def declaredDrivers(jar: File): List[String] = Try {
    val jarFile = new JarFile(jar)
    try {
      Option(jarFile.getEntry("META-INF/services/java.sql.Driver")).toList.flatMap { entry =>
        Source.fromInputStream(jarFile.getInputStream(entry), "UTF-8").getLines()
          .map(_.takeWhile(_ != '#').trim).filter(_.nonEmpty).toList
      }
    } finally jarFile.close()
  }.getOrElse(Nil)

  private def driverLoader(folder: File): ClassLoader =
    new URLClassLoader(jarFiles(folder).map(_.toURI.toURL).toArray, getClass.getClassLoader)
}
