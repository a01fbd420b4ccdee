/*
 * Reads MySQL query rows as arrays of column objects, with the JVM default time zone switched to
 * UTC while each row is read. The companion object logs the descriptor's connection and statement
 * settings before building a reader, and runs a count query whose first column of the first row
 * becomes the row total.
 */
package com.ralvaza.connectors

import java.sql.Connection
import java.util.TimeZone

import com.ralvaza.jdbclib.JDBCLayer.DataReader
import com.ralvaza.jdbclib.{ConnectorDescriptionJson, Logging}
import scalaz.zio.Task

class MySqlDataReader(
                       connection: DatabaseConnection,
                       query: String,
                       descriptionJson: ConnectorDescriptionJson)
  extends com.ralvaza.jdbclib.JDBCLayer.DataReader(connection, query, descriptionJson) {

  /**
   * Captured once when the reader is built, and restored after every row; TimeZone.setDefault
   * changes the default for the whole JVM, not just this reader.
   */
  val defaultTimezone: TimeZone = TimeZone.getDefault
  val utcTimezone: TimeZone = TimeZone.getTimeZone("UTC")

  // Values are read with UTC as the default time zone; a column that fails to read becomes null
  override def getValues(): Array[Object] = {
    TimeZone.setDefault(utcTimezone)
    // JDBC columns are 1-based, so array slot i holds column i + 1; a column whose read throws is
    // stored as null instead of failing the row.
    val values = Array.ofDim[Object](resultSet.getMetaData.getColumnCount)
    for (i <- 0 until values.length) {
      values(i) = try {
        resultSet.getObject(i + 1)
      } catch {
        case _: Throwable => null
      }
    }
    TimeZone.setDefault(defaultTimezone)
    values
  }
}

object MySqlDataReader {
  def createReader(
                    connection: DatabaseConnection,
                    sql: String,
                    descriptionJson: ConnectorDescriptionJson): Task[ConnectorDataReader] = {
    // The three log effects run in sequence, and the reader is constructed only after all of them
    // succeed.
    Logging.info(s"ConnectionObjectProperties: ${descriptionJson.connectionSetFunctions}") *>
      Logging.info(s"StatementObjectProperties: ${descriptionJson.statementSetFunctions}") *>
      Logging.info(s"Executing data reader. Query: $sql").map(_ => new MySqlDataReader(connection, sql, descriptionJson))
  }

  def getRowsNumber(connection: Connection, sql: String): Task[Long] = {
    Logging.info(s"Get number of rows request. Query: $sql").map { _ =>
      val statement = connection.createStatement()
      try {
        val rs = statement.executeQuery(sql)
        // An empty result set yields 0, and the statement is closed in the finally block whether
        // or not the query throws.
        if (rs.next()) rs.getLong(1) else 0L
      } finally {
        statement.close()
      }
    }
  }
}
