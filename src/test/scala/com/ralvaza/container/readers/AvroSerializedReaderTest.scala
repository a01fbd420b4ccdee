/*
 * Sends rows from an in-memory ConnectorDataReader through ConnectorReaderAdapter, BlockDataReader
 * with blocks of 10 and AvroSerializedReader. It then parses the bytes of the first block as an
 * Avro data file to see how each SqlDbType column is encoded. The query declares eleven columns,
 * col0 to col10, one per entry of types, and the records are read back by the field names c1 to
 * c11. The tests cover typed values with a date pattern, nulls with an unparsable date, and a
 * value of the wrong type.
 */
package com.ralvaza.container.readers

import java.nio.ByteBuffer
import java.util.Optional

import com.ralvaza.connectors.{ColumnSchema, ConnectorDataReader, Query, SqlDbType}
import com.ralvaza.container.launcher.configuration.TransformationConfig.TypesTransformation
import com.ralvaza.container.serialization.Converters
import org.apache.avro.file.{DataFileReader, SeekableByteArrayInput}
import org.apache.avro.generic.{GenericDatumReader, GenericRecord}
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

class AvroSerializedReaderTest {

  private val types = List(SqlDbType.SmallInt, SqlDbType.BigInt, SqlDbType.Float, SqlDbType.Real, SqlDbType.VarChar,
    SqlDbType.Bit, SqlDbType.Decimal, SqlDbType.Timestamp, SqlDbType.Date, SqlDbType.DateTime, SqlDbType.VarBinary)

  /**
   * Column i gets ordinal i + 1, so the SmallInt column has ordinal 1 and the VarBinary column has
   * ordinal 11.
   */
  private val query = new Query("public", "t",
    types.zipWithIndex.map { case (t, i) =>
      new ColumnSchema("col" + i, i + 1, t, Optional.empty[Integer](), Optional.empty[Integer](), Optional.empty[Integer]())
    }.asJava,
    Optional.empty[Integer](), Optional.empty[String](), Optional.empty())

  private def serialize(rows: List[Array[AnyRef]], patterns: List[String] = Nil): List[GenericRecord] = {
    val connectorReader = new ConnectorDataReader {
      private val iterator = rows.iterator
      private var row: Array[AnyRef] = _
      // next stores the row before answering true, and answers false once the list is used up.
      override def next(): Boolean = iterator.hasNext && { row = iterator.next(); true }
      override def getValues(): Array[AnyRef] = row
    }
    val reader = new AvroSerializedReader(new BlockDataReader(new ConnectorReaderAdapter(connectorReader), 10), query,
      if (patterns.isEmpty) None else Some(TypesTransformation(patterns)))
    // Only the first block is read; with at most 10 rows that block holds every row.
    assertTrue(reader.next())
    // getValues gives the whole Avro file as bytes, schema included, which DataFileReader then
    // parses.
    val file = new DataFileReader[GenericRecord](new SeekableByteArrayInput(reader.getValues), new GenericDatumReader[GenericRecord]())
    file.iterator().asScala.toList
  }

  /**
   * Reads a local date-time as UTC; for example "2024-02-29T00:00" gives the epoch millis of that
   * midnight UTC.
   */
  private def utcMillis(dateTime: String): Long = java.time.LocalDateTime.parse(dateTime).toInstant(java.time.ZoneOffset.UTC).toEpochMilli

  @Test def valuesArriveAsTheTypesOfTheirColumns(): Unit = {
    val row: Array[AnyRef] = Array(java.lang.Short.valueOf(7.toShort), java.lang.Long.valueOf(1L << 40), java.lang.Double.valueOf(2.5),
      java.lang.Float.valueOf(1.25f), "text", java.lang.Boolean.TRUE, new java.math.BigDecimal("-12345.678"),
      java.sql.Timestamp.valueOf("2024-01-15 10:20:30.5"), java.sql.Date.valueOf("2024-02-29"), "15/03/2024 08:00",
      Array[Byte](1, 2, 3))
    // The pattern turns the DateTime string "15/03/2024 08:00" into 2024-03-15T08:00, which is
    // checked as UTC millis in c10.
    val record = serialize(List(row), List("dd/MM/yyyy HH:mm")).head
    // The SmallInt value 7 comes back as an Int.
    assertEquals(7, record.get("c1"))
    assertEquals(1L << 40, record.get("c2"))
    assertEquals(2.5, record.get("c3"))
    assertEquals(1.25f, record.get("c4"))
    assertEquals("text", record.get("c5").toString)
    // Bit is checked through toString, as "true".
    assertEquals("true", record.get("c6").toString)
    // Decimal arrives as bytes, and Converters.fromByteBuffer must give back the same BigDecimal.
    assertEquals(new java.math.BigDecimal("-12345.678"), Converters.fromByteBuffer(record.get("c7").asInstanceOf[ByteBuffer]))
    assertEquals(utcMillis("2024-01-15T10:20:30.500"), record.get("c8"))
    assertEquals(utcMillis("2024-02-29T00:00"), record.get("c9"))
    assertEquals(utcMillis("2024-03-15T08:00"), record.get("c10"))
    assertEquals(ByteBuffer.wrap(Array[Byte](1, 2, 3)), record.get("c11"))
  }

  @Test def nullsAndUnparsableDatesArriveAsNull(): Unit = {
    // A null in each column and "not a date" in the DateTime column, with no pattern, must all
    // come back as null rather than fail.
    val record = serialize(List(Array[AnyRef](null, null, null, null, null, null, null, null, null, "not a date", null))).head
    (1 to 11).foreach(i => assertNull(record.get("c" + i)))
  }

  @Test def aValueOfAnotherTypeFailsTheBlock(): Unit = {
    val row: Array[AnyRef] = Array("seven", null, null, null, null, null, null, null, null, null, null)
    try {
      serialize(List(row))
      fail("expected a conversion error")
    } catch {
      // "seven" in the SmallInt column must fail the whole block with this exact message.
      case e: Exception => assertEquals("Can't convert seven to Int.", e.getMessage)
    }
  }
}
