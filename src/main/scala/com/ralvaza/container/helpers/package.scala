package com.ralvaza.container

import java.text.SimpleDateFormat
import java.time.{LocalDate, LocalDateTime, ZoneOffset}
import java.util.TimeZone

import scala.util.Try

/**
 * Conversions of column values to the Java types of their Avro fields. Null gives None; a value
 * that can't be converted throws.
 */
package object helpers {

  object IntConverter {
    def convert(value: Any): Option[java.lang.Integer] = Option(value).map {
      case int: java.lang.Integer => int
      case long: java.lang.Long => Integer.valueOf(Math.toIntExact(long))
      case number: Number => Integer.valueOf(new java.math.BigDecimal(number.toString).intValueExact)
      case string: String => Integer.valueOf(string.trim)
      case other => throw new IllegalArgumentException(s"$other is not an integer")
    }
  }

  object LongConverter {
    def convert(value: Any): Option[java.lang.Long] = Option(value).map {
      case long: java.lang.Long => long
      case int: java.lang.Integer => java.lang.Long.valueOf(int.longValue)
      case number: Number => java.lang.Long.valueOf(new java.math.BigDecimal(number.toString).longValueExact)
      case string: String => java.lang.Long.valueOf(string.trim)
      case other => throw new IllegalArgumentException(s"$other is not an integer")
    }
  }

  object FloatConverter {
    def convert(value: Any): Option[java.lang.Float] = Option(value).map {
      case number: Number => java.lang.Float.valueOf(number.floatValue)
      case string: String => java.lang.Float.valueOf(string.trim)
      case other => throw new IllegalArgumentException(s"$other is not a number")
    }
  }

  object DoubleConverter {
    def convert(value: Any): Option[java.lang.Double] = Option(value).map {
      case number: Number => java.lang.Double.valueOf(number.doubleValue)
      case string: String => java.lang.Double.valueOf(string.trim)
      case other => throw new IllegalArgumentException(s"$other is not a number")
    }
  }

  object StringConverter {
    def convert(value: Any): Option[String] = Option(value).map(_.toString)
  }

  object BigDecimalConverter {
    def convert(value: Any): Option[java.math.BigDecimal] = Option(value).map {
      case decimal: java.math.BigDecimal => decimal
      case bigInteger: java.math.BigInteger => new java.math.BigDecimal(bigInteger)
      case number: Number => new java.math.BigDecimal(number.toString)
      case string: String => new java.math.BigDecimal(string.trim)
      case other => throw new IllegalArgumentException(s"$other is not a decimal")
    }
  }

  /**
   * Date-times as milliseconds since 1970-01-01T00:00 of their date and time of day, so the value
   * keeps the wall-clock time the source shows whatever the time zones; values with an offset
   * keep their instant. Text in JDBC (yyyy-mm-dd hh:mm:ss[.f...]) or ISO date form is parsed;
   * other text gives None.
   */
  object DateTimeConverter {
    def convert(value: Any): Option[java.lang.Long] = Option(value).flatMap {
      case timestamp: java.sql.Timestamp => Some(toMillis(timestamp.toLocalDateTime))
      case date: java.sql.Date => Some(toMillis(date.toLocalDate.atStartOfDay))
      case date: java.util.Date => Some(date.getTime)
      case dateTime: LocalDateTime => Some(toMillis(dateTime))
      case date: LocalDate => Some(toMillis(date.atStartOfDay))
      case dateTime: java.time.OffsetDateTime => Some(dateTime.toInstant.toEpochMilli)
      case dateTime: java.time.ZonedDateTime => Some(dateTime.toInstant.toEpochMilli)
      case instant: java.time.Instant => Some(instant.toEpochMilli)
      case millis: java.lang.Long => Some(millis.longValue)
      case string: String =>
        Try(toMillis(java.sql.Timestamp.valueOf(string.trim).toLocalDateTime))
          .orElse(Try(toMillis(LocalDate.parse(string.trim).atStartOfDay))).toOption
      case other => throw new IllegalArgumentException(s"$other is not a date")
    }.map(java.lang.Long.valueOf(_))

    private def toMillis(dateTime: LocalDateTime): Long = dateTime.toInstant(ZoneOffset.UTC).toEpochMilli
  }

  object DateConverter {
    /**
     * Parses the text with the first of the patterns (SimpleDateFormat) that reads all of it;
     * None without patterns or when none fits.
     */
    def parseFromString(value: String, patterns: Option[List[String]]): Option[java.lang.Long] =
      patterns.getOrElse(Nil).view.flatMap { pattern =>
        Try {
          val format = new SimpleDateFormat(pattern)
          format.setLenient(false)
          format.setTimeZone(TimeZone.getTimeZone("UTC"))
          val position = new java.text.ParsePosition(0)
          val date = format.parse(value.trim, position)
          if (date == null || position.getIndex != value.trim.length) throw new IllegalArgumentException(value)
          java.lang.Long.valueOf(date.getTime)
        }.toOption
      }.headOption
  }
}
