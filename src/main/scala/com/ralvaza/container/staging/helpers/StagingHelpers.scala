package com.ralvaza.container.staging.helpers

import scala.util.Try

object StagingHelpers {
  /**
    * Parse text format of period to milliseconds
    * Support only primitive format e.g. 10d, 30s, without combination e.g. '1w 10d 3h'
    * @param period - text value of period, could contains s, m, h or d symbols at the end
    * @return - period in milliseconds
    */
  def textPeriodToMilliseconds(period: String): Option[Long] = Try {
    // The whole string must match: trailing spaces allowed, leading not, lowercase units only.
    val pattern = "(\\d+)\\s*([smhd])\\s*".r
    // Non-matching input throws MatchError, which Try turns into None.
    val pattern(number, format) = period
    format match {
      case "s" => number.toLong * 1000
      case "m" => number.toLong * 1000 * 60
      case "h" => number.toLong * 1000 * 60 * 60
      // Example: "10d" gives 10 * 86400000 = 864000000 ms.
      case "d" => number.toLong * 1000 * 60 * 60 * 24
    }
  }.toOption
}
