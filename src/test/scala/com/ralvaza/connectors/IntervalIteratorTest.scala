/*
 * Checks how IntervalIterator cuts a date range into slots for each profile. A positive interval
 * gives fixed-length slots, a positive splitBy gives roughly equal parts instead, and with both at
 * 0 each profile gets one slot for the whole range. Ends later than tomorrow are cut back to
 * tomorrow. `slots` renders each slot as "profile MM-dd..MM-dd", using the slot's profileIdIndex
 * to pick from the given profiles.
 */
package com.ralvaza.connectors

import com.ralvaza.connectors.GoogleAnalyticsMetadata.{GoogleAnalyticsPageSettings, GoogleAnalyticsSchema}
import org.joda.time.{DateTime, DateTimeZone}
import org.junit.Assert._
import org.junit.Test

class IntervalIteratorTest {
  /**
   * Keeps the parsed wall-clock fields but sets the zone to UTC, so "2024-01-01" stays January 1
   * whatever the JVM's default zone is.
   */
  private def day(s: String) = DateTime.parse(s).withZoneRetainFields(DateTimeZone.UTC)

  private def slots(start: DateTime, end: DateTime, interval: Int, splitBy: Int, profiles: String*): List[String] = {
    val parameters = GoogleAnalyticsParameters(GoogleAnalyticsSchema(GoogleAnalyticsPageSettings(10, 4), Map(), Map()),
      "client", "secret", "token", profiles.toArray, Array(), start, end)
    IntervalIterator.iterate(parameters, interval, splitBy)
      .map(s => s"${profiles(s.profileIdIndex)} ${s.start.toString("MM-dd")}..${s.end.toString("MM-dd")}").toList
  }

  /**
   * Ten days in slots of 3 give 3 + 3 + 3 + 1, with both ends inclusive and the last slot cut at
   * the range end. Every slot of profile 1 comes before any slot of profile 2.
   */
  @Test def daysIntervalGivesEachProfileEverySlotOnce(): Unit =
    assertEquals(List("1 01-01..01-03", "1 01-04..01-06", "1 01-07..01-09", "1 01-10..01-10",
      "2 01-01..01-03", "2 01-04..01-06", "2 01-07..01-09", "2 01-10..01-10"),
      slots(day("2024-01-01"), day("2024-01-10"), 3, 0, "1", "2"))

  /**
   * With splitBy 3, the slot length comes from the split and the interval of 5 is ignored.
   */
  @Test def splitByDividesTheRangeRoundingTheSlotLength(): Unit = {
    // 11 days in 3 parts: 3.67 days rounds up to slots of 4 days
    assertEquals(List("1 01-01..01-04", "1 01-05..01-08", "1 01-09..01-11"),
      slots(day("2024-01-01"), day("2024-01-11"), 5, 3, "1"))
    assertEquals((4, 4), IntervalIterator.splitByDays(day("2024-01-01"), day("2024-01-11"), 3))
    // more parts than days: a day per slot
    assertEquals((1, 2), IntervalIterator.splitByDays(day("2024-01-01"), day("2024-01-02"), 5))
  }

  /**
   * With interval and splitBy both 0, each profile gets a single slot spanning the whole range.
   */
  @Test def withoutSplitEachProfileGetsTheWholeRange(): Unit =
    assertEquals(List("1 01-01..01-10", "2 01-01..01-10"), slots(day("2024-01-01"), day("2024-01-10"), 0, 0, "1", "2"))

  @Test def datesAfterTomorrowAreCappedAtTomorrow(): Unit = {
    // "Today" is the start of the current UTC day, matching the zone the slots are rendered in.
    val today = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay
    val tomorrow = today.plusDays(1).toString("MM-dd")
    assertEquals(List(s"1 ${today.minusDays(1).toString("MM-dd")}..$tomorrow"), slots(today.minusDays(1), today.plusDays(30), 0, 0, "1"))
    // A start that is also beyond tomorrow is moved to tomorrow, which leaves a one-day slot.
    assertEquals(List(s"1 $tomorrow..$tomorrow"), slots(today.plusDays(5), today.plusDays(30), 0, 0, "1"))
  }
}
