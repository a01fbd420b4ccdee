/*
 * Connects to Google Drive with OAuth credentials kept in a file-backed data store and downloads a
 * named Google spreadsheet as an xlsx workbook in the temp directory. Constructing the class
 * builds the Drive service from the companion's getCredential. getWorkBook calls
 * downloadSpreadsheet, which finds the sheet, retries the export download and checks that the
 * result opens as a workbook, and then wraps the file in ExcelWrapper. boxExceptions turns token
 * refresh failures into ConnectionFailed. The companion object gets the credential store under a
 * lock and picks a credential flow by API version.
 */
package com.ralvaza.connectors

import java.io.{File, FileOutputStream, OutputStream}
import java.util.concurrent.locks.ReentrantLock

import javax.naming.AuthenticationException
import com.google.api.client.auth.oauth2.{Credential, DataStoreCredentialRefreshListener, StoredCredential, TokenResponseException}
import com.google.api.client.googleapis.auth.oauth2.{GoogleAuthorizationCodeTokenRequest, GoogleCredential}
import com.google.api.client.googleapis.media.{MediaHttpDownloader, MediaHttpDownloaderProgressListener}
import com.google.api.client.http._
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.client.util.store.{DataStore, FileDataStoreFactory}
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.{File => DriveFile}
import org.apache.logging.log4j.LogManager
import org.apache.poi.ss.usermodel.WorkbookFactory
import com.ralvaza.common.excelwrapper.ExcelWrapper
import com.ralvaza.common.excelwrapper.util.ExcelWrapperConfig
import com.ralvaza.connectors.exceptions.ConnectionFailed
import com.ralvaza.connectors.util._

import scala.annotation.tailrec
import scala.collection.JavaConversions._
import scala.util.{Failure, Success, Try}

class GSpreadsheetsServer(sheetParameters: SpreadSheetEntity, authConfiguration: AuthConfiguration) {

  import GSpreadsheetsServer._

  /**
   * Built eagerly, so every construction runs getCredential; when apiVersion is not "2" that
   * includes a network auth-code exchange.
   */
  val driveService: Drive = {
    GoogleServices.createDriveService(getCredential(authConfiguration, sheetParameters))
  }

  /**
   * Turns a refresh failure (TokenResponseException, or an AuthenticationException caused by one)
   * into ConnectionFailed with a user-facing message; any other failure is rethrown as it is.
   */
  private def boxExceptions[T](expr: => T): T =
    Try {
      expr
    } match {
      case Success(v) => v
      // When an AuthenticationException has a null cause, isInstanceOf is false, so the exception
      // falls through to the plain rethrow below.
      case Failure(e) if e.isInstanceOf[TokenResponseException] ||
        (e.isInstanceOf[AuthenticationException] && e.getCause.isInstanceOf[TokenResponseException]) =>
        val logErrorMessage =
          "Refresh token is expired or revoked. Please update access to Google Account (use Change Connectivity Settings in ECM 1.0 if you have dataset/s with that type of connection in ElastiCube)"
        val exceptionMessage =
          "Refresh token is expired or revoked. Please update access to Google Account"
        logger.error(logErrorMessage)
        throw new ConnectionFailed(exceptionMessage)
      case Failure(e) => throw e
    }

  /**
   * This is not wrapped in boxExceptions, so a token failure reaches the caller as the raw Google
   * exception.
   */
  def testConnection(): Unit = driveService.drives().list().execute()

  /**
   * Builds a new credential rather than reusing the Drive service's one, so under the non-"2" flow
   * this runs another auth-code exchange.
   */
  def getTokens: (String, String) = {
    val credentials = getCredential(authConfiguration, sheetParameters)
    (credentials.getAccessToken, credentials.getRefreshToken)
  }

  def getWorkBook(spreadsheetName: String, config: ExcelWrapperConfig): Option[ExcelWrapper] =
    boxExceptions {
      // filter(_.exists()) gives None when downloadSpreadsheet gave up, because its loop deletes
      // the file after the last failed attempt even though it still returns Some(file).
      Try (downloadSpreadsheet(spreadsheetName).filter(_.exists())
        .map(file => new ExcelWrapper(file, deleteFile = true, config))) match {
        case Success(w) => w
        case Failure(e: ConnectionFailed) => throw e
        case Failure(e) =>
          logger.error("Could not get WorkBook: " + e)
          None
      }
    }

  private[connectors] def downloadSpreadsheet(spreadsheetName: String): Option[File] =
    boxExceptions {
      implicit val transport: NetHttpTransport = new NetHttpTransport()
      Try (GoogleServices.findSheet(driveService, spreadsheetName).map((file: DriveFile) => {
        val lastModified = file.getModifiedTime.toString
        // The name comes from the sheet name and modified time, so an unchanged sheet maps to the
        // same temp file and acts as a cache.
        val workbookFile = getWorkbookFile(spreadsheetName, lastModified)
        val initializer = initializerWithTimeout(driveService.getRequestFactory.getInitializer)
        var numberOfTries = 0
        var isSucceeded = false
        var giveUp = false
        // If a non-empty file already exists, createNewFile is false and the length is non-zero,
        // so the loop is skipped and the cached file is returned. After a failed attempt the file
        // is deleted, so the next check creates it again.
        while (!giveUp && (workbookFile.createNewFile() || workbookFile.length == 0) && !isSucceeded) {
          workbookFile.deleteOnExit()
          val fileOutputStream = new FileOutputStream(workbookFile)
          try {
            val downloadUrl = new GenericUrl(
              file.getExportLinks
                .get("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
            )
            val downloader: MediaHttpDownloader = new MediaHttpDownloader(transport, initializer)
            downloader.setProgressListener(new MediaHttpDownloaderProgressListener() {
              override def progressChanged(d: MediaHttpDownloader): Unit = {
                logger.info(d.getDownloadState.toString)
              }
            })
            // An attempt succeeds only if the download finishes and POI can open the file
            // read-only (null password) and close it. Truncated or non-workbook content counts as
            // a failure.
            if (tryDownloadSpreadsheet(downloader, downloadUrl, fileOutputStream)
                  && !Try(WorkbookFactory.create(workbookFile, null, true).close()).isFailure)
              isSucceeded = true
            else {
              workbookFile.delete()
              Thread.sleep(10)
              // numberOfTries starts at 0 and giveUp is set once a failure happens at 10, so there
              // are at most 11 attempts, each with its own 429 backoff.
              if (numberOfTries >= 10)
                giveUp = true
              else numberOfTries += 1
            }
          } finally {
            fileOutputStream.close()
          }
        }
        workbookFile
      })) match {
        case Success(w) => w
        // TokenResponseException is rethrown so boxExceptions can map it to ConnectionFailed. Any
        // other failure, such as the sheet not being found, becomes a logged None.
        case Failure(e: TokenResponseException) => throw e
        case Failure(e) =>
          logger.error("Could not download spreadsheet: " + e)
          None
      }
    }

  /**
   * Runs Drive's own initializer first so its request setup still applies, then sets a 60 s
   * connect timeout and a 120 s read timeout.
   */
  private def initializerWithTimeout(initializer: HttpRequestInitializer) =
    new HttpRequestInitializer {
      override def initialize(request: HttpRequest): Unit = {
        initializer.initialize(request)
        request.setConnectTimeout(60 * 1000)
        request.setReadTimeout(120 * 1000)
      }
    }

  // Retries on HTTP 429 with a doubling sleep duration
  @tailrec
  private def tryDownloadSpreadsheet(downloader: MediaHttpDownloader,
                                     downloadUrl: GenericUrl,
                                     outputStream: OutputStream,
                                     count: Int = 0,
                                     maxAttempt: Int = 10,
                                     sleepDuration: Int = 100): Boolean =
    // With the defaults, a run of 429 responses gets up to 10 retries after sleeps of 100, 200, …
    // 51200 ms, about 102 s in total. Other errors, or a 429 once count reaches maxAttempt, return
    // false.
    Try(downloader.download(downloadUrl, outputStream))
    match {
      case Success(_) => true
      case Failure(e: HttpResponseException)
          if e.getStatusCode == 429 && maxAttempt > count =>
        Thread.sleep(sleepDuration)
        tryDownloadSpreadsheet(downloader,
          downloadUrl,
          outputStream,
          count + 1,
          maxAttempt,
          2 * sleepDuration)
      case Failure(_) => false
    }

  private def getWorkbookFile(dbName: String, lastModified: String): File = {
    val tempDir = System.getProperty("java.io.tmpdir")
    // String hashCode can be negative, which gives names like "-12345.xlsx". Different name and
    // time pairs that share a hash would share a file.
    val fileName = (dbName + "_" + lastModified).hashCode + ".xlsx"
    new File(tempDir, fileName)
  }
}

object GSpreadsheetsServer {
  val logger = LogManager.getFormatterLogger(getClass.getTypeName)
  /**
   * Held only while the factory is created and the store is looked up. Reads and writes on the
   * returned store happen outside the lock.
   */
  private val dataStoreLock: ReentrantLock = new ReentrantLock
  def getDataStore: DataStore[StoredCredential] = {
    dataStoreLock.lock()
    try {
      val authSettingsFolderPath = GoogleSpreadsheetsConnector.getOAuthSettingsFolderPath(
        GoogleSpreadsheetsConnector.provider)
      val fileDataStoreFactory = new FileDataStoreFactory(new File(authSettingsFolderPath))
      fileDataStoreFactory
        .getDataStore[StoredCredential]("OAuthSettings")
    } finally {
      dataStoreLock.unlock()
    }
  }

  def deleteStoredCredentials(authConfiguration: AuthConfiguration): Unit = {
    getDataStore.delete(authConfiguration.clientId)
  }

  /**
   * If a stored entry exists and the settings file is in use, the tokens are written straight into
   * that entry. Otherwise a credential is built through getCredential (which may run the auth-code
   * exchange) and persisted through its refresh listeners.
   */
  def overrideTokens(accessToken: String,
                     refreshToken: String,
                     authConfiguration: AuthConfiguration,
                     spreadSheetEntity: SpreadSheetEntity,
                     useOAuthSettingsFile: Boolean): Unit = {
    val storedCredentials = getDataStore.get(authConfiguration.clientId)
    if (storedCredentials != null && useOAuthSettingsFile) {
      val updatedCredentials =
        storedCredentials.setAccessToken(accessToken).setRefreshToken(refreshToken)
      getDataStore.set(authConfiguration.clientId, updatedCredentials)
    } else {
      val updatedCredentials = getCredential(authConfiguration, spreadSheetEntity)
        .setAccessToken(accessToken)
        .setRefreshToken(refreshToken)
      // getCredential registers a DataStoreCredentialRefreshListener, whose makePersistent stores
      // the credential under clientId.
      updatedCredentials.getRefreshListeners
        .foreach(_.asInstanceOf[DataStoreCredentialRefreshListener].makePersistent(updatedCredentials))
    }
  }

  /**
   * apiVersion Some("2") only loads the stored tokens. Any other value, None included, first tries
   * to exchange connectionParameters.password as an authorization code at redirectURI.
   */
  def getCredential(authConfiguration: AuthConfiguration,
                            sheetParameters: SpreadSheetEntity): Credential = {

    val dataStore = getDataStore

    val refreshListener =
      // The listener is keyed by clientId, so every spreadsheet using the same client shares one
      // stored token pair.
      new DataStoreCredentialRefreshListener(authConfiguration.clientId, dataStore)

    val credentials: GoogleCredential = new GoogleCredential.Builder()
      .setClientSecrets(authConfiguration.clientId, authConfiguration.clientSecret)
      .setJsonFactory(new JacksonFactory)
      .setTransport(new NetHttpTransport)
      .addRefreshListener(refreshListener)
      .build()

    def getCredentialsECM1Flow: Credential = {
      val credentialAuthCode: Option[(String, String)] = {
        // Any exchange failure, such as a code that was already used, becomes None here instead of
        // being thrown.
        Try(
          new GoogleAuthorizationCodeTokenRequest(
            new NetHttpTransport,
            new JacksonFactory,
            authConfiguration.clientId,
            authConfiguration.clientSecret,
            sheetParameters.connectionParameters.password,
            authConfiguration.redirectURI
          ).execute()
        ).toOption.map{ r =>
            credentials
              .setAccessToken(r.getAccessToken)
              .setRefreshToken(r.getRefreshToken)
            // Persists the newly exchanged tokens so that later falls back to the store, and the
            // version "2" flow, can reuse them.
            refreshListener.makePersistent(credentials)
            (r.getAccessToken, r.getRefreshToken)
          }
      }
      credentialAuthCode match {
        case Some(c) =>
          credentials
        case None =>
          logger.warn("Failed to request tokens via Auth Code: using tokens from datastore")
          // If nothing is stored, the credential is returned with no tokens, and the failure only
          // shows on the first Drive call.
          val storedCredential = dataStore.get(authConfiguration.clientId)
          if (storedCredential != null) {
            credentials
              .setAccessToken(storedCredential.getAccessToken)
              .setRefreshToken(storedCredential.getRefreshToken)
          }
          credentials
      }
    }

    def getCredentialsECM2Flow: Credential = {
      val storedCredential = dataStore.get(authConfiguration.clientId)
      if (storedCredential != null) {
        credentials
          .setAccessToken(storedCredential.getAccessToken)
          .setRefreshToken(storedCredential.getRefreshToken)
      }
      credentials
    }

    sheetParameters.connectionParameters.apiVersion match {
      case Some("2") =>
        getCredentialsECM2Flow
      case _ =>
        getCredentialsECM1Flow
    }
  }
}
