/*
 * Builds a Google Drive client from an OAuth credential and finds Google Sheets spreadsheets
 * through it. Listing spreadsheet names and finding one by exact name both go through
 * queryGoogleDrive, which reads every result page across the user's drives and all shared drives.
 */
package com.ralvaza.connectors

import java.util.ArrayList

import com.google.api.services.drive.model
import com.google.api.client.auth.oauth2.Credential
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport
import com.google.api.services.drive.Drive
import scala.collection.JavaConverters._

object GoogleServices {
  private val APPLICATION_NAME: String = "Ralvaza Google Sheets Connector"

  def createDriveService(credential: Credential): Drive = {
    val JSON_FACTORY = JacksonFactory.getDefaultInstance
    // Each call builds a new transport, so services never share one.
    val HTTP_TRANSPORT = GoogleNetHttpTransport.newTrustedTransport
    new Drive.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential)
      .setApplicationName(APPLICATION_NAME)
      .build
  }

  def getAllSpreadsheets(service: Drive, showSharedFiles: Boolean): List[String] = {
    val query =
      if(showSharedFiles)
        "mimeType='application/vnd.google-apps.spreadsheet'"
    else
        "mimeType='application/vnd.google-apps.spreadsheet' and 'me' in owners"
    // Names are sorted once every page is read; two files with the same name both stay in the
    // list.
    queryGoogleDrive(service, query).map(f => f.getName).sorted
  }

  def findSheet(service: Drive, sheetName: String): Option[model.File] = {
    // Escape backslashes and quotes so the name stays a single query literal
    val escapedName =
      // Escaping turns a name like O'Brien into O\'Brien inside the quoted literal.
      if (sheetName == null) sheetName
      else sheetName.replace("\\", "\\\\").replace("'", "\\'")
    val query =
      "mimeType='application/vnd.google-apps.spreadsheet' and name = '" + escapedName + "'"
    // When several spreadsheets share the name, only the first one Drive returns is kept.
    queryGoogleDrive(service, query).headOption
  }

  def queryGoogleDrive(service: Drive, query: String): List[model.File] = {
    val allFiles: ArrayList[model.File] = new ArrayList[model.File]
    // A null token fetches the first page; the loop ends once Drive gives no next-page token.
    var pageToken: String = null
    // Collect the files of every result page
    do {
      // Only these four fields are requested, so other fields of the returned files stay unset.
      val result = service.files.list.setFields("nextPageToken, files(id, name, modifiedTime, exportLinks)")
        .setSupportsAllDrives(true)
        .setIncludeItemsFromAllDrives(true)
        .setCorpora("user,allTeamDrives")
        .setQ(query)
        .setPageToken(pageToken)
        .execute
      val files = result.getFiles
      pageToken = result.getNextPageToken
      allFiles.addAll(files)
    } while ( {pageToken != null})
    allFiles.asScala.toList
  }
}
