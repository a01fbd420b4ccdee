/*
 * Defines the Thrift struct EtlQuery, with six numbered fields, and its codec: reading from and
 * writing to a TProtocol, blob-level access to single fields, and immutable copies. Decoding
 * enters through decode, which sends a LazyTProtocol to lazyDecode and any other protocol to
 * eagerDecode. Both decoders loop over the wire fields by id, keep unknown ids as passthrough
 * blobs, and build a LazyImmutable or an Immutable. Writing goes through the trait's write, which
 * emits fields 1 to 6, then the passthrough blobs, then a stop marker; a LazyImmutable instead
 * copies its raw bytes when the output is also lazy. The per-field read and write helpers in the
 * companion are shared by eagerDecode, write, getFieldBlob and setField, so changing a field's
 * wire form means changing its helper pair and lazyDecode's matching arm.
 */
package com.ralvaza.container.thrift.api

import com.twitter.io.Buf
import com.twitter.scrooge.{
  HasThriftStructCodec3, LazyTProtocol,
  TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructFieldInfo,
  ThriftStructMetaData}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.immutable.{Map => ImmutableMap}
import scala.collection.mutable.{ArrayBuffer, Builder}
import scala.collection.Map


/**
 * The companion is itself the codec: encode hands off to the instance's write, and decode hands
 * off to one of the two decoders. The TField constants below fix each field's wire name, type and
 * id: schema 1, table 2, columns 3, sqlExpression 4, isUserDefined 5, whereColumn 6.
 */
object EtlQuery extends ThriftStructCodec3[EtlQuery] {
  /**
   * Shared empty map used whenever a decode saw no unknown field ids, so such instances don't each
   * allocate a map.
   */
  val NoPassthroughFields = ImmutableMap.empty[Short, TFieldBlob]
  val Struct = new TStruct("EtlQuery")
  /**
   * These ids and TType values must match both decoders' match arms and the getFieldBlob, setField
   * and unsetField cases. Changing one without the others would make reads reject or misroute that
   * field.
   */
  val SchemaField = new TField("schema", TType.STRING, 1)
  /**
   * The manifests give fieldInfos the Scala type of each field.
   */
  val SchemaFieldManifest = implicitly[Manifest[String]]
  val TableField = new TField("table", TType.STRING, 2)
  val TableFieldManifest = implicitly[Manifest[String]]
  /**
   * The element type is not part of this TField; writeColumnsValue puts TType.STRUCT in each list
   * header instead.
   */
  val ColumnsField = new TField("columns", TType.LIST, 3)
  val ColumnsFieldManifest = implicitly[Manifest[Seq[ColumnSchema]]]
  val SqlExpressionField = new TField("sqlExpression", TType.STRING, 4)
  val SqlExpressionFieldManifest = implicitly[Manifest[String]]
  val IsUserDefinedField = new TField("isUserDefined", TType.BOOL, 5)
  val IsUserDefinedFieldManifest = implicitly[Manifest[Boolean]]
  val WhereColumnField = new TField("whereColumn", TType.STRUCT, 6)
  val WhereColumnFieldManifest = implicitly[Manifest[WhereColumn]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      SchemaField,
      false,
      false,
      SchemaFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap[String, String](),
      ImmutableMap[String, String](),
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      TableField,
      false,
      false,
      TableFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap[String, String](),
      ImmutableMap[String, String](),
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      ColumnsField,
      false,
      false,
      ColumnsFieldManifest,
      _root_.scala.None,
      _root_.scala.Some(implicitly[Manifest[ColumnSchema]]),
      ImmutableMap[String, String](),
      ImmutableMap[String, String](),
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      SqlExpressionField,
      false,
      false,
      SqlExpressionFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap[String, String](),
      ImmutableMap[String, String](),
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      IsUserDefinedField,
      false,
      false,
      IsUserDefinedFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap[String, String](),
      ImmutableMap[String, String](),
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      WhereColumnField,
      true, // whereColumn is the only optional (nullable) field
      false,
      WhereColumnFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      ImmutableMap[String, String](),
      ImmutableMap[String, String](),
      _root_.scala.None
    )
  )

  /**
   * EtlQuery carries no struct-level annotations, so this map is empty.
   */
  lazy val structAnnotations: ImmutableMap[String, String] =
    ImmutableMap[String, String]()

  /**
    * Checks that all required fields are non-null.
    */
  def validate(_item: EtlQuery): Unit = {
  }

  /**
    * Returns a shallow copy of the passed `EtlQuery`
    * with empty passthrough fields.
    */
  def withoutPassthroughFields(original: EtlQuery): EtlQuery =
    // The secondary Immutable constructor supplies an empty passthrough map, so the top level
    // loses its unknown fields. The nested values below are stripped too, while the strings and
    // isUserDefined are reused as they are.
    new Immutable(
      schema = original.schema,
      table = original.table,
      columns = {
        // Each ColumnSchema element is stripped of its own passthrough fields as well; an empty
        // Seq maps to an empty Seq.
        val field = original.columns
        field.map { _item => ColumnSchema.withoutPassthroughFields(_item) }
      },
      sqlExpression = original.sqlExpression,
      isUserDefined = original.isUserDefined,
      whereColumn = {
        // None stays None, and Some(whereColumn) is replaced by a stripped copy.
        val field = original.whereColumn
        field.map { _item => WhereColumn.withoutPassthroughFields(_item) }
      }
    )

  /**
   * Writing is left to the instance, so a LazyImmutable can copy its raw bytes instead of
   * re-encoding them.
   */
  override def encode(_item: EtlQuery, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * Reads the struct from a LazyTProtocol without decoding its three string fields. Each string is
   * skipped, and only its byte offset is kept, to be decoded by LazyImmutable on first access. The
   * list, the boolean and the nested struct are decoded right away.
   */
  private[this] def lazyDecode(_iprot: LazyTProtocol): EtlQuery = {

    // -1 marks a string field that did not appear; LazyImmutable turns that into null, matching
    // the eager decoder's default.
    var schemaOffset: Int = -1
    var tableOffset: Int = -1
    // These are the defaults for absent fields: an empty columns list, false and None. A field id
    // seen twice overwrites the earlier value, so the last one wins.
    var columns: Seq[ColumnSchema] = Seq[ColumnSchema]()
    var sqlExpressionOffset: Int = -1
    var isUserDefined: Boolean = false
    var whereColumn: Option[WhereColumn] = None
    // Left null until an unknown id shows up, so the common case builds no map.
    var _passthroughFields: Builder[(Short, TFieldBlob), ImmutableMap[Short, TFieldBlob]] = null
    var _done = false
    // Captured before readStructBegin, so the span from here to the offset after readStructEnd
    // covers the whole encoded struct. LazyImmutable.write copies that span verbatim.
    val _start_offset = _iprot.offset

    _iprot.readStructBegin()
    while (!_done) {
    val _field = _iprot.readFieldBegin()
      // The STOP marker ends the field list; no readFieldEnd follows it.
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* schema */
            _field.`type` match {
              case TType.STRING => {
                // Moves the read position past the string and returns where its value starts;
                // nothing is decoded here.
                schemaOffset = _iprot.offsetSkipString
              }
              case _actualType => {
                val _expectedType = TType.STRING
                // A known id with the wrong wire type aborts the whole decode rather than skipping
                // the field. The message names the field and both type names; every known field
                // follows this pattern.
                throw new TProtocolException(
                  "Received wrong type for field 'schema' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 2 => { /* table */
            _field.`type` match {
              case TType.STRING => {
                tableOffset = _iprot.offsetSkipString
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'table' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 3 => { /* columns */
            _field.`type` match {
              case TType.LIST => {
                columns = {
                  readColumnsValue(_iprot)
                }
              }
              case _actualType => {
                val _expectedType = TType.LIST
                throw new TProtocolException(
                  "Received wrong type for field 'columns' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 4 => { /* sqlExpression */
            _field.`type` match {
              case TType.STRING => {
                sqlExpressionOffset = _iprot.offsetSkipString
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'sqlExpression' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 5 => { /* isUserDefined */
            _field.`type` match {
              case TType.BOOL => {
                isUserDefined = {
                  readIsUserDefinedValue(_iprot)
                }
              }
              case _actualType => {
                val _expectedType = TType.BOOL
                throw new TProtocolException(
                  "Received wrong type for field 'isUserDefined' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 6 => { /* whereColumn */
            _field.`type` match {
              case TType.STRUCT => {
                whereColumn = {
                  Some(readWhereColumnValue(_iprot))
                }
              }
              case _actualType => {
                val _expectedType = TType.STRUCT
                throw new TProtocolException(
                  "Received wrong type for field 'whereColumn' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          // Unknown ids are read whole as blobs keyed by id, so they survive a later write. If an
          // unknown id repeats, the resulting map keeps only its last blob.
          case _ => {
            if (_passthroughFields == null)
              _passthroughFields = ImmutableMap.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
          }
        }
        // Every field other than STOP, known or passthrough, is closed here after its value has
        // been consumed.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // Passes the protocol and its buffer along with the start and end offsets. The result needs
    // them later to decode its strings and to rewrite its bytes from this buffer.
    new LazyImmutable(
      _iprot,
      _iprot.buffer,
      _start_offset,
      _iprot.offset,
      schemaOffset,
      tableOffset,
      columns,
      sqlExpressionOffset,
      isUserDefined,
      whereColumn,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * Only the runtime class of the protocol picks the decoder; both decoders yield an EtlQuery with
   * the same field values.
   */
  override def decode(_iprot: TProtocol): EtlQuery =
    _iprot match {
      case i: LazyTProtocol => lazyDecode(i)
      case i => eagerDecode(i)
    }

  /**
   * Decodes every field immediately into an Immutable; this path serves any protocol that is not a
   * LazyTProtocol.
   */
  private[api] def eagerDecode(_iprot: TProtocol): EtlQuery = {
    // Strings absent from the input stay null, as in lazyDecode, and an absent whereColumn stays
    // None. An absent columns list becomes empty rather than null.
    var schema: String = null
    var table: String = null
    var columns: Seq[ColumnSchema] = Seq[ColumnSchema]()
    var sqlExpression: String = null
    var isUserDefined: Boolean = false
    var whereColumn: Option[WhereColumn] = None
    var _passthroughFields: Builder[(Short, TFieldBlob), ImmutableMap[Short, TFieldBlob]] = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* schema */
            _field.`type` match {
              case TType.STRING => {
                schema = {
                  readSchemaValue(_iprot)
                }
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'schema' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 2 => { /* table */
            _field.`type` match {
              case TType.STRING => {
                table = {
                  readTableValue(_iprot)
                }
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'table' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 3 => { /* columns */
            _field.`type` match {
              case TType.LIST => {
                columns = {
                  readColumnsValue(_iprot)
                }
              }
              case _actualType => {
                val _expectedType = TType.LIST
                throw new TProtocolException(
                  "Received wrong type for field 'columns' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 4 => { /* sqlExpression */
            _field.`type` match {
              case TType.STRING => {
                sqlExpression = {
                  readSqlExpressionValue(_iprot)
                }
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'sqlExpression' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 5 => { /* isUserDefined */
            _field.`type` match {
              case TType.BOOL => {
                isUserDefined = {
                  readIsUserDefinedValue(_iprot)
                }
              }
              case _actualType => {
                val _expectedType = TType.BOOL
                throw new TProtocolException(
                  "Received wrong type for field 'isUserDefined' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 6 => { /* whereColumn */
            _field.`type` match {
              case TType.STRUCT => {
                whereColumn = {
                  Some(readWhereColumnValue(_iprot))
                }
              }
              case _actualType => {
                val _expectedType = TType.STRUCT
                throw new TProtocolException(
                  "Received wrong type for field 'whereColumn' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case _ => {
            if (_passthroughFields == null)
              _passthroughFields = ImmutableMap.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // The unknown fields collected above are kept in the instance, so write puts them back on the
    // wire after the known fields.
    new Immutable(
      schema,
      table,
      columns,
      sqlExpression,
      isUserDefined,
      whereColumn,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * Builds an Immutable with no passthrough fields. columns and whereColumn may be left out and
   * default to an empty list and None; the other four must be given.
   */
  def apply(
    schema: String,
    table: String,
    columns: Seq[ColumnSchema] = Seq[ColumnSchema](),
    sqlExpression: String,
    isUserDefined: Boolean,
    whereColumn: Option[WhereColumn] = None
  ): EtlQuery =
    new Immutable(
      schema,
      table,
      columns,
      sqlExpression,
      isUserDefined,
      whereColumn
    )

  /**
   * Never returns None: every EtlQuery matches. For example, case EtlQuery(s, t, cols, sql, udf,
   * where) binds all six fields in id order.
   */
  def unapply(_item: EtlQuery): _root_.scala.Option[scala.Tuple6[String, String, Seq[ColumnSchema], String, Boolean, Option[WhereColumn]]] =
    _root_.scala.Some(_item.toTuple)


  @inline private[api] def readSchemaValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  /**
   * Each xxxField helper wraps its xxxValue helper with the field header and end. getFieldBlob
   * calls only the value helpers, because a TFieldBlob holds the header separately.
   */
  @inline private def writeSchemaField(schema_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(SchemaField)
    writeSchemaValue(schema_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeSchemaValue(schema_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(schema_item)
  }

  @inline private[api] def readTableValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeTableField(table_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(TableField)
    writeTableValue(table_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeTableValue(table_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(table_item)
  }

  /**
   * Reads a list header and then exactly that many ColumnSchema structs, each through
   * ColumnSchema.decode.
   */
  @inline private[api] def readColumnsValue(_iprot: TProtocol): Seq[ColumnSchema] = {
    val _list = _iprot.readListBegin()
    // An empty list returns Nil without allocating a buffer. readListEnd must still be called in
    // both branches to keep the protocol in step.
    if (_list.size == 0) {
      _iprot.readListEnd()
      Nil
    } else {
      // Sized from the header, so a list of 3 elements, for example, fills a buffer of capacity 3
      // without growing.
      val _rv = new ArrayBuffer[ColumnSchema](_list.size)
      var _i = 0
      while (_i < _list.size) {
        _rv += {
          ColumnSchema.decode(_iprot)
        }
        _i += 1
      }
      _iprot.readListEnd()
      _rv
    }
  }

  @inline private def writeColumnsField(columns_item: Seq[ColumnSchema], _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(ColumnsField)
    writeColumnsValue(columns_item, _oprot)
    _oprot.writeFieldEnd()
  }

  /**
   * The list header declares TType.STRUCT and an element count taken up front, so the sequence
   * must yield exactly that many elements while it is written.
   */
  @inline private def writeColumnsValue(columns_item: Seq[ColumnSchema], _oprot: TProtocol): Unit = {
    _oprot.writeListBegin(new TList(TType.STRUCT, columns_item.size))
    // Indexed sequences are walked by index. Any other Seq, such as a List where apply(i) costs i
    // steps, goes through foreach so the write stays linear.
    columns_item match {
      case _: IndexedSeq[_] =>
        var _i = 0
        val _size = columns_item.size
        while (_i < _size) {
          val columns_item_element = columns_item(_i)
          columns_item_element.write(_oprot)
          _i += 1
        }
      case _ => columns_item.foreach { columns_item_element =>
        columns_item_element.write(_oprot)
      }
    }
    _oprot.writeListEnd()
  }

  @inline private[api] def readSqlExpressionValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeSqlExpressionField(sqlExpression_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(SqlExpressionField)
    writeSqlExpressionValue(sqlExpression_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeSqlExpressionValue(sqlExpression_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(sqlExpression_item)
  }

  @inline private[api] def readIsUserDefinedValue(_iprot: TProtocol): Boolean = {
    _iprot.readBool()
  }

  @inline private def writeIsUserDefinedField(isUserDefined_item: Boolean, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(IsUserDefinedField)
    writeIsUserDefinedValue(isUserDefined_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeIsUserDefinedValue(isUserDefined_item: Boolean, _oprot: TProtocol): Unit = {
    _oprot.writeBool(isUserDefined_item)
  }

  /**
   * Delegates to WhereColumn's own codec; both decoders and setField wrap the result in Some.
   */
  @inline private[api] def readWhereColumnValue(_iprot: TProtocol): WhereColumn = {
    WhereColumn.decode(_iprot)
  }

  @inline private def writeWhereColumnField(whereColumn_item: WhereColumn, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(WhereColumnField)
    writeWhereColumnValue(whereColumn_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeWhereColumnValue(whereColumn_item: WhereColumn, _oprot: TProtocol): Unit = {
    whereColumn_item.write(_oprot)
  }


  /**
   * Codec object for the Immutable name. Every operation forwards to EtlQuery's codec, so both
   * names read and write the same bytes.
   */
  object Immutable extends ThriftStructCodec3[EtlQuery] {
    override def encode(_item: EtlQuery, _oproto: TProtocol): Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): EtlQuery = EtlQuery.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[EtlQuery] = EtlQuery.metaData
  }

  /**
   * The default read-only implementation of EtlQuery.  You typically should not need to
   * directly reference this class; instead, use the EtlQuery.apply method to construct
   * new instances.
   */
  class Immutable(
      val schema: String,
      val table: String,
      val columns: Seq[ColumnSchema],
      val sqlExpression: String,
      val isUserDefined: Boolean,
      val whereColumn: Option[WhereColumn],
      override val _passthroughFields: ImmutableMap[Short, TFieldBlob])
    extends EtlQuery {
    /**
     * Callers that have no passthrough fields use this constructor, which fills in an empty map.
     */
    def this(
      schema: String,
      table: String,
      columns: Seq[ColumnSchema] = Seq[ColumnSchema](),
      sqlExpression: String,
      isUserDefined: Boolean,
      whereColumn: Option[WhereColumn] = None
    ) = this(
      schema,
      table,
      columns,
      sqlExpression,
      isUserDefined,
      whereColumn,
      Map.empty
    )
  }

  /**
   * This Immutable variant is used when decoding from a [[com.twitter.scrooge.LazyTProtocol]].
   * In this class, the string fields are not eagerly deserialized. Instead,
   * references to the protocol and byte array are maintained and those
   * fields are only read as requested.
   */
  private[this] class LazyImmutable(
      _proto: LazyTProtocol,
      _buf: Array[Byte],
      _start_offset: Int,
      _end_offset: Int,
      schemaOffset: Int,
      tableOffset: Int,
      override val columns: Seq[ColumnSchema],
      sqlExpressionOffset: Int,
      override val isUserDefined: Boolean,
      override val whereColumn: Option[WhereColumn],
      override val _passthroughFields: ImmutableMap[Short, TFieldBlob])
    extends EtlQuery {

    /**
     * With a LazyTProtocol output, the bytes captured during decode are copied unchanged,
     * including passthrough fields and the original field order. With any other protocol, the
     * fields are re-encoded by the trait's write.
     */
    override def write(_oprot: TProtocol): Unit = {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * Decoded on first access from the recorded offset and then cached; an offset of -1 gives
     * null. The bytes in _buf must be unchanged when this is first read.
     */
    override lazy val schema: String =
      if (schemaOffset == -1) null else {
        _proto.decodeString(_buf, schemaOffset)
      }

    /**
     * Follows the same offset rule as schema: -1 yields null, otherwise the string is decoded once
     * from _buf.
     */
    override lazy val table: String =
      if (tableOffset == -1) null else {
        _proto.decodeString(_buf, tableOffset)
      }

    override lazy val sqlExpression: String =
      if (sqlExpressionOffset == -1) null else {
        _proto.decodeString(_buf, sqlExpressionOffset)
      }

    /**
     * Override the super hash code to make it a lazy val rather than def.
     *
     * Calculating the hash code can be expensive, caching it where possible
     * can provide significant performance wins. (Key in a hash map for instance)
     * Here we control how the class is generated from serialized data,
     * so having the hash code lazy here is safe.
     */
    override lazy val hashCode: Int = super.hashCode
  }

  /**
   * This Proxy trait allows you to extend the [[EtlQuery]] trait
   * with additional state or behavior and implement the
   * read-only methods from [[EtlQuery]] using an underlying
   * instance.
   */
  trait Proxy extends EtlQuery {
    /**
     * Implementers supply only this instance, and every field accessor and the passthrough map
     * forward to it. write, equals, hashCode, copy and the blob methods come from the trait, so
     * they act on the forwarded values.
     */
    protected def _underlying_EtlQuery: EtlQuery
    override def schema: String = _underlying_EtlQuery.schema
    override def table: String = _underlying_EtlQuery.table
    override def columns: Seq[ColumnSchema] = _underlying_EtlQuery.columns
    override def sqlExpression: String = _underlying_EtlQuery.sqlExpression
    override def isUserDefined: Boolean = _underlying_EtlQuery.isUserDefined
    override def whereColumn: Option[WhereColumn] = _underlying_EtlQuery.whereColumn
    override def _passthroughFields: ImmutableMap[Short, TFieldBlob] = _underlying_EtlQuery._passthroughFields
  }
}

/**
 * Generated immutable trait for all scrooge struct objects.
 */
trait EtlQuery
  extends ThriftStruct
  with scala.Product6[String, String, Seq[ColumnSchema], String, Boolean, Option[WhereColumn]]
  with HasThriftStructCodec3[EtlQuery]
  with java.io.Serializable
{
  import EtlQuery._

  def schema: String
  def table: String
  def columns: Seq[ColumnSchema]
  def sqlExpression: String
  def isUserDefined: Boolean
  def whereColumn: Option[WhereColumn]
  /**
   * Empty by default; Immutable and LazyImmutable override it with the map kept from decoding,
   * setField or copy.
   */
  def _passthroughFields: ImmutableMap[Short, TFieldBlob] = ImmutableMap.empty[Short, TFieldBlob]

  /**
   * These are the Product6 accessors: _n returns the field whose id is n.
   */
  def _1: String = schema
  def _2: String = table
  def _3: Seq[ColumnSchema] = columns
  def _4: String = sqlExpression
  def _5: Boolean = isUserDefined
  def _6: Option[WhereColumn] = whereColumn


  /**
   * Uses the same order as apply's parameters, so unapply's tuple can be passed back to apply
   * field for field.
   */
  def toTuple: _root_.scala.Tuple6[String, String, Seq[ColumnSchema], String, Boolean, Option[WhereColumn]] = {
    (
      schema,
      table,
      columns,
      sqlExpression,
      isUserDefined,
      whereColumn
    )
  }


  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // Both are lazy, so no buffer is allocated when the blob comes from the passthrough map or the
    // field is unset. The first value helper that touches _oprot creates them.
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    // A passthrough entry with this id wins over the known field. A blob kept from decode or
    // setField for an unknown id therefore comes back unchanged.
    _passthroughFields.get(_fieldId) match {
      case blob: _root_.scala.Some[TFieldBlob] => blob
      case _root_.scala.None => {
        val _fieldOpt: _root_.scala.Option[TField] =
          _fieldId match {
            case 1 =>
              if (schema ne null) {
                writeSchemaValue(schema, _oprot)
                _root_.scala.Some(EtlQuery.SchemaField)
              }
              else {
                _root_.scala.None
              }
            case 2 =>
              if (table ne null) {
                writeTableValue(table, _oprot)
                _root_.scala.Some(EtlQuery.TableField)
              }
              else {
                _root_.scala.None
              }
            case 3 =>
              if (columns ne null) {
                writeColumnsValue(columns, _oprot)
                _root_.scala.Some(EtlQuery.ColumnsField)
              }
              else {
                _root_.scala.None
              }
            case 4 =>
              if (sqlExpression ne null) {
                writeSqlExpressionValue(sqlExpression, _oprot)
                _root_.scala.Some(EtlQuery.SqlExpressionField)
              }
              else {
                _root_.scala.None
              }
            // isUserDefined is a plain Boolean with no unset state, so id 5 always yields a blob,
            // even when the value is false.
            case 5 =>
              writeIsUserDefinedValue(isUserDefined, _oprot)
              _root_.scala.Some(EtlQuery.IsUserDefinedField)
            case 6 =>
              // An unset whereColumn yields None. For example, getFieldBlob(6) on EtlQuery("s",
              // "t", Nil, "q", false) returns None, while getFieldBlob(3) on the same value
              // returns a blob holding an empty list.
              if (whereColumn.isDefined) {
                writeWhereColumnValue(whereColumn.get, _oprot)
                _root_.scala.Some(EtlQuery.WhereColumnField)
              }
              else {
                _root_.scala.None
              }
            case _ => _root_.scala.None
          }
        _fieldOpt match {
          case _root_.scala.Some(_field) =>
            // Wraps the memory buffer's backing array without copying it, limited to the bytes
            // actually written. Only the value is encoded; the TField header comes from the
            // matched constant.
            _root_.scala.Some(TFieldBlob(_field, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
          case _root_.scala.None =>
            _root_.scala.None
        }
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): ImmutableMap[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the field is set to the decoded value.  If the field
   * is unknown, then the blob will be stored in _passthroughFields.
   */
  def setField(_blob: TFieldBlob): EtlQuery = {
    // Starts from this instance's values, so only the field named by the blob's id changes. The
    // result is always a new Immutable, even when this is a LazyImmutable.
    var schema: String = this.schema
    var table: String = this.table
    var columns: Seq[ColumnSchema] = this.columns
    var sqlExpression: String = this.sqlExpression
    var isUserDefined: Boolean = this.isUserDefined
    var whereColumn: Option[WhereColumn] = this.whereColumn
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 =>
        schema = readSchemaValue(_blob.read)
      case 2 =>
        table = readTableValue(_blob.read)
      case 3 =>
        columns = readColumnsValue(_blob.read)
      case 4 =>
        sqlExpression = readSqlExpressionValue(_blob.read)
      case 5 =>
        isUserDefined = readIsUserDefinedValue(_blob.read)
      case 6 =>
        whereColumn = Some(readWhereColumnValue(_blob.read))
      // An unknown id is added to the passthrough map, replacing any blob already kept for that
      // id. Known ids decode the blob's bytes with the same value reader that eagerDecode uses.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new Immutable(
      schema,
      table,
      columns,
      sqlExpression,
      isUserDefined,
      whereColumn,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the _passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): EtlQuery = {
    // Resets one field to the value it gets when absent from the input: null for the strings, an
    // empty list for columns, false for isUserDefined and None for whereColumn.
    var schema: String = this.schema
    var table: String = this.table
    var columns: Seq[ColumnSchema] = this.columns
    var sqlExpression: String = this.sqlExpression
    var isUserDefined: Boolean = this.isUserDefined
    var whereColumn: Option[WhereColumn] = this.whereColumn

    _fieldId match {
      case 1 =>
        schema = null
      case 2 =>
        table = null
      case 3 =>
        columns = Seq[ColumnSchema]()
      case 4 =>
        sqlExpression = null
      case 5 =>
        isUserDefined = false
      case 6 =>
        whereColumn = None
      // Ids outside 1 to 6 leave all known fields unchanged.
      case _ =>
    }
    // The id is removed from the passthrough map on every call. So unsetField(9) drops a kept
    // unknown field 9, and an absent key leaves the map as it was.
    new Immutable(
      schema,
      table,
      columns,
      sqlExpression,
      isUserDefined,
      whereColumn,
      _passthroughFields - _fieldId
    )
  }

  /**
   * Unsets the schema field
   */
  def unsetSchema: EtlQuery = unsetField(1)

  /**
   * Unsets the table field
   */
  def unsetTable: EtlQuery = unsetField(2)

  /**
   * Unsets the columns field
   */
  def unsetColumns: EtlQuery = unsetField(3)

  /**
   * Unsets the sqlExpression field
   */
  def unsetSqlExpression: EtlQuery = unsetField(4)

  /**
   * Unsets the isUserDefined field
   */
  def unsetIsUserDefined: EtlQuery = unsetField(5)

  /**
   * Unsets the whereColumn field
   */
  def unsetWhereColumn: EtlQuery = unsetField(6)


  /**
   * Field order on the wire is fixed: ids 1 to 6, then the passthrough blobs in the map's
   * iteration order, then the stop marker. Null strings, a null columns list and a None
   * whereColumn are left out entirely, so a decoder sees them as absent.
   */
  override def write(_oprot: TProtocol): Unit = {
    EtlQuery.validate(this)
    _oprot.writeStructBegin(Struct)
    if (schema ne null) writeSchemaField(schema, _oprot)
    if (table ne null) writeTableField(table, _oprot)
    if (columns ne null) writeColumnsField(columns, _oprot)
    if (sqlExpression ne null) writeSqlExpressionField(sqlExpression, _oprot)
    // Written unconditionally, so a false value still appears on the wire as field 5.
    writeIsUserDefinedField(isUserDefined, _oprot)
    if (whereColumn.isDefined) writeWhereColumnField(whereColumn.get, _oprot)
    // Each blob writes its own header and value, so unknown fields reappear with the ids and types
    // they were read with.
    if (_passthroughFields.nonEmpty) {
      _passthroughFields.values.foreach { _.write(_oprot) }
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Named-argument copy that keeps passthrough fields unless they are replaced. Copying a
   * LazyImmutable decodes all its strings and yields an Immutable, which no longer writes raw
   * bytes.
   */
  def copy(
    schema: String = this.schema,
    table: String = this.table,
    columns: Seq[ColumnSchema] = this.columns,
    sqlExpression: String = this.sqlExpression,
    isUserDefined: Boolean = this.isUserDefined,
    whereColumn: Option[WhereColumn] = this.whereColumn,
    _passthroughFields: ImmutableMap[Short, TFieldBlob] = this._passthroughFields
  ): EtlQuery =
    new Immutable(
      schema,
      table,
      columns,
      sqlExpression,
      isUserDefined,
      whereColumn,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[EtlQuery]

  /**
   * Compares the arities, then the field values pairwise in product order.
   */
  private def _equals(x: EtlQuery, y: EtlQuery): Boolean =
      x.productArity == y.productArity &&
      x.productIterator.sameElements(y.productIterator)

  /**
   * Equality also requires equal passthrough maps, so two queries with the same six fields but
   * different unknown fields are unequal.
   */
  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(this, other.asInstanceOf[EtlQuery]) &&
      _passthroughFields == other.asInstanceOf[EtlQuery]._passthroughFields

  /**
   * Hashes only the six product elements, not the passthrough map. Equal values still share a
   * hash, because equals requires the same six elements.
   */
  override def hashCode(): Int =
    _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String =
    _root_.scala.runtime.ScalaRunTime._toString(this)


  override def productArity: Int = 6

  /**
   * Indexes are zero-based, so productElement(0) is schema, field id 1. Any index outside 0 to 5
   * throws IndexOutOfBoundsException.
   */
  override def productElement(n: Int): Any = n match {
    case 0 => this.schema
    case 1 => this.table
    case 2 => this.columns
    case 3 => this.sqlExpression
    case 4 => this.isUserDefined
    case 5 => this.whereColumn
    case _ => throw new IndexOutOfBoundsException(n.toString())
  }

  override def productPrefix: String = "EtlQuery"

  /**
   * Points every instance back at the companion codec, which HasThriftStructCodec3 exposes for
   * encoding.
   */
  def _codec: ThriftStructCodec3[EtlQuery] = EtlQuery
}
