/*
 * Tests the generic JDBC connector against an in-memory H2 database, with the driver loaded from a
 * folder of jars. The companion object creates the database, copies description.json into a
 * temporary working folder, sets the working-folder property and opens one connection that the
 * tests share; `properties` builds the connection map with overrides. The tests cover driver
 * lookup failures, listing, schemas with relations and custom SQL, counting, reading, and a
 * dialect file the connector saves under jdbcConfigs and uses on the next open.
 */
package com.ralvaza.connectors

import java.io.{File, FileNotFoundException}
import java.nio.charset.StandardCharsets
import java.nio.file.{Files, Paths}
import java.sql.SQLException

import com.ralvaza.connectors.TestDatabases._
import com.ralvaza.connectors.util.ManifestHelpers
import com.ralvaza.jdbclib.{ConnectorDescriptionJson, Effect, GenericJDBCConnection}
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}

import scala.collection.JavaConverters._

/** The generic JDBC connector on H2's jar (Maven's, copied to target/test-drivers), in a working folder of its own. */
object GenericJDBCTest {
  /**
   * Created once per JVM and not removed here; the dialect test writes into its jdbcConfigs
   * folder.
   */
  val workingFolder: File = Files.createTempDirectory("genericjdbc").toFile
  var connector: Connector = _
  var connection: DatabaseConnection = _

  /**
   * `changes` are applied after the defaults, so a pair with the same key replaces the default,
   * e.g. Password -> wrong.
   */
  def properties(changes: (String, String)*): java.util.Map[String, String] =
    (Map("connectionString" -> "jdbc:h2:mem:ralgeneric", "driverLocation" -> "target/test-drivers", "Database" -> "RALGENERIC",
      "UserName" -> "sa", "Password" -> "secret") ++ changes).asJava

  @BeforeClass def open(): Unit = {
    // The database has to exist before `openConnection` runs below.
    StandIns.h2Database("ralgeneric", "", StandIns.customersAndOrders("PUBLIC"): _*)
    Files.copy(Paths.get("connectors/genericjdbc/description.json"), new File(workingFolder, "description.json").toPath)
    System.setProperty(ManifestHelpers.WorkingFolderEnvName, workingFolder.getPath)
    connector = new GenericJDBC
    connection = connector.openConnection(properties())
  }

  @AfterClass def close(): Unit = connector.closeConnection(connection)
}

class GenericJDBCTest {
  import GenericJDBCTest._

  /**
   * Fetched anew from the shared connection on every use.
   */
  private def customers = connector.getTableSchema(connection, "PUBLIC", "CUSTOMERS", null, false).getColumns

  @Test def openFindsTheDriverOfTheFolder(): Unit = {
    val other = connector.openConnection(properties())
    // No driverClassName is given, yet the opened state reports org.h2.Driver.
    assertEquals("org.h2.Driver", other.getState[GenericJDBCConnection]().get.driverClassName)
    assertEquals("RALGENERIC", connector.getDetails(other).get("databaseName"))
    connector.closeConnection(other)
    // `closeConnection` also closes the underlying JDBC connection held in the state.
    assertTrue(other.getState[GenericJDBCConnection]().get.sqlConnection.isClosed)
    // An unknown class name and then a missing jar folder each fail with their own exception type
    // and message; a wrong password gets past driver loading and fails with SQLException.
    assertEquals("Cannot connect with the provided Driver's Class Name", assertThrows(classOf[ClassNotFoundException],
      () => connector.openConnection(properties("driverClassName" -> "x.Driver"))).getMessage)
    assertEquals("Cannot connect with the provided JDBC JAR's Folder", assertThrows(classOf[FileNotFoundException],
      () => connector.openConnection(properties("driverClassName" -> "org.h2.Driver", "driverLocation" -> "target/none"))).getMessage)
    assertThrows(classOf[SQLException], () => connector.openConnection(properties("Password" -> "wrong")))
  }

  @Test def listDatabasesAndTables(): Unit = {
    assertEquals(List("RALGENERIC"), connector.getDbList(connection).asScala.toList)
    // BIG_CUSTOMERS is reported as a view and the other two as tables; a Set is compared because
    // the listing order is not asserted.
    assertEquals(Set(("PUBLIC", "CUSTOMERS", TableType.Table), ("PUBLIC", "ORDERS", TableType.Table), ("PUBLIC", "BIG_CUSTOMERS", TableType.View)),
      connector.getAllTableSchema(connection, "RALGENERIC").asScala.map(t => (t.getSchemaName, t.getTableName, t.getTableType)).toSet)
  }

  @Test def tableSchemaWithRelationsAndCustomSql(): Unit = {
    val schema = connector.getTableSchema(connection, "PUBLIC", "ORDERS", null, true)
    assertEquals(List("ID" -> SqlDbType.Int, "CUSTOMER_ID" -> SqlDbType.Int, "AMOUNT" -> SqlDbType.Decimal),
      schema.getColumns.asScala.map(c => c.getName -> c.getSqlDbtype).toList)
    // With the relations flag set to true, ORDERS reports CUSTOMERS as the child table of its
    // first relation.
    assertEquals("CUSTOMERS", schema.getRelations.get.get(0).getChildTable)
    // With an empty table name, the columns of the custom SQL's result make up the schema.
    assertEquals(List("NAME", "CREATED"), connector.getTableSchema(connection, "PUBLIC", "", "select name, created from customers", false)
      .getColumns.asScala.map(_.getName).toList)
  }

  @Test def countRows(): Unit =
    // The count is made from the properties, not from the shared connection.
    assertEquals(2L, connector.getNumberOfRows(properties(), query("PUBLIC", "CUSTOMERS", customers, where = Some(whereLong("ID", 1)))).longValue)

  @Test def aFailedCountClosesItsConnection(): Unit = {
    // Equal H2 session counts before and after show that the failed count closed the connection it
    // opened.
    val (before, after) = StandIns.sessionsAround("ralgeneric")(
      assertThrows(classOf[SQLException], () => connector.getNumberOfRows(properties(), query("PUBLIC", "NOSUCH", customers))))
    assertEquals(before, after)
  }

  @Test def guessingWithAFailingCustomSqlFailsWhenItRuns(): Unit = {
    // `guessSQL` only builds an Effect; the unknown column surfaces when `Effect.unsafeRun` runs
    // it.
    val guess = DataReaderUtil.guessSQL(connection, query("PUBLIC", "CUSTOMERS", customers, sql = Some("select nosuch from customers")),
      ConnectorDescriptionJson())
    assertThrows(classOf[SQLException], () => Effect.unsafeRun(guess))
  }

  @Test def readCustomSql(): Unit = {
    val sql = "select name, balance from customers where balance > 60"
    val columns = connector.getTableSchema(connection, "PUBLIC", "", sql, false).getColumns
    // Values come back as strings, e.g. the balance as "300.00".
    assertEquals(List(List("O'Neil", "300.00")), rows(connector.createDataReader(connection,
      query("PUBLIC", "", columns, sql = Some(sql), where = Some(whereLong("BALANCE", 200))))))
  }

  @Test def theDialectFoundIsSavedAndUsedOnTheNextOpen(): Unit = {
    val saved = new File(workingFolder, "jdbcConfigs/org.h2.Driver.json")
    // Deleted first, so that the read below has to work out the dialect again and save it.
    saved.delete()
    assertEquals(List(List("2", "Bob")), rows(connector.createDataReader(connection,
      query("PUBLIC", "CUSTOMERS", customers.subList(0, 2), rows = Some(1), where = Some(whereLong("ID", 1))))))
    val config = new String(Files.readAllBytes(saved.toPath), StandardCharsets.UTF_8)
    // The saved tableNamePattern quotes the schema and table in double quotes.
    assertTrue(config, config.contains("\"tableNamePattern\":\"\\\"@schema\\\".\\\"@table\\\"\"") && config.contains("limit @rows"))
    // Swapping in "top @rows" changes only the saved file, so the SQLException expected below can
    // come only from reading the edited file.
    Files.write(saved.toPath, config.replace("limit @rows", "top @rows").getBytes(StandardCharsets.UTF_8))
    val next = connector.openConnection(properties())
    // The `finally` closes the extra connection and removes the edited file, so that later reads
    // work out the dialect afresh.
    try assertThrows(classOf[SQLException], () => rows(connector.createDataReader(next, query("PUBLIC", "CUSTOMERS", customers, rows = Some(1)))))
    finally { connector.closeConnection(next); saved.delete() }
  }
}
