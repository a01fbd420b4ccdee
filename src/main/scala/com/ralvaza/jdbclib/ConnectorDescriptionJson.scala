package com.ralvaza.jdbclib

/**
 * The fields of a connector's description.json that the connectors read; the file holds more
 * (provider, version, ...), which the container reads. Every field is optional.
 *
 * @param jdbcDriversPath folder of driver jars (Windows)
 * @param jdbcDriversPathLinux folder of driver jars (other systems)
 * @param connectionProperties driver properties passed with every connection
 * @param connectionStringParameters connection properties appended to the connection string as key=value
 * @param connectionParametersDelimiter delimiter of key=value pairs in the connection string (default ";")
 * @param connectionSetFunctions setters called on each reader's connection, e.g. {"setReadOnly": "true"}
 * @param statementSetFunctions setters called on each reader's statement, e.g. {"setFetchSize": "1000"}
 * @param timezone time zone date values are read in
 * @param wrapCustomSql wrap custom SQL in a subquery before a where or limit is added
 * @param accumulativeQueryWithoutSqlNesting put an incremental where into custom SQL instead of nesting it
 * @param localCacheExpiration seconds a cached schema lookup stays valid
 */
case class ConnectorDescriptionJson(
                                     jdbcDriversPath: Option[String] = None,
                                     jdbcDriversPathLinux: Option[String] = None,
                                     connectionProperties: Option[Map[String, String]] = None,
                                     connectionStringParameters: Option[List[String]] = None,
                                     connectionParametersDelimiter: Option[String] = None,
                                     connectionSetFunctions: Option[Map[String, String]] = None,
                                     statementSetFunctions: Option[Map[String, String]] = None,
                                     timezone: Option[String] = None,
                                     wrapCustomSql: Option[Boolean] = None,
                                     accumulativeQueryWithoutSqlNesting: Option[Boolean] = None,
                                     localCacheExpiration: Option[Long] = None
                                   )
