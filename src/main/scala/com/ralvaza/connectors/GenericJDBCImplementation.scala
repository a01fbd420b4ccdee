/*
 * Opens JDBC connections from a Java property map and connector description, then counts rows,
 * reads column types or builds data readers over them. openConnection chooses a driver location
 * and class, loads and registers the driver, and only then asks DriverManager for the connection.
 * The other methods either open their own connection or take one already opened, and look up a
 * provider-specific config by the connection's driver class name. When no such config or SQL
 * expression exists, SQL is guessed and the generated config is saved to a file.
 */
package com.ralvaza.connectors

import java.io.{File, FileNotFoundException}
import java.sql.DriverManager

import com.ralvaza.connectors.DataReaderUtil.{createDataReaderForConfig, guessSQL}
import com.ralvaza.jdbclib.Configuration.{ProviderSpecificConfig, QuerySettings, getProviderSpecificConfigs, jdbcConfigsFolder, saveConfigFileName, saveCustomConfig}
import com.ralvaza.jdbclib.DriverLoading.{chooseDefaultDriverClassName, chooseDriverLocation, loadAndRegisterDriver}
import com.ralvaza.jdbclib.JDBCLib.{getGenericJDBCConnection, getSqlConnection}
import com.ralvaza.jdbclib.{ConfigBuilder, ConnectionParameters, ConnectionProperties, ConnectorDescriptionJson, GenericJDBCConnection, JDBCLayer, JDBCLib, Logging}
import scalaz.zio.Task

object GenericJDBCImplementation {

  /**
   * Lets java.util.Optional values be used where a Scala Option is expected; an empty Optional
   * becomes None.
   */
  implicit def toOption[T](opt: java.util.Optional[T]): Option[T] =
    if (opt.isPresent) Some(opt.get) else None

  def openConnection(properties: java.util.Map[String, String], descriptionJson: ConnectorDescriptionJson): Task[DatabaseConnection] = {
    val requestedDriverClassName: String = properties.getOrDefault("driverClassName", "").trim()
    val connectionString: String = new ConnectionString(properties, requestedDriverClassName).getConnectionString.trim()

    val driverLocation: String = chooseDriverLocation(
      properties.getOrDefault("driverLocation", "").trim(),
      descriptionJson.jdbcDriversPath,
      descriptionJson.jdbcDriversPathLinux,
      "./lib"
    )
    val databaseName = properties.getOrDefault("Database", "")

    // The user name is read from "userName", then "UserName"; if neither key exists it is an empty
    // string, and the password works the same way.
    val mandatoryProperties: Map[String, String] = Map(
      "user" -> properties.getOrDefault("userName", properties.getOrDefault("UserName", "")),
      "password" -> properties.getOrDefault("password", properties.getOrDefault("Password", ""))
    )

    // Because the mandatory entries are added last, they replace any "user" or "password" already
    // in the description, so {user->a, ssl->true} becomes {user->given name, ssl->true,
    // password->given password}.
    val connectionProperties: Map[String, String] = descriptionJson.connectionProperties.map(
      _ ++ mandatoryProperties
    ).getOrElse(mandatoryProperties)

    for {
      _ <- Logging.info(
        "Open connection request with the following parameters:" ::
        s"Connection string: ${com.ralvaza.jdbclib.ConnectionParameters.obfuscateConnectionString(connectionString)}" ::
        s"Driver location: $driverLocation" ::
        s"Driver class name: $requestedDriverClassName" ::
        s"Password: *******" ::
        Nil)
      driverClassName <- chooseDefaultDriverClassName(requestedDriverClassName, new File(driverLocation))
      // Wrapping the load with either turns a load failure into a Left, so the match below can
      // replace its message rather than the task failing here.
      maybeDriver <- loadAndRegisterDriver(driverLocation, driverClassName).either
    } yield maybeDriver match {
      // DriverManager is called only after the driver was registered, and the result keeps the
      // location and class name so later config lookups can use them.
      case Right(_) => new DatabaseConnection(GenericJDBCConnection(
        DriverManager.getConnection(connectionString, ConnectionProperties.mapToProperties(connectionProperties)),
        connectionString, driverLocation, driverClassName, databaseName
      ))
      // Missing classes and missing driver folders are rethrown with fixed messages; any other
      // error is rethrown unchanged.
      case Left(e) => e match {
        case _: ClassNotFoundException => throw new ClassNotFoundException("Cannot connect with the provided Driver's Class Name")
        case _: FileNotFoundException => throw new FileNotFoundException("Cannot connect with the provided JDBC JAR's Folder")
        case e1 => throw e1
      }
    }
  }

  def getNumberOfRows(properties: java.util.Map[String, String], query: Query,
                      descriptionJson: ConnectorDescriptionJson, querySettings: QuerySettings = QuerySettings.apply()): Task[Long] = {
    for {
      connection <- openConnection(properties, descriptionJson)
      sqlConnection = getSqlConnection(connection)
      // ensuring closes the connection whether counting succeeds or fails, and either keeps a
      // failed close from replacing the count or its error.
      numberOfRows <- JDBCLayer.getNumberOfRows(sqlConnection, query, descriptionJson, querySettings)
        .ensuring(JDBCLib.closeConnection(connection).either)
    } yield numberOfRows
  }

  /**
   * Unlike the other methods this runs outside Task and uses the default config when no provider
   * config matches the driver.
   */
  def getColumnsTypes(connection: DatabaseConnection, schemaName: String, tableName: String,
                      query: Query, providerSpecificConfigs: Seq[ProviderSpecificConfig]): Map[String, String] = {
    val maybeConfig: Option[ProviderSpecificConfig] = getCustomConfig(connection, providerSpecificConfigs)
    JDBCLayer.getColumnsTypes(connection, schemaName, tableName, query,
      maybeConfig.getOrElse(ConfigBuilder.getDefaultConfig)
    )
  }

  def createDataReader(connection: DatabaseConnection, query: Query,
                       connectorDescriptionJson: ConnectorDescriptionJson): Task[ConnectorDataReader] = {
    // Configs are read from the JDBC configs folder first; a failed read fails the returned task.
    getProviderSpecificConfigs(jdbcConfigsFolder).flatMap {
      providerSpecificConfigs => createDataReader(connection, query, providerSpecificConfigs, connectorDescriptionJson)
    }
  }

  def createDataReader(connection: DatabaseConnection, query: Query, providerSpecificConfigs: Seq[ProviderSpecificConfig],
                       connectorDescriptionJson: ConnectorDescriptionJson): Task[ConnectorDataReader] = {
    for {
      _ <- Logging.info("Create data reader request:")
      maybeConfig = getCustomConfig(connection, providerSpecificConfigs)
      // A matching provider config wins; otherwise a SQL expression given with the query uses the
      // default config; only when both are absent is SQL guessed.
      dataReader <- if (maybeConfig.isDefined) { // user provided a config for this driver
        createDataReaderForConfig(connection, query, maybeConfig.getOrElse(ConfigBuilder.getDefaultConfig), connectorDescriptionJson).map(pair => pair._2)
      }
      else if (query.getSqlExpression.isPresent) {
        createDataReaderForConfig(connection, query, ConfigBuilder.getDefaultConfig, connectorDescriptionJson).map(pair => pair._2)
      } else {
        for {
          // guessSQL yields a pair of generated config and reader; the config is saved before the
          // reader is returned, so a failed save fails the whole task.
          configAndReader <- guessSQL(connection, query, connectorDescriptionJson) // if user does not provide sql generate it automatically
          fileName = saveConfigFileName(configAndReader._1)
          _ <- Logging.info(s"Saving generated configuration into a file $fileName")
          _ <- saveCustomConfig(configAndReader._1)
        } yield configAndReader._2
      }
    } yield dataReader
  }

  private def getCustomConfig(connection: DatabaseConnection, providerSpecificConfigs: Seq[ProviderSpecificConfig]) = {
    val driverClassName = getGenericJDBCConnection(connection).driverClassName
    // find returns the first config whose driver class name matches, so duplicates after it are
    // ignored, and None when none match.
    providerSpecificConfigs.find(config => config.driverClassName == driverClassName)
  }
}
