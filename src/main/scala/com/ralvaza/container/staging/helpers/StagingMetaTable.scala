/*
 * Tracks each staged table's progress as rows of a metadata table on the staging connection, keyed
 * by table name. A row is inserted as Pending with its creation time, then updated in place to
 * InProgress, Finished, Failed, Cancelled or Terminated. Each of these writes commits when the
 * connection is not in autocommit mode. Lookups rebuild a StagingEntry from the row's first seven
 * columns by position, and return nothing while the metadata table does not exist. A table counts
 * as staged only when its row says Finished.
 */
package com.ralvaza.container.staging.helpers

import com.ralvaza.connectors.ColumnSchema
import com.ralvaza.connectors.Query
import com.ralvaza.connectors.SqlDbType
import com.ralvaza.connectors.TableSchema
import com.ralvaza.connectors.TableType
import com.ralvaza.container.staging.jdbc.JDBCHelpers

import java.sql.{Connection, ResultSet}
import java.util.Optional
import org.apache.logging.log4j.{LogManager, Logger}

import scala.collection.mutable.ListBuffer
import scala.util.Try
import scala.collection.JavaConverters._

object StagingMetaTable {

  val logger: Logger = LogManager.getLogger

  /**
   * The version is part of the table name, so changing it makes every lookup point at a different,
   * separately created table.
   */
  val CurrentMetaInfoVersion = "V10"
  val MetaTableName = s"SISENSESTAGINGINFORMATION$CurrentMetaInfoVersion"

  /**
   * id is None until the entry is read back from the database; the timestamps are epoch
   * milliseconds taken from System.currentTimeMillis.
   */
  case class StagingEntry(id: Option[Long], tableName: String, status: String, createdAt: Option[Long],
                          startedAt: Option[Long], finishedAt: Option[Long], errorMessage: Option[String] = None)

  def indicateStagingPending(stagingConnection: Connection, tableName: String,
                             metaTableName: String = MetaTableName): Unit = {
    // A pending entry carries only createdAt; the id is left None because persistMetaEntry writes
    // null into the autoincrement column.
    val stagingEntry: StagingEntry = StagingEntry(None, tableName , "Pending",
      Some(System.currentTimeMillis()), None, None, None)

    logger.info("Indicate staging pending")
    persistMetaEntry(stagingConnection, stagingEntry, metaTableName)

    // JDBC forbids commit while autocommit is on, so commit only when autocommit is off, where the
    // insert would otherwise stay in the open transaction.
    if (!stagingConnection.getAutoCommit) {
      stagingConnection.commit()
    }
  }

  def indicateStagingStarted(stagingConnection: Connection, tableName: String,
                             metaTableName: String = MetaTableName): Unit = {
    // The timestamp is interpolated as a quoted literal while the table name is bound, and every
    // row with that tableName is updated.
    val updateQuery =  s"""UPDATE "$metaTableName" SET "status"='InProgress',"startedAt"='${System.currentTimeMillis()}' WHERE "tableName"=?"""

    logger.info(s"Indicate staging started with query $updateQuery")
    val statement = stagingConnection.prepareStatement(updateQuery)
    statement.setString(1, tableName)
    try statement.execute() finally statement.close()

    if (!stagingConnection.getAutoCommit) {
      stagingConnection.commit()
    }
  }

  def indicateStagingFinished(stagingConnection: Connection, tableName: String,
                              metaTableName: String = MetaTableName): Unit = {
    val updateQuery = s"""UPDATE "$metaTableName" SET "status"='Finished',"finishedAt"='${System.currentTimeMillis()}' WHERE "tableName"=?"""

    logger.info(s"Indicate staging finished with query $updateQuery")
    val statement = stagingConnection.prepareStatement(updateQuery)
    statement.setString(1, tableName)
    try statement.execute() finally statement.close()

    if (!stagingConnection.getAutoCommit) {
      stagingConnection.commit()
    }
  }

  /**
   * Unlike the other terminal states, Terminated leaves finishedAt unchanged.
   */
  def indicateStagingTerminated(stagingConnection: Connection, tableName: String,
                                metaTableName: String = MetaTableName): Unit = {
    val updateQuery =  s"""UPDATE "$metaTableName" SET "status"='Terminated' WHERE "tableName"=?"""

    logger.info(s"Indicate staging terminated with query $updateQuery")
    val statement = stagingConnection.prepareStatement(updateQuery)
    statement.setString(1, tableName)
    try statement.execute() finally statement.close()

    if (!stagingConnection.getAutoCommit) {
      stagingConnection.commit()
    }
  }

  def indicateStagingFailed(stagingConnection: Connection, tableName: String, errorMessage: String,
                            metaTableName: String = MetaTableName): Unit = {
    // The error message is bound to the first placeholder and the table name to the second,
    // matching their order in the SQL.
    val updateQuery = s"""UPDATE "$metaTableName" SET "status"='Failed',"finishedAt"='${System.currentTimeMillis()}',"errorMessage"=? WHERE "tableName"=?"""

    logger.info(s"Indicate staging failed with query $updateQuery")
    val statement = stagingConnection.prepareStatement(updateQuery)
    statement.setString(1, errorMessage)
    statement.setString(2, tableName)
    try statement.execute() finally statement.close()

    if (!stagingConnection.getAutoCommit) {
      stagingConnection.commit()
    }
  }

  def indicateStagingCancelled(stagingConnection: Connection, tableName: String,
                            metaTableName: String = MetaTableName): Unit = {
    val updateQuery = s"""UPDATE "$metaTableName" SET "status"='Cancelled',"finishedAt"='${System.currentTimeMillis()}' WHERE "tableName"=?"""

    logger.info(s"Indicate staging cancelled with query $updateQuery")
    val statement = stagingConnection.prepareStatement(updateQuery)
    statement.setString(1, tableName)
    try statement.execute() finally statement.close()

    if (!stagingConnection.getAutoCommit) {
      stagingConnection.commit()
    }
  }

  def isTableStaged(stagingConnection: Connection, tableName: String,
                    metaTableName: String = MetaTableName): Boolean = {
    val statusOpt = getStagingEntry(stagingConnection, tableName, metaTableName)
    // A missing row, an unparsable row or any status other than Finished all give false.
    statusOpt.exists(_.status == "Finished")
  }

  def isQueryStaged(stagingConnection: Connection, query: Query, metaTableName: String = MetaTableName): Boolean = {
    // A query defined by a SQL expression is looked up under the name JDBCHelpers derives from
    // that SQL; otherwise its plain table name is used.
    val tableName = if (query.getSqlExpression.isPresent) JDBCHelpers.sqlToTableName(query.getSqlExpression.get) else query.getTable
    isTableStaged(stagingConnection, tableName, metaTableName)
  }

  def getStagingEntry(stagingConnection: Connection, tableName: String,
                      metaTableName: String = MetaTableName): Option[StagingEntry] = {
    if (JDBCHelpers.isTableExists(stagingConnection, metaTableName)) {
      val statement = stagingConnection.prepareStatement(s"""SELECT * FROM $metaTableName WHERE "tableName"=?""")
      statement.setString(1, tableName)
      val rs = statement.executeQuery()
      // Only the first matching row is read. A row that cannot be parsed yields None, the same as
      // no row. The finally block closes the statement whether or not parsing succeeds.
      try if (rs.next()) parseStagingEntry(rs) else None finally statement.close()
    } else {
      None
    }
  }

  /**
   * Returns one Option per row, so a row that fails to parse appears as None instead of being
   * dropped.
   */
  def getStagingEntries(stagingConnection: Connection, metaTableName: String = MetaTableName): Seq[Option[StagingEntry]] = {
    if (JDBCHelpers.isTableExists(stagingConnection, metaTableName)) {
      val statement = stagingConnection.createStatement()
      val rs = statement.executeQuery(s"SELECT * FROM $metaTableName")

      val entries: ListBuffer[Option[StagingEntry]] = new ListBuffer[Option[StagingEntry]]()
      try while (rs.next()) entries += parseStagingEntry(rs) finally statement.close()
      entries
    } else {
      // Table does not exist
      List()
    }
  }

  /**
   * Reads columns by position: 1 id, 2 tableName, 3 status, 4 to 6 the timestamps, 7 errorMessage.
   * Try turns any read error into None.
   */
  def parseStagingEntry(resultSet: ResultSet): Option[StagingEntry] = {
    // getLong yields 0 for a NULL column
    def timestampOpt(t: Long): Option[Long] = if (t == 0) None else Some(t)

    Try {
      val id: Long = resultSet.getLong(1)
      val tableName: String = resultSet.getString(2)
      val status: String = resultSet.getString(3)
      val createdAt: Option[Long] = timestampOpt(resultSet.getLong(4))
      val startedAt: Option[Long] = timestampOpt(resultSet.getLong(5))
      val finishedAt: Option[Long] = timestampOpt(resultSet.getLong(6))
      val errorMessage: String = resultSet.getString(7)

      // Option(errorMessage) maps a SQL NULL to None.
      StagingEntry(Some(id), tableName, status, createdAt, startedAt, finishedAt, Option(errorMessage))
    }.toOption
  }

  /**
   * Declares six columns at positions 1 to 6. It does not list the id that parseStagingEntry reads
   * at position 1 and persistMetaEntry fills with null. Returns whatever initializeMetaTable
   * reports.
   */
  def createMetaTable(stagingConnection: Connection, tableName: String = MetaTableName): Boolean = {
    val columns = List(
      new ColumnSchema("tableName", 1, SqlDbType.VarChar, Optional.empty(), Optional.empty(), Optional.empty()),
      new ColumnSchema("status", 2, SqlDbType.VarChar, Optional.empty(), Optional.empty(), Optional.empty()),
      new ColumnSchema("createdAt", 3, SqlDbType.BigInt, Optional.empty(), Optional.empty(), Optional.empty()),
      new ColumnSchema("startedAt", 4, SqlDbType.BigInt, Optional.empty(), Optional.empty(), Optional.empty()),
      new ColumnSchema("finishedAt", 5, SqlDbType.BigInt, Optional.empty(), Optional.empty(), Optional.empty()),
      new ColumnSchema("errorMessage", 6, SqlDbType.VarChar, Optional.empty(), Optional.empty(), Optional.empty())
    )
    val query = new Query("", tableName,
      columns.asJava, Optional.empty(), Optional.empty(), Optional.empty())
    val tableSchema = new TableSchema("unusedCatalog", "unusedSchema", tableName, TableType.Table, columns.asJava, Optional.empty(), Optional.empty())

    JDBCHelpers.initializeMetaTable(stagingConnection, tableSchema, query)
  }

  def persistMetaEntry(stagingConnection: Connection, stagingEntry: StagingEntry, tableName: String = MetaTableName): Boolean = {
    // Some(v) becomes a quoted literal, None becomes a null reference.
    def valueOrNull(value: Option[Any]): String = {
      if (value.isDefined) {
        quotedLiteral(value.get)
      } else {
        null
      }
    }

    // Each element is SQL literal text. The s"..." wrapping turns a null from valueOrNull into the
    // four-letter text null, which acts as the unquoted NULL keyword. For example, createdAt
    // Some(1700000000000) becomes '1700000000000' and startedAt None becomes null. Only the first
    // element stays a real null reference.
    val row = List(
      null, // Autoincrement column
      quotedLiteral(stagingEntry.tableName),
      quotedLiteral(stagingEntry.status),
      s"${valueOrNull(stagingEntry.createdAt)}",
      s"${valueOrNull(stagingEntry.startedAt)}",
      s"${valueOrNull(stagingEntry.finishedAt)}",
      s"${valueOrNull(stagingEntry.errorMessage)}"
    )

    logger.info(s"Persist meta info: " + row.mkString(","))
    JDBCHelpers.persistRow(stagingConnection, row, tableName)
  }

  /**
   * Wraps the value in single quotes and doubles any embedded quote, so a'b becomes 'a''b'.
   */
  private def quotedLiteral(value: Any): String =
    "'" + String.valueOf(value).replace("'", "''") + "'"

  /**
   * Deletes every row for that table name and commits under the same autocommit rule as the status
   * updates.
   */
  def removeMetaEntryForTable(stagingConnection: Connection, tableName: String, metaTableName: String = MetaTableName): Unit = {
    val removeQuery =  s"""DELETE FROM "$metaTableName" WHERE "tableName"=?"""

    logger.info(s"Remove staging entry with query $removeQuery")
    val statement = stagingConnection.prepareStatement(removeQuery)
    statement.setString(1, tableName)
    try statement.execute() finally statement.close()

    if (!stagingConnection.getAutoCommit) {
      stagingConnection.commit()
    }
  }

}
