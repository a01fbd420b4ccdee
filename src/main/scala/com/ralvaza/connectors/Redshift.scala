/*
 * Adapts a shared JDBC library to the Connector interface for Amazon Redshift. Construction
 * registers the Redshift driver and loads the description JSON, and most members rely on that
 * JSON. Most public methods build a Task and run it synchronously through Effect.unsafeRun;
 * getDbList instead queries the JDBC connection directly. Connection properties pass through
 * extendProperties before a connection string is built. Table relations can be cached in
 * relationsMap per connection string and schema, with an expiry taken from localCacheExpiration.
 */
package com.ralvaza.connectors

import java.sql.Connection
import java.util.concurrent.ConcurrentHashMap

import com.ralvaza.connectors.RedshiftImplementation._
import com.ralvaza.jdbclib.Configuration.{ProviderSpecificConfig, QuerySettings}
import com.ralvaza.jdbclib.SchemaUtil.ColumnsParameters
import com.ralvaza.jdbclib._

import scala.collection.JavaConverters._
import scala.collection.mutable.ListBuffer
import scalaz.zio.Task

// Amazon Redshift connector implementation
class Redshift extends Connector {

  // Connector provider specific configuration
  lazy val providerSpecificConfig = ProviderSpecificConfig(
    driverClassName = "com.amazon.redshift.jdbc.Driver",
    querySettings = QuerySettings(
      tableNamePattern = "\"@schema\".\"@table\"",
      previewCustomSqlPattern = "select * from (@sql) AS s @whereClause @limitClause",
      sqlDatePattern = "MM/dd/yyyy HH:mm:ss"
    ),
    preTypeConverter = Some((_, typeName) => {
      // "decimal" is tested before "number", so a type name holding both maps to Decimal; None
      // adds no override here.
      if (typeName.contains("decimal")) Some(SqlDbType.Decimal)
      else if (typeName.contains("number")) Some(SqlDbType.Int)
      else None
    })
  )

  /**
   * Driver registration runs before the description JSON is read, because the steps are sequenced
   * in the for-comprehension.
   */
  val startupIO: Task[ConnectorDescriptionJson] = for {
    _ <- DriverLoading.registerDriver("com.amazon.redshift.jdbc.Driver")
    descriptionJson <- Configuration.readDescriptionJson()
  } yield descriptionJson

  /**
   * This runs once, at construction, so descriptionJson is ready before any connector method is
   * called.
   */
  val descriptionJson: ConnectorDescriptionJson = Effect.unsafeRun(startupIO)

  /**
   * Keys are (connection string, schema name); getTableSchema puts the memo returned from each
   * lookup back under its key.
   */
  val relationsMap = new ConcurrentHashMap[(String, String), Memoize[List[TableRelation]]]()

  /**
   * The expiration is converted from seconds to milliseconds: Some(60) gives 60000, and None gives
   * 30000.
   */
  val emptyMemoEntry: ((String, String)) => Memoize[List[TableRelation]] = _ => {
    Memoize.empty[List[TableRelation]](
      descriptionJson.localCacheExpiration.map(_ * 1000.toLong).getOrElse(30 * 1000.toLong))
  }

  override def openConnection(properties: java.util.Map[String, String]): DatabaseConnection = {
    val extendedProperties = extendProperties(properties)
    Effect.unsafeRun(
      JDBCLib.openConnection(ConnectionStringBuilder.makeConnectionString(extendedProperties, descriptionJson), extendedProperties, descriptionJson))
  }

  override def closeConnection(connection: DatabaseConnection): Unit = {
    Effect.unsafeRun(JDBCLib.closeConnection(connection))
  }

  override def getNumberOfRows(properties: java.util.Map[String, String], query: Query): java.lang.Long = {
    val extendedProperties = extendProperties(properties)
    Effect.unsafeRun(for {
      _ <- Logging.info(s"Get number of rows request. Connection string: " +
        s"${com.ralvaza.jdbclib.ConnectionParameters.obfuscateConnectionString(ConnectionStringBuilder.makeConnectionString(extendedProperties, descriptionJson))}")
      connectionString = ConnectionStringBuilder.makeConnectionString(extendedProperties, descriptionJson)
      numberOfRows <- JDBCLib.getNumberOfRows(connectionString, extendedProperties, query, descriptionJson)
    } yield numberOfRows)
  }

  override def getDbList(connection: DatabaseConnection): java.util.List[String] = {
    val dbList = ListBuffer[String]()
    // Template databases are excluded, so only databases that hold user data are listed.
    val sql = s"SELECT datname FROM pg_database WHERE datistemplate = false"
    val statement = connection.getSqlConnection.createStatement()
    // A timeout of 0 means no time limit under JDBC.
    statement.setQueryTimeout(0)
    // The finally block closes the statement even when the query or a read throws.
    try {
      val resultSet = statement.executeQuery(sql)
      while (resultSet.next()) {
        dbList += resultSet.getString(1)
      }
    } finally statement.close()
    dbList.asJava
  }

  override def getAllTableSchema(connection: DatabaseConnection, databaseName: String): java.util.List[TableSchema] = {
    Effect.unsafeRun(fetchAllTables(connection, databaseName).map(tables => tables.asJava))
  }

  override def getTableSchema(
                               connection: DatabaseConnection,
                               schemaName: String,
                               tableName: String,
                               sql: String,
                               fetchRelations: java.lang.Boolean): TableSchema = {
    // This throws if the connection has no state or if the state is not a GenericJDBCConnection.
    val databaseName = connection.getState.get().asInstanceOf[GenericJDBCConnection].databaseName
    val zio: Task[TableSchema] = {
      // The uncached path is used when relations are not requested or no cache expiration is
      // configured.
      if (!fetchRelations || !descriptionJson.localCacheExpiration.isDefined) {
        JDBCLib.getTableSchema(
          connection,
          databaseName,
          schemaName,
          tableName,
          sql,
          fetchRelations,
          descriptionJson,
          Some(ColumnsParameters(databaseName, schemaName, tableName, null)),
          Some(providerSpecificConfig))
      } else {
        val connectionString = JDBCLib.getGenericJDBCConnection(connection).connectionString
        for {
          // On the first lookup for a key, computeIfAbsent stores an empty memo with the
          // configured expiry.
          memo <- Task(relationsMap.computeIfAbsent((connectionString, schemaName), JavaHelpers.toJavaFunction(emptyMemoEntry)))
          // The memo receives the task that fetches every relation for the connection, and returns
          // a memo holding the value.
          newMemo <- memo.get(fetchAllRelations(connection))
          _ <- Task(relationsMap.put((connectionString, schemaName), newMemo))
          relations <- newMemo.getValue()
          // Relations are fetched as false here because they are attached from the cached list
          // below.
          tableSchema <- JDBCLib.getTableSchema(
            connection,
            databaseName,
            schemaName,
            tableName,
            sql,
            false,
            descriptionJson,
            Some(ColumnsParameters(databaseName, schemaName, tableName, null)),
            Some(providerSpecificConfig))
          // Cached relations cover every schema, so only those whose parent is this schema's table are
          // kept.
          tableSchemaWithRelations = setRelations(tableSchema,
            relations.filter(r => r.getParentSchema == schemaName && r.getParentTable == tableName))
        } yield tableSchemaWithRelations
      }
    }
    Effect.unsafeRun(zio)
  }

  override def createDataReader(connection: DatabaseConnection, query: Query): ConnectorDataReader = {
    Effect.unsafeRun(JDBCLib.createDataReader(connection, query, providerSpecificConfig, descriptionJson))
  }

  override def getDetails(connection: DatabaseConnection): java.util.Map[String, String] = {
    Effect.unsafeRun(JDBCLib.getDetails(connection).map(props => props.asJava))
  }

  /**
   * Caller entries override the defaults because the right side of ++ wins. "Database" falls back
   * to "DefaultDatabase", then "dToken", then "". For example, {DefaultDatabase: dev} yields
   * Database=dev plus the original keys.
   */
  private def extendProperties(properties: java.util.Map[String, String]): java.util.Map[String, String] = {
    (Map[String, String](
      "userName" -> properties.getOrDefault("UserName", ""),
      "password" -> properties.getOrDefault("Password", ""),
      "Database" -> properties.getOrDefault("Database", properties.getOrDefault("DefaultDatabase", properties.getOrDefault("dToken", "")))
    ) ++ properties.asScala).asJava
  }

  /**
   * jdbcConnection is resolved when the wrapper is created, so calling any method on a connection
   * without state throws IllegalStateException.
   */
  implicit class DatabaseConnectionExtension(connection: DatabaseConnection) {

    private val jdbcConnection: GenericJDBCConnection =
      if (connection.getState.isPresent) connection.getState.get().asInstanceOf[GenericJDBCConnection]
      else throw new IllegalStateException("Connection is not established.")

    def getSqlConnection: Connection = jdbcConnection.sqlConnection

    def getDatabase: String = jdbcConnection.databaseName
  }
}
