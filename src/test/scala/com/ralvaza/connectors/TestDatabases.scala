/*
 * Shared setup for the connector tests: settings resolved from system properties or environment
 * variables, and descriptions of the PostgreSQL and MySQL servers. It also has helpers that build
 * Query and WhereColumn values and read a reader out into text rows. A Server runs SQL over plain
 * JDBC to prepare data and hands out the property map connectors receive. It creates connectors by
 * class name after pointing the working-folder property at the provider's folder. Each Server
 * reads its settings once, when it is constructed.
 */
package com.ralvaza.connectors

import java.sql.DriverManager
import java.time.Instant
import java.util.Optional

import com.ralvaza.connectors.util.ManifestHelpers

import scala.collection.JavaConverters._

/**
 * The test servers (PostgreSQL and MariaDB on loopback, as .ci/run starts them) and their data.
 * Settings come from system properties or environment variables, e.g. -Dtest.pg.port or TEST_PG_PORT.
 */
object TestDatabases {
  def setting(name: String, default: String): String =
    // A system property wins over the environment variable, which wins over the default. The
    // variable name is the property name uppercased with dots turned into underscores, so
    // test.pg.port becomes TEST_PG_PORT.
    sys.props.get(name).orElse(sys.env.get(name.toUpperCase.replace('.', '_'))).getOrElse(default)

  /**
   * kind prefixes every setting name; schema is where the server's tables live.
   */
  case class Server(kind: String, defaultPort: String, urlScheme: String, schema: String) {
    val host: String = setting(s"test.$kind.host", "127.0.0.1")
    val port: String = setting(s"test.$kind.port", defaultPort)
    val user: String = setting(s"test.$kind.user", "ralvaza")
    val password: String = setting(s"test.$kind.password", "ralvaza")
    val database: String = setting(s"test.$kind.database", "ralvaza_test")

    /** The parameters the container hands a connector. */
    def properties(password: String = password): java.util.Map[String, String] =
      // The default is the password field, so properties() connects and properties("wrong")
      // changes nothing else.
      Map("Server" -> s"$host:$port", "Database" -> database, "UserName" -> user, "Password" -> password).asJava

    def run(statements: String*): Unit = {
      val connection = DriverManager.getConnection(s"$urlScheme$host:$port/$database", user, password)
      // Statements run in order on one connection; the first failure stops the rest, and the
      // connection closes either way.
      try statements.foreach(sql => connection.createStatement().execute(sql)) finally connection.close()
    }

    /** Customers with a view of them, and orders referencing customers (names apart from other tests). */
    def createData(): Unit = run(
      "DROP VIEW IF EXISTS jdbc_big_customers", "DROP TABLE IF EXISTS jdbc_orders", "DROP TABLE IF EXISTS jdbc_customers",
      "CREATE TABLE jdbc_customers (id integer PRIMARY KEY, name varchar(50), balance decimal(10,2), created timestamp NULL)",
      "CREATE TABLE jdbc_orders (id integer PRIMARY KEY, customer_id integer, amount decimal(10,2)," +
        " CONSTRAINT jdbc_fk_customer FOREIGN KEY (customer_id) REFERENCES jdbc_customers(id))",
      "CREATE VIEW jdbc_big_customers AS SELECT id, name FROM jdbc_customers WHERE balance > 100",
      "INSERT INTO jdbc_customers VALUES (1, 'Ann', 50.5, '2024-01-01 10:00:00'), (2, 'Bob', 150, '2024-02-01 10:00:00')," +
        " (3, 'O''Neil', 300, '2024-03-01 10:00:00')",
      "INSERT INTO jdbc_orders VALUES (1, 1, 10), (2, 2, 20)")

    /** A connector as the container makes one: its description.json in the working folder. */
    def connector(className: String, provider: String): Connector = {
      // The connector reads its description from this folder. The property is JVM-wide, so it
      // holds the folder of the most recently built connector.
      System.setProperty(ManifestHelpers.WorkingFolderEnvName, s"connectors/$provider")
      // The class needs a public no-argument constructor; the cast fails when it isn't a
      // Connector.
      Class.forName(s"com.ralvaza.connectors.$className").getDeclaredConstructor().newInstance().asInstanceOf[Connector]
    }
  }

  val postgres = Server("pg", "5432", "jdbc:postgresql://", "public")
  /**
   * For MySQL the schema is the database name, read from the same setting as database.
   */
  val mysql = Server("mysql", "3306", "jdbc:mysql://", setting("test.mysql.database", "ralvaza_test"))

  def query(schema: String, table: String, columns: java.util.List[ColumnSchema], rows: Option[Int] = None,
            sql: Option[String] = None, where: Option[WhereColumn] = None): Query =
    // Scala Options become Java Optionals through orNull; rows is boxed to Integer first.
    new Query(schema, table, columns, Optional.ofNullable(rows.map(Integer.valueOf).orNull), Optional.ofNullable(sql.orNull),
      Optional.ofNullable(where.orNull))

  /**
   * A GreaterThan filter with only the long slot filled.
   */
  def whereLong(column: String, value: Long): WhereColumn = new WhereColumn(column, ComparisonOperator.GreaterThan,
    Optional.empty(), Optional.of[java.lang.Long](value), Optional.empty(), Optional.empty())

  /**
   * Fills the last slot with the instant as epoch milliseconds, parsed from ISO text such as
   * 2024-01-15T00:00:00Z.
   */
  def whereTime(column: String, utc: String): WhereColumn = new WhereColumn(column, ComparisonOperator.GreaterThan,
    Optional.empty(), Optional.empty(), Optional.empty(), Optional.of[java.lang.Long](Instant.parse(utc).toEpochMilli))

  /** The rows of a reader, their values as text. */
  def rows(reader: ConnectorDataReader): List[List[String]] =
    // next() runs before each getValues, and reading stops at the first false. Nulls become the
    // text "null" through String.valueOf.
    Iterator.continually(reader).takeWhile(_.next()).map(_.getValues().toList.map(String.valueOf)).toList
}
