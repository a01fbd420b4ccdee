package com.ralvaza.container.serialization

import java.io.ByteArrayOutputStream

import com.ralvaza.connectors.{Query, SqlDbType}
import org.apache.avro.{Schema, SchemaBuilder}
import org.apache.avro.file.DataFileWriter
import org.apache.avro.generic.{GenericData, GenericDatumWriter}

import scala.collection.JavaConverters._

/**
 * Serializes rows of a query to an Avro data file (schema included). Each column is a nullable
 * field named "c" + its ordinal, typed as AvroSerializedReader.cast leaves its values; types the
 * cast passes through unchanged may hold any primitive Avro value.
 */
class AvroSerializer(query: Query) {

  val schema: Schema = {
    val fields = SchemaBuilder.record("tablename").namespace("com.ralvaza.avro").fields()
    query.getColumns.asScala.foreach { column =>
      fields.name("c" + column.getOrdinal).`type`(AvroSerializer.fieldSchema(column.getSqlDbtype)).withDefault(null)
    }
    fields.endRecord()
  }

  def genericRecord: GenericData.Record = new GenericData.Record(schema)

  def serialize(records: Seq[GenericData.Record]): Array[Byte] = {
    val output = new ByteArrayOutputStream()
    val writer = new DataFileWriter[GenericData.Record](new GenericDatumWriter[GenericData.Record](schema))
    writer.create(schema, output)
    records.foreach(writer.append)
    writer.close()
    output.toByteArray
  }
}

object AvroSerializer {

  private def nullable(types: Schema.Type*): Schema =
    Schema.createUnion((Schema.Type.NULL +: types).map(Schema.create).asJava)

  def fieldSchema(sqlDbType: SqlDbType): Schema = {
    import SqlDbType._
    sqlDbType match {
      case Int | SmallInt | TinyInt => nullable(Schema.Type.INT)
      case BigInt => nullable(Schema.Type.LONG)
      // A java Float stays a float, every other value becomes a double
      case Float => nullable(Schema.Type.DOUBLE, Schema.Type.FLOAT)
      case Real => nullable(Schema.Type.FLOAT)
      case Variant | Xml | VarChar | Text | NVarChar | NText | NChar | Char | UniqueIdentifier | Bit =>
        nullable(Schema.Type.STRING)
      // Converters.bigDecimalToBytes
      case Decimal => nullable(Schema.Type.BYTES)
      // Milliseconds since 1970-01-01T00:00 of the value's date and time of day
      case Timestamp | Date | DateTime | DateTime2 => nullable(Schema.Type.LONG)
      case _ => nullable(Schema.Type.STRING, Schema.Type.BYTES, Schema.Type.INT, Schema.Type.LONG,
        Schema.Type.FLOAT, Schema.Type.DOUBLE, Schema.Type.BOOLEAN)
    }
  }
}
