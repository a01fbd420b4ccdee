package com.ralvaza.container.server

import com.ralvaza.connectors.{Connector, DatabaseConnection}
import com.ralvaza.container.monitoring.MonitoringContext

/**
 * A pair of a connection and an optional reader maker.
 *
 * @param connection [[DatabaseConnection]] for the source database
 * @param dataResultReaderMaker [[ReaderMaker]] for the data result reader
 */
case class ReaderConnectionPair(connection: DatabaseConnection, dataResultReaderMaker: Option[ReaderMaker]) {}

/**
 * What the service keeps between the calls of one client session.
 *
 * @param connector            the connector instance of the session
 * @param dataSourceConnection connection to the data source (open and openMetadata)
 * @param stagingConnection    connection to the staging database (staging open)
 * @param monitoringContext    monitoring context the session's log entries carry
 */
case class ConnectorSession(connector: Connector,
                            dataSourceConnection: Option[ReaderConnectionPair],
                            stagingConnection: Option[ReaderConnectionPair],
                            monitoringContext: MonitoringContext.Context)
