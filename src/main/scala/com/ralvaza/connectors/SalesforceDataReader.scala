package com.ralvaza.connectors

import com.ralvaza.jdbclib.{ConnectorDescriptionJson, Effect, JDBCLayer}
import scalaz.zio.Task
import java.sql.ResultSet
import java.util.TimeZone

class SalesforceDataReader(connection: DatabaseConnection, sql: String, descriptionJson: ConnectorDescriptionJson) extends JDBCLayer.DataReader(connection, sql, descriptionJson) {
  val origTimeZone: TimeZone = TimeZone.getDefault
  /**
   * Falls back to UTC when the description sets no timezone.
   */
  val timeZone: String = descriptionJson.timezone.getOrElse("UTC")
  val setNewTimezone: Task[Unit] = Task(TimeZone.setDefault(TimeZone.getTimeZone(timeZone)))
  val setOrigTimezone: Task[Unit] = Task(TimeZone.setDefault(origTimeZone))
  /**
   * The process-wide default timezone is switched only while the query is prepared and executed,
   * then restored, also when that fails.
   */
  override val resultSet: ResultSet = Effect.unsafeRun(
    for {
      _ <- setNewTimezone
      rs <- prepareAndExecute().ensuring(setOrigTimezone.either)
    } yield {
      rs
    })
  override def getValues():Array[Object] = {
    Effect.unsafeRun(setNewTimezone)
    try {
      (1 to resultSet.getMetaData.getColumnCount).map { i =>
        // TIMESTAMP and DATE values are read while the configured zone is the default. They are then
        // turned into LocalDateTime and LocalDate so they no longer depend on that zone. Null stays null.
        resultSet.getMetaData.getColumnTypeName(i) match {
          case "TIMESTAMP" => Option(resultSet.getTimestamp(i)).map(_.toLocalDateTime).orNull
          case "DATE" => Option(resultSet.getDate(i)).map(_.toLocalDate).orNull
          case _ => resultSet.getObject(i)
        }
      }.toArray
    } finally Effect.unsafeRun(setOrigTimezone)
  }
}
