/*
 * Runs the Postgresql connector against TestDatabases.postgres in schema public. createData builds
 * the jdbc_ fixtures, and a shared connection from server.properties() is opened before the tests
 * and closed after them. Besides the same checks as the other SQL connectors, it covers connection
 * errors whose message leaves out the password, and date reading under a changed JVM zone. It also
 * covers a SalesforceDataReader built directly on the shared connection, and the exception types
 * for unknown tables.
 */
package com.ralvaza.connectors

import com.ralvaza.connectors.TestDatabases._
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}
import org.postgresql.util.PSQLException

import scala.collection.JavaConverters._

object PostgresqlTest {
  val server: Server = TestDatabases.postgres
  var connector: Connector = _
  var connection: DatabaseConnection = _

  @BeforeClass def open(): Unit = {
    server.createData()
    connector = server.connector("Postgresql", "postgresql")
    connection = connector.openConnection(server.properties())
  }

  @AfterClass def close(): Unit = connector.closeConnection(connection)
}

class PostgresqlTest {
  import PostgresqlTest._

  private def customers = connector.getTableSchema(connection, "public", "jdbc_customers", null, false).getColumns

  @Test def openAndCloseConnection(): Unit = {
    val other = connector.openConnection(server.properties())
    assertEquals("PostgreSQL", connector.getDetails(other).get("databaseProductName"))
    connector.closeConnection(other)
    assertTrue(other.getState[com.ralvaza.jdbclib.GenericJDBCConnection].get.sqlConnection.isClosed)
  }

  @Test(timeout = 30000) def wrongPasswordGivesTheDriversError(): Unit = {
    val e = assertThrows(classOf[PSQLException], () => connector.openConnection(server.properties("wrong")))
    // The 30-second timeout fails a hanging login, and the driver's PSQLException is expected to
    // arrive unwrapped.
    assertTrue(e.getMessage, e.getMessage.contains("password authentication failed"))
  }

  @Test def malformedServerIsReportedWithoutTheUrl(): Unit = {
    // A copy of the settings, so changing Server leaves server.properties untouched.
    val properties = new java.util.HashMap[String, String](server.properties())
    properties.put("Server", s"${server.host}:port")
    val e = assertThrows(classOf[Exception], () => connector.openConnection(properties))
    // A non-numeric port must give a message that starts with the connection-refused text for that
    // server and includes no "password" text.
    assertTrue(e.getMessage, e.getMessage.startsWith(s"Connection to ${server.host}:port refused.") && !e.getMessage.contains("password"))
  }

  @Test def listDatabases(): Unit = assertTrue(connector.getDbList(connection).contains(server.database))

  @Test def listTablesAndViews(): Unit = {
    val tables = connector.getAllTableSchema(connection, server.database).asScala.map(t => t.getTableName -> t.getTableType).toMap
    assertEquals(Map("jdbc_customers" -> TableType.Table, "jdbc_orders" -> TableType.Table, "jdbc_big_customers" -> TableType.View),
      tables.filterKeys(_.startsWith("jdbc_")))
  }

  @Test def tableSchemaWithRelations(): Unit = {
    val schema = connector.getTableSchema(connection, "public", "jdbc_orders", null, true)
    assertEquals(List("id" -> SqlDbType.Int, "customer_id" -> SqlDbType.Int, "amount" -> SqlDbType.Decimal),
      schema.getColumns.asScala.map(c => c.getName -> c.getSqlDbtype).toList)
    val relation = schema.getRelations.get.get(0)
    assertEquals(List("jdbc_fk_customer", "jdbc_orders", "[customer_id]", "jdbc_customers", "[id]"), List(relation.getFkName,
      relation.getParentTable, relation.getParentColumns.toString, relation.getChildTable, relation.getChildColumns.toString))
    // Without the relations flag, the schema carries an empty Optional instead of an empty list.
    assertFalse(connector.getTableSchema(connection, "public", "jdbc_orders", null, false).getRelations.isPresent)
  }

  @Test def customSqlSchema(): Unit = {
    val columns = connector.getTableSchema(connection, "public", "", "select name, created from jdbc_customers;", false).getColumns
    assertEquals(List("name" -> SqlDbType.VarChar, "created" -> SqlDbType.Timestamp),
      columns.asScala.map(c => c.getName -> c.getSqlDbtype).toList)
  }

  @Test def countRows(): Unit = {
    assertEquals(3L, connector.getNumberOfRows(server.properties(), query("public", "jdbc_customers", customers)).longValue)
    // The filter on id from 1 leaves two of the three customers.
    assertEquals(2L, connector.getNumberOfRows(server.properties(),
      query("public", "jdbc_customers", customers, where = Some(whereLong("id", 1)))).longValue)
  }

  @Test def readAllColumns(): Unit =
    // The timestamp comes back in LocalDateTime-style text, unlike MySQL's "2024-01-01
    // 10:00:00.0".
    assertEquals(List("1", "Ann", "50.50", "2024-01-01T10:00"),
      rows(connector.createDataReader(connection, query("public", "jdbc_customers", customers))).head)

  @Test def readChosenColumnsWithLimit(): Unit =
    assertEquals(List(List("1", "Ann"), List("2", "Bob")), rows(connector.createDataReader(connection,
      query("public", "jdbc_customers", customers.subList(0, 2), rows = Some(2)))))

  @Test def readIncrementalOnNumber(): Unit =
    assertEquals(List("2", "3"), rows(connector.createDataReader(connection,
      query("public", "jdbc_customers", customers, where = Some(whereLong("id", 1))))).map(_.head))

  @Test def readIncrementalOnTimestamp(): Unit =
    assertEquals(List("Bob", "O'Neil"), rows(connector.createDataReader(connection,
      query("public", "jdbc_customers", customers, where = Some(whereTime("created", "2024-01-15T00:00:00Z"))))).map(_(1)))

  @Test def readCustomSql(): Unit = {
    val sql = "select name, balance from jdbc_customers where balance > 60"
    val columns = connector.getTableSchema(connection, "public", "", sql, false).getColumns
    assertEquals(List(List("O'Neil", "300.00")), rows(connector.createDataReader(connection,
      query("public", "", columns, sql = Some(sql), where = Some(whereLong("balance", 200))))))
  }

  @Test def datesKeepTheSourcesWallClockInAnyJvmZone(): Unit = {
    // A date literal and a timestamp literal with no zone test how wall-clock values are carried
    // into instants.
    val sql = "select date '2020-01-02' as day, timestamp '2020-01-02 12:34:57' as moment"
    val columns = connector.getTableSchema(connection, "public", "", sql, false).getColumns
    val zone = java.util.TimeZone.getDefault
    // New York is set as the default zone before the reader is created. The expected instants
    // still read as the literals in UTC: midnight 2020-01-02 gives 2020-01-02T00:00:00Z.
    java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"))
    try {
      val reader = connector.createDataReader(connection, query("public", "", columns, sql = Some(sql)))
      assertTrue(reader.next())
      assertEquals(List("2020-01-02T00:00:00Z", "2020-01-02T12:34:57Z"), reader.getValues().toList.map(value =>
        java.time.Instant.ofEpochMilli(com.ralvaza.container.helpers.DateTimeConverter.convert(value).get).toString))
    } finally java.util.TimeZone.setDefault(zone)
  }

  @Test def readerSubclassRunsTheQueryOnceItIsSetUp(): Unit = {
    // Recreating the sequence makes nextval start at 1. Any extra run of the query before the read
    // would advance the sequence and yield a value other than 1.
    server.run("DROP SEQUENCE IF EXISTS jdbc_seq", "CREATE SEQUENCE jdbc_seq")
    // The description gives the reader a UTC timezone and is otherwise left at its defaults.
    val description = com.ralvaza.jdbclib.ConnectorDescriptionJson(timezone = Some("UTC"))
    assertEquals(List(List("1")), rows(new SalesforceDataReader(connection, "select nextval('jdbc_seq')", description)))
  }

  @Test def unknownTableFails(): Unit = {
    // Looking up a missing table's schema throws IllegalArgumentException with the connector's
    // message. Reading from that table instead lets the driver's PSQLException through.
    val e = assertThrows(classOf[IllegalArgumentException], () => connector.getTableSchema(connection, "public", "nosuch", null, false))
    assertEquals("Can't find table 'nosuch'", e.getMessage)
    assertThrows(classOf[PSQLException], () => connector.createDataReader(connection, query("public", "nosuch", customers)))
  }
}
