/*
 * Tests the helpers that sit under the JDBC connectors. They cover mapping java.sql type codes and
 * table type names, splitting and building connection strings, building PostgreSQL and MySQL URLs
 * from connector properties, loading a driver from a folder of jars, and running effects with
 * Effect.unsafeRun. Each test feeds fixed inputs and compares the exact values returned. The
 * driver test expects H2 driver jars to be present in target/test-drivers.
 */
package com.ralvaza.jdbclib

import java.io.{File, FileNotFoundException}
import java.sql.{DriverManager, Types}

import com.ralvaza.connectors.{ConnectionStringBuilder, MySqlConnectionParameters, SqlDbType, TableType}
import org.junit.Assert._
import org.junit.Test
import scalaz.zio.{Task, UIO}

import scala.collection.JavaConverters._

/** The rules under the connectors: types, connection parameters, driver loading, effects. */
class RulesTest {

  @Test def typesMapTotally(): Unit = {
    // The last two codes, Types.OTHER and an arbitrary 12345, map to Empty rather than throwing.
    assertEquals(List(SqlDbType.Int, SqlDbType.Decimal, SqlDbType.Timestamp, SqlDbType.Bit, SqlDbType.Empty, SqlDbType.Empty),
      List(Types.INTEGER, Types.NUMERIC, Types.TIMESTAMP, Types.BOOLEAN, Types.OTHER, 12345).map(JDBCTypesMapping(_)))
    // "SYSTEM VIEW" is expected to map to View, the same as "VIEW".
    assertEquals(List(TableType.Table, TableType.View, TableType.View),
      List("BASE TABLE", "VIEW", "SYSTEM VIEW").map(ApiAdapters.tableTypeStr2Obj))
  }

  @Test def connectionParameters(): Unit = {
    // The values after "password=" and "Pwd=" become asterisks; the quoted value 'a;b', which
    // contains the separator, is replaced as one value.
    assertEquals("jdbc:x://h/db?user=u&password=******&ssl=false;Pwd=******",
      ConnectionParameters.obfuscateConnectionString("jdbc:x://h/db?user=u&password=p&ssl=false;Pwd='a;b'"))
    // Each entry splits on its first "=" only, so b keeps "x=y"; empty pieces and "c", which has
    // no "=", are dropped, and the space before b is trimmed.
    assertEquals(Map("a" -> "1", "b" -> "x=y"), ConnectionParameters.extractConnectionParameters("a=1; b=x=y;;c", ";"))
    // Only listed keys are appended: B is added, C is skipped because its value is empty, and D is
    // not in the list.
    assertEquals("jdbc:x:a=1;B=2", ConnectionParameters.extendConnectionString("jdbc:x:a=1",
      Map("B" -> "2", "C" -> "", "D" -> "4").asJava, Some(List("B", "C")), ";").result)
    assertEquals("k=v;ConnectOnOpen=True;", ConnectionParameters.appendToKeyValueString("k=v", "ConnectOnOpen=True;", ";"))
  }

  @Test def connectorUrls(): Unit = {
    // extendProperties adds copies of entries under other key names: UserName as userName,
    // Password as password, DefaultDatabase as Database.
    val properties = ConnectionStringBuilder.extendProperties(Map("Server" -> "h:5432", "UserName" -> "u", "Password" -> "p&q",
      "DefaultDatabase" -> "db").asJava)
    assertEquals(List("u", "p&q", "db"), List("userName", "password", "Database").map(properties.get))
    // The "&" in the password is percent-encoded as %26, so it cannot split the URL's query
    // string.
    assertEquals("jdbc:postgresql://h:5432/db?user=u&password=p%26q&ssl=false",
      ConnectionStringBuilder.makeConnectionString(properties, ConnectorDescriptionJson(), ConnectionStringBuilder.jdbcUrl))
    val mysql = MySqlConnectionParameters.parse(Map("Server" -> "h:3306", "Database" -> "a&b")).right.get
    assertEquals("jdbc:mysql://h:3306/a%26b?&useSSL=false&requireSSL=false&verifyServerCertificate=false",
      MySqlConnectionParameters.toString(mysql, ConnectorDescriptionJson()))
  }

  @Test def driverFromAFolderOfJars(): Unit = {
    val folder = new File("target/test-drivers")
    // An empty preferred class name makes the default be chosen from the jars in the folder.
    assertEquals("org.h2.Driver", Effect.unsafeRun(DriverLoading.chooseDefaultDriverClassName("", folder)))
    Effect.unsafeRun(DriverLoading.loadAndRegisterDriver(folder.getPath, "org.h2.Driver"))
    val connection = DriverManager.getConnection("jdbc:h2:mem:rules")
    assertTrue(connection.isValid(1))
    connection.close()
    // A missing folder gives FileNotFoundException, while an existing folder without the class
    // gives ClassNotFoundException.
    assertThrows(classOf[FileNotFoundException], () => Effect.unsafeRun(DriverLoading.loadAndRegisterDriver("target/none", "x.Driver")))
    assertThrows(classOf[ClassNotFoundException], () => Effect.unsafeRun(DriverLoading.loadAndRegisterDriver(folder.getPath, "x.Driver")))
  }

  @Test def unsafeRunRethrowsFailuresAndDefects(): Unit = {
    val failure = new IllegalStateException("failure")
    // assertSame shows that unsafeRun rethrows the original throwable, both for a typed Task
    // failure and for a defect thrown inside UIO.
    assertSame(failure, assertThrows(classOf[IllegalStateException], () => Effect.unsafeRun(Task.fail(failure))))
    val defect = new IllegalArgumentException("defect")
    assertSame(defect, assertThrows(classOf[IllegalArgumentException], () => Effect.unsafeRun(UIO(throw defect))))
    assertEquals(3, Effect.unsafeRun(Task(1 + 2)))
  }
}
