package com.ralvaza.connectors

import java.sql.DriverManager

/**
 * The H2 TCP server (on 127.0.0.1, a free port) the stand-in drivers of stubs/jdbc-drivers hand on to, and
 * its in-memory databases, filled in this JVM with the settings of the stand-in that reads them.
 */
object StandIns {
  lazy val h2Server: org.h2.tools.Server = org.h2.tools.Server.createTcpServer("-tcpPort", "0").start()

  def server: String = s"127.0.0.1:${h2Server.getPort}"

  /** (Re)creates an in-memory database with user sa (password secret) and runs the statements in it. */
  def h2Database(name: String, settings: String, statements: String*): Unit = {
    h2Server
    val connection = DriverManager.getConnection(s"jdbc:h2:mem:$name;DB_CLOSE_DELAY=-1$settings", "sa", "secret")
    try {
      connection.createStatement().execute("DROP ALL OBJECTS")
      statements.foreach(sql => connection.createStatement().execute(sql))
    } finally connection.close()
  }

  /** The sessions open on an in-memory database before and after the action, counted on a connection of its own. */
  def sessionsAround(database: String)(action: => Unit): (Long, Long) = {
    val sessions = DriverManager.getConnection(s"jdbc:h2:mem:$database", "sa", "secret")
    def count = { val rs = sessions.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"); rs.next(); rs.getLong(1) }
    try { val before = count; action; (before, count) } finally sessions.close()
  }

  /** Customers with a view of them, and orders referencing customers, in a schema. */
  def customersAndOrders(schema: String): Seq[String] = Seq(
    s"CREATE SCHEMA IF NOT EXISTS $schema",
    s"CREATE TABLE $schema.customers (id integer PRIMARY KEY, name varchar(50), balance decimal(10,2), created timestamp NULL)",
    s"CREATE TABLE $schema.orders (id integer PRIMARY KEY, customer_id integer, amount decimal(10,2)," +
      s" CONSTRAINT fk_customer FOREIGN KEY (customer_id) REFERENCES $schema.customers(id))",
    s"CREATE VIEW $schema.big_customers AS SELECT id, name FROM $schema.customers WHERE balance > 100",
    s"INSERT INTO $schema.customers VALUES (1, 'Ann', 50.5, '2024-01-01 10:00:00'), (2, 'Bob', 150, '2024-02-01 10:00:00')," +
      " (3, 'O''Neil', 300, '2024-03-01 10:00:00')",
    s"INSERT INTO $schema.orders VALUES (1, 1, 10), (2, 2, 20)")
}
