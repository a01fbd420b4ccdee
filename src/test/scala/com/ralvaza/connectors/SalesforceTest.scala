/*
 * Tests the Salesforce connector against an in-memory H2 database named CData, which the driver
 * reaches through StandIns' H2 TCP server. The companion's setup creates Account and Contact
 * tables with a view and passes the H2 server's address in a system property. It then builds the
 * connector and opens one shared connection. Tests check connection details and login failure,
 * listings, schemas and relations, counts, and reads filtered on numbers, timestamps and text.
 * They also check how dates print and that a failed read leaves the JVM's default time zone
 * unchanged.
 */
package com.ralvaza.connectors

import java.sql.SQLException
import java.util.{Optional, TimeZone}

import cdata.jdbc.salesforce.SalesforceDriver
import com.ralvaza.connectors.TestDatabases._
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}

import scala.collection.JavaConverters._

/** The Salesforce connector against its stand-in (stubs/jdbc-drivers: the CData driver's name, H2 behind it). */
object SalesforceTest {
  /**
   * Set once in open and shared by every test instance.
   */
  var connector: Connector = _
  var connection: DatabaseConnection = _

  /**
   * The H2 user created in open has this default password followed by the security token as its
   * password.
   */
  def properties(password: String = "pwd"): java.util.Map[String, String] =
    Map("UserName" -> "ann", "Password" -> password, "SecurityToken" -> "TOKEN1").asJava

  @BeforeClass def open(): Unit = {
    // Recreates CData with the driver's H2 settings. Contact.AccountId references Account, and
    // Initech's year-1 CreatedDate is the value the reads later print as null.
    StandIns.h2Database("CData", SalesforceDriver.SETTINGS,
      "CREATE USER ann PASSWORD 'pwdTOKEN1' ADMIN",
      "CREATE SCHEMA Salesforce",
      "CREATE TABLE Salesforce.Account (Id varchar(18) PRIMARY KEY, Name varchar(80), AnnualRevenue decimal(18,2), CreatedDate timestamp)",
      "CREATE TABLE Salesforce.Contact (Id varchar(18) PRIMARY KEY, AccountId varchar(18) REFERENCES Salesforce.Account(Id), LastName varchar(80))",
      "CREATE VIEW Salesforce.BigAccount AS SELECT Id, Name FROM Salesforce.Account WHERE AnnualRevenue > 100",
      "INSERT INTO Salesforce.Account VALUES ('001A', 'Acme', 50.5, '2024-01-01 10:00:00'), ('001B', 'Globex', 150, '2024-02-01 10:00:00')," +
        " ('001C', 'Initech', 300, '0001-01-01 00:00:00')",
      "INSERT INTO Salesforce.Contact VALUES ('003A', '001A', 'Smith')")
    // Set before the connection opens so the driver knows where the H2 server listens.
    System.setProperty("stub.salesforce.server", StandIns.server)
    // postgres only supplies the connector factory here; the working folder becomes
    // connectors/salesforcejdbc.
    connector = TestDatabases.postgres.connector("Salesforce", "salesforcejdbc")
    connection = connector.openConnection(properties())
  }

  @AfterClass def close(): Unit = connector.closeConnection(connection)
}

class SalesforceTest {
  import SalesforceTest._

  /**
   * Account's columns in table order: Id, Name, AnnualRevenue, CreatedDate. get(1) and get(3)
   * below are Name and CreatedDate.
   */
  private def accounts = connector.getTableSchema(connection, "Salesforce", "Account", null, false).getColumns

  @Test def openAndCloseConnection(): Unit = {
    val other = connector.openConnection(properties())
    // The connection string in the details masks the password but shows the user and the token.
    assertEquals("jdbc:salesforce:User=ann;Password=******;Security Token=TOKEN1;OEMKey=YOUR_OEM_KEY;ConnectOnOpen=True;",
      connector.getDetails(other).get("connectionString"))
    connector.closeConnection(other)
    assertTrue(other.getState[com.ralvaza.jdbclib.GenericJDBCConnection]().get.sqlConnection.isClosed)
    // A wrong password surfaces as a SQLException whose message starts with INVALID_LOGIN.
    val e = assertThrows(classOf[SQLException], () => connector.openConnection(properties("wrong")))
    assertTrue(e.getMessage, e.getMessage.startsWith("INVALID_LOGIN"))
  }

  @Test def listDatabasesAndTables(): Unit = {
    assertEquals(List("CData"), connector.getDbList(connection).asScala.toList)
    // The view BigAccount is typed View and the two tables Table.
    assertEquals(Set(("Account", TableType.Table), ("Contact", TableType.Table), ("BigAccount", TableType.View)),
      connector.getAllTableSchema(connection, "CData").asScala.map(t => (t.getTableName, t.getTableType)).toSet)
  }

  @Test def tableSchemaWithRelationsAndCustomSql(): Unit = {
    val schema = connector.getTableSchema(connection, "Salesforce", "Contact", null, true)
    assertEquals(List("Id" -> SqlDbType.VarChar, "AccountId" -> SqlDbType.VarChar, "LastName" -> SqlDbType.VarChar),
      schema.getColumns.asScala.map(c => c.getName -> c.getSqlDbtype).toList)
    // The first relation of Contact names Account as its child table.
    assertEquals("Account", schema.getRelations.get.get(0).getChildTable)
    assertEquals(List("Name" -> SqlDbType.VarChar, "CreatedDate" -> SqlDbType.Timestamp), connector.getTableSchema(connection, "Salesforce", "",
      "select Name, CreatedDate from Salesforce.Account", false).getColumns.asScala.map(c => c.getName -> c.getSqlDbtype).toList)
  }

  @Test def countRows(): Unit =
    // AnnualRevenue > 100 keeps Globex (150) and Initech (300): 2 rows.
    assertEquals(2L, connector.getNumberOfRows(properties(), query("Salesforce", "Account", accounts,
      where = Some(whereLong("AnnualRevenue", 100)))).longValue)

  @Test def readChosenColumnsWithLimit(): Unit =
    // The first two columns (Id, Name), limited to two rows.
    assertEquals(List(List("001A", "Acme"), List("001B", "Globex")), rows(connector.createDataReader(connection,
      query("Salesforce", "Account", accounts.subList(0, 2), rows = Some(2)))))

  @Test def readDatesIncrementalOnTimestamp(): Unit =
    // CreatedDate after mid-January keeps Globex only, since Initech's year-1 date is earlier.
    // Timestamps print in ISO local form, 2024-02-01T10:00.
    assertEquals(List(List("Globex", "2024-02-01T10:00")), rows(connector.createDataReader(connection,
      query("Salesforce", "Account", List(accounts.get(1), accounts.get(3)).asJava, where = Some(whereTime("CreatedDate", "2024-01-15T00:00:00Z"))))))

  @Test def readDatesIncrementalOnText(): Unit = {
    // Only the string slot is set, so Name > 'Acme' compares text and keeps Globex and Initech.
    val whereName = new WhereColumn("Name", ComparisonOperator.GreaterThan, Optional.of("Acme"), Optional.empty(), Optional.empty(), Optional.empty())
    // Initech's year-1 CreatedDate is read back as null.
    assertEquals(List(List("Globex", "2024-02-01T10:00"), List("Initech", "null")), rows(connector.createDataReader(connection,
      query("Salesforce", "Account", List(accounts.get(1), accounts.get(3)).asJava, where = Some(whereName)))))
  }

  @Test def aFailedReadRestoresTheDefaultTimeZone(): Unit = {
    val zone = TimeZone.getDefault
    // A zone other than the usual default is set first, so that a connector leaving any other zone
    // behind would be caught.
    TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
    try {
      // The read of a missing table must fail with SQLException, and the zone must still be Tokyo
      // afterwards.
      assertThrows(classOf[SQLException], () => connector.createDataReader(connection, query("Salesforce", "NoSuch", accounts)))
      assertEquals("Asia/Tokyo", TimeZone.getDefault.getID)
    } finally TimeZone.setDefault(zone)
  }

  @Test def readCustomSqlWithDates(): Unit = {
    val sql = "select Name, CreatedDate from Salesforce.Account where AnnualRevenue > 60"
    val columns = connector.getTableSchema(connection, "Salesforce", "", sql, false).getColumns
    // The SQL keeps Globex and Initech; rows = Some(1) leaves only Globex.
    assertEquals(List(List("Globex", "2024-02-01T10:00")), rows(connector.createDataReader(connection,
      query("Salesforce", "", columns, sql = Some(sql), rows = Some(1)))))
    // AnnualRevenue > 200 keeps Initech alone, whose date prints as null.
    assertEquals(List(List("Initech", "null")), rows(connector.createDataReader(connection,
      query("Salesforce", "Account", List(accounts.get(1), accounts.get(3)).asJava, where = Some(whereLong("AnnualRevenue", 200))))))
  }
}
