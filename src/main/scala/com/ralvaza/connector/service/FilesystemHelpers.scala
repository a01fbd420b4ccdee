/*
 * Finds connector jars in a folder tree. Regular files are recognised by name prefix and ".jar"
 * suffix, and subfolders are searched recursively. Only jars whose ConnectorJar reports valid are
 * returned. A separate Task reads a jar's description to tell whether it starts as the user.
 */
package com.ralvaza.connector.service

import java.io.File

import scalaz.zio.Task

import scala.collection.mutable.ListBuffer

object FilesystemHelpers {
  def isConnectorJar(connectorFile: File): Boolean = {
    val connectorName = connectorFile.getName;
    connectorFile.isFile && connectorName.startsWith("com.ralvaza.connectors.") && connectorName.endsWith(".jar")
  }

  def isUserspaceConnector(connectorFile: File): Task[Boolean] = {
    val connectorAbsolutePath = connectorFile.getAbsoluteFile.toString
    // A description with no startAsUser value counts as true.
    DescriptionJsonLoader.readDescription(connectorAbsolutePath).map(_.startAsUser.getOrElse(true))
  }

  // listFiles returns null for unreadable or missing folders; that yields an empty list
  def safeListFiles(folder: File): List[File] = Option(folder.listFiles: Seq[File]).getOrElse(Nil).toList

  def getConnectorJars(connectorsFolder: File, parentFolder: Option[File] = None, foundJars: ListBuffer[ConnectorJar] = new ListBuffer[ConnectorJar]()): List[ConnectorJar] = {
    val parent = parentFolder.getOrElse(connectorsFolder)
    // The description json's start as user value is deliberately not read here.
    safeListFiles(parent).foreach {
      case f if isConnectorJar(f) => foundJars += new ConnectorJar(connectorsFolder, parent, f)
      // The recursive call starts with its own empty buffer, and only its already-filtered jars
      // are appended here.
      case d if d.isDirectory => getConnectorJars(connectorsFolder, Some(d)).foreach(foundJars += _)
      case _ => ()
    }
    foundJars.filter(_.valid).toList
  }
}
