package com.ralvaza.connectors

import org.joda.time.{DateTimeComparator, Days, DateTime}
import Constants._

/**
 * Iterator for Google Analytics query's parameters.
 * Generates query slots over the profile ids and, when requested, over
 * date intervals of the whole time range.
 */
object IntervalIterator {
  /**
   * profileIdIndex of -1 marks the seed state before any profile is chosen; dateIndex is the
   * number of the next date slot; hasMore false ends the iteration.
   */
  case class State(start: DateTime, end: DateTime,
      profileIdIndex: Int, dateIndex: Int, hasMore: Boolean)
  /**
   * Comparisons ignore time of day, so two instants on the same date compare equal.
   */
  private val comparator = DateTimeComparator.getDateOnlyInstance();

  def iterate(parameters: GoogleAnalyticsParameters,
      interval: Int, splitBy: Int): Iterator[State] = {

    // limit start by the day after current time
    val start = if (comparator.compare(parameters.startDate, CurrentTime) > 0)
      CurrentTime.plusDays(1) else parameters.startDate;
    // limit end by the day after current time
    val end = if (comparator.compare(parameters.endDate,
        CurrentTime.plusDays(1)) > 0) CurrentTime.plusDays(1)
        else parameters.endDate;

    // Slot size and count are computed once, from the limited start and end.
    val nextIteration = getNextIterationRoutine(start, end, interval, splitBy,
      parameters.profileIds.length);
    // iterate until all needed query slots will be generated
    Iterator.iterate(
      // start for first profile id with first iteration
        State(start, end, -1, 0, true))(nextIteration)
        // skip first element because it was start value
        .drop(1)
        // iterate while needed
        .takeWhile(_.hasMore)
        // buffer result to be able check next value
        .buffered;
  }

  /**
   * Create iteration handler.
   */
  private def getNextIterationRoutine(start: DateTime, end: DateTime,
      interval: Int, splitBy: Int,
      profileIdCount: Int): (State) => State = {
    val (daysInterval, intervalCount) =
      calculateDateIntervals(start, end, interval, splitBy);

    // function to do steps with side effects minimized
    (state: State) => {
      // if the date range is split into intervals
      if (intervalCount != 0) {
        // Slot k starts k * daysInterval days after start, e.g. daysInterval 3 and dateIndex 2
        // start six days in.
        val updatedStart = start.plusDays(state.dateIndex * daysInterval);
        // if not all date ranges were processed
        if (comparator.compare(updatedStart, end) <= 0) {
          // Ends are inclusive, so a slot spans exactly daysInterval days.
          val updatedEnd = updatedStart.plusDays(daysInterval - 1);
          State(updatedStart,
            // limit end by global parameter
            if (comparator.compare(updatedEnd, end) < 0) updatedEnd else end,
            // if it's first query then start from first profile id
            if (state.profileIdIndex == -1) state.profileIdIndex + 1
                else state.profileIdIndex,
            state.dateIndex + 1,
            state.hasMore);
        } else if (state.profileIdIndex + 1 < profileIdCount) {
        // process next profile id
          val updatedEnd = start.plusDays(daysInterval - 1);
          // The new profile starts with the first date slot, so the following step goes on with
          // the second.
          state.copy(
            start = start,
            end = if (comparator.compare(updatedEnd, end) < 0) updatedEnd else end,
            profileIdIndex = state.profileIdIndex + 1,
            dateIndex = 1);
        } else {
          // takeWhile drops this state, so it is never emitted.
          state.copy(hasMore = false)
        }
      } else if (state.profileIdIndex + 1 >= profileIdCount) {
      // no intervals, process all date range but split by profile ids
        state.copy(hasMore = false);
      } else {
        // Without a date split each profile gets one slot over the whole start to end range.
        state.copy(profileIdIndex = state.profileIdIndex + 1);
      }
    }
  }

  //intervalCount = 0 means that the date range is not split by days
  /**
   * Calculate interval and number of intervals to split query to fulfil
   * GA restrictions.
   *
   * @return: days count for one query and number of queries
   */
  def calculateDateIntervals(startDate: DateTime, endDate: DateTime,
      interval: Int, splitBy: Int):
      (Int, Int) = { // (daysInterval, intervalCount)
    // splitBy takes precedence over interval; (0, 0) means no date split.
    if (splitBy <= 0 && interval <= 0) {
      (0, 0)
    } else if (splitBy > 0) {
      splitByDays(startDate, endDate, splitBy)
    } else if (interval > 0){
      countIntervals(startDate, endDate, interval)
    } else {
      (0, 0)
    }
  }

  /**
   * Split time range to intervals.
   *
   * @return: days count for one query and number of queries
   */
  def splitByDays(startDate: DateTime, endDate: DateTime,
      defaultSplitBy: Int): (Int, Int) = {
    // The +1 counts both ends, so 1 to 10 Jan is 10 days.
    val spanDays = Days.daysBetween(startDate, endDate).getDays() + 1
    // Capping at the span keeps at least one day per slot when splitBy exceeds it.
    val splitBy = Math.min(spanDays, defaultSplitBy)

    val days = spanDays / splitBy;
    // Span 11 with splitBy 3 gives days 3, exact 3.67, so (4, 4) is returned.
    val daysExact = spanDays.toFloat / splitBy.toFloat;
    (
      // round days count up when the fractional part exceeds a half
      if (daysExact - days > 0.5) days + 1 else days,
      spanDays / days + (if (spanDays % days > 0) 1 else 0)
    )
  }

  /**
   * How many queries we need to process whole time range with specified
   * days count.
   *
   * @return: days count for one query and number of queries
   */
  def countIntervals(startDate: DateTime, endDate: DateTime,
      interval: Int): (Int, Int) = {
    val spanDays = Days.daysBetween(startDate, endDate).getDays() + 1
    // Span 10 with interval 3 gives (3, 4): three full slots plus one single-day slot.
    val days = Math.min(spanDays, interval)

    (
      days,
      spanDays / days + (if (spanDays % days > 0) 1 else 0)
    )
  }
}
