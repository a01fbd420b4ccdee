/*
 * Tests ControlChannel's mock-control Thrift service and its checkpoint. A control client
 * registers, lists, deletes and resets mock objects, and checkpoints for registered objects are
 * forwarded to a callback host that the test serves itself. The last test runs
 * CheckpointingContainer in a child JVM, with a containerProperties.json that sets the
 * control-channel port. It reads the channel's address from the instance's ZooKeeper payload and
 * registers a mock through it. It then writes a line to the child's standard input to trigger a
 * checkpoint that the callback answers with CrashProcess.
 */
package com.ralvaza.container.mocking

import java.io.{File, FileOutputStream}
import java.net.{InetAddress, InetSocketAddress, ServerSocket}
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import java.util.jar.JarOutputStream

import com.ralvaza.container.launcher.{ContainerLauncher, LoaderFixtureConnector}
import com.ralvaza.container.thrift.mocking._
import com.ralvaza.discovery.{CustomInstanceSerializer, InstanceDetails}
import com.twitter.finagle.{ListeningServer, Thrift}
import com.twitter.util.{Await, Future}
import org.apache.curator.framework.CuratorFrameworkFactory
import org.apache.curator.retry.RetryOneTime
import org.apache.curator.test.TestingServer
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

class ControlChannelTest {

  /**
   * Binding port 0 lets the operating system pick a free loopback port; the socket is closed
   * before returning so the channel can bind that port.
   */
  private def freePort(): Int = {
    val socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress)
    try socket.getLocalPort finally socket.close()
  }

  /**
   * Serves the channel on a fresh port and builds a client for it. The client and then the server
   * are always closed, even when the test body throws.
   */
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
    // "reader" is registered a second time with priority 2, so the listing below shows whether the
    // later registration replaced the first.
    assertTrue(Await.result(control.createMockObject("reader", 2, host)))
    assertTrue(Await.result(control.createMockObject("writer", 3, host)))
    // one mock per name, the last registration wins
    assertEquals(Set(("reader", 2), ("writer", 3)), Await.result(control.listMockObjects()).map(m => (m.name, m.priority)).toSet)
    assertTrue(Await.result(control.deleteMockObject("writer", host)))
    // The second delete answers false because "writer" is already gone.
    assertFalse(Await.result(control.deleteMockObject("writer", host)))
    assertEquals(Seq(MockObjectCallBack("reader", 2, host)), Await.result(control.listMockObjects()))
    assertTrue(Await.result(control.resetAllMockObjects(host)))
    assertTrue(Await.result(control.listMockObjects()).isEmpty)
  }

  /**
   * A callback host on a free loopback port: ThrowException for function "fail", CrashProcess for "crash",
   * else Continue; each call is added to calls.
   */
  private def callbackHost(calls: java.util.Queue[String]): ListeningServer =
    // Port 0 again; callers read the real port from boundAddress.
    Thrift.server.serveIface(new InetSocketAddress(InetAddress.getLoopbackAddress, 0),
      new InvokeChannel[Future] {
        override def invoke(name: String, function: String, parameters: collection.Map[String, String]): Future[InvokeResult] = {
          calls.add(s"$name.$function")
          val action = function match {
            case "fail" => InvokeAction.ThrowException
            case "crash" => InvokeAction.CrashProcess
            case _ => InvokeAction.Continue
          }
          // The message is "name.function:p" with an empty p when no "p" parameter is given; for
          // example "reader", "fail" and p=1 give "reader.fail:1", the exception message checked
          // below.
          Future.value(InvokeResult(action, Some(s"$name.$function:${parameters.getOrElse("p", "")}")))
        }
      })

  @Test def checkpointAsksTheCallbackHost(): Unit = {
    val calls = new java.util.concurrent.ConcurrentLinkedQueue[String]()
    val callback = callbackHost(calls)
    // The mock's callback address is this test server's real port.
    val host = CallbackHost("127.0.0.1", callback.boundAddress.asInstanceOf[InetSocketAddress].getPort)
    try withControlChannel { control =>
      Await.result(control.createMockObject("reader", 1, host))
      ControlChannel.checkpoint.controlCheckPoint("reader", "read")
      // "other" has no mock, so even "fail" throws nothing here and is not recorded by the
      // callback host.
      ControlChannel.checkpoint.controlCheckPoint("other", "fail")
      // The value stays null when nothing is thrown, and the getMessage call below then fails the
      // test.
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

  @Test def theContainerServesAndPublishesTheControlChannelItsPropertiesName(): Unit = {
    val zookeeper = new TestingServer(true)
    val zkClient = CuratorFrameworkFactory.newClient(zookeeper.getConnectString, new RetryOneTime(100))
    zkClient.start()
    val folder = Files.createTempDirectory("connector").toFile
    val jar = new File(folder, classOf[LoaderFixtureConnector].getName + ".jar")
    new JarOutputStream(new FileOutputStream(jar)).close()
    // containerProperties.json ahead of the build's own on the class path turns the channel on
    val port = freePort()
    // This file gives the control-channel port to the child JVM.
    Files.write(new File(folder, "containerProperties.json").toPath, s"""{"controlChannelPort": $port}""".getBytes("UTF-8"))
    val calls = new java.util.concurrent.ConcurrentLinkedQueue[String]()
    val callback = callbackHost(calls)
    val javaBin = new File(System.getProperty("java.home"), "bin/java").getPath
    // The temp folder comes first on the class path, so its containerProperties.json is found
    // before any other copy.
    val process = new ProcessBuilder(javaBin, "-cp", folder.getPath + File.pathSeparator + System.getProperty("java.class.path"),
      CheckpointingContainer.getClass.getName.stripSuffix("$"), jar.getPath, zookeeper.getConnectString)
      .directory(folder).redirectErrorStream(true).redirectOutput(new File(folder, "container.log")).start()
    try {
      val servicePath = "/connectors/LoaderFixtureConnector"
      val deadline = System.currentTimeMillis + 60000
      def instances = Option(zkClient.checkExists.forPath(servicePath)).map(_ => zkClient.getChildren.forPath(servicePath).asScala).getOrElse(Nil)
      while (instances.isEmpty && System.currentTimeMillis < deadline) Thread.sleep(200)
      val details = new CustomInstanceSerializer[InstanceDetails].deserialize(zkClient.getData.forPath(s"$servicePath/${instances.head}"))
      // The payload's MoreParams must hold only the published control-channel address.
      assertEquals(Map("ControlChannelAddress" -> s"127.0.0.1:$port"), details.getPayload.MoreParams)

      val control = Thrift.client.build[MockControl.MethodPerEndpoint](details.getPayload.MoreParams("ControlChannelAddress"))
      val host = CallbackHost("127.0.0.1", callback.boundAddress.asInstanceOf[InetSocketAddress].getPort)
      assertTrue(Await.result(control.createMockObject("reader", 1, host)))
      // CrashProcess ends the container with status 0
      val input = process.getOutputStream
      // This is one "objectId function" line; the newline ends it for getLines in the child.
      input.write("reader crash\n".getBytes("UTF-8"))
      input.flush()
      // waitFor is false if the child is still running after 30 seconds.
      assertTrue(process.waitFor(30, TimeUnit.SECONDS))
      assertEquals(0, process.exitValue)
      assertEquals(List("reader.crash"), calls.toArray.toList)
    } finally {
      process.destroyForcibly()
      Await.result(callback.close())
      zkClient.close()
      zookeeper.close()
    }
  }
}

/**
 * A container started as ContainerLauncherApp starts it (connector jar, ZooKeeper); then runs a checkpoint for
 * each "objectId function" line of its standard input.
 */
object CheckpointingContainer {
  /**
   * args(0) is the connector jar path and args(1) the ZooKeeper connect string; the host is fixed
   * to loopback. start().get is evaluated before any input is read.
   */
  def main(args: Array[String]): Unit = {
    new ContainerLauncher(args(0), args(1), "127.0.0.1").start().get
    // Each line is split on single spaces; a line that does not give exactly two parts fails the
    // pattern with a MatchError.
    scala.io.Source.stdin.getLines().map(_.split(' ')).foreach { case Array(objectId, function) =>
      ControlChannel.checkpoint.controlCheckPoint(objectId, function)
    }
  }
}
