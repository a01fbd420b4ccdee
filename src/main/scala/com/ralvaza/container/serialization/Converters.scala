package com.ralvaza.container.serialization

import java.nio.ByteBuffer

/**
 * Value conversions of the Avro serialization.
 */
object Converters {

  /**
   * A decimal as bytes: the scale as a 4-byte big-endian int followed by the unscaled value in
   * two's-complement big-endian order (BigInteger.toByteArray).
   */
  def bigDecimalToBytes(value: java.math.BigDecimal): Array[Byte] = {
    val unscaled = value.unscaledValue.toByteArray
    ByteBuffer.allocate(4 + unscaled.length).putInt(value.scale).put(unscaled).array
  }

  /**
   * The reverse of bigDecimalToBytes; reads from the buffer's position without moving it.
   */
  def fromByteBuffer(bytes: ByteBuffer): java.math.BigDecimal = {
    val buffer = bytes.duplicate()
    val scale = buffer.getInt
    val unscaled = new Array[Byte](buffer.remaining)
    buffer.get(unscaled)
    new java.math.BigDecimal(new java.math.BigInteger(unscaled), scale)
  }

  /**
   * JDBC and driver objects Avro has no type for become primitive values: large objects and
   * arrays are read out, byte arrays become ByteBuffers, small numbers become Integers, times of
   * day and other objects their text. Nulls, numbers, strings, booleans, buffers and dates stay
   * as they are.
   */
  def complexToPrimitive(value: Object): Object = value match {
    case null => null
    case time: java.sql.Time => time.toString
    case _: String | _: java.lang.Integer | _: java.lang.Long | _: java.lang.Double | _: java.lang.Float |
         _: java.lang.Boolean | _: java.math.BigDecimal | _: ByteBuffer | _: java.util.Date |
         _: java.time.LocalDate | _: java.time.LocalDateTime | _: java.time.OffsetDateTime |
         _: java.time.ZonedDateTime | _: java.time.Instant => value
    case short: java.lang.Short => Integer.valueOf(short.intValue)
    case byte: java.lang.Byte => Integer.valueOf(byte.intValue)
    case bigInteger: java.math.BigInteger => new java.math.BigDecimal(bigInteger)
    case bytes: Array[Byte] => ByteBuffer.wrap(bytes)
    case clob: java.sql.Clob => clob.getSubString(1, clob.length.toInt)
    case blob: java.sql.Blob => ByteBuffer.wrap(blob.getBytes(1, blob.length.toInt))
    case xml: java.sql.SQLXML => xml.getString
    case array: java.sql.Array =>
      array.getArray match {
        case objects: Array[Object] => objects.mkString("[", ",", "]")
        case other => other.toString
      }
    case other => other.toString
  }
}
