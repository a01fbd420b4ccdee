/*
 * Holds a column description (name, order, type code, and optional size, precision and scale) as a
 * Thrift struct and converts it to and from Thrift protocols. The companion object keeps the field
 * headers and per-field read and write helpers. decode takes a lazy path for LazyTProtocol input,
 * which keeps offsets into the source bytes, and an eager path for any other protocol, which
 * builds Immutable values. Both paths keep unknown field ids as passthrough blobs. The
 * ColumnSchema trait's write emits the known fields in id order and then the passthroughs, and
 * copy, setField and unsetField each return a new Immutable instead of changing the receiver.
 */
package com.ralvaza.container.thrift.api

import com.twitter.io.Buf
import com.twitter.scrooge.{
  HasThriftStructCodec3, LazyTProtocol,
  TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructFieldInfo, ThriftStructMetaData}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer

object ColumnSchema extends ThriftStructCodec3[ColumnSchema] with Serializable {
  /**
   * One shared empty map is used whenever a decoded struct has no unknown fields, so the common
   * case allocates no builder and no map.
   */
  val NoPassthroughFields = Map.empty[Short, TFieldBlob]
  val Struct = new TStruct("ColumnSchema")
  /**
   * Wire ids 1 to 6 are fixed by these headers; both decoders and getFieldBlob/setField dispatch
   * on the same numbers, so changing one id here without the matching cases breaks round trips.
   */
  val ColumnNameField = new TField("columnName", TType.STRING, 1: Short)
  val ColumnNameFieldManifest = implicitly[Manifest[String]]
  val ColumnOrderField = new TField("columnOrder", TType.I32, 2: Short)
  val ColumnOrderFieldManifest = implicitly[Manifest[Int]]
  /**
   * dbType has two headers with the same id 3: this ENUM one is used by fieldInfos and
   * getFieldBlob, while write puts DbTypeFieldI32 on the wire; the decoders accept either type for
   * id 3.
   */
  val DbTypeField = new TField("dbType", TType.ENUM, 3: Short)
  val DbTypeFieldI32 = new TField("dbType", TType.I32, 3: Short)
  val DbTypeFieldManifest = implicitly[Manifest[SqlDbType]]
  val SizeField = new TField("size", TType.I32, 4: Short)
  val SizeFieldManifest = implicitly[Manifest[Int]]
  val PrecisionField = new TField("precision", TType.I32, 5: Short)
  val PrecisionFieldManifest = implicitly[Manifest[Int]]
  val ScaleField = new TField("scale", TType.I32, 6: Short)
  val ScaleFieldManifest = implicitly[Manifest[Int]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      ColumnNameField,
      false,
      false,
      ColumnNameFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty,
      None
    ),
    new ThriftStructFieldInfo(
      ColumnOrderField,
      false,
      false,
      ColumnOrderFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty,
      None
    ),
    new ThriftStructFieldInfo(
      DbTypeField,
      false,
      false,
      DbTypeFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map.empty,
      Map.empty,
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      SizeField,
      true,
      false,
      SizeFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map.empty,
      Map.empty,
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      PrecisionField,
      true,
      false,
      PrecisionFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map.empty,
      Map.empty,
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      ScaleField,
      true,
      false,
      ScaleFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map.empty,
      Map.empty,
      _root_.scala.None
    )
  )

  lazy val structAnnotations: Map[String, String] =
    Map.empty[String, String]

  /**
   * Validation hook; this struct has nothing to check.
   */
  def validate(_item: ColumnSchema): Unit = {
  }

  /**
   * Returns a copy of the struct without its passthrough fields.
   */
  def withoutPassthroughFields(
    original: ColumnSchema
  ): ColumnSchema =
    // The six-argument constructor sets passthrough to Map.empty, so only unknown fields are
    // dropped; the Option values are mapped element by element, so Some and None are carried over
    // unchanged.
    new Immutable(
      columnName =
        {
          val field = original.columnName
          field
        },
      columnOrder =
        {
          val field = original.columnOrder
          field
        },
      dbType =
        {
          val field = original.dbType
          field
        },
      size =
        {
          val field = original.size
          field.map { field =>
            field
          }
        },
      precision =
        {
          val field = original.precision
          field.map { field =>
            field
          }
        },
      scale =
        {
          val field = original.scale
          field.map { field =>
            field
          }
        }
    )

  /**
   * Delegates to the item's own write, so a LazyImmutable can replay its raw bytes instead of
   * re-encoding.
   */
  override def encode(_item: ColumnSchema, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * Records where each string or optional value sits in the buffer instead of building it; only
   * columnOrder and dbType are decoded right away.
   */
  private[this] def lazyDecode(_iprot: LazyTProtocol): ColumnSchema = {

    // This is the offset before the struct header; with the offset after readStructEnd it marks
    // the exact byte span that LazyImmutable.write copies out.
    var _start_offset: Int = _iprot.offset
    // -1 means the field was not seen, because real buffer positions are never negative. Example:
    // if field 4 is missing, size stays -1 and the lazy size later yields None.
    var columnName: _root_.scala.Int = -1
    // If absent from the input, columnOrder stays 0 and dbType stays null, the same as in
    // eagerDecode.
    var columnOrder: Int = 0
    var dbType: SqlDbType = null
    var size: _root_.scala.Int = -1
    var precision: _root_.scala.Int = -1
    var scale: _root_.scala.Int = -1
    // The builder is created only when the first unknown id turns up.
    var _passthroughFields: _root_.scala.collection.mutable.Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            _field.`type` match {
              case TType.STRING =>
                // offsetSkipString moves past the string and returns where its bytes start, so the
                // String object is built only if columnName is later read.
                columnName = _iprot.offsetSkipString()
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'columnName' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 2 =>
            _field.`type` match {
              case TType.I32 =>
                columnOrder = readColumnOrderValue(_iprot)
              case _actualType =>
                val _expectedType = TType.I32
                throw new TProtocolException(
                  "Received wrong type for field 'columnOrder' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 3 =>
            _field.`type` match {
              // dbType is taken as either I32 or ENUM, since both carry the same 32-bit integer.
              case TType.I32 | TType.ENUM =>
                dbType = readDbTypeValue(_iprot)
              case _actualType =>
                val _expectedType = TType.ENUM
                throw new TProtocolException(
                  "Received wrong type for field 'dbType' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 4 =>
            _field.`type` match {
              case TType.I32 =>
                // size, precision and scale keep an offset here, not the number; the lazy
                // accessors decode it on first use.
                size = _iprot.offsetSkipI32()
              case _actualType =>
                val _expectedType = TType.I32
                throw new TProtocolException(
                  "Received wrong type for field 'size' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 5 =>
            _field.`type` match {
              case TType.I32 =>
                precision = _iprot.offsetSkipI32()
              case _actualType =>
                val _expectedType = TType.I32
                throw new TProtocolException(
                  "Received wrong type for field 'precision' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 6 =>
            _field.`type` match {
              case TType.I32 =>
                scale = _iprot.offsetSkipI32()
              case _actualType =>
                val _expectedType = TType.I32
                throw new TProtocolException(
                  "Received wrong type for field 'scale' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          // An unknown id is kept whole as a TFieldBlob so it can be written back out. If the same
          // unknown id occurs twice, the map built from the builder keeps the later blob.
          case _ =>
            if (_passthroughFields == null)
              _passthroughFields = Map.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // Protocol and buffer are handed over because the lazy fields read _buf on first access, so
    // the bytes in that span must stay unchanged while this value is in use.
    new LazyImmutable(
      _iprot,
      _iprot.buffer,
      _start_offset,
      _iprot.offset,
      columnName,
      columnOrder,
      dbType,
      size,
      precision,
      scale,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * LazyTProtocol input gets offset-based decoding; any other protocol builds plain values at
   * once.
   */
  override def decode(_iprot: TProtocol): ColumnSchema =
    _iprot match {
      case i: LazyTProtocol => lazyDecode(i)
      case _ => eagerDecode(_iprot)
    }

  /**
   * Reads every field into ordinary values. Absent fields end up as null, 0 or None, and nothing
   * rejects them, because validate checks nothing. If a known id repeats in the input, the later
   * value overwrites the earlier one.
   */
  private[api] def eagerDecode(_iprot: TProtocol): ColumnSchema = {
    var columnName: String = null
    var columnOrder: Int = 0
    var dbType: SqlDbType = null
    var size: _root_.scala.Option[Int] = None
    var precision: _root_.scala.Option[Int] = None
    var scale: _root_.scala.Option[Int] = None
    var _passthroughFields: _root_.scala.collection.mutable.Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      // A STOP header ends the struct; the loop never reads beyond it.
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            _field.`type` match {
              case TType.STRING =>
                columnName = readColumnNameValue(_iprot)
              case _actualType =>
                val _expectedType = TType.STRING
                // A known id with the wrong wire type aborts the whole decode instead of skipping
                // the field. For example, columnName arriving as I32 raises a TProtocolException
                // that names both the expected and the actual type.
                throw new TProtocolException(
                  "Received wrong type for field 'columnName' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 2 =>
            _field.`type` match {
              case TType.I32 =>
                columnOrder = readColumnOrderValue(_iprot)
              case _actualType =>
                val _expectedType = TType.I32
                throw new TProtocolException(
                  "Received wrong type for field 'columnOrder' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 3 =>
            _field.`type` match {
              case TType.I32 | TType.ENUM =>
                dbType = readDbTypeValue(_iprot)
              case _actualType =>
                val _expectedType = TType.ENUM
                throw new TProtocolException(
                  "Received wrong type for field 'dbType' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 4 =>
            _field.`type` match {
              case TType.I32 =>
                // A present optional field becomes Some even when its value is 0, so Some(0) stays
                // distinct from None through a round trip.
                size = _root_.scala.Some(readSizeValue(_iprot))
              case _actualType =>
                val _expectedType = TType.I32
                throw new TProtocolException(
                  "Received wrong type for field 'size' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 5 =>
            _field.`type` match {
              case TType.I32 =>
                precision = _root_.scala.Some(readPrecisionValue(_iprot))
              case _actualType =>
                val _expectedType = TType.I32
                throw new TProtocolException(
                  "Received wrong type for field 'precision' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 6 =>
            _field.`type` match {
              case TType.I32 =>
                scale = _root_.scala.Some(readScaleValue(_iprot))
              case _actualType =>
                val _expectedType = TType.I32
                throw new TProtocolException(
                  "Received wrong type for field 'scale' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case _ =>
            if (_passthroughFields == null)
              _passthroughFields = Map.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
        }
        // readFieldEnd runs after every field, unknown ones included, to keep the protocol's field
        // bookkeeping balanced.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new Immutable(
      columnName,
      columnOrder,
      dbType,
      size,
      precision,
      scale,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * The three optional values default to None and passthrough is empty, so apply("a", 1, t) writes
   * only fields 1 to 3.
   */
  def apply(
    columnName: String,
    columnOrder: Int,
    dbType: SqlDbType,
    size: Option[Int] = None,
    precision: Option[Int] = None,
    scale: Option[Int] = None
  ): ColumnSchema =
    new Immutable(
      columnName,
      columnOrder,
      dbType,
      size,
      precision,
      scale
    )

  /**
   * Always returns Some, so pattern matching on ColumnSchema(...) cannot fail on the shape itself.
   */
  def unapply(_item: ColumnSchema): _root_.scala.Option[_root_.scala.Tuple6[String, Int, SqlDbType, Option[Int], Option[Int], Option[Int]]] = _root_.scala.Some(_item.toTuple)


  @inline private[api] def readColumnNameValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeColumnNameField(columnName_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(ColumnNameField)
    writeColumnNameValue(columnName_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeColumnNameValue(columnName_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(columnName_item)
  }

  @inline private[api] def readColumnOrderValue(_iprot: TProtocol): Int = {
    _iprot.readI32()
  }

  @inline private def writeColumnOrderField(columnOrder_item: Int, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(ColumnOrderField)
    writeColumnOrderValue(columnOrder_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeColumnOrderValue(columnOrder_item: Int, _oprot: TProtocol): Unit = {
    _oprot.writeI32(columnOrder_item)
  }

  @inline private[api] def readDbTypeValue(_iprot: TProtocol): SqlDbType = {
    // The wire integer is mapped through SqlDbType.getOrUnknown; writeDbTypeValue sends back
    // dbType.value.
    SqlDbType.getOrUnknown(_iprot.readI32())
  }

  @inline private def writeDbTypeField(dbType_item: SqlDbType, _oprot: TProtocol): Unit = {
    // The header is written with I32 type, not ENUM; the decoders accept both.
    _oprot.writeFieldBegin(DbTypeFieldI32)
    writeDbTypeValue(dbType_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeDbTypeValue(dbType_item: SqlDbType, _oprot: TProtocol): Unit = {
    _oprot.writeI32(dbType_item.value)
  }

  @inline private[api] def readSizeValue(_iprot: TProtocol): Int = {
    _iprot.readI32()
  }

  @inline private def writeSizeField(size_item: Int, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(SizeField)
    writeSizeValue(size_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeSizeValue(size_item: Int, _oprot: TProtocol): Unit = {
    _oprot.writeI32(size_item)
  }

  @inline private[api] def readPrecisionValue(_iprot: TProtocol): Int = {
    _iprot.readI32()
  }

  @inline private def writePrecisionField(precision_item: Int, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(PrecisionField)
    writePrecisionValue(precision_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writePrecisionValue(precision_item: Int, _oprot: TProtocol): Unit = {
    _oprot.writeI32(precision_item)
  }

  @inline private[api] def readScaleValue(_iprot: TProtocol): Int = {
    _iprot.readI32()
  }

  @inline private def writeScaleField(scale_item: Int, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(ScaleField)
    writeScaleValue(scale_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeScaleValue(scale_item: Int, _oprot: TProtocol): Unit = {
    _oprot.writeI32(scale_item)
  }


  /**
   * Codec for the read-only implementation; delegates to ColumnSchema.
   */
  object Immutable extends ThriftStructCodec3[ColumnSchema] with Serializable {
    /**
     * Every operation forwards to the item or to the ColumnSchema companion, so this codec behaves
     * the same as ColumnSchema itself.
     */
    override def encode(_item: ColumnSchema, _oproto: TProtocol): Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): ColumnSchema = ColumnSchema.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[ColumnSchema] = ColumnSchema.metaData
  }

  /**
   * The default read-only implementation of ColumnSchema.  You typically should not need to
   * directly reference this class.
   */
  class Immutable(
    val columnName: String,
    val columnOrder: Int,
    val dbType: SqlDbType,
    val size: _root_.scala.Option[Int],
    val precision: _root_.scala.Option[Int],
    val scale: _root_.scala.Option[Int],
    override val _passthroughFields: Map[Short, TFieldBlob]
  ) extends ColumnSchema {
    /**
     * This constructor gives an empty passthrough map; apply and withoutPassthroughFields use it.
     */
    def this(
      columnName: String,
      columnOrder: Int,
      dbType: SqlDbType,
      size: _root_.scala.Option[Int] = _root_.scala.None,
      precision: _root_.scala.Option[Int] = _root_.scala.None,
      scale: _root_.scala.Option[Int] = _root_.scala.None
    ) = this(
      columnName,
      columnOrder,
      dbType,
      size,
      precision,
      scale,
      Map.empty
    )
  }

  /**
   * This is another Immutable, this however keeps strings as lazy values that are lazily decoded from the backing
   * array byte on read.
   */
  private[this] class LazyImmutable(
    _proto: LazyTProtocol,
    _buf: Array[Byte],
    _start_offset: Int,
    _end_offset: Int,
    columnNameOffset: Int,
    override val columnOrder: Int,
    override val dbType: SqlDbType,
    sizeOffset: Int,
    precisionOffset: Int,
    scaleOffset: Int,
    override val _passthroughFields: Map[Short, TFieldBlob]
  ) extends ColumnSchema {

    /**
     * For a LazyTProtocol target, the original bytes are copied as they are. Example: start offset
     * 10 and end offset 42 give writeRaw of 32 bytes, unknown fields included. Any other protocol
     * re-encodes field by field through the trait's write.
     */
    override def write(_oprot: TProtocol): Unit = {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * The string is decoded on first access and then cached by the lazy val; offset -1 gives null,
     * the same as an absent columnName in eagerDecode.
     */
    lazy val columnName: String =
      if (columnNameOffset == -1)
        null
      else {
        _proto.decodeString(_buf, columnNameOffset)
      }

    /**
     * The same -1 rule turns into None; any other offset is read as an I32 from the shared buffer,
     * once.
     */
    lazy val size: _root_.scala.Option[Int] =
      if (sizeOffset == -1) {
        None
      } else {
        _root_.scala.Some(_proto.decodeI32(_buf, sizeOffset))
      }

    lazy val precision: _root_.scala.Option[Int] =
      if (precisionOffset == -1) {
        None
      } else {
        _root_.scala.Some(_proto.decodeI32(_buf, precisionOffset))
      }

    lazy val scale: _root_.scala.Option[Int] =
      if (scaleOffset == -1) {
        None
      } else {
        _root_.scala.Some(_proto.decodeI32(_buf, scaleOffset))
      }

    // Computed once, since the fields above are decoded lazily.
    override lazy val hashCode: Int = super.hashCode
  }

  /**
   * This Proxy trait allows you to extend the ColumnSchema trait with additional state or
   * behavior and implement the read-only methods from ColumnSchema using an underlying
   * instance.
   */
  trait Proxy extends ColumnSchema {
    /**
     * Subclasses supply the wrapped instance; every accessor below forwards to it, so write, copy
     * and equals see the wrapped values.
     */
    protected def _underlying_ColumnSchema: ColumnSchema
    override def columnName: String = _underlying_ColumnSchema.columnName
    override def columnOrder: Int = _underlying_ColumnSchema.columnOrder
    override def dbType: SqlDbType = _underlying_ColumnSchema.dbType
    override def size: _root_.scala.Option[Int] = _underlying_ColumnSchema.size
    override def precision: _root_.scala.Option[Int] = _underlying_ColumnSchema.precision
    override def scale: _root_.scala.Option[Int] = _underlying_ColumnSchema.scale
    /**
     * Passthrough fields are forwarded as well, so writing a proxy still re-emits the wrapped
     * instance's unknown fields.
     */
    override def _passthroughFields: Map[Short, TFieldBlob] = _underlying_ColumnSchema._passthroughFields
  }
}

/**
 * Each implementation supplies only the six accessors; encoding, field-blob access, copying and
 * equality are all defined here on top of them.
 */
trait ColumnSchema
  extends ThriftStruct
  with _root_.scala.Product6[String, Int, SqlDbType, Option[Int], Option[Int], Option[Int]]
  with HasThriftStructCodec3[ColumnSchema]
  with Serializable
{
  import ColumnSchema._

  def columnName: String
  def columnOrder: Int
  def dbType: SqlDbType
  def size: _root_.scala.Option[Int]
  def precision: _root_.scala.Option[Int]
  def scale: _root_.scala.Option[Int]

  /**
   * An empty default means a subclass that does not override this writes no extra fields.
   */
  def _passthroughFields: Map[Short, TFieldBlob] = Map.empty

  /**
   * These product accessors, together with productElement and productArity below, are what equals,
   * hashCode and toString read.
   */
  def _1: String = columnName
  def _2: Int = columnOrder
  def _3: SqlDbType = dbType
  def _4: _root_.scala.Option[Int] = size
  def _5: _root_.scala.Option[Int] = precision
  def _6: _root_.scala.Option[Int] = scale

  def toTuple: _root_.scala.Tuple6[String, Int, SqlDbType, Option[Int], Option[Int], Option[Int]] = {
    (
      columnName,
      columnOrder,
      dbType,
      size,
      precision,
      scale
    )
  }

  /**
   * Returns one field as a blob encoded with TCompactProtocol, so it can be fed back through
   * setField. A passthrough blob with the same id wins. Otherwise the value is encoded only if
   * present: null columnName or dbType, a None optional or an id outside 1 to 6 gives None.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // Both are lazy, so ids that encode nothing never allocate the buffer; the 32-byte size is
    // only the starting capacity.
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    _passthroughFields.get(_fieldId) match {
      case blob: _root_.scala.Some[TFieldBlob] => blob
      case _root_.scala.None => {
        val _fieldOpt: _root_.scala.Option[TField] =
          _fieldId match {
            case 1 =>
              if (columnName ne null) {
                writeColumnNameValue(columnName, _oprot)
                _root_.scala.Some(ColumnSchema.ColumnNameField)
              } else {
                _root_.scala.None
              }
            case 2 =>
              // columnOrder has no absent state, so id 2 always yields a blob, even when the value
              // is 0.
              writeColumnOrderValue(columnOrder, _oprot)
              _root_.scala.Some(ColumnSchema.ColumnOrderField)
            case 3 =>
              if (dbType ne null) {
                writeDbTypeValue(dbType, _oprot)
                _root_.scala.Some(ColumnSchema.DbTypeField)
              } else {
                _root_.scala.None
              }
            case 4 =>
              size match {
                case _root_.scala.Some(size) =>
                  writeSizeValue(size, _oprot)
                  _root_.scala.Some(ColumnSchema.SizeField)
                case _root_.scala.None =>
                  _root_.scala.None
              }
            case 5 =>
              precision match {
                case _root_.scala.Some(precision) =>
                  writePrecisionValue(precision, _oprot)
                  _root_.scala.Some(ColumnSchema.PrecisionField)
                case _root_.scala.None =>
                  _root_.scala.None
              }
            case 6 =>
              scale match {
                case _root_.scala.Some(scale) =>
                  writeScaleValue(scale, _oprot)
                  _root_.scala.Some(ColumnSchema.ScaleField)
                case _root_.scala.None =>
                  _root_.scala.None
              }
            case _ => _root_.scala.None
          }
        _fieldOpt match {
          case _root_.scala.Some(_field) =>
            // Owned wraps the buffer's array instead of copying it, and the slice stops at length,
            // so unused capacity is not part of the blob.
            val _data = Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)
            _root_.scala.Some(TFieldBlob(_field, _data))
          case _root_.scala.None =>
            _root_.scala.None
        }
      }
    }
  }

  /**
   * Ids with no blob are dropped instead of mapped to None; a repeated id collapses into a single
   * map entry.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Decodes the blob's payload into the matching field and returns a new Immutable; the receiver
   * is left unchanged. Known ids leave passthrough as it is. Example: a blob for id 4 built by
   * getFieldBlob(4) on another instance copies that size into this one as Some.
   */
  def setField(_blob: TFieldBlob): ColumnSchema = {
    var columnName: String = this.columnName
    var columnOrder: Int = this.columnOrder
    var dbType: SqlDbType = this.dbType
    var size: _root_.scala.Option[Int] = this.size
    var precision: _root_.scala.Option[Int] = this.precision
    var scale: _root_.scala.Option[Int] = this.scale
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 =>
        columnName = readColumnNameValue(_blob.read)
      case 2 =>
        columnOrder = readColumnOrderValue(_blob.read)
      case 3 =>
        dbType = readDbTypeValue(_blob.read)
      case 4 =>
        size = _root_.scala.Some(readSizeValue(_blob.read))
      case 5 =>
        precision = _root_.scala.Some(readPrecisionValue(_blob.read))
      case 6 =>
        scale = _root_.scala.Some(readScaleValue(_blob.read))
      // An unknown id is added to passthrough, replacing any blob already stored under that id.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new Immutable(
      columnName,
      columnOrder,
      dbType,
      size,
      precision,
      scale,
      _passthroughFields
    )
  }

  /**
   * Resets the field to its absent form and always removes the id from passthrough. An id outside
   * 1 to 6 therefore only drops a passthrough blob, if one exists.
   */
  def unsetField(_fieldId: Short): ColumnSchema = {
    var columnName: String = this.columnName
    var columnOrder: Int = this.columnOrder
    var dbType: SqlDbType = this.dbType
    var size: _root_.scala.Option[Int] = this.size
    var precision: _root_.scala.Option[Int] = this.precision
    var scale: _root_.scala.Option[Int] = this.scale

    _fieldId match {
      case 1 => columnName = null
      // Int has no absent value, so unsetting field 2 gives 0, and write still emits a columnOrder
      // of 0.
      case 2 => columnOrder = 0
      case 3 => dbType = null
      case 4 => size = _root_.scala.None
      case 5 => precision = _root_.scala.None
      case 6 => scale = _root_.scala.None
      case _ =>
    }
    new Immutable(
      columnName,
      columnOrder,
      dbType,
      size,
      precision,
      scale,
      _passthroughFields - _fieldId
    )
  }

  def unsetColumnName: ColumnSchema = unsetField(1)

  def unsetColumnOrder: ColumnSchema = unsetField(2)

  def unsetDbType: ColumnSchema = unsetField(3)

  def unsetSize: ColumnSchema = unsetField(4)

  def unsetPrecision: ColumnSchema = unsetField(5)

  def unsetScale: ColumnSchema = unsetField(6)


  /**
   * Writes fields in id order 1 to 6, skipping null strings, a null dbType and None optionals,
   * then any passthrough blobs, then STOP. validate runs first but checks nothing for this struct.
   */
  override def write(_oprot: TProtocol): Unit = {
    ColumnSchema.validate(this)
    _oprot.writeStructBegin(Struct)
    if (columnName ne null) writeColumnNameField(columnName, _oprot)
    writeColumnOrderField(columnOrder, _oprot)
    if (dbType ne null) writeDbTypeField(dbType, _oprot)
    if (size.isDefined) writeSizeField(size.get, _oprot)
    if (precision.isDefined) writePrecisionField(precision.get, _oprot)
    if (scale.isDefined) writeScaleField(scale.get, _oprot)
    if (_passthroughFields.nonEmpty) {
      // Passthrough blobs go out after the known fields in the map's iteration order, each with
      // its own header.
      _passthroughFields.values.foreach { _.write(_oprot) }
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Every argument defaults to the current value. The result is always an Immutable, so copying a
   * LazyImmutable decodes all of its fields and loses the raw-byte write.
   */
  def copy(
    columnName: String = this.columnName,
    columnOrder: Int = this.columnOrder,
    dbType: SqlDbType = this.dbType,
    size: _root_.scala.Option[Int] = this.size,
    precision: _root_.scala.Option[Int] = this.precision,
    scale: _root_.scala.Option[Int] = this.scale,
    _passthroughFields: Map[Short, TFieldBlob] = this._passthroughFields
  ): ColumnSchema =
    new Immutable(
      columnName,
      columnOrder,
      dbType,
      size,
      precision,
      scale,
      _passthroughFields
    )

  /**
   * Any ColumnSchema qualifies, so a lazy and an eager instance with the same contents compare
   * equal.
   */
  override def canEqual(other: Any): Boolean = other.isInstanceOf[ColumnSchema]

  /**
   * Compares the six product elements in order with ==, so two null columnNames count as equal.
   */
  private def _equals(x: ColumnSchema, y: ColumnSchema): Boolean =
      x.productArity == y.productArity &&
      x.productIterator.sameElements(y.productIterator)

  /**
   * Passthrough fields also take part in equality, so two values that differ only in unknown
   * fields are unequal.
   */
  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(this, other.asInstanceOf[ColumnSchema]) &&
      _passthroughFields == other.asInstanceOf[ColumnSchema]._passthroughFields

  /**
   * The hash covers only the six product elements, not passthrough; values that are equal under
   * equals have identical product elements and so the same hash.
   */
  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  /**
   * Produces the prefix below followed by the six elements in parentheses, with None shown for
   * absent optional values.
   */
  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  override def productArity: Int = 6

  /**
   * Indices run from 0 to 5 in field-id order; for example productElement(6) throws
   * IndexOutOfBoundsException with message "6".
   */
  override def productElement(n: Int): Any = n match {
    case 0 => this.columnName
    case 1 => this.columnOrder
    case 2 => this.dbType
    case 3 => this.size
    case 4 => this.precision
    case 5 => this.scale
    case _ => throw new IndexOutOfBoundsException(n.toString)
  }

  override def productPrefix: String = "ColumnSchema"

  /**
   * Every instance reports the companion as its codec, whatever its concrete class.
   */
  def _codec: ThriftStructCodec3[ColumnSchema] = ColumnSchema
}
