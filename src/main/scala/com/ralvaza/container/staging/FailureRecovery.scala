/*
 * Marks staging jobs left "InProgress" after an abnormal stop as terminated. It opens each
 * ".mv.db" file in the provider's staging folder and flags every in-progress entry of its staging
 * meta table. Any exception is logged and yields false.
 */
package com.ralvaza.container.staging

import java.io.File
import java.sql.DriverManager

import org.apache.logging.log4j.LogManager
import com.ralvaza.container.staging.helpers.StagingMetaTable

import scala.util.Failure
import scala.util.Success
import scala.util.Try

object FailureRecovery {

  val logger = LogManager.getLogger

  def cleanupTerminatedJobs(provider: String): Boolean = {
    logger.info("Trying to cleanup jobs after abnormal termination...")
    Try({
      val dbFolder = new File(Staging.getStagingDatabaseFolder(provider))
      // A missing folder makes listFiles return null, which becomes an empty array here.
      Option(dbFolder.listFiles).getOrElse(Array[File]())
        .filter(_.getAbsolutePath.endsWith(".mv.db"))
        .map(db => {
          // The connection string takes the file path without its ".mv.db" suffix.
          val dbAbsPath = db.getAbsolutePath.stripSuffix(".mv.db")
          val connectionString = Staging.getConnectionStringToDatabaseFile(dbAbsPath)
          val connection = DriverManager.getConnection(connectionString)

          try StagingMetaTable.getStagingEntries(connection).flatten
            .filter(_.status == "InProgress")
            .map(entry => {
              StagingMetaTable.indicateStagingTerminated(connection, entry.tableName)
              true
            }) finally connection.close()
        })
    }) match {
      // An empty folder or no in-progress entries still gives true, since forall on empty is true.
      case Success(r) => r.forall(_.forall(identity))
      case Failure(e) =>
        logger.error(s"Can't cleanup terminated jobs: $e")
        false
    }
  }

}
