package com.ralvaza.connectors

/**
 * Column types of the connector API; the same members as the Thrift SqlDbType, plus Empty for a
 * type that has no mapping.
 */
sealed trait SqlDbType extends Product with Serializable

object SqlDbType {
  case object BigInt extends SqlDbType
  case object Binary extends SqlDbType
  case object Bit extends SqlDbType
  case object Char extends SqlDbType
  case object DateTime extends SqlDbType
  case object Decimal extends SqlDbType
  case object Float extends SqlDbType
  case object Image extends SqlDbType
  case object Int extends SqlDbType
  case object Money extends SqlDbType
  case object NChar extends SqlDbType
  case object NText extends SqlDbType
  case object NVarChar extends SqlDbType
  case object Real extends SqlDbType
  case object UniqueIdentifier extends SqlDbType
  case object SmallDateTime extends SqlDbType
  case object SmallInt extends SqlDbType
  case object SmallMoney extends SqlDbType
  case object Text extends SqlDbType
  case object Timestamp extends SqlDbType
  case object TinyInt extends SqlDbType
  case object VarBinary extends SqlDbType
  case object VarChar extends SqlDbType
  case object Variant extends SqlDbType
  case object Xml extends SqlDbType
  case object Udt extends SqlDbType
  case object Structured extends SqlDbType
  case object Date extends SqlDbType
  case object Time extends SqlDbType
  case object DateTime2 extends SqlDbType
  case object DateTimeOffset extends SqlDbType
  case object Empty extends SqlDbType

  /**
   * The representative of a type's family: exact and approximate numbers with a fraction become
   * Decimal, whole numbers BigInt, text VarChar, date-times DateTime, binaries VarBinary; the rest
   * stay as they are.
   */
  def normalize(sqlDbType: SqlDbType): SqlDbType = sqlDbType match {
    case Decimal | Money | SmallMoney | Float | Real => Decimal
    case BigInt | Int | SmallInt | TinyInt => BigInt
    case Char | NChar | NText | NVarChar | Text | VarChar | Xml => VarChar
    case DateTime | DateTime2 | SmallDateTime => DateTime
    case Binary | Image | VarBinary => VarBinary
    case other => other
  }
}
