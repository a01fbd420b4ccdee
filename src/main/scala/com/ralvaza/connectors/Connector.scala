package com.ralvaza.connectors

/**
 * The plug-in interface of a connector. The container loads `com.ralvaza.connectors.X` from
 * `com.ralvaza.connectors.X.jar` and calls it through this trait.
 */
trait Connector {
  def openConnection(properties: java.util.Map[String, String]): DatabaseConnection

  def closeConnection(connection: DatabaseConnection): Unit

  def getNumberOfRows(properties: java.util.Map[String, String], query: Query): java.lang.Long

  def getDbList(connection: DatabaseConnection): java.util.List[String]

  def getAllTableSchema(connection: DatabaseConnection, databaseName: String): java.util.List[TableSchema]

  def getTableSchema(connection: DatabaseConnection, databaseName: String, tableName: String, sql: String,
                     fetchRelations: java.lang.Boolean): TableSchema

  def createDataReader(connection: DatabaseConnection, query: Query): ConnectorDataReader

  def getDetails(connection: DatabaseConnection): java.util.Map[String, String]

  /**
   * What the container registers when no description.json lies beside the connector's jar: the
   * provider and display name are the connector's class name, the version is the current API
   * version, a database connector without accumulative loads.
   */
  def getDescription: ConnectorDescription = {
    val name = getClass.getSimpleName
    new ConnectorDescription(name, name, Connector.ApiVersion, ConnectorCategory.Database, false)
  }
}

object Connector {
  val ApiVersion = "1.1"
}

class ConnectorDescription(provider: String, displayName: String, version: String, category: ConnectorCategory,
                           accumulativeSupported: Boolean) {
  def getProvider: String = provider
  def getDisplayName: String = displayName
  def getVersion: String = version
  def getCategory: ConnectorCategory = category
  def isAccumulativeSupported: Boolean = accumulativeSupported
}

sealed trait ConnectorCategory

object ConnectorCategory {
  case object Database extends ConnectorCategory
  case object File extends ConnectorCategory
  case object WebService extends ConnectorCategory
}

/**
 * Rows of a query: `next` moves to the following row and tells whether there is one, `getValues`
 * gives its values in the order of the query's columns.
 */
trait ConnectorDataReader {
  def next(): Boolean

  def getValues(): Array[AnyRef]
}
