package com.ralvaza.connector.service

import java.nio.file.{Files, Paths, StandardCopyOption}

import com.ralvaza.discovery.CommonDefinitions.{PlatformType, ProtocolType, TransportType}
import com.ralvaza.discovery.{InstanceDetails, InstanceManagement}
import org.apache.curator.x.discovery.{ServiceInstance, UriSpec}

/**
  * Started by the tests in the container's place: a description.json whose jvmParameters are
  * `-Dchild.out=FILE -cp CLASSPATH com.ralvaza.connector.service.ChildMain` puts this main class ahead of
  * ProcessManager's own, so the rest of the command arrives as arguments:
  * -Djvmp -D<provider> -cp <classpath> <launcher main class> <connectorPath> <zookeeper> <communication>.
  * It writes much to both its output streams, then its pid and arguments to FILE.<pid>, registers the provider under /connectors as DiscoveryService
  * does and ends with its parent.
  */
object ChildMain {
  def main(args: Array[String]): Unit = {
    val parentWatch = new Thread(new Runnable {
      override def run(): Unit = {
        ProcessHandle.current.parent.ifPresent(p => p.onExit.join)
        System.exit(0)
      }
    })
    parentWatch.setDaemon(true)
    parentWatch.start()

    // more than a pipe holds, on both streams: without StreamGobbler draining them the child blocks here
    for (i <- 1 to 2000) {
      println(s"child for ${args(1)} line $i " + "." * 80)
      System.err.println(s"child for ${args(1)} error line $i " + "." * 80)
    }
    val out = Paths.get(System.getProperty("child.out") + "." + ProcessHandle.current.pid)
    val tmp = Paths.get(out + ".tmp")
    Files.write(tmp, (ProcessHandle.current.pid.toString +: args).mkString("\n").getBytes)
    Files.move(tmp, out, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)

    register(args(6), args(1).stripPrefix("-D"), PlatformType.JVM)
    parentWatch.join()
  }

  def register(zookeeperAddress: String, provider: String, platform: Int): Unit = {
    val instanceManagement = new InstanceManagement(zookeeperAddress)
    instanceManagement.start()
    val details = InstanceDetails(provider, "1.0", 0, 0, TransportType.FRAMED, ProtocolType.BINARY, platform, Map())
    instanceManagement.createServiceDiscovery(ServiceInstance.builder[InstanceDetails].name(provider).payload(details)
      .uriSpec(new UriSpec("{schema}://{ip}:{port}")).address("127.0.0.1").port(0).sslPort(0).build).start()
  }
}
