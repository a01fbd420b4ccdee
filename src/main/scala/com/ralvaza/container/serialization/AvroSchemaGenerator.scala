/*
 * Builds a minified Avro record schema from a query's columns, giving each column a nullable field
 * typed from its normalized SQL type. The JSON is first assembled as text, then parsed and
 * re-rendered by json4s to strip whitespace.
 */
package com.ralvaza.container.serialization

import com.ralvaza.connectors.{Query, SqlDbType}
import org.json4s.jackson.JsonMethods.{compact, parse, render}
import scala.collection.JavaConverters._

object AvroSchemaGenerator {
  def apply(tableSchema: Query): String = {
    val columns = tableSchema.getColumns.asScala.toList

    // Field names come from column ordinals, not source names: ordinal 3 gives "column3". The
    // record name and namespace are fixed, and the fields are comma-joined.
    val schemaJson =
      s"""
         |{"namespace": "com.ralvaza.avro",
         | "type": "record",
         | "name": "tablename",
         | "fields": [
         |    ${
        columns.map(col => {
          val name = s"column${col.getOrdinal}"
          val typeString = sqlDbTypeToString(col.getSqlDbtype)
          s"""{"name": "$name", $typeString}"""
        }).mkString(",")
      }
         | ]
         |}
    """.stripMargin

    // Parsing rejects malformed text. An empty column list still yields valid JSON with an empty
    // fields array.
    minifyJson(schemaJson)
  }

  private def minifyJson(schemaJson: String): String = compact(render(parse(schemaJson)))

  // Maps a column's SQL type to a nullable Avro "type" field fragment
  private def sqlDbTypeToString(sqlType: SqlDbType): String = {
    import SqlDbType._
    // Any type not listed reaches the default branch, giving a field whose only type is null.
    SqlDbType.normalize(sqlType) match {
      case Int => " \"type\": [\"int\", \"null\"] "
      case SmallInt => " \"type\": [\"int\", \"null\"] "
      case TinyInt => " \"type\": [\"int\", \"null\"] "
      case Real => " \"type\": [\"float\", \"null\"] "
      // Decimal values map to plain bytes, with no Avro logical type attached.
      case Decimal => " \"type\": [\"bytes\", \"null\"] "
      case BigInt => " \"type\": [\"long\", \"null\"] "
      case Float => " \"type\": [\"double\", \"null\"] "
      case Timestamp => " \"type\": [\"long\", \"null\"] "
      case Text => " \"type\": [\"string\", \"null\"] "
      case Variant => " \"type\": [\"bytes\", \"null\"] "
      case _ => " \"type\": \"null\" "
    }
  }
}
