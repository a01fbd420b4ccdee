/*
 * Tests the Redshift connector against the PostgreSQL test server. The companion object's setup
 * rebuilds a small customers/orders schema with a view, adds one external-table row, and opens a
 * single shared connection that every test reads through. Tests cover connecting, listings, column
 * types, foreign-key relations, custom SQL, counts and filtered reads. Queries are built with
 * TestDatabases.query and its where helpers, and reader output is compared as text through
 * TestDatabases.rows.
 */
package com.ralvaza.connectors

import com.ralvaza.connectors.TestDatabases._
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}
import org.postgresql.util.PSQLException

import scala.collection.JavaConverters._

/**
 * The Redshift connector against PostgreSQL standing in for Redshift (through the stand-in driver of
 * stubs/jdbc-drivers); .ci/run creates Redshift's pg_catalog.svv_external_tables there.
 */
object RedshiftTest {
  /**
   * The server's host, port, user, password and database feed both the setup statements and the
   * connector's properties.
   */
  val server: Server = TestDatabases.postgres
  /**
   * Kept in the companion because JUnit 4 creates a new RedshiftTest instance per test method;
   * open sets it once for all of them.
   */
  var connector: Connector = _
  var connection: DatabaseConnection = _

  @BeforeClass def open(): Unit = {
    // Drops come first and in dependency order: the view before rs_customers, and the rs_sales
    // schema with CASCADE. Reruns therefore start from the same three customers. The rs_spectrum
    // external row is deleted before it is inserted, so reruns don't duplicate it.
    server.run("DROP VIEW IF EXISTS rs_big_customers", "DROP SCHEMA IF EXISTS rs_sales CASCADE", "DROP TABLE IF EXISTS rs_customers CASCADE",
      "CREATE SCHEMA rs_sales",
      "CREATE TABLE rs_customers (id integer PRIMARY KEY, name varchar(50), balance decimal(10,2), created timestamp NULL)",
      "CREATE TABLE rs_sales.rs_orders (id integer PRIMARY KEY, customer_id integer, amount decimal(10,2)," +
        " CONSTRAINT rs_fk_customer FOREIGN KEY (customer_id) REFERENCES rs_customers(id))",
      "CREATE TABLE rs_sales.rs_customers (id integer PRIMARY KEY)",
      "CREATE VIEW rs_big_customers AS SELECT id, name FROM rs_customers WHERE balance > 100",
      "INSERT INTO rs_customers VALUES (1, 'Ann', 50.5, '2024-01-01 10:00:00'), (2, 'Bob', 150, '2024-02-01 10:00:00')," +
        " (3, 'O''Neil', 300, '2024-03-01 10:00:00')",
      "INSERT INTO rs_sales.rs_orders VALUES (1, 1, 10), (2, 2, 20)",
      "DELETE FROM pg_catalog.svv_external_tables WHERE schemaname = 'rs_spectrum'",
      "INSERT INTO pg_catalog.svv_external_tables VALUES ('rs_spectrum', 'rs_clicks', 's3://bucket/clicks/')")
    // Sets the working-folder property to connectors/redshift before creating the connector by
    // class name, so it reads that folder's description.
    connector = server.connector("Redshift", "redshift")
    connection = connector.openConnection(server.properties())
  }

  @AfterClass def close(): Unit = connector.closeConnection(connection)
}

class RedshiftTest {
  import RedshiftTest._

  /**
   * Columns of public.rs_customers in table order (id, name, balance, created); the read tests
   * pass all of them or a prefix.
   */
  private def customers = connector.getTableSchema(connection, "public", "rs_customers", null, false).getColumns

  @Test def openAndCloseConnection(): Unit = {
    // A second connection opened with the server's four settings given directly, so closing it
    // leaves the shared connection open for other tests.
    val other = connector.openConnection(Map("Server" -> s"${server.host}:${server.port}", "Database" -> server.database,
      "userName" -> server.user, "password" -> server.password).asJava)
    assertEquals(server.database, connector.getDetails(other).get("databaseName"))
    connector.closeConnection(other)
    // Closing is checked on the java.sql.Connection held in the connection's GenericJDBCConnection
    // state.
    assertTrue(other.getState[com.ralvaza.jdbclib.GenericJDBCConnection]().get.sqlConnection.isClosed)
    // properties("wrong") changes only the password, so the failure must come from PostgreSQL's
    // authentication as a PSQLException.
    val e = assertThrows(classOf[PSQLException], () => connector.openConnection(server.properties("wrong")))
    assertTrue(e.getMessage, e.getMessage.contains("password authentication failed"))
  }

  @Test def listDatabases(): Unit = assertTrue(connector.getDbList(connection).contains(server.database))

  @Test def listTablesViewsAndExternalTables(): Unit = {
    // Keyed by (schema, table) because rs_customers exists in both public and rs_sales; a map
    // keyed by the name alone would merge them.
    val tables = connector.getAllTableSchema(connection, server.database).asScala.map(t => (t.getSchemaName, t.getTableName) -> t.getTableType).toMap
    // Only names starting with rs_ are compared, since the database may hold other tests' tables;
    // the external rs_clicks is expected as a plain Table.
    assertEquals(Map(("public", "rs_customers") -> TableType.Table, ("rs_sales", "rs_orders") -> TableType.Table, ("rs_sales", "rs_customers") -> TableType.Table,
      ("public", "rs_big_customers") -> TableType.View, ("rs_spectrum", "rs_clicks") -> TableType.Table),
      tables.filterKeys(_._2.startsWith("rs_")))
  }

  @Test def tableSchemaWithRelations(): Unit = {
    // fetchRelations true asks for foreign keys: rs_fk_customer has rs_customers as its parent and
    // rs_sales.rs_orders as its child.
    val schema = connector.getTableSchema(connection, "public", "rs_customers", null, true)
    assertEquals(List("id" -> SqlDbType.Int, "name" -> SqlDbType.VarChar, "balance" -> SqlDbType.Decimal, "created" -> SqlDbType.Timestamp),
      schema.getColumns.asScala.map(c => c.getName -> c.getSqlDbtype).toList)
    // head throws when no relation named rs_fk_customer comes back, which fails the test.
    val relation = schema.getRelations.get.asScala.filter(_.getFkName == "rs_fk_customer").head
    assertEquals(List("public", "rs_customers", "[id]", "rs_sales", "rs_orders", "[customer_id]"), List(relation.getParentSchema,
      relation.getParentTable, relation.getParentColumns.toString, relation.getChildSchema.get, relation.getChildTable,
      relation.getChildColumns.toString))
    // With fetchRelations false, relations come back as an empty Optional rather than an empty
    // list.
    assertFalse(connector.getTableSchema(connection, "public", "rs_customers", null, false).getRelations.isPresent)
    // a table of the same name in another schema has no relations
    assertEquals(java.util.Optional.empty, connector.getTableSchema(connection, "rs_sales", "rs_customers", null, true).getRelations)
  }

  /**
   * With an empty table name and a SQL text, the columns follow the query's select list (two
   * here), and a trailing semicolon is accepted.
   */
  @Test def customSqlSchema(): Unit =
    assertEquals(List("name" -> SqlDbType.VarChar, "created" -> SqlDbType.Timestamp), connector.getTableSchema(connection, "public", "",
      "select name, created from rs_customers;", false).getColumns.asScala.map(c => c.getName -> c.getSqlDbtype).toList)

  @Test def countRows(): Unit =
    // whereLong is GreaterThan, so id > 1 keeps Bob and O'Neil: 2 rows. The count takes the
    // properties, not the open connection.
    assertEquals(2L, connector.getNumberOfRows(server.properties(), query("public", "rs_customers", customers,
      where = Some(whereLong("id", 1)))).longValue)

  @Test def readChosenColumnsWithLimit(): Unit =
    // subList(0, 2) picks id and name, and rows = Some(2) stops the read after the first two
    // customers.
    assertEquals(List(List("1", "Ann"), List("2", "Bob")), rows(connector.createDataReader(connection,
      query("public", "rs_customers", customers.subList(0, 2), rows = Some(2)))))

  @Test def readIncrementalOnTimestamp(): Unit =
    // whereTime turns the instant into epoch milliseconds. Only Bob (Feb 1) and O'Neil (Mar 1) are
    // created later, and _(1) keeps their names.
    assertEquals(List("Bob", "O'Neil"), rows(connector.createDataReader(connection,
      query("public", "rs_customers", customers, where = Some(whereTime("created", "2024-01-15T00:00:00Z"))))).map(_(1)))

  @Test def readCustomSql(): Unit = {
    val sql = "select name, balance from rs_customers where balance > 60"
    val columns = connector.getTableSchema(connection, "public", "", sql, false).getColumns
    // The SQL's balance > 60 keeps Bob and O'Neil, and the where filter balance > 200 then leaves
    // O'Neil. The decimal(10,2) balance prints as 300.00.
    assertEquals(List(List("O'Neil", "300.00")), rows(connector.createDataReader(connection,
      query("public", "", columns, sql = Some(sql), rows = Some(5), where = Some(whereLong("balance", 200))))))
  }
}
