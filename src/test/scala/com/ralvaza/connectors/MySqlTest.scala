/*
 * Runs the MySql connector against the server described by TestDatabases.mysql. createData builds
 * the jdbc_ fixtures, and a shared connection from server.properties() is opened before the tests
 * and closed after them. The database may hold other tables and databases, so the listing tests
 * check membership or filter on the jdbc_ prefix. Counts and failure cases open their own
 * connections from server.properties.
 */
package com.ralvaza.connectors

import com.ralvaza.connectors.TestDatabases._
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}

import scala.collection.JavaConverters._

object MySqlTest {
  val server: Server = TestDatabases.mysql
  val db: String = server.database
  var connector: Connector = _
  var connection: DatabaseConnection = _

  @BeforeClass def open(): Unit = {
    // The fixture tables must exist before the connector opens the shared connection.
    server.createData()
    connector = server.connector("MySql", "mysql")
    connection = connector.openConnection(server.properties())
  }

  @AfterClass def close(): Unit = connector.closeConnection(connection)
}

class MySqlTest {
  import MySqlTest._

  private def customers = connector.getTableSchema(connection, db, "jdbc_customers", null, false).getColumns

  @Test def openAndCloseConnection(): Unit = {
    val other = connector.openConnection(server.properties())
    // The catalog of the underlying connection shows which database was selected on open.
    assertEquals(db, JDBCLibState(other).getCatalog)
    connector.closeConnection(other)
    assertTrue(JDBCLibState(other).isClosed)
  }

  /**
   * Returns the java.sql.Connection kept in the connection's GenericJDBCConnection state; the .get
   * fails the test if that state is absent.
   */
  private def JDBCLibState(c: DatabaseConnection) = c.getState[com.ralvaza.jdbclib.GenericJDBCConnection].get.sqlConnection

  /**
   * The 30-second timeout fails a login attempt that hangs instead of the test blocking. The
   * driver's "Access denied" error arrives as the cause of a MySqlConnectionException.
   */
  @Test(timeout = 30000) def wrongPasswordGivesTheDriversError(): Unit = {
    val e = assertThrows(classOf[MySqlConnectionException], () => connector.openConnection(server.properties("wrong")))
    assertTrue(e.getCause.getMessage, e.getCause.getMessage.contains("Access denied"))
  }

  @Test def missingServerIsRejected(): Unit = {
    // Settings with no Server key are rejected with a message of their own, also carried as the
    // cause.
    val e = assertThrows(classOf[MySqlConnectionException], () => connector.openConnection(Map("Database" -> db).asJava))
    assertEquals("Server is not provided.", e.getCause.getMessage)
  }

  /**
   * contains rather than equality, because the server lists other databases too.
   */
  @Test def listDatabases(): Unit = assertTrue(connector.getDbList(connection).contains(db))

  @Test def listTablesAndViews(): Unit = {
    val tables = connector.getAllTableSchema(connection, db).asScala.map(t => t.getTableName -> t.getTableType).toMap
    // Only the jdbc_ tables are compared, since the database may hold others.
    assertEquals(Map("jdbc_customers" -> TableType.Table, "jdbc_orders" -> TableType.Table, "jdbc_big_customers" -> TableType.View),
      tables.filterKeys(_.startsWith("jdbc_")))
  }

  @Test def tableSchemaWithRelations(): Unit = {
    val schema = connector.getTableSchema(connection, db, "jdbc_orders", null, true)
    assertEquals(List("id" -> SqlDbType.Int, "customer_id" -> SqlDbType.Int, "amount" -> SqlDbType.Decimal),
      schema.getColumns.asScala.map(c => c.getName -> c.getSqlDbtype).toList)
    val relation = schema.getRelations.get.get(0)
    // The foreign key name, tables and column lists are compared as plain strings.
    assertEquals(List("jdbc_fk_customer", "jdbc_orders", "[customer_id]", "jdbc_customers", "[id]"), List(relation.getFkName,
      relation.getParentTable, relation.getParentColumns.toString, relation.getChildTable, relation.getChildColumns.toString))
  }

  @Test def customSqlSchema(): Unit = {
    // A trailing semicolon in the custom SQL is accepted when reading its schema.
    val columns = connector.getTableSchema(connection, db, "", "select name, created from jdbc_customers;", false).getColumns
    assertEquals(List("name" -> SqlDbType.VarChar, "created" -> SqlDbType.Timestamp),
      columns.asScala.map(c => c.getName -> c.getSqlDbtype).toList)
  }

  @Test def countRows(): Unit = {
    assertEquals(3L, connector.getNumberOfRows(server.properties(), query(db, "jdbc_customers", customers)).longValue)
    // A row limit of 2 caps the count of 3 customers at 2.
    assertEquals(2L, connector.getNumberOfRows(server.properties(), query(db, "jdbc_customers", customers, rows = Some(2))).longValue)
  }

  @Test def readAllColumns(): Unit =
    // Values come back as text; the timestamp renders as "2024-01-01 10:00:00.0" here, whereas the
    // PostgreSQL test expects "2024-01-01T10:00".
    assertEquals(List("1", "Ann", "50.50", "2024-01-01 10:00:00.0"),
      rows(connector.createDataReader(connection, query(db, "jdbc_customers", customers))).head)

  @Test def readChosenColumnsWithLimit(): Unit =
    assertEquals(List(List("1", "Ann"), List("2", "Bob")), rows(connector.createDataReader(connection,
      query(db, "jdbc_customers", customers.subList(0, 2), rows = Some(2)))))

  @Test def readIncrementalOnNumber(): Unit =
    // Filtering on id from 1 leaves ids 2 and 3, in that order.
    assertEquals(List("2", "3"), rows(connector.createDataReader(connection,
      query(db, "jdbc_customers", customers, where = Some(whereLong("id", 1))))).map(_.head))

  @Test def readIncrementalOnTimestamp(): Unit =
    // Filtering on created from 2024-01-15 in UTC leaves the customers Bob and O'Neil.
    assertEquals(List("Bob", "O'Neil"), rows(connector.createDataReader(connection,
      query(db, "jdbc_customers", customers, where = Some(whereTime("created", "2024-01-15T00:00:00Z"))))).map(_(1)))

  @Test def readCustomSql(): Unit = {
    val sql = "select name, balance from jdbc_customers where balance > 60"
    val columns = connector.getTableSchema(connection, db, "", sql, false).getColumns
    // This read has no row limit; the two filters alone leave O'Neil.
    assertEquals(List(List("O'Neil", "300.00")), rows(connector.createDataReader(connection,
      query(db, "", columns, sql = Some(sql), where = Some(whereLong("balance", 200))))))
  }

  @Test def unknownTableFails(): Unit = {
    val e = assertThrows(classOf[Exception], () => connector.getTableSchema(connection, db, "nosuch", null, false))
    // The message names the table that was asked for.
    assertEquals("Can't find table 'nosuch'", e.getMessage)
  }
}
