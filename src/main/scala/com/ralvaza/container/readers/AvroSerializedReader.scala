/*
 * Wraps a reader of flat object arrays and turns each batch it yields into Avro-serialized bytes,
 * using the table schema carried by the Query. getValues cuts the flat array into rows of one
 * value per schema column, normalizes each value, casts it by its column's SQL type and puts it
 * into a fresh generic record; all records of the batch are serialized together. next advances the
 * wrapped reader and caches its answer for hasNext. Conversion failures surface as exceptions that
 * name the target type label from the type map.
 */
package com.ralvaza.container.readers

import java.nio.ByteBuffer

import scala.collection.mutable.ListBuffer
import scala.util.Try
import scala.collection.JavaConversions._

import org.apache.logging.log4j.LogManager

import com.ralvaza.container.helpers._
import com.ralvaza.container.serialization.{AvroSerializer, Converters, DataReader}
import com.ralvaza.connectors.{Query, SqlDbType}
import com.ralvaza.container.launcher.configuration.TransformationConfig
import com.ralvaza.container.exception.ConverterException

class AvroSerializedReader(reader: DataReader[Array[Object]], tableSchema: Query,
                           typesTransformation: Option[TransformationConfig.TypesTransformation] = None) extends DataReader[Array[Byte]] {
  val logger = LogManager.getLogger()

  private val serializer = new AvroSerializer(tableSchema)
  private var vHasNext = true

  /**
   * Used only to name the target type in cast's error message, so the labels here are what a user
   * sees when a value can't be converted.
   */
  private val sqlDbTypeToPSMType = Map(
    SqlDbType.Int          -> "Int",
    SqlDbType.SmallInt     -> "Int",
    SqlDbType.TinyInt      -> "Int",
    SqlDbType.BigInt       -> "BigInt",
    SqlDbType.Float        -> "Float",
    SqlDbType.Real         -> "Real",
    SqlDbType.Variant      -> "Text",
    SqlDbType.Xml          -> "Text",
    SqlDbType.VarChar      -> "Text",
    SqlDbType.Text         -> "Text",
    SqlDbType.NVarChar     -> "Text",
    SqlDbType.NText        -> "Text",
    SqlDbType.NChar        -> "Text",
    SqlDbType.Char         -> "Text",
    SqlDbType.UniqueIdentifier  -> "Text",
    SqlDbType.Bit          -> "Text",
    SqlDbType.Decimal      -> "Decimal",
    SqlDbType.Timestamp    -> "Date-Time",
    SqlDbType.Date         -> "Date-Time",
    SqlDbType.DateTime     -> "Date-Time",
    SqlDbType.DateTime2    -> "Date-Time"
  )

  /**
   * Starts as true, so callers see true before the first next call.
   */
  override def hasNext(): Boolean = vHasNext

  override def next(): Boolean = {
    vHasNext = reader.next()
    vHasNext
  }

  override def getValues: Array[Byte] = {

    val values = reader.getValues
    val columns = tableSchema.getColumns.toList.toArray
    val records = ListBuffer[org.apache.avro.generic.GenericData.Record]()

    val numObjectInRow = columns.length
    // The batch must hold whole rows: with 3 columns, 7 values throws, while 6 values give 2 rows.
    if (values.length % numObjectInRow != 0) {
      throw new Exception("Schema of the requested table has been changed. Please update your model.")
    }
    val numRows = values.length / numObjectInRow

    var currentRowIndex = 0

    while (currentRowIndex < numRows) {
      // A new record per row, so values from one row never carry into the next.
      val record = serializer.genericRecord

      for (i <- 0 until columns.length) {
        val currentColumn = columns(i)
        // Fields are keyed by ordinal, not by column name; ordinal 4 gives field c4.
        val normalizedName = "c" + currentColumn.getOrdinal
        // Values are laid out row by row: with 3 columns, row 1 column 2 is index 1*3+2 = 5.
        val value = values(currentRowIndex*numObjectInRow + i)
        var normalizedValue = Converters.complexToPrimitive(value)

        // Null values are never put, leaving that field unset in the record.
        if (normalizedValue != null) {
          try {
            normalizedValue = cast(normalizedValue, currentColumn.getSqlDbtype)
            record.put(normalizedName, normalizedValue)
          }
          catch {
            // A conversion failure aborts the whole batch, keeping the original as cause.
            case ce: ConverterException => throw new Exception(ce.getMessage).initCause(ce)
            // Other runtime errors from put are only logged; the field stays unset and the row is
            // still added.
            case ex: RuntimeException => logger.error(s"Avro serialization error, generic record 'put' failed. Value: $normalizedValue of type ${normalizedValue.getClass.getCanonicalName} - $ex")
          }
        }
      }
      currentRowIndex += 1
      records += record
    }
    serializer.serialize(records)
  }

  /**
   * Serializes zero records, giving the bytes of an empty batch.
   */
  def getEmptyResult: Array[Byte] = serializer.serialize(ListBuffer.empty[org.apache.avro.generic.GenericData.Record])

  /**
   * Cast Value to one of the base types
   */
  def cast(value: Object, sqlDbType: SqlDbType): Object = {
    try {
      sqlDbType match {
        case SqlDbType.Int | SqlDbType.SmallInt | SqlDbType.TinyInt =>
          IntConverter.convert(value).orNull
        case SqlDbType.BigInt =>
          LongConverter.convert(value).orNull
        case SqlDbType.Float =>
          value match {
            // A Float column keeps a java Float as float; any other value is widened to double.
            case float: java.lang.Float => FloatConverter.convert(float).orNull
            case _       => DoubleConverter.convert(value).orNull
          }
        case SqlDbType.Real =>
          value match {
            // Byte buffers are decoded to a decimal before conversion to float.
            case bytes: ByteBuffer =>
              val toDecimal = Converters.fromByteBuffer(bytes)
              FloatConverter.convert(toDecimal).orNull
            case _ => FloatConverter.convert(value).orNull
        }
        case SqlDbType.Variant | SqlDbType.Xml | SqlDbType.VarChar | SqlDbType.Text | SqlDbType.NVarChar |
             SqlDbType.NText | SqlDbType.NChar | SqlDbType.Char | SqlDbType.UniqueIdentifier | SqlDbType.Bit =>
          StringConverter.convert(value).orNull
        case SqlDbType.Decimal =>
          value match {
            case bytes: ByteBuffer =>
              val toDecimal = Converters.fromByteBuffer(bytes)
              // Decimals are stored as a ByteBuffer wrapping the decimal's bytes.
              BigDecimalConverter.convert(toDecimal).map(d => ByteBuffer.wrap(Converters.bigDecimalToBytes(d))).orNull
            case _ =>
              BigDecimalConverter.convert(value).map(d => ByteBuffer.wrap(Converters.bigDecimalToBytes(d))).orNull
        }
          // Trying to convert to DateTime first and then to Date
        case SqlDbType.Timestamp | SqlDbType.Date | SqlDbType.DateTime | SqlDbType.DateTime2 =>
          // Try turns a thrown exception into None, so both a failure and an empty result fall
          // back to string parsing with the configured date patterns, if any.
          Try(DateTimeConverter.convert(value)).toOption.flatten match {
            case Some(v) => v
            case None =>
            {
              logger.warn(s"Couldn't convert ${value} into timestamp, try date time conversion...")
              val maybeTimestamp = DateConverter.parseFromString(value.toString,
                typesTransformation.map(tt => tt.datePatterns))
              maybeTimestamp.orNull
            }
          }
        // SQL types not listed above pass through unchanged.
        case _ => value
      }
    } catch {
      // Any exception from the converters is rethrown as ConverterException with the original as
      // its cause.
      case e @ (_: Exception) =>
        throw new ConverterException(s"Can\'t convert ${value} to ${sqlDbTypeToPSMType(sqlDbType)}.").initCause(e)
    }
  }
}
