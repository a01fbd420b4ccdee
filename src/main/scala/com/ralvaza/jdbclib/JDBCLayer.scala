package com.ralvaza.jdbclib

import java.sql.{Connection, ResultSet, ResultSetMetaData, Types}
import java.time.{Instant, LocalDateTime, ZoneOffset}
import java.util.{Calendar, Optional, TimeZone}

import com.ralvaza.connectors.{ColumnSchema, ConnectorDataReader, DatabaseConnection, Query, SqlDbType, TableType}
import com.ralvaza.jdbclib.Configuration.{ProviderSpecificConfig, QuerySettings}
import scalaz.zio.Task

import scala.collection.mutable.ListBuffer
import scala.util.Try

object JDBCLayer {

  /**
   * Reads the rows of an SQL query. The query runs when the reader is built, after the setters the
   * description names (connectionSetFunctions, statementSetFunctions) are applied. A subclass that
   * overrides resultSet runs it itself, through prepareAndExecute, once it is set up.
   */
  class DataReader(connection: DatabaseConnection, sql: String, descriptionJson: ConnectorDescriptionJson)
    extends ConnectorDataReader {

    private lazy val executedResultSet: ResultSet = Effect.unsafeRun(prepareAndExecute())

    def resultSet: ResultSet = executedResultSet

    def prepareAndExecute(): Task[ResultSet] = Task {
      val sqlConnection = JDBCLib.getSqlConnection(connection)
      callSetters(sqlConnection, descriptionJson.connectionSetFunctions)
      val statement = sqlConnection.prepareStatement(sql)
      callSetters(statement, descriptionJson.statementSetFunctions)
      statement.executeQuery()
    }

    override def next(): Boolean = resultSet.next()

    override def getValues(): Array[AnyRef] =
      (1 to resultSet.getMetaData.getColumnCount).map(i => resultSet.getObject(i)).toArray

    // Runs the query now. In a subclass that overrides resultSet this reads its still unset field,
    // so nothing runs before the subclass is set up.
    resultSet
  }

  /**
   * Reads dates, times and timestamps without a time zone as UTC, whatever the JVM's zone; dates
   * and timestamps are given as the LocalDate and LocalDateTime the source shows.
   */
  class DataReaderUTC(connection: DatabaseConnection, sql: String, descriptionJson: ConnectorDescriptionJson)
    extends DataReader(connection, sql, descriptionJson) {

    private def utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

    private def atUtc(millis: Long) = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC)

    override def getValues(): Array[AnyRef] = {
      val meta = resultSet.getMetaData
      (1 to meta.getColumnCount).map { i =>
        meta.getColumnType(i) match {
          case Types.DATE => Option(resultSet.getDate(i, utc)).map(date => atUtc(date.getTime).toLocalDate).orNull
          case Types.TIME => resultSet.getTime(i, utc)
          case Types.TIMESTAMP => Option(resultSet.getTimestamp(i, utc))
            .map(timestamp => atUtc(timestamp.getTime).withNano(timestamp.getNanos)).orNull
          case _ => resultSet.getObject(i)
        }
      }.toArray[AnyRef]
    }
  }

  class TableInfo(val databaseName: String, val schemaName: String, val tableName: String, val tableType: TableType)

  /** A value of metadata a driver may not give: empty when it throws or gives null. */
  def safeGet[T](value: => T): Optional[T] = Try(value).toOption.fold(Optional.empty[T])(v => Optional.ofNullable(v))

  /** The tables and views of a database (a catalog; all when empty). */
  def getTables(connection: Connection, databaseName: String): Task[List[TableInfo]] = Task {
    val tables = connection.getMetaData.getTables(emptyToNull(databaseName), null, "%", Array("TABLE", "VIEW"))
    val result = ListBuffer.empty[TableInfo]
    try {
      while (tables.next()) {
        result += new TableInfo(databaseName, tables.getString("TABLE_SCHEM"), tables.getString("TABLE_NAME"),
          ApiAdapters.tableTypeStr2Obj(tables.getString("TABLE_TYPE")))
      }
    } finally tables.close()
    result.toList
  }

  /**
   * The result metadata of an SQL query, without reading its rows (when the driver can't describe
   * a prepared query, it runs with one row at most), and its columns.
   */
  def getTableMeta(connection: Connection, sql: String, providerSpecificConfig: Option[ProviderSpecificConfig],
                   descriptionJson: ConnectorDescriptionJson): Task[(ResultSetMetaData, List[ColumnSchema])] = Task {
    val statement = connection.prepareStatement(sql.trim.reverse.dropWhile(_ == ';').reverse)
    try {
      val meta = Option(statement.getMetaData).getOrElse {
        statement.setMaxRows(1)
        statement.executeQuery().getMetaData
      }
      (detached(meta), columnsOf(meta, providerSpecificConfig))
    } finally statement.close()
  }

  /** A copy of a statement's result metadata, still readable once the statement is closed (H2's is not). */
  private def detached(meta: ResultSetMetaData): ResultSetMetaData = {
    val copy = new javax.sql.rowset.RowSetMetaDataImpl
    copy.setColumnCount(meta.getColumnCount)
    (1 to meta.getColumnCount).foreach { i =>
      copy.setColumnLabel(i, meta.getColumnLabel(i))
      copy.setColumnType(i, meta.getColumnType(i))
      copy.setColumnTypeName(i, meta.getColumnTypeName(i))
    }
    copy
  }

  private[jdbclib] def columnsOf(meta: ResultSetMetaData, providerSpecificConfig: Option[ProviderSpecificConfig]): List[ColumnSchema] =
    (1 to meta.getColumnCount).toList.map { i =>
      new ColumnSchema(meta.getColumnLabel(i), i - 1,
        sqlDbType(meta.getColumnType(i), meta.getColumnTypeName(i), providerSpecificConfig),
        safeGet[Integer](meta.getColumnDisplaySize(i)), safeGet[Integer](meta.getPrecision(i)), safeGet[Integer](meta.getScale(i)))
    }

  /** A column's type: the provider's converter first, then the standard mapping. */
  private[jdbclib] def sqlDbType(jdbcType: Int, typeName: String, providerSpecificConfig: Option[ProviderSpecificConfig]): SqlDbType =
    providerSpecificConfig.flatMap(_.preTypeConverter).flatMap(_(jdbcType, Option(typeName).getOrElse("").toLowerCase))
      .getOrElse(JDBCTypesMapping(jdbcType))

  /** Column name to database type name, of a table. */
  def getColumnsTypes(connection: DatabaseConnection, schemaName: String, tableName: String, query: Query,
                      providerSpecificConfig: ProviderSpecificConfig): Map[String, String] = {
    val columns = JDBCLib.getSqlConnection(connection).getMetaData.getColumns(null, emptyToNull(schemaName), tableName, null)
    val result = ListBuffer.empty[(String, String)]
    try {
      while (columns.next()) result += columns.getString("COLUMN_NAME") -> columns.getString("TYPE_NAME")
    } finally columns.close()
    result.toMap
  }

  /** Counts the rows of a query, in the dialect of the settings. */
  def getNumberOfRows(connection: Connection, query: Query, descriptionJson: ConnectorDescriptionJson,
                      querySettings: QuerySettings): Task[Long] = Task {
    val sql = SQLQueryBuilder.build(query, Option(connection.getCatalog).getOrElse(""), querySettings)
    val statement = connection.createStatement()
    try {
      val resultSet = statement.executeQuery(s"SELECT COUNT(*) FROM ($sql) AS countTable")
      if (resultSet.next()) resultSet.getLong(1) else 0L
    } finally statement.close()
  }

  private[jdbclib] def emptyToNull(value: String): String = if (value == null || value.isEmpty) null else value

  /**
   * Calls the named one-argument setters on a connection or statement, converting each value to
   * the setter's parameter type (int, long, boolean or String).
   */
  private def callSetters(target: AnyRef, setters: Option[Map[String, String]]): Unit =
    setters.getOrElse(Map.empty).foreach { case (name, value) =>
      val method = target.getClass.getMethods.find(m => m.getName == name && m.getParameterCount == 1).getOrElse(
        throw new NoSuchMethodException(s"${target.getClass.getName}.$name"))
      method.setAccessible(true)
      val argument: AnyRef = method.getParameterTypes()(0) match {
        case t if t == classOf[Int] => Integer.valueOf(value.trim)
        case t if t == classOf[Long] => java.lang.Long.valueOf(value.trim)
        case t if t == classOf[Boolean] => java.lang.Boolean.valueOf(value.trim)
        case _ => value
      }
      method.invoke(target, argument)
    }
}
