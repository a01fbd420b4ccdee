/*
 * Maps comparison operators between Thrift integer codes 0 to 6, case-insensitive names and
 * singleton objects, as a Scrooge ThriftEnum. Decoding offers three strictness levels: apply
 * throws on an unknown code, get returns None, and getOrUnknown wraps the code in
 * EnumUnknownComparisonOperator so it is kept rather than lost. get and valueOf share cached Some
 * values, so repeated lookups return the same Option instance.
 */
package com.ralvaza.container.thrift.api

import com.twitter.scrooge.ThriftEnum

case object ComparisonOperator {
  /**
   * Any code outside 0 to 6 throws NoSuchElementException with the code as its message, e.g.
   * apply(7) fails with "7".
   */
  def apply(value: Int): ComparisonOperator = value match {
    case 0 => EqualTo
    case 1 => NotEqualTo
    case 2 => GreaterThan
    case 3 => GreaterThanOrEqualTo
    case 4 => LessThan
    case 5 => LessThanOrEqualTo
    case 6 => NotAnOperator
    case _ => throw new NoSuchElementException(value.toString)
  }

  /**
   * Never throws: get(9) yields None, so this returns EnumUnknownComparisonOperator(9), whose
   * value still reads 9.
   */
  def getOrUnknown(value: Int): ComparisonOperator = get(value) match {
    case Some(e) => e
    case None => EnumUnknownComparisonOperator(value)
  }

  def get(value: Int): Option[ComparisonOperator] = value match {
    case 0 => _SomeEqualTo
    case 1 => _SomeNotEqualTo
    case 2 => _SomeGreaterThan
    case 3 => _SomeGreaterThanOrEqualTo
    case 4 => _SomeLessThan
    case 5 => _SomeLessThanOrEqualTo
    case 6 => _SomeNotAnOperator
    case _ => None
  }

  /**
   * The input is lowercased before matching, so "LessThan", "lessthan" and "LESSTHAN" all give
   * Some(LessThan); no name ever maps to the unknown case.
   */
  def valueOf(name: String): Option[ComparisonOperator] = name.toLowerCase match {
    case "equalto" => _SomeEqualTo
    case "notequalto" => _SomeNotEqualTo
    case "greaterthan" => _SomeGreaterThan
    case "greaterthanorequalto" => _SomeGreaterThanOrEqualTo
    case "lessthan" => _SomeLessThan
    case "lessthanorequalto" => _SomeLessThanOrEqualTo
    case "notanoperator" => _SomeNotAnOperator
    case _ => None
  }
  
  /**
   * One cached Some per operator, returned by both get and valueOf instead of building a new
   * Option on each lookup.
   */
  private[this] val _SomeEqualTo = Some(EqualTo)
  private[this] val _SomeNotEqualTo = Some(NotEqualTo)
  private[this] val _SomeGreaterThan = Some(GreaterThan)
  private[this] val _SomeGreaterThanOrEqualTo = Some(GreaterThanOrEqualTo)
  private[this] val _SomeLessThan = Some(LessThan)
  private[this] val _SomeLessThanOrEqualTo = Some(LessThanOrEqualTo)
  private[this] val _SomeNotAnOperator = Some(NotAnOperator)

  
  case object EqualTo extends ComparisonOperator {
    val value: Int = 0
    val name: String = "EqualTo"
    val originalName: String = "EqualTo"
    val annotations: Map[String, String] = Map.empty
  }
  
  case object NotEqualTo extends ComparisonOperator {
    val value: Int = 1
    val name: String = "NotEqualTo"
    val originalName: String = "NotEqualTo"
    val annotations: Map[String, String] = Map.empty
  }
  
  case object GreaterThan extends ComparisonOperator {
    val value: Int = 2
    val name: String = "GreaterThan"
    val originalName: String = "GreaterThan"
    val annotations: Map[String, String] = Map.empty
  }
  
  case object GreaterThanOrEqualTo extends ComparisonOperator {
    val value: Int = 3
    val name: String = "GreaterThanOrEqualTo"
    val originalName: String = "GreaterThanOrEqualTo"
    val annotations: Map[String, String] = Map.empty
  }
  
  case object LessThan extends ComparisonOperator {
    val value: Int = 4
    val name: String = "LessThan"
    val originalName: String = "LessThan"
    val annotations: Map[String, String] = Map.empty
  }
  
  case object LessThanOrEqualTo extends ComparisonOperator {
    val value: Int = 5
    val name: String = "LessThanOrEqualTo"
    val originalName: String = "LessThanOrEqualTo"
    val annotations: Map[String, String] = Map.empty
  }
  
  case object NotAnOperator extends ComparisonOperator {
    val value: Int = 6
    val name: String = "NotAnOperator"
    val originalName: String = "NotAnOperator"
    val annotations: Map[String, String] = Map.empty
  }
  
  /**
   * Carries the unrecognised code in value; name appends it, so code 9 gives
   * "EnumUnknownComparisonOperator9", and originalName returns that same string.
   */
  case class EnumUnknownComparisonOperator(value: Int) extends ComparisonOperator {
    val name: String = "EnumUnknownComparisonOperator" + value
    def originalName: String = name
    val annotations: Map[String, String] = Map.empty
  }

  /**
   * The complete list of defined enum values.
   */
  lazy val list: List[ComparisonOperator] = List(
    EqualTo,
    NotEqualTo,
    GreaterThan,
    GreaterThanOrEqualTo,
    LessThan,
    LessThanOrEqualTo,
    NotAnOperator
  )

  /**
   * Enum-level annotations, separate from each case's own annotations; both are empty here.
   */
  val annotations: Map[String, String] = Map.empty
}

/**
 * Sealed, so every subtype is declared in this file; each supplies value, name, originalName and
 * annotations.
 */
sealed trait ComparisonOperator extends ThriftEnum with Serializable
