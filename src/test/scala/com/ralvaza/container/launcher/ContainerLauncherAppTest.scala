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

  @Test def deletingTheInstanceNodeEndsTheContainerProcess(): Unit = {
    val zookeeper = new TestingServer(true)
    val zkClient = CuratorFrameworkFactory.newClient(zookeeper.getConnectString, new RetryOneTime(100))
    zkClient.start()
    val folder = Files.createTempDirectory("connector").toFile
    val jar = new File(folder, classOf[LoaderFixtureConnector].getName + ".jar")
    new JarOutputStream(new FileOutputStream(jar)).close()
    val java = new File(System.getProperty("java.home"), "bin/java").getPath
    val process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
      "com.ralvaza.container.launcher.ContainerLauncherApp", jar.getPath, zookeeper.getConnectString, "127.0.0.1",
      folder.getPath).directory(folder).redirectErrorStream(true).redirectOutput(new File(folder, "launcher.log")).start()
    try {
      val servicePath = "/connectors/LoaderFixtureConnector"
      val deadline = System.currentTimeMillis + 60000
      def instances = Option(zkClient.checkExists.forPath(servicePath)).map(_ => zkClient.getChildren.forPath(servicePath).asScala).getOrElse(Nil)
      // the provider's description is written once the container watches its node
      def described = instances.nonEmpty && zkClient.getData.forPath(servicePath).nonEmpty
      while (!described && System.currentTimeMillis < deadline) Thread.sleep(200)
      Thread.sleep(1000)
      val instance = s"$servicePath/${instances.head}"
      val details = new CustomInstanceSerializer[InstanceDetails].deserialize(zkClient.getData.forPath(instance))
      assertEquals("127.0.0.1", details.getAddress)
      assertTrue(details.getPayload.Port > 0)

      zkClient.delete.forPath(instance)
      assertTrue(process.waitFor(30, TimeUnit.SECONDS))
      assertEquals(0, process.exitValue)
      assertNull(zkClient.checkExists.forPath(servicePath))
    } finally {
      process.destroyForcibly()
      zkClient.close()
      zookeeper.close()
    }
  }
}
