/*
 * Runs the Mongodb connector against an H2 database named ralmongo, served by StandIns.h2Server
 * and created with Driver.SETTINGS and the customers/orders fixtures. The companion opens one
 * connection in @BeforeClass and closes it in @AfterClass, and most tests share it. Tests that
 * need their own connection, or a row count, build one from `properties` instead, because
 * getNumberOfRows takes properties rather than a connection. The connector itself is obtained
 * through TestDatabases.postgres.connector.
 */
package com.ralvaza.connectors

import java.net.ServerSocket

import com.ralvaza.connectors.TestDatabases._
import com.simba.mongodb.jdbc41.Driver
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}

import scala.collection.JavaConverters._

/** The MongoDB connector against its stand-in (stubs/jdbc-drivers: the Simba driver's name, H2 behind it). */
object MongodbTest {
  /**
   * These are set once in open and shared by every test in the class.
   */
  var connector: Connector = _
  var connection: DatabaseConnection = _

  /** The parameters the container hands on: host, port and database under the MongoDB connector's keys. */
  def properties(changes: (String, String)*): java.util.Map[String, String] =
    (Map("Server" -> "127.0.0.1", "portK" -> StandIns.h2Server.getPort.toString, "databaseK" -> "ralmongo",
      "authMechanismK" -> "SCRAM-SHA-1", "UserName" -> "sa", "Password" -> "secret") ++ changes).asJava

  @BeforeClass def open(): Unit = {
    // The database has to exist before the connector connects. Driver.SETTINGS is the same suffix
    // that the session count in aFailedCountClosesItsConnection appends to the database name.
    StandIns.h2Database("ralmongo", Driver.SETTINGS, StandIns.customersAndOrders("ralmongo"): _*)
    connector = TestDatabases.postgres.connector("Mongodb", "mongodb")
    connection = connector.openConnection(properties())
  }

  @AfterClass def close(): Unit = connector.closeConnection(connection)
}

class MongodbTest {
  import MongodbTest._

  /**
   * The customers columns are fetched again on each use and serve as the column list for the
   * queries.
   */
  private def customers = connector.getTableSchema(connection, "ralmongo", "customers", null, false).getColumns

  @Test def openAndCloseConnection(): Unit = {
    val other = connector.openConnection(properties())
    assertEquals("ralmongo", connector.getDetails(other).get("databaseName"))
    connector.closeConnection(other)
    // MongodbImplementation.toGenericJDBCConnection is the route from this connection to its
    // underlying java.sql.Connection.
    assertTrue(MongodbImplementation.toGenericJDBCConnection(other).getState[com.ralvaza.jdbclib.GenericJDBCConnection]().get
      .sqlConnection.isClosed)
  }

  @Test def failuresGiveTheMappedMessages(): Unit = {
    // Binding port 0 and closing the socket at once gives a local port that was just free and is
    // expected to refuse connections.
    val closedPort = { val socket = new ServerSocket(0); try socket.getLocalPort finally socket.close() }
    // Four failing settings: a wrong password, a host under the reserved .invalid domain, the
    // closed port and an unknown database. Each must produce its mapped message, in that order.
    assertEquals(List("Username or password is incorrect", "Unknown host", "Host is unavailable", "Could not find provided catalog"),
      List(properties("Password" -> "wrong"), properties("Server" -> "nosuch.invalid"), properties("portK" -> closedPort.toString),
        properties("databaseK" -> "nosuch")).map(p => assertThrows(classOf[Exception], () => connector.openConnection(p)).getMessage))
  }

  @Test def listDatabases(): Unit = {
    assertEquals(List("ralmongo"), connector.getDbList(connection).asScala.toList)
    // A raw connection string for the same database lists the same single database as the
    // key-based settings.
    val raw = connector.openConnection(properties("rawConnectionString" -> s"jdbc:mongodb://127.0.0.1:${StandIns.h2Server.getPort}/ralmongo"))
    assertEquals(List("ralmongo"), connector.getDbList(raw).asScala.toList)
    connector.closeConnection(raw)
  }

  @Test def listTablesAndViews(): Unit =
    // The order is checked exactly: the view big_customers comes before both tables.
    assertEquals(List(("ralmongo", "big_customers", TableType.View), ("ralmongo", "customers", TableType.Table), ("ralmongo", "orders", TableType.Table)),
      connector.getAllTableSchema(connection, "ralmongo").asScala.map(t => (t.getSchemaName, t.getTableName, t.getTableType)).toList)

  @Test def tableSchemaWithRelationsAndCustomSql(): Unit = {
    // Passing true asks for relations; the single relation of orders has customers as its child
    // table.
    val schema = connector.getTableSchema(connection, "ralmongo", "orders", null, true)
    assertEquals(List("id" -> SqlDbType.Int, "customer_id" -> SqlDbType.Int, "amount" -> SqlDbType.Decimal),
      schema.getColumns.asScala.map(c => c.getName -> c.getSqlDbtype).toList)
    assertEquals("customers", schema.getRelations.get.get(0).getChildTable)
    // An empty table name together with an SQL string makes the schema describe the select's
    // columns instead.
    assertEquals(List("name" -> SqlDbType.VarChar, "created" -> SqlDbType.Timestamp), connector.getTableSchema(connection, "ralmongo", "",
      "select name, created from ralmongo.customers", false).getColumns.asScala.map(c => c.getName -> c.getSqlDbtype).toList)
  }

  @Test def countRows(): Unit =
    // The filter on id from 1 leaves two customers to count.
    assertEquals(2L, connector.getNumberOfRows(properties(), query("ralmongo", "customers", customers,
      where = Some(whereLong("id", 1)))).longValue)

  @Test def aFailedCountClosesItsConnection(): Unit = {
    // sessionsAround returns the H2 session counts before and after the block. Equal counts show
    // that the failed count on a missing table released its connection.
    val (before, after) = StandIns.sessionsAround(s"ralmongo${Driver.SETTINGS}")(
      assertThrows(classOf[Exception], () => connector.getNumberOfRows(properties(), query("ralmongo", "nosuch", customers))))
    assertEquals(before, after)
  }

  @Test def readChosenColumnsIncrementalWithLimit(): Unit =
    // Taking the first two columns, filtering on id from 1 and limiting to 1 row leaves only Bob's
    // row.
    assertEquals(List(List("2", "Bob")), rows(connector.createDataReader(connection,
      query("ralmongo", "customers", customers.subList(0, 2), rows = Some(1), where = Some(whereLong("id", 1))))))

  @Test def readCustomSql(): Unit = {
    val sql = "select name, balance from ralmongo.customers where balance > 60"
    val columns = connector.getTableSchema(connection, "ralmongo", "", sql, false).getColumns
    // The SQL's own balance > 60 filter, the incremental filter on balance from 200 and the limit
    // of 5 together leave only O'Neil, with the balance read as the text "300.00".
    assertEquals(List(List("O'Neil", "300.00")), rows(connector.createDataReader(connection,
      query("ralmongo", "", columns, sql = Some(sql), rows = Some(5), where = Some(whereLong("balance", 200))))))
  }
}
