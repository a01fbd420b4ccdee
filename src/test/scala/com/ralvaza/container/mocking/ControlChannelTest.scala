package com.ralvaza.container.mocking

import java.net.{InetAddress, InetSocketAddress, ServerSocket}

import com.ralvaza.container.thrift.mocking._
import com.twitter.finagle.{ListeningServer, Thrift}
import com.twitter.util.{Await, Future}
import org.junit.Assert._
import org.junit.Test

class ControlChannelTest {

  private def freePort(): Int = {
    val socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress)
    try socket.getLocalPort finally socket.close()
  }

  private def withControlChannel(test: MockControl.MethodPerEndpoint => Unit): Unit = {
    val port = freePort()
    val server = ControlChannel.initControlChannel(port)
    assertNotNull(server)
    val control = Thrift.client.build[MockControl.MethodPerEndpoint](s"127.0.0.1:$port")
    try test(control) finally {
      Await.result(control.asClosable.close())
      Await.result(server.close())
    }
  }

  @Test def mockControlCreatesListsDeletesAndResets(): Unit = withControlChannel { control =>
    val host = CallbackHost("127.0.0.1", 1)
    assertTrue(Await.result(control.createMockObject("reader", 1, host)))
    assertTrue(Await.result(control.createMockObject("reader", 2, host)))
    assertTrue(Await.result(control.createMockObject("writer", 3, host)))
    // one mock per name, the last registration wins
    assertEquals(Set(("reader", 2), ("writer", 3)), Await.result(control.listMockObjects()).map(m => (m.name, m.priority)).toSet)
    assertTrue(Await.result(control.deleteMockObject("writer", host)))
    assertFalse(Await.result(control.deleteMockObject("writer", host)))
    assertEquals(Seq(MockObjectCallBack("reader", 2, host)), Await.result(control.listMockObjects()))
    assertTrue(Await.result(control.resetAllMockObjects(host)))
    assertTrue(Await.result(control.listMockObjects()).isEmpty)
  }

  @Test def checkpointAsksTheCallbackHost(): Unit = {
    val calls = new java.util.concurrent.ConcurrentLinkedQueue[String]()
    val callback: ListeningServer = Thrift.server.serveIface(new InetSocketAddress(InetAddress.getLoopbackAddress, 0),
      new InvokeChannel[Future] {
        override def invoke(name: String, function: String, parameters: collection.Map[String, String]): Future[InvokeResult] = {
          calls.add(s"$name.$function")
          val action = if (function == "fail") InvokeAction.ThrowException else InvokeAction.Continue
          Future.value(InvokeResult(action, Some(s"$name.$function:${parameters.getOrElse("p", "")}")))
        }
      })
    val host = CallbackHost("127.0.0.1", callback.boundAddress.asInstanceOf[InetSocketAddress].getPort)
    try withControlChannel { control =>
      Await.result(control.createMockObject("reader", 1, host))
      ControlChannel.checkpoint.controlCheckPoint("reader", "read")
      ControlChannel.checkpoint.controlCheckPoint("other", "fail")
      val thrown = try {
        ControlChannel.checkpoint.controlCheckPoint("reader", "fail", Map("p" -> "1"))
        null
      } catch {
        case e: Exception => e
      }
      assertEquals("reader.fail:1", thrown.getMessage)
      // the unregistered object never reached the callback host
      assertEquals(List("reader.read", "reader.fail"), calls.toArray.toList)
    } finally Await.result(callback.close())
  }
}
