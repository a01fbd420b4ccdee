package com.ralvaza.jdbclib

import java.math.{BigDecimal, BigInteger}
import java.nio.ByteBuffer

object ConvertersUtil {
  /**
   * A decimal as the API sends it: the scale as a 4-byte big-endian int, then the unscaled value
   * as big-endian two's complement bytes. The buffer's position is left as it is.
   */
  def fromByteBuffer(buffer: ByteBuffer): BigDecimal = {
    val bytes = buffer.duplicate()
    val scale = bytes.getInt
    val unscaled = new Array[Byte](bytes.remaining)
    bytes.get(unscaled)
    new BigDecimal(new BigInteger(unscaled), scale)
  }
}
