/*
 * Helpers shared by the connector service tests: temporary folders, file writing and reading, a
 * description.json that makes the service start ChildMain, and polling for the files and processes
 * those children leave. Each ChildMain writes <childOut>.<pid> through a .tmp file. children,
 * childArgs, alive and waitDead work from those files and ProcessHandle.
 */
package com.ralvaza.connector.service

import java.io.File
import java.nio.file.Files

import scala.collection.JavaConverters._

object ServiceTestSupport {
  /**
   * The test JVM's classpath goes into each description, so the child JVM can load ChildMain.
   */
  val classPath: String = System.getProperty("java.class.path")

  def tempDir(): File = Files.createTempDirectory("connector-service").toFile

  /**
   * Missing parent folders are created and an existing file is overwritten. The text is stored in
   * the platform's default charset, the same one read uses.
   */
  def write(file: File, text: String): File = {
    file.getParentFile.mkdirs()
    Files.write(file.toPath, text.getBytes)
    file
  }

  def read(file: File): String = new String(Files.readAllBytes(file.toPath))

  /** description.json whose jvmParameters run ChildMain, which writes its pid and arguments to childOut */
  def description(provider: String, version: String, childOut: File): String =
    s"""{"provider": "$provider", "displayName": "$provider", "version": "$version", "category": "Database",
       | "isAccumulativeSupported": false,
       | "jvmParameters": ["-Dchild.out=$childOut", "-cp", "$classPath", "com.ralvaza.connector.service.ChildMain"]}
       |""".stripMargin

  /**
   * value is evaluated anew on each poll, every 200 ms. It is evaluated at least once even when
   * the time is up, and a timeout becomes an AssertionError naming what.
   */
  def waitFor[T](what: String, seconds: Int = 60)(value: => Option[T]): T = {
    val end = System.currentTimeMillis + seconds * 1000
    var result = value
    while (result.isEmpty && System.currentTimeMillis < end) {
      Thread.sleep(200)
      result = value
    }
    result.getOrElse(throw new AssertionError(s"timed out waiting for $what"))
  }

  /** pid and arguments of each ChildMain started with this childOut */
  def children(out: File): List[(Long, List[String])] =
    // A missing folder gives no children instead of failing. Names ending in .tmp are skipped so a
    // half-written file is never read. The first line is the pid and the remaining lines are the
    // arguments.
    Option(out.getParentFile.listFiles).getOrElse(Array()).toList
      .filter(f => f.getName.startsWith(out.getName + ".") && !f.getName.endsWith(".tmp"))
      .map { f =>
        val lines = Files.readAllLines(f.toPath).asScala.toList
        (lines.head.toLong, lines.tail)
      }

  def childArgs(out: File): (Long, List[String]) = waitFor(s"a child writing $out")(children(out).headOption)

  /**
   * A pid with no running process counts as not alive.
   */
  def alive(pid: Long): Boolean = ProcessHandle.of(pid).map[Boolean](_.isAlive).orElse(false)

  def waitDead(pid: Long): Unit = waitFor(s"process $pid to end", 20)(if (alive(pid)) None else Some(()))

  def kill(out: File): Unit = children(out).foreach(child => ProcessHandle.of(child._1).ifPresent(p => p.destroy()))
}
