/*
 * Starts a ZooKeeper test server and two separate JVMs, each running ContainerLauncherApp against
 * an empty connector jar, then deletes one of the two registered instance nodes. It expects
 * exactly that JVM to exit with status 0, while the other keeps running and keeps its node. Both
 * processes run in the same temp folder and each logs to its own file. The finally block
 * force-kills both processes and closes the client and the server, so a failed assertion still
 * cleans up.
 */
package com.ralvaza.container.launcher

import java.io.{File, FileOutputStream}
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import java.util.jar.JarOutputStream

import com.ralvaza.discovery.{CustomInstanceSerializer, InstanceDetails}
import org.apache.curator.framework.CuratorFrameworkFactory
import org.apache.curator.retry.RetryOneTime
import org.apache.curator.test.TestingServer
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

class ContainerLauncherAppTest {

  @Test def deletingAnInstanceNodeEndsItsContainerOnly(): Unit = {
    val zookeeper = new TestingServer(true)
    val zkClient = CuratorFrameworkFactory.newClient(zookeeper.getConnectString, new RetryOneTime(100))
    zkClient.start()
    val folder = Files.createTempDirectory("connector").toFile
    val jar = new File(folder, classOf[LoaderFixtureConnector].getName + ".jar")
    // The jar has no entries and is closed at once, so the file exists on disk before either
    // process starts.
    new JarOutputStream(new FileOutputStream(jar)).close()
    val java = new File(System.getProperty("java.home"), "bin/java").getPath
    // two containers of one provider, as numberOfProcesses 2 starts them
    val processes = (1 to 2).map(i => new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
      "com.ralvaza.container.launcher.ContainerLauncherApp", jar.getPath, zookeeper.getConnectString, "127.0.0.1",
      folder.getPath).directory(folder).redirectErrorStream(true).redirectOutput(new File(folder, s"launcher$i.log")).start())
    try {
      val servicePath = "/connectors/LoaderFixtureConnector"
      // One 60-second deadline covers both waits below, so a slow start leaves less time for the
      // exit check.
      val deadline = System.currentTimeMillis + 60000
      // This is a def, so every use reads ZooKeeper again; it gives Nil until the service node
      // exists.
      def instances = Option(zkClient.checkExists.forPath(servicePath)).map(_ => zkClient.getChildren.forPath(servicePath).asScala).getOrElse(Nil)
      // the provider's description is written once the container watches its node
      def described = instances.size == 2 && zkClient.getData.forPath(servicePath).nonEmpty
      while (!described && System.currentTimeMillis < deadline) Thread.sleep(200)
      Thread.sleep(1000)
      // The pattern throws a MatchError unless there are exactly two children, one for each
      // container.
      val Seq(instance, sibling) = instances.map(id => s"$servicePath/$id")
      val details = new CustomInstanceSerializer[InstanceDetails].deserialize(zkClient.getData.forPath(instance))
      assertEquals("127.0.0.1", details.getAddress)
      assertTrue(details.getPayload.Port > 0)

      zkClient.delete.forPath(instance)
      // The loop ends as soon as any process has exited, or when the deadline passes.
      while (processes.forall(_.isAlive) && System.currentTimeMillis < deadline) Thread.sleep(200)
      assertEquals(1, processes.count(_.isAlive))
      assertEquals(0, processes.find(!_.isAlive).get.exitValue)
      // The pause shows the surviving container did not just exit a moment later than the first
      // one.
      Thread.sleep(2000)
      assertTrue(processes.exists(_.isAlive))
      assertNotNull(zkClient.checkExists.forPath(sibling))
    } finally {
      processes.foreach(_.destroyForcibly())
      zkClient.close()
      zookeeper.close()
    }
  }
}
