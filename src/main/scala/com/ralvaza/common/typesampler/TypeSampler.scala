package com.ralvaza.common.typesampler

import java.text.{NumberFormat, ParsePosition, SimpleDateFormat}
import java.util.{Date, Locale}

import com.ralvaza.common.typesampler.entity.{DateTimeEntity, SimpleEntity, TypeEntity}
import com.ralvaza.connectors.SqlDbType

/**
 * Guesses a column's type from a sample of its values: java.lang.Double for numbers, java.util.Date for
 * date cells, java.lang.Boolean, String for text (blanks left out).
 * Whole numbers give BigInt; numbers with fractions, and text that is a number in the culture (e.g.
 * "1.234,5" in de-DE; digits alone stay text), Decimal; dates, and text that one of the date patterns reads
 * entirely, Timestamp with that pattern; anything else, or a mix, VarChar.
 *
 * @param locale       culture of numbers written as text
 * @param datePatterns patterns tried in order on dates written as text
 */
class TypeSampler(locale: Locale, datePatterns: Seq[String]) {

  private sealed trait Kind
  private case object Whole extends Kind
  private case object Fraction extends Kind
  private case object DateValue extends Kind
  private case object TextDate extends Kind
  private case object Other extends Kind

  def sample(ordinal: Int, values: Seq[AnyRef]): TypeEntity = {
    val kinds = values.map(v => (v, kind(v)))
    val found = kinds.map(_._2).toSet
    if (found.isEmpty || found.contains(Other)) {
      SimpleEntity(SqlDbType.VarChar, ordinal)
    } else if (found == Set(Whole)) {
      SimpleEntity(SqlDbType.BigInt, ordinal)
    } else if (found.subsetOf(Set(Whole, Fraction))) {
      SimpleEntity(SqlDbType.Decimal, ordinal)
    } else if (found.subsetOf(Set(DateValue, TextDate))) {
      val textDates = kinds.collect { case (s: String, TextDate) => s.trim }
      if (textDates.isEmpty) {
        DateTimeEntity(TypeSampler.DateCellPattern, ordinal)
      } else {
        datePatterns.find(p => textDates.forall(s => TypeSampler.parseDate(s, p, locale).isDefined))
          .fold[TypeEntity](SimpleEntity(SqlDbType.VarChar, ordinal))(DateTimeEntity(_, ordinal))
      }
    } else {
      SimpleEntity(SqlDbType.VarChar, ordinal)
    }
  }

  private def kind(value: AnyRef): Kind = value match {
    case d: java.lang.Double => if (d.doubleValue.isWhole) Whole else Fraction
    case _: Date => DateValue
    case s: String =>
      val text = s.trim
      if (datePatterns.exists(p => TypeSampler.parseDate(text, p, locale).isDefined)) TextDate
      // digits only stay text, so codes keep their leading zeros
      else if (!text.forall(_.isDigit) && parsesAsNumber(text)) Fraction
      else Other
    case _ => Other
  }

  private def parsesAsNumber(text: String): Boolean = {
    val position = new ParsePosition(0)
    NumberFormat.getInstance(locale).parse(text, position) != null && position.getIndex == text.length
  }
}

object TypeSampler {
  /** Rows read to guess the types. */
  val SampleSize = 1000

  /** Pattern reported for columns of date cells, which need none to be read. */
  val DateCellPattern = "yyyy-MM-dd HH:mm:ss"

  /** The date the pattern reads from the whole text, None when it reads less or fails. */
  def parseDate(text: String, pattern: String, locale: Locale): Option[Date] = {
    val format = new SimpleDateFormat(pattern, locale)
    format.setLenient(false)
    val position = new ParsePosition(0)
    Option(format.parse(text, position)).filter(_ => position.getIndex == text.length)
  }
}
