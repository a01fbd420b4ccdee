package com.ralvaza.connectors

import java.util.Optional

import com.ralvaza.jdbclib.ConfigBuilder.generatePossibleConfigs
import com.ralvaza.jdbclib.Configuration.ProviderSpecificConfig
import com.ralvaza.jdbclib.{ConnectorDescriptionJson, GenericJDBCConnection}
import com.ralvaza.jdbclib.JDBCLayer.{DataReader, DataReaderUTC, getTableMeta}
import com.ralvaza.jdbclib.Logging.info
import com.ralvaza.jdbclib.SQLQueryBuilder.build
import com.ralvaza.jdbclib.JDBCLib
import scalaz.zio.Task

import scala.util.{Failure, Success, Try}

object DataReaderUtil {

  /**
   * Trying to guess providerSpecificConfig and create DataReader for it.
   * If numberOfRows parameter is defined in query then all possible configurations are tried one by one
   * to find a working option.
   * If numberOfRows is not defined, the configurations are tried on a copy of the query limited to one row,
   * and the config found there is used to create the DataReader for the original query.
   */
  def guessSQL(
                connection: DatabaseConnection,
                query: Query,
                connectorDescriptionJson: ConnectorDescriptionJson
              ): Task[(ProviderSpecificConfig, ConnectorDataReader)] = {
    if (query.getNumberOfRows.isPresent) {
      guessSQLForAllPossibleConfigs(connection, query, connectorDescriptionJson)
    } else {
      // Probing on a one-row copy keeps each attempt cheap. The reader built for this copy is
      // discarded, and a second reader is built for the original query with the config that
      // worked.
      val limitQuery = new Query(query.getSchema, query.getTable, query.getColumns, Optional.of[Integer](1),
        query.getSqlExpression, query.getWhereColumn)
      guessSQLForAllPossibleConfigs(connection, limitQuery, connectorDescriptionJson).flatMap { case (config, _) =>
        createDataReaderForConfig(connection, query, config, connectorDescriptionJson)
      }
    }
  }

  /**
   * Create readers for each possible config and return the first successful one.
   * Configs whose table name pattern contains the driver's identifier quote string are tried first.
   */
  def guessSQLForAllPossibleConfigs(
                connection: DatabaseConnection,
                query: Query,
                connectorDescriptionJson: ConnectorDescriptionJson
              ): Task[(ProviderSpecificConfig, ConnectorDataReader)] = {
    val driverClassName = JDBCLib.getGenericJDBCConnection(connection).driverClassName
    val possibleConfigsWithoutOrder: Seq[ProviderSpecificConfig] = generatePossibleConfigs(driverClassName, query)
    // Any failure here falls back to the generated order: an empty state, a failed cast, or a
    // metadata error.
    val possibleConfigs: Seq[ProviderSpecificConfig] = Try(connection.getState.get.asInstanceOf[GenericJDBCConnection].sqlConnection
        .getMetaData.getIdentifierQuoteString) match {
      case Success(identifierQuoteString) =>
        val possibleConfigsWithIdentifier = possibleConfigsWithoutOrder
          .filter(_.querySettings.tableNamePattern.contains(identifierQuoteString))
        val possibleConfigsWithoutIdentifier = possibleConfigsWithoutOrder
          .filter(!_.querySettings.tableNamePattern.contains(identifierQuoteString))
        // Both filters keep the generated order, so this is a stable partition that moves
        // quoted-pattern configs to the front.
        possibleConfigsWithIdentifier ++ possibleConfigsWithoutIdentifier
      case Failure(_) => possibleConfigsWithoutOrder
    }
    // try generate query for each possibleConfigs and create DataReader
    val readers = possibleConfigs.map(createDataReaderForConfig(connection, query, _, connectorDescriptionJson))
    for {
      _ <- info("Trying to figure out driver's sql syntax...")
      res <- firstSuccessful(readers)
    } yield res.fold(errors => errors match {
      // Only the error from the first config tried is rethrown; the rest are dropped.
      case main :: _ => throw main
      // An empty list means no configs were generated.
      case _ => throw new Throwable("Guess SQL failed.")
    }, identity)
  }

  /**
   * Generate query for provided providerSpecificConfig and create DataReader for it
   */
  def createDataReaderForConfig(
                                         connection: DatabaseConnection,
                                         query: Query,
                                         providerSpecificConfig: ProviderSpecificConfig,
                                         connectorDescriptionJson: ConnectorDescriptionJson
                                       ): Task[(ProviderSpecificConfig, ConnectorDataReader)] = {
    val databaseName = JDBCLib.getGenericJDBCConnection(connection).databaseName
    val generatedQueryTask: Task[String] = if (query.getSqlExpression.isPresent) { // with a sqlExpression, the column count comes from its metadata
      // The metadata lookup runs when the returned Task runs, so its failure fails this config's
      // Task and the next config can still be tried.
      getTableMeta(
        JDBCLib.getSqlConnection(connection),
        query.getSqlExpression.get,
        Option(providerSpecificConfig),
        connectorDescriptionJson
      ).map { p =>
        build(query, databaseName, providerSpecificConfig.querySettings, p._1.getColumnCount)
      }
    } else {
      Task(build(query, databaseName, providerSpecificConfig.querySettings))
    }
    generatedQueryTask.flatMap { generatedQuery => info(s"Generated query: $generatedQuery").flatMap { _ =>
      Task(
        (
          providerSpecificConfig,
          if (JDBCLib.hasDateColumns(query))
            new DataReaderUTC(connection, generatedQuery, connectorDescriptionJson)
          else new com.ralvaza.jdbclib.JDBCLayer.DataReader(connection, generatedQuery, connectorDescriptionJson)
        )
      )
    }}
  }

  private def firstSuccessful[A](actions: Seq[Task[A]]): Task[Either[List[Throwable], A]] =
    firstSuccessful(actions, Nil)

  /**
   * helper method for guessSQL: runs the actions in order and returns the first success,
   * or all collected errors if none succeeds
   */
  private def firstSuccessful[A](actions: Seq[Task[A]], errors: List[Throwable]): Task[Either[List[Throwable], A]] =
    actions match {
      // Actions run one after another, and those after the first success never run.
      case io :: ios => io.either.flatMap {
        case Left(throwable) =>
          // Appending keeps the errors in attempt order, so the head is the first config's
          // failure.
          firstSuccessful(ios, errors :+ throwable)
        case Right(value) => Task(Right(value))
      }
      case Nil =>  Task(Left(errors))
    }
}
