package com.ralvaza.connectors

import java.util.{List => JavaList}

import com.google.api.services.analytics.Analytics
import com.google.api.services.analytics.model.GaData
import com.google.api.services.analytics.model.GaData.ColumnHeaders

import scala.annotation.tailrec
import scala.util.Failure
import scala.util.Success
import scala.util.Try

object RequestIterator {
  // Get is an inner class of the inner classes Data and Ga of Analytics
  type Get = Analytics#Data#Ga#Get

  case class DataChunk(headers: JavaList[ColumnHeaders], rows: JavaList[JavaList[String]])
  private case class State(request: Get, result: GaData)

  def iterate(firstRequest: Get): Iterator[DataChunk] = {
    // The first page is fetched right away when iterate is called, not on first use. Iteration
    // stops at the first page whose rows are null or empty.
    val requestIterator = Iterator.iterate(Option(State(request = firstRequest, result = executeRequest(firstRequest))))(nextIteration)
      .takeWhile(hasMore)
      .flatten

    requestIterator.map { requestData =>
      DataChunk(headers = requestData.result.getColumnHeaders, rows = requestData.result.getRows)
    }
  }

  private def executeRequest(request: Analytics#Data#Ga#Get): GaData = {
    retry(Constants.RetryCount) {
      request.execute()
    }
  }

  // Requests the next page by advancing the start index, as long as the last result has a next link
  private def nextIteration(maybeState: Option[State]): Option[State] = {
    maybeState match {
      case Some(state: State) =>
        state.result.getNextLink match {
          case _: String =>
            // Pages advance by the page size, e.g. start index 1 with max results 1000 gives 1001
            // next.
            val newRequest = state.request.setStartIndex(state.request.getStartIndex + state.request.getMaxResults)
            val result = executeRequest(newRequest)
            Some(State(request = newRequest, result = result))
          case null => None
        }
      case _ => None
    }
  }

  private def hasMore(maybeState: Option[State]): Boolean = {
    maybeState match {
      case Some(state: State) =>
        val result = state.result
        // A page with no rows ends iteration even if it carries a next link.
        result.getRows != null && result.getRows.size > 0
      case _ => false
    }
  }

  // Retries only on socket timeouts, up to n attempts in total
  @tailrec
  private def retry[T](n: Int)(fn: => T): T = {
    Try(fn) match {
      case Success(value) => value
      // Any other failure, or the last timeout, is rethrown unchanged.
      case Failure(_: java.net.SocketTimeoutException) if n > 1 => retry(n - 1)(fn)
      case Failure(e) => throw e
    }
  }

}
