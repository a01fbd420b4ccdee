/*
 * Serves a DataReaderService implementation behind a real Finagle Thrift server on a loopback port
 * and calls it through FinagleClient, so each request and reply crosses the wire. SmallReader
 * answers from its inputs, which lets each assertion tie a reply back to what was sent. withClient
 * starts the server, builds a client for it, runs the test body and then closes both. The second
 * test checks which server-side failures keep their own type and fields on the client, and
 * intercept awaits a call and returns its failure when it has the expected class.
 */
package com.ralvaza.container.thrift.api

import java.net.{InetAddress, InetSocketAddress}
import java.nio.ByteBuffer

import com.twitter.finagle.Thrift
import com.twitter.finagle.thrift.RichServerParam
import com.twitter.util.{Await, Future}
import org.apache.thrift.TApplicationException
import org.junit.Assert._
import org.junit.Test

class FinagleRoundTripTest {

  /**
   * Server side of the test only: answers from its arguments, fails where the test wants an error.
   */
  private class SmallReader extends DataReaderService[Future] {
    override def getManifest(srv: String): Future[String] = Future.value(s"manifest of $srv")
    override def testConnection(parameters: ConnectionParameters): Future[Unit] =
      // Succeeds only when the key "password" maps to exactly "right"; a missing key or any other
      // value fails with InvalidParametersException, which the second test relies on.
      if (parameters.parameters.get("password").contains("right")) Future.Unit
      else Future.exception(InvalidParametersException(ConnectionErrorCode.Other, "wrong password"))
    /**
     * Returns the number of parameters so the client can check that the whole map arrived: two
     * entries give 2.
     */
    override def count(parameters: ConnectionParameters, query: EtlQuery): Future[Long] = Future.value(parameters.parameters.size.toLong)
    override def open(parameters: ConnectionParameters, query: EtlQuery): Future[String] = Future.value(query.table)
    override def readNextDataBlock(sessionId: String): Future[DataResult] =
      // Echoes the session id as UTF-8 bytes, so the test can decode the block and compare it with
      // the id it sent.
      Future.value(DataResult(hasMore = false, hasData = true, ByteBuffer.wrap(sessionId.getBytes("UTF-8"))))
    /**
     * RuntimeException is not among the service's declared exceptions; the test expects the client
     * to receive TApplicationException for it.
     */
    override def closeConnection(sessionId: String): Future[Unit] = Future.exception(new RuntimeException("not declared"))
    override def openMetadata(parameters: ConnectionParameters): Future[String] = Future.exception(InvalidRequestException("no session"))
    override def getConnectorDetails(sessionId: String): Future[Map[String, String]] = Future.value(Map("session" -> sessionId))
    override def getDatabaseNames(sessionId: String): Future[Seq[String]] = Future.value(Seq(sessionId))
    override def getPreviewSql(sessionId: String, schema: String, table: String): Future[String] = Future.value(s"$schema.$table")
    override def getPreviewData(sessionId: String, query: EtlQuery, numberOfRows: Int): Future[ByteBuffer] =
      // A zero-filled buffer whose length equals numberOfRows, so the size of the reply shows that
      // the row count arrived: 5 rows give 5 bytes.
      Future.value(ByteBuffer.wrap(new Array[Byte](numberOfRows)))
    override def getAllTablesSchema(sessionId: String, schemaName: String): Future[Seq[EtlTableSchema]] = Future.exception(UnavailableException())
    override def getTableSchema(sessionId: String, schemaName: String, tableName: String, sql: String,
                                fetchRelations: Boolean): Future[EtlTableSchema] = Future.exception(NotFoundException())
  }

  private def withClient(test: FinagleClient => Unit): Unit = {
    // Port 0 lets the system pick a free port; the real port is read back from boundAddress on the
    // next line.
    val server = Thrift.server.serve(new InetSocketAddress(InetAddress.getLoopbackAddress, 0),
      new FinagleService(new SmallReader, RichServerParam()))
    val port = server.boundAddress.asInstanceOf[InetSocketAddress].getPort
    val service = Thrift.client.newService(s"127.0.0.1:$port")
    // The finally block closes the client before the server and awaits each close, even when an
    // assertion in the test body throws.
    try test(new FinagleClient(service)) finally {
      Await.result(service.close())
      Await.result(server.close())
    }
  }

  private val query = EtlQuery(schema = "public", table = "orders", sqlExpression = "", isUserDefined = false)

  @Test def servedReaderAnswersThroughFinagleClient(): Unit = withClient { client =>
    assertEquals("manifest of x", Await.result(client.getManifest("x")))
    Await.result(client.testConnection(ConnectionParameters(Map("password" -> "right"))))
    assertEquals(2L, Await.result(client.count(ConnectionParameters(Map("a" -> "1", "b" -> "2")), query)))
    assertEquals("orders", Await.result(client.open(ConnectionParameters(Map.empty[String, String]), query)))
    val block = Await.result(client.readNextDataBlock("s1"))
    assertFalse(block.hasMore)
    // The received buffer need not start at offset zero of its backing array, so the string is
    // built from position and remaining rather than from the whole array.
    assertEquals("s1", new String(block.values.array(), block.values.position(), block.values.remaining(), "UTF-8"))
    assertEquals(Map("session" -> "s1"), Await.result(client.getConnectorDetails("s1")))
    assertEquals(Seq("s1"), Await.result(client.getDatabaseNames("s1")))
    assertEquals(5, Await.result(client.getPreviewData("s1", query, 5)).remaining())
  }

  @Test def declaredExceptionsArriveAsTheirTypes(): Unit = withClient { client =>
    // Besides the type, the code and message set on the server are checked, showing that the
    // exception's fields cross the wire.
    val invalid = intercept[InvalidParametersException](client.testConnection(ConnectionParameters(Map("password" -> "wrong"))))
    assertEquals(ConnectionErrorCode.Other, invalid.code)
    assertEquals("wrong password", invalid.getMessage)
    assertEquals("no session", intercept[InvalidRequestException](client.openMetadata(ConnectionParameters(Map.empty[String, String]))).why)
    intercept[UnavailableException](client.getAllTablesSchema("s1", "public"))
    intercept[NotFoundException](client.getTableSchema("s1", "public", "t", "", fetchRelations = false))
    // An exception the IDL does not declare comes back as a Thrift application exception.
    intercept[TApplicationException](client.closeConnection("s1"))
  }

  /**
   * A successful call becomes an AssertionError that names the expected class. A failure of
   * another class is not caught and propagates. The implicit Manifest supplies the runtime class
   * that erasure would otherwise hide from the isInstance check.
   */
  private def intercept[E <: Throwable](call: => Future[_])(implicit m: Manifest[E]): E =
    try {
      Await.result(call)
      throw new AssertionError(s"expected ${m.runtimeClass.getSimpleName}")
    } catch {
      case e: Throwable if m.runtimeClass.isInstance(e) => e.asInstanceOf[E]
    }
}
