/*
 * Maps integer codes and case-insensitive names to a closed set of SQL column type values used in
 * the Thrift API, and back again. Each value is a case object carrying its integer code, its name
 * and an empty annotation map; codes with no known member can still be held as
 * EnumUnknownSqlDbType. Lookups come in three kinds: apply throws on an unknown code, get returns
 * an Option, and getOrUnknown never fails. get and valueOf return shared pre-built Some instances
 * rather than making a new Option on each call, and list gives all known members in code order.
 */
package com.ralvaza.container.thrift.api

import scala.annotation.switch

/**
 * Companion holding every known member, the fallback case class for unknown codes, and the lookup
 * methods; the codes are not contiguous, so lookups are explicit matches rather than array
 * indexing.
 */
case object SqlDbType {
  
  /**
   * Every known member follows this pattern: value is the integer code, name and originalName hold
   * the same spelling as the object, and annotations is empty. A member's value must match its
   * case in apply and get, and its lowercased name must match valueOf, or the three lookups
   * disagree for that member.
   */
  case object BigInt extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 0
    val name: String = "BigInt"
    val originalName: String = "BigInt"
    val annotations: Map[String, String] = Map.empty
  }

  /**
   * Cached Some for BigInt, reused by get and valueOf so that repeated lookups of code 0 or
   * "bigint" return the same Option instance without allocating; every other _Some field below
   * does the same for its member.
   */
  private[this] val _SomeBigInt = Some(SqlDbType.BigInt)

  case object Binary extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 1
    val name: String = "Binary"
    val originalName: String = "Binary"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeBinary = Some(SqlDbType.Binary)

  case object Bit extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 2
    val name: String = "Bit"
    val originalName: String = "Bit"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeBit = Some(SqlDbType.Bit)

  case object Char extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 3
    val name: String = "Char"
    val originalName: String = "Char"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeChar = Some(SqlDbType.Char)

  case object DateTime extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 4
    val name: String = "DateTime"
    val originalName: String = "DateTime"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeDateTime = Some(SqlDbType.DateTime)

  case object Decimal extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 5
    val name: String = "Decimal"
    val originalName: String = "Decimal"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeDecimal = Some(SqlDbType.Decimal)

  case object Float extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 6
    val name: String = "Float"
    val originalName: String = "Float"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeFloat = Some(SqlDbType.Float)

  case object Image extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 7
    val name: String = "Image"
    val originalName: String = "Image"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeImage = Some(SqlDbType.Image)

  case object Int extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 8
    val name: String = "Int"
    val originalName: String = "Int"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeInt = Some(SqlDbType.Int)

  case object Money extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 9
    val name: String = "Money"
    val originalName: String = "Money"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeMoney = Some(SqlDbType.Money)

  case object NChar extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 10
    val name: String = "NChar"
    val originalName: String = "NChar"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeNChar = Some(SqlDbType.NChar)

  case object NText extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 11
    val name: String = "NText"
    val originalName: String = "NText"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeNText = Some(SqlDbType.NText)

  case object NVarChar extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 12
    val name: String = "NVarChar"
    val originalName: String = "NVarChar"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeNVarChar = Some(SqlDbType.NVarChar)

  case object Real extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 13
    val name: String = "Real"
    val originalName: String = "Real"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeReal = Some(SqlDbType.Real)

  case object UniqueIdentifier extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 14
    val name: String = "UniqueIdentifier"
    val originalName: String = "UniqueIdentifier"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeUniqueIdentifier = Some(SqlDbType.UniqueIdentifier)

  case object SmallDateTime extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 15
    val name: String = "SmallDateTime"
    val originalName: String = "SmallDateTime"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeSmallDateTime = Some(SqlDbType.SmallDateTime)

  case object SmallInt extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 16
    val name: String = "SmallInt"
    val originalName: String = "SmallInt"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeSmallInt = Some(SqlDbType.SmallInt)

  case object SmallMoney extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 17
    val name: String = "SmallMoney"
    val originalName: String = "SmallMoney"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeSmallMoney = Some(SqlDbType.SmallMoney)

  case object Text extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 18
    val name: String = "Text"
    val originalName: String = "Text"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeText = Some(SqlDbType.Text)

  case object Timestamp extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 19
    val name: String = "Timestamp"
    val originalName: String = "Timestamp"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeTimestamp = Some(SqlDbType.Timestamp)

  case object TinyInt extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 20
    val name: String = "TinyInt"
    val originalName: String = "TinyInt"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeTinyInt = Some(SqlDbType.TinyInt)

  case object VarBinary extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 21
    val name: String = "VarBinary"
    val originalName: String = "VarBinary"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeVarBinary = Some(SqlDbType.VarBinary)

  case object VarChar extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 22
    val name: String = "VarChar"
    val originalName: String = "VarChar"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeVarChar = Some(SqlDbType.VarChar)

  /**
   * Variant is the last member of the contiguous run 0 to 23.
   */
  case object Variant extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 23
    val name: String = "Variant"
    val originalName: String = "Variant"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeVariant = Some(SqlDbType.Variant)

  /**
   * Xml has code 25, so code 24 belongs to no member: apply(24) throws, get(24) is None and
   * getOrUnknown(24) is EnumUnknownSqlDbType(24).
   */
  case object Xml extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 25
    val name: String = "Xml"
    val originalName: String = "Xml"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeXml = Some(SqlDbType.Xml)

  /**
   * Udt has code 29, leaving 26, 27 and 28 unassigned, with the same outcome as 24 in every
   * lookup.
   */
  case object Udt extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 29
    val name: String = "Udt"
    val originalName: String = "Udt"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeUdt = Some(SqlDbType.Udt)

  case object Structured extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 30
    val name: String = "Structured"
    val originalName: String = "Structured"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeStructured = Some(SqlDbType.Structured)

  case object Date extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 31
    val name: String = "Date"
    val originalName: String = "Date"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeDate = Some(SqlDbType.Date)

  case object Time extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 32
    val name: String = "Time"
    val originalName: String = "Time"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeTime = Some(SqlDbType.Time)

  case object DateTime2 extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 33
    val name: String = "DateTime2"
    val originalName: String = "DateTime2"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeDateTime2 = Some(SqlDbType.DateTime2)

  case object DateTimeOffset extends com.ralvaza.container.thrift.api.SqlDbType {
    val value: Int = 34
    val name: String = "DateTimeOffset"
    val originalName: String = "DateTimeOffset"
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeDateTimeOffset = Some(SqlDbType.DateTimeOffset)

  /**
   * Holds a code that matches no known member so it can be kept and passed on instead of failing.
   * Being a case class, two instances with the same value are equal, but none of them ever equals
   * a known member, even one with the same code.
   */
  case class EnumUnknownSqlDbType(value: Int) extends com.ralvaza.container.thrift.api.SqlDbType {
    /**
     * The code is appended to a fixed prefix, so value 26 gives the name "EnumUnknownSqlDbType26".
     */
    val name: String = "EnumUnknownSqlDbType" + value
    /**
     * originalName is the same as the built name, because an unknown code has no spelling of its
     * own.
     */
    override def originalName: String = name
    val annotations: Map[String, String] = Map.empty
  }

  def apply(value: Int): com.ralvaza.container.thrift.api.SqlDbType = (value: @switch) match {
    case 0 => BigInt
    case 1 => Binary
    case 2 => Bit
    case 3 => Char
    case 4 => DateTime
    case 5 => Decimal
    case 6 => Float
    case 7 => Image
    case 8 => Int
    case 9 => Money
    case 10 => NChar
    case 11 => NText
    case 12 => NVarChar
    case 13 => Real
    case 14 => UniqueIdentifier
    case 15 => SmallDateTime
    case 16 => SmallInt
    case 17 => SmallMoney
    case 18 => Text
    case 19 => Timestamp
    case 20 => TinyInt
    case 21 => VarBinary
    case 22 => VarChar
    case 23 => Variant
    case 25 => Xml
    case 29 => Udt
    case 30 => Structured
    case 31 => Date
    case 32 => Time
    case 33 => DateTime2
    case 34 => DateTimeOffset
    // Any code without a member ends here, including 24, 26 to 28, negatives and values above 34;
    // for example, apply(-1) throws NoSuchElementException with the message "-1".
    case _ => throw new NoSuchElementException(value.toString)
  }

  /**
   * Lenient lookup that never throws. It returns the known member when get finds one and otherwise
   * wraps the code, so getOrUnknown(8) is Int and getOrUnknown(40) is EnumUnknownSqlDbType(40).
   */
  def getOrUnknown(value: Int): com.ralvaza.container.thrift.api.SqlDbType =
    get(value).getOrElse(EnumUnknownSqlDbType(value))

  /**
   * Option-returning version of apply that follows the same code-to-member table. It returns the
   * cached Some fields, so callers get the same instance each time for a given code.
   */
  def get(value: Int): _root_.scala.Option[com.ralvaza.container.thrift.api.SqlDbType] = (value: @switch) match {
    case 0 => _SomeBigInt
    case 1 => _SomeBinary
    case 2 => _SomeBit
    case 3 => _SomeChar
    case 4 => _SomeDateTime
    case 5 => _SomeDecimal
    case 6 => _SomeFloat
    case 7 => _SomeImage
    case 8 => _SomeInt
    case 9 => _SomeMoney
    case 10 => _SomeNChar
    case 11 => _SomeNText
    case 12 => _SomeNVarChar
    case 13 => _SomeReal
    case 14 => _SomeUniqueIdentifier
    case 15 => _SomeSmallDateTime
    case 16 => _SomeSmallInt
    case 17 => _SomeSmallMoney
    case 18 => _SomeText
    case 19 => _SomeTimestamp
    case 20 => _SomeTinyInt
    case 21 => _SomeVarBinary
    case 22 => _SomeVarChar
    case 23 => _SomeVariant
    case 25 => _SomeXml
    case 29 => _SomeUdt
    case 30 => _SomeStructured
    case 31 => _SomeDate
    case 32 => _SomeTime
    case 33 => _SomeDateTime2
    case 34 => _SomeDateTimeOffset
    // Unknown codes yield None instead of throwing, which is what lets getOrUnknown supply its
    // fallback.
    case _ => _root_.scala.None
  }

  /**
   * Looks a member up by name, ignoring case. The input is lowercased before matching, so
   * "NVarChar", "NVARCHAR" and "nvarchar" all give NVarChar. Matching is exact after lowercasing,
   * so "datetime" and "datetime2" stay distinct and surrounding spaces cause a miss.
   */
  def valueOf(name: String): _root_.scala.Option[com.ralvaza.container.thrift.api.SqlDbType] = name.toLowerCase match {
    case "bigint" => _SomeBigInt
    case "binary" => _SomeBinary
    case "bit" => _SomeBit
    case "char" => _SomeChar
    case "datetime" => _SomeDateTime
    case "decimal" => _SomeDecimal
    case "float" => _SomeFloat
    case "image" => _SomeImage
    case "int" => _SomeInt
    case "money" => _SomeMoney
    case "nchar" => _SomeNChar
    case "ntext" => _SomeNText
    case "nvarchar" => _SomeNVarChar
    case "real" => _SomeReal
    case "uniqueidentifier" => _SomeUniqueIdentifier
    case "smalldatetime" => _SomeSmallDateTime
    case "smallint" => _SomeSmallInt
    case "smallmoney" => _SomeSmallMoney
    case "text" => _SomeText
    case "timestamp" => _SomeTimestamp
    case "tinyint" => _SomeTinyInt
    case "varbinary" => _SomeVarBinary
    case "varchar" => _SomeVarChar
    case "variant" => _SomeVariant
    case "xml" => _SomeXml
    case "udt" => _SomeUdt
    case "structured" => _SomeStructured
    case "date" => _SomeDate
    case "time" => _SomeTime
    case "datetime2" => _SomeDateTime2
    case "datetimeoffset" => _SomeDateTimeOffset
    // A name with no match, including one of the "EnumUnknownSqlDbType" names built for unknown
    // codes, gives None; valueOf only resolves known members.
    case _ => scala.None
  }

  /**
   * All 31 known members in ascending code order. EnumUnknownSqlDbType is never included, because
   * its instances exist only per code. It is lazy, so the list is built on first access and then
   * shared.
   */
  lazy val list: scala.List[com.ralvaza.container.thrift.api.SqlDbType] = scala.List[com.ralvaza.container.thrift.api.SqlDbType](
    SqlDbType.BigInt,
    SqlDbType.Binary,
    SqlDbType.Bit,
    SqlDbType.Char,
    SqlDbType.DateTime,
    SqlDbType.Decimal,
    SqlDbType.Float,
    SqlDbType.Image,
    SqlDbType.Int,
    SqlDbType.Money,
    SqlDbType.NChar,
    SqlDbType.NText,
    SqlDbType.NVarChar,
    SqlDbType.Real,
    SqlDbType.UniqueIdentifier,
    SqlDbType.SmallDateTime,
    SqlDbType.SmallInt,
    SqlDbType.SmallMoney,
    SqlDbType.Text,
    SqlDbType.Timestamp,
    SqlDbType.TinyInt,
    SqlDbType.VarBinary,
    SqlDbType.VarChar,
    SqlDbType.Variant,
    SqlDbType.Xml,
    SqlDbType.Udt,
    SqlDbType.Structured,
    SqlDbType.Date,
    SqlDbType.Time,
    SqlDbType.DateTime2,
    SqlDbType.DateTimeOffset)
  /**
   * Annotations for the enum as a whole; like those of each member, it is empty.
   */
  val annotations: Map[String, String] = Map.empty

}

/**
 * Common type of every SqlDbType value, built on the Scrooge ThriftEnum interface. Being sealed,
 * all its subtypes are the case objects and the case class above, so a match on SqlDbType can be
 * checked for exhaustiveness. A match covering only the case objects will miss
 * EnumUnknownSqlDbType.
 */
sealed trait SqlDbType extends com.twitter.scrooge.ThriftEnum with Serializable
