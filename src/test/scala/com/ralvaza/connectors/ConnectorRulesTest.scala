/*
 * Pins down the exact strings produced by the connection URL builders, MongoErrorMapping and the
 * query builders of the JDBC-based connectors, without opening any connection. Each test feeds
 * property maps or query descriptions built with the TestDatabases helpers (query, whereLong,
 * whereTime) and the local column function, then compares the results. QuerySettings() supplies
 * the default templates, except in salesforceDates, which passes its own.
 */
package com.ralvaza.connectors

import java.util.Optional

import com.ralvaza.connectors.TestDatabases._
import com.ralvaza.jdbclib.Configuration.QuerySettings
import com.ralvaza.jdbclib.{ConnectorDescriptionJson, Effect}
import org.junit.Assert._
import org.junit.Test
import scalaz.zio.Task

import scala.collection.JavaConverters._

/**
 * The rules under the Redshift, SQL Server, generic JDBC, MongoDB and Salesforce connectors: their URLs,
 * MongoDB's error messages, Salesforce's query preparation and dates.
 */
class ConnectorRulesTest {

  /**
   * Builds a ColumnSchema with index 0 and its three optional attributes empty. The type is
   * VarChar unless one is given.
   */
  private def column(name: String, sqlDbType: SqlDbType = SqlDbType.VarChar) =
    new ColumnSchema(name, 0, sqlDbType, Optional.empty(), Optional.empty(), Optional.empty())

  @Test def redshiftAndSqlServerUrls(): Unit = {
    // The port written in Server is kept and the password's & is percent-encoded as %26. The empty
    // Database becomes "dev", and ssl is false without EncryptConnection.
    assertEquals("jdbc:redshift://h:5439/dev?user=u&password=p%26q&ssl=false", ConnectionStringBuilder.makeConnectionString(
      Map("Server" -> "h:5439", "userName" -> "u", "password" -> "p&q", "Database" -> "").asJava, ConnectorDescriptionJson()))
    // "UserName" is accepted as well as "userName", and dToken supplies the database. A missing
    // password becomes empty. EncryptConnection true with TrustServerCertificate "True" gives
    // ssl=true and sslmode=verify-ca.
    assertEquals("jdbc:redshift://h/db?user=u&password=&ssl=true&sslmode=verify-ca", ConnectionStringBuilder.makeConnectionString(
      Map("Server" -> "h", "UserName" -> "u", "dToken" -> "db", "EncryptConnection" -> "true", "TrustServerCertificate" -> "True").asJava,
      ConnectorDescriptionJson()))
    // extendProperties runs before the builder; DefaultDatabase becomes databaseName, and the
    // backslash instance name stays in the host.
    assertEquals("jdbc:sqlserver://h\\sql;databaseName=db;encrypt=true;trustServerCertificate=false",
      ConnectionStringBuilder.makeSqlServerConnectionString(ConnectionStringBuilder.extendProperties(
        Map("Server" -> "h\\sql", "DefaultDatabase" -> "db", "EncryptConnection" -> "true").asJava)))
    // Without extendProperties and without a database, no databaseName appears. encrypt defaults
    // to false.
    assertEquals("jdbc:sqlserver://h:1433;encrypt=false;trustServerCertificate=true",
      ConnectionStringBuilder.makeSqlServerConnectionString(Map("Server" -> "h:1433", "TrustServerCertificate" -> "true").asJava))
  }

  @Test def mongodbUrls(): Unit = {
    def url(properties: (String, String)*) =
      ConnectionParameters.buildConnectionString(ConnectionParameters.createConnectionParameters(properties.toMap.asJava))
    // With no properties, the URL uses localhost:27017, the admin database, AuthMechanism None and
    // AuthSource admin.
    assertEquals("jdbc:mongodb://localhost:27017/admin?AuthMechanism=None;AuthSource=admin;LocalMetadataFile=none;EnableUTCTimeZone=true;", url())
    // Server is split at commas and trimmed, and the host without a port, b, takes portK.
    // Credentials go before the hosts. With PLAIN no AuthSource is written, while ReplicaSet and
    // SSL are added.
    assertEquals("jdbc:mongodb://u:p@a:1,b:2/d?AuthMechanism=PLAIN;ReplicaSet=rs;SSL=true;LocalMetadataFile=none;EnableUTCTimeZone=true;",
      url("Server" -> "a:1, b", "portK" -> "2", "databaseK" -> "d", "authMechanismK" -> "PLAIN", "UserName" -> "u", "password" -> "p",
        "replicaSetNameK" -> "rs", "useSSLK" -> "true"))
    // rawConnectionString is returned unchanged and Server is ignored.
    assertEquals("jdbc:mongodb://x/y", url("Server" -> "a", "rawConnectionString" -> "jdbc:mongodb://x/y"))
    // A non-numeric port in Server is refused with this message.
    assertEquals("Illegal address argument.", assertThrows(classOf[IllegalArgumentException], () => url("Server" -> "a:x,b")).getMessage)
  }

  @Test def salesforceAndGenericJdbcUrls(): Unit = {
    // The password is quoted and "TRUE" becomes true. prevProviderTypeIsSalesforce adds
    // StripCustomSuffix and AggregateCompoundFields before the fixed tail.
    assertEquals("jdbc:salesforce:User=u;Password='p';Security Token=t;UseSandbox=true;OEMKey=YOUR_OEM_KEY;ConnectOnOpen=True;" +
      "StripCustomSuffix=True;AggregateCompoundFields=true;", SalesforceImplementation.makeConnectionString(Map("UserName" -> "u",
      "Password" -> "p", "SecurityToken" -> "t", "UseSandbox" -> "TRUE", "prevProviderTypeIsSalesforce" -> "true"), ConnectorDescriptionJson()))
    // A given connectionString is the base: userName is not added, and only the fixed tail is
    // appended.
    assertEquals("jdbc:salesforce:InitiateOAuth=GETANDREFRESH;OEMKey=YOUR_OEM_KEY;ConnectOnOpen=True;", SalesforceImplementation
      .makeConnectionString(Map("connectionString" -> "jdbc:salesforce:InitiateOAuth=GETANDREFRESH", "userName" -> "u"), ConnectorDescriptionJson()))
    // The generic builder returns a given connectionString as it is. Without one, and with an
    // empty driver name, it throws.
    assertEquals("jdbc:h2:mem:x", new ConnectionString(Map("connectionString" -> "jdbc:h2:mem:x").asJava, "org.h2.Driver").getConnectionString)
    assertThrows(classOf[IllegalArgumentException], () => new ConnectionString(Map("Server" -> "h").asJava, "").getConnectionString)
  }

  @Test def mongodbErrorsAreMappedFromTheirCause(): Unit = {
    // mapException matches on the text, for example an UnknownHostException in the message. Text
    // it does not recognise comes back unchanged.
    assertEquals(List("Unknown host", "Keystore password is incorrect", "Could not find provided catalog", "other"), List(
      "java.net.UnknownHostException: h", "Keystore was tampered with, or password was incorrect", "Could not find catalog x", "other")
      .map(MongoErrorMapping.mapException))
    // Runs the remapped failing task and returns what it throws.
    def remapped(e: Throwable) = assertThrows(classOf[Exception], () => Effect.unsafeRun(MongoErrorMapping.remapException(Task.fail(e))))
    // Only the cause is inspected: an UnknownHostException cause becomes a plain Exception with
    // the mapped message.
    val e = remapped(new RuntimeException("driver", new java.net.UnknownHostException("h")))
    assertEquals((classOf[Exception], "Unknown host"), (e.getClass, e.getMessage))
    val withoutCause = new IllegalStateException("Client view of cluster state is {}")
    // An exception with no cause is rethrown as the same instance.
    assertSame(withoutCause, remapped(withoutCause))
  }

  @Test def mongodbConditionGoesIntoTheCustomSqlsOwnWhereOrBeforeItsLimit(): Unit = {
    // The condition goes right after the outer table, followed by an extra space. It is joined
    // with "and" to the outer where, and the subquery's own where is left alone.
    def withWhere(sql: String) = MongodbImplementation.buildQueryWithWhere(sql, Optional.of(whereLong("id", 1)), QuerySettings())
    assertEquals("select * from t  where \"id\" > 1 and id in (select id from u where x = 1)",
      withWhere("select * from t where id in (select id from u where x = 1)"))
    // With no outer where, the condition goes before the existing limit.
    assertEquals("select credit_limit from t  where \"id\" > 1 limit 5", withWhere("select credit_limit from t limit 5"))
  }

  @Test def salesforceCustomSqlIsPreparedByTheParser(): Unit = {
    def build(sql: String, rows: Option[Int] = None, where: Option[WhereColumn] = None) =
      // The custom SQL takes the place of the table query. Its keywords come back upper-cased and
      // a trailing semicolon is dropped. An existing where is wrapped in parentheses and joined to
      // the condition with AND, and the row count becomes LIMIT.
      SalesforceImplementation.build(query("s", "", List(column("a")).asJava, rows, Some(sql), where), "", QuerySettings())
    assertEquals("SELECT a FROM t WHERE (b = 2) AND \"a\" > 1 LIMIT 10", build("select a from t where b = 2;", Some(10), Some(whereLong("a", 1))))
    // A limit already in the SQL wins over the requested 10 rows.
    assertEquals("SELECT a FROM t LIMIT 3", build("select a from t limit 3", Some(10)))
    // An exec statement is returned unchanged, semicolon included.
    assertEquals("exec p 1;", build("exec p 1;", Some(10)))
  }

  @Test def salesforceDates(): Unit = {
    // The templates fill @ placeholders. The last argument is the format for date literals in
    // conditions.
    val settings = QuerySettings("\"@column\"", "\"@database\".\"@schema\".\"@table\"", "limit @rows",
      "select @columns from @table @whereClause @limitClause", "select * from (@sql) AS s @whereClause @limitClause", "yyyy-MM-dd HH:mm:ss.SSS")
    val columns = List(column("Name"), column("CreatedDate", SqlDbType.Timestamp)).asJava
    // Timestamp columns are wrapped so '0001-01-01' reads as null. The ISO instant is written in
    // the settings' format, and an empty second argument leaves the table name in two parts.
    assertEquals("select \"Name\",CASE WHEN \"CreatedDate\" = '0001-01-01' THEN null ELSE \"CreatedDate\" END from \"Salesforce\".\"Account\"" +
      " where \"CreatedDate\" > '2024-01-15 00:00:00.000'", SalesforceImplementation.build(query("Salesforce", "Account", columns,
      where = Some(whereTime("CreatedDate", "2024-01-15T00:00:00Z"))), "", settings))
    // A non-empty second argument becomes the first part of the table name. With no condition, two
    // spaces stand before the limit.
    assertEquals("select \"Name\",CASE WHEN \"CreatedDate\" = '0001-01-01' THEN null ELSE \"CreatedDate\" END from \"CData\".\"Salesforce\".\"Account\"" +
      "  limit 5", SalesforceImplementation.build(query("Salesforce", "Account", columns, rows = Some(5)), "CData", settings))
    // A where-style limit clause is joined to the query's own where with "and", and the second
    // element comes back empty.
    assertEquals(("where a = 1 and rownum <= 10", ""), SalesforceImplementation.resolveQueryTail(" where a = 1", "where rownum <= 10"))
  }
}
