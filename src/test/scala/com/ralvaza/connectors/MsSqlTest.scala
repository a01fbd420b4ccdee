/*
 * Runs the MsSql connector against an H2 database named ralmssql at StandIns.server, set up with
 * SQLServerDriver.SETTINGS and the customers/orders fixtures in schema dbo. One connection is
 * opened in @BeforeClass, shared by the tests and closed in @AfterClass. Row counts and failure
 * cases build their own settings from `properties`, where only the password can vary.
 */
package com.ralvaza.connectors

import java.sql.SQLException

import com.microsoft.sqlserver.jdbc.SQLServerDriver
import com.ralvaza.connectors.TestDatabases._
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}

import scala.collection.JavaConverters._

/** The SQL Server connector against its stand-in (stubs/jdbc-drivers: H2 in MSSQLServer mode). */
object MsSqlTest {
  var connector: Connector = _
  var connection: DatabaseConnection = _

  def properties(password: String = "secret"): java.util.Map[String, String] =
    // Only the password can be changed, which is enough for the failed-login check.
    Map("Server" -> StandIns.server, "Database" -> "ralmssql", "UserName" -> "sa", "Password" -> password).asJava

  @BeforeClass def open(): Unit = {
    StandIns.h2Database("ralmssql", SQLServerDriver.SETTINGS, StandIns.customersAndOrders("dbo"): _*)
    connector = TestDatabases.postgres.connector("MsSql", "sql")
    connection = connector.openConnection(properties())
  }

  @AfterClass def close(): Unit = connector.closeConnection(connection)
}

class MsSqlTest {
  import MsSqlTest._

  private def customers = connector.getTableSchema(connection, "dbo", "customers", null, false).getColumns

  @Test def openAndCloseConnection(): Unit = {
    val other = connector.openConnection(properties())
    assertEquals("ralmssql", connector.getDetails(other).get("databaseName"))
    connector.closeConnection(other)
    // Closing through the connector must close the java.sql.Connection held in the connection's
    // GenericJDBCConnection state.
    assertTrue(other.getState[com.ralvaza.jdbclib.GenericJDBCConnection]().get.sqlConnection.isClosed)
    // A wrong password reaches the test as the driver's SQLException, with its login message
    // unchanged.
    val e = assertThrows(classOf[SQLException], () => connector.openConnection(properties("wrong")))
    assertEquals("Login failed for user 'sa'.", e.getMessage)
  }

  @Test def listDatabasesAndTables(): Unit = {
    assertEquals(List("ralmssql"), connector.getDbList(connection).asScala.toList)
    // Unlike the Mongodb listing, here the tables come first and the view last.
    assertEquals(List(("dbo", "customers", TableType.Table), ("dbo", "orders", TableType.Table), ("dbo", "big_customers", TableType.View)),
      connector.getAllTableSchema(connection, "ralmssql").asScala.map(t => (t.getSchemaName, t.getTableName, t.getTableType)).toList)
  }

  @Test def tableSchemaWithRelationsAndCustomSql(): Unit = {
    val schema = connector.getTableSchema(connection, "dbo", "orders", null, true)
    assertEquals(List("id" -> SqlDbType.Int, "customer_id" -> SqlDbType.Int, "amount" -> SqlDbType.Decimal),
      schema.getColumns.asScala.map(c => c.getName -> c.getSqlDbtype).toList)
    val relation = schema.getRelations.get.get(0)
    // The column lists are compared through their toString form, such as "[customer_id]".
    assertEquals(List("orders", "[customer_id]", "customers", "[id]"), List(relation.getParentTable,
      relation.getParentColumns.toString, relation.getChildTable, relation.getChildColumns.toString))
    assertEquals(List("name", "created"), connector.getTableSchema(connection, "dbo", "", "select name, created from dbo.customers", false)
      .getColumns.asScala.map(_.getName).toList)
  }

  @Test def countRows(): Unit =
    // The filter on id from 1 leaves two of the customers to count.
    assertEquals(2L, connector.getNumberOfRows(properties(), query("dbo", "customers", customers, where = Some(whereLong("id", 1)))).longValue)

  @Test def readChosenColumnsIncrementalWithLimit(): Unit =
    // The first two columns, the id filter and a limit of 1 leave just Bob.
    assertEquals(List(List("2", "Bob")), rows(connector.createDataReader(connection,
      query("dbo", "customers", customers.subList(0, 2), rows = Some(1), where = Some(whereLong("id", 1))))))

  @Test def readCustomSql(): Unit = {
    val sql = "select name, balance from dbo.customers where balance > 60"
    val columns = connector.getTableSchema(connection, "dbo", "", sql, false).getColumns
    // The SQL's balance > 60 filter combines with the incremental filter on balance from 200,
    // leaving only O'Neil.
    assertEquals(List(List("O'Neil", "300.00")), rows(connector.createDataReader(connection,
      query("dbo", "", columns, sql = Some(sql), rows = Some(5), where = Some(whereLong("balance", 200))))))
  }
}
