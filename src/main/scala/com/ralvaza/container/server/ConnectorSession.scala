package com.ralvaza.container.server

import com.ralvaza.connectors.DatabaseConnection

/**
 * A pair of a connection and an optional reader maker.
 *
 * @param connection [[DatabaseConnection]] for the source database
 * @param dataResultReaderMaker [[ReaderMaker]] for the data result reader
 */
case class ReaderConnectionPair(connection: DatabaseConnection, dataResultReaderMaker: Option[ReaderMaker]) {}
