/*
 * Tests the row-grouping readers over the fake connector Rows. These are BlockDataReader,
 * DataReaderWithLimit, and the pipeline RowsToPoolReader, AsyncReader and PoolBlockDataReader,
 * including its time-out and how it passes on a connector error. Each block is checked as a flat
 * list of the values of its rows.
 */
package com.ralvaza.container.readers

import java.util.concurrent.TimeoutException

import com.ralvaza.connectors.ConnectorDataReader
import com.ralvaza.container.launcher.configuration.AsyncReaderParameters
import org.junit.Assert._
import org.junit.Test

class ReadersTest {

  /**
   * Rows (i, "r" + i) for i in 1..n; counts the next() calls it answers.
   */
  private class Rows(n: Int, delay: Long = 0, failAt: Int = -1) extends ConnectorDataReader {
    var calls = 0
    private var i = 0
    /**
     * Every call is counted before the delay and the failure check, so calls that end the data or
     * throw are counted too.
     */
    override def next(): Boolean = {
      calls += 1
      Thread.sleep(delay)
      // failAt is compared with the number of rows already given, so failAt = 4 throws on the
      // fifth call.
      if (i == failAt) throw new IllegalStateException("connector failed")
      i += 1
      i <= n
    }
    override def getValues(): Array[AnyRef] = Array(Integer.valueOf(i), "r" + i)
  }

  private def blocks(reader: com.ralvaza.container.serialization.DataReader[Array[Object]]): List[List[Any]] =
    // Collects blocks until next answers false.
    Iterator.continually(reader.next()).takeWhile(identity).map(_ => reader.getValues().toList).toList

  @Test def blockReaderGroupsRowsIntoBlocksAndStopsAskingAtTheEnd(): Unit = {
    val rows = new Rows(5)
    val reader = new BlockDataReader(new ConnectorReaderAdapter(rows), 2)
    assertEquals(List(List(1, "r1", 2, "r2"), List(3, "r3", 4, "r4"), List(5, "r5")), blocks(reader))
    assertFalse(reader.next())
    // There are five calls that give rows and one that finds the end; the later next() on the
    // reader does not ask the connector again.
    assertEquals(6, rows.calls)
  }

  @Test def limitReaderGivesAtMostLimitRowsInOneBlock(): Unit = {
    val rows = new Rows(5)
    val reader = new DataReaderWithLimit(new ConnectorReaderAdapter(rows), 3)
    assertEquals(List(List(1, "r1", 2, "r2", 3, "r3")), blocks(reader))
    // With a limit of 3, exactly 3 calls are made and none is spent finding the end.
    assertEquals(3, rows.calls)
    assertEquals(List(List(1, "r1")), blocks(new DataReaderWithLimit(new ConnectorReaderAdapter(new Rows(1)), 3)))
  }

  private def asyncPipeline(rows: Rows, parameters: AsyncReaderParameters) =
    // RowsToPoolReader groups 3 rows per pool.
    new PoolBlockDataReader(new AsyncReader(new RowsToPoolReader(new ConnectorReaderAdapter(rows), 3, "t"), parameters, "t"))

  @Test def asyncPipelineGivesEveryPoolThenEnds(): Unit = {
    val reader = asyncPipeline(new Rows(7), AsyncReaderParameters(queueSize = 1))
    assertEquals(List(List(1, "r1", 2, "r2", 3, "r3"), List(4, "r4", 5, "r5", 6, "r6"), List(7, "r7")), blocks(reader))
    assertFalse(reader.next())
  }

  @Test def asyncReaderTimesOutOnASlowConnectorAndPassesItsErrorOn(): Unit = {
    // Each row takes 500 ms against a 100 ms read time-out, so the first next() must throw
    // TimeoutException.
    val slow = asyncPipeline(new Rows(3, delay = 500), AsyncReaderParameters(readTimeout = 100))
    try {
      slow.next()
      fail("expected a time-out")
    } catch {
      case _: TimeoutException =>
    }
    val failing = asyncPipeline(new Rows(10, failAt = 4), AsyncReaderParameters())
    // Rows 1 to 3 arrive as the first pool; the error on the fifth connector call must surface on
    // the following next().
    assertTrue(failing.next())
    try {
      failing.next()
      fail("expected the connector's error")
    } catch {
      case e: IllegalStateException => assertEquals("connector failed", e.getMessage)
    }
  }
}
