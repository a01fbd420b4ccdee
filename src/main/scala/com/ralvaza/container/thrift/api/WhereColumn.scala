/*
 * Represents a record of a column name, a comparison operator and up to four optional expected
 * values (string, long, decimal bytes, timestamp), and encodes it to and decodes it from Thrift
 * protocols. decode picks one of two paths. lazyDecode, used for a LazyTProtocol, records buffer
 * offsets and builds a LazyImmutable that decodes strings and longs on first access and can copy
 * its original bytes back out. eagerDecode, used otherwise, reads every value into an Immutable.
 * Both keep unknown field ids as passthrough blobs, and write re-emits them. Instances are never
 * changed in place: copy, setField and unsetField each return a new Immutable, and they share the
 * companion's per-field read and write helpers with decode, write and getFieldBlob.
 */
package com.ralvaza.container.thrift.api

import java.nio.ByteBuffer
import com.twitter.io.Buf
import com.twitter.scrooge.{
  HasThriftStructCodec3, LazyTProtocol,
  TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructFieldInfo,
  ThriftStructMetaData}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.immutable.{Map => immutable$Map}
import scala.collection.mutable.Builder
import scala.collection.Map

/**
 * The companion is the codec for the trait. Its TField descriptors fix each field's name, wire
 * type and id, and the reader and the writer both depend on them, so changing an id or type makes
 * data already encoded unreadable.
 */
object WhereColumn extends ThriftStructCodec3[WhereColumn] with Serializable {
  /**
   * A shared empty map. Both decoders return it when no unknown field was seen, so no builder is
   * allocated in the common case.
   */
  val NoPassthroughFields = immutable$Map.empty[Short, TFieldBlob]
  val Struct = new TStruct("WhereColumn")
  val ColumnNameField = new TField("columnName", TType.STRING, 1)
  val ColumnNameFieldManifest = implicitly[Manifest[String]]
  /**
   * This ENUM-typed descriptor is listed in fieldInfos and returned by getFieldBlob. Writing
   * instead uses OperatorFieldI32 below, so the type on the wire is I32, and both decoders accept
   * either I32 or ENUM for id 2.
   */
  val OperatorField = new TField("operator", TType.ENUM, 2)
  val OperatorFieldI32 = new TField("operator", TType.I32, 2)
  val OperatorFieldManifest = implicitly[Manifest[ComparisonOperator]]
  val ExpectedValueStringField = new TField("expectedValueString", TType.STRING, 3)
  val ExpectedValueStringFieldManifest = implicitly[Manifest[String]]
  val ExpectedValueLongField = new TField("expectedValueLong", TType.I64, 4)
  val ExpectedValueLongFieldManifest = implicitly[Manifest[Long]]
  /**
   * The decimal value is binary data. Thrift binary shares the STRING wire type, so the descriptor
   * says STRING, while the value is read with readBinary as a ByteBuffer.
   */
  val ExpectedValueDecimalField = new TField("expectedValueDecimal", TType.STRING, 5)
  val ExpectedValueDecimalFieldManifest = implicitly[Manifest[ByteBuffer]]
  val ExpectedValueTimeStampField = new TField("expectedValueTimeStamp", TType.I64, 6)
  val ExpectedValueTimeStampFieldManifest = implicitly[Manifest[Long]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      ColumnNameField,
      false,
      false,
      ColumnNameFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable$Map[String, String](),
      immutable$Map[String, String](),
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      OperatorField,
      false,
      false,
      OperatorFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable$Map[String, String](),
      immutable$Map[String, String](),
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      ExpectedValueStringField,
      true,
      false,
      ExpectedValueStringFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable$Map[String, String](),
      immutable$Map[String, String](),
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      ExpectedValueLongField,
      true,
      false,
      ExpectedValueLongFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable$Map[String, String](),
      immutable$Map[String, String](),
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      ExpectedValueDecimalField,
      true,
      false,
      ExpectedValueDecimalFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable$Map[String, String](),
      immutable$Map[String, String](),
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      ExpectedValueTimeStampField,
      true,
      false,
      ExpectedValueTimeStampFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable$Map[String, String](),
      immutable$Map[String, String](),
      _root_.scala.None
    )
  )

  /**
   * The struct carries no annotations, so metadata consumers get an empty map.
   */
  lazy val structAnnotations: immutable$Map[String, String] =
    immutable$Map[String, String]()

  /**
   * No checks run here. write calls it first, and a null columnName or operator is simply left out
   * of the output rather than rejected.
   */
  def validate(_item: WhereColumn): Unit = {
  }

  /**
   * Rebuilds the six values into a new Immutable that has empty passthrough fields. The map calls
   * rebuild each Option around the same element, so the decimal ByteBuffer reference is shared
   * with the original.
   */
  def withoutPassthroughFields(original: WhereColumn): WhereColumn =
    new Immutable(
      original.columnName,
      original.operator,
      original.expectedValueString.map { field => field },
      original.expectedValueLong.map { field => field },
      original.expectedValueDecimal.map { field => field },
      original.expectedValueTimeStamp.map { field => field }
    )

  /**
   * Delegates to the instance's own write, so a lazily decoded instance can copy its raw bytes
   * when the output protocol allows it.
   */
  override def encode(_item: WhereColumn, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * Scans the struct once. Strings and i64 values are not decoded: only their position in the
   * backing array is kept. The operator and the decimal are decoded at once, because LazyImmutable
   * holds offsets only for the string and i64 fields.
   */
  private[this] def lazyDecode(_iprot: LazyTProtocol): WhereColumn = {

    // -1 means the field was not seen. LazyImmutable turns -1 into null for columnName and into
    // None for the optional fields.
    var columnNameOffset: Int = -1
    var operator: ComparisonOperator = null
    var expectedValueStringOffset: Int = -1
    var expectedValueLongOffset: Int = -1
    var expectedValueDecimal: Option[ByteBuffer] = None
    var expectedValueTimeStampOffset: Int = -1
    // Left null until the first unknown field id arrives, so most decodes never allocate a
    // builder.
    var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
    var _done = false
    // The offset is captured before readStructBegin so that the saved span from start to end
    // covers the whole struct, which LazyImmutable.write copies verbatim.
    val _start_offset = _iprot.offset

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      // A STOP field ends the struct. Any field ids that never appeared keep their -1, null or
      // None markers.
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            _field.`type` match {
              case TType.STRING =>
                columnNameOffset = {
                  // offsetSkipString returns where the string sits in the buffer and moves past it
                  // without building a String.
                  _iprot.offsetSkipString
                }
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
              // I32 and ENUM are both accepted for the operator. On a mismatch the error names
              // ENUM as the expected type.
              case TType.I32 | TType.ENUM =>
                operator = {
                  // readOperatorValue passes the raw int to ComparisonOperator.getOrUnknown rather
                  // than rejecting values it does not list.
                  readOperatorValue(_iprot)
                }
              case _actualType =>
                val _expectedType = TType.ENUM
                throw new TProtocolException(
                  "Received wrong type for field 'operator' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 3 =>
            _field.`type` match {
              case TType.STRING =>
                expectedValueStringOffset = {
                  _iprot.offsetSkipString
                }
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'expectedValueString' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 4 =>
            _field.`type` match {
              case TType.I64 =>
                expectedValueLongOffset = {
                  // For i64 fields only the offset is stored, and decodeI64 reads the eight bytes
                  // later when expectedValueLong is first accessed.
                  _iprot.offsetSkipI64
                }
              case _actualType =>
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'expectedValueLong' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 5 =>
            _field.`type` match {
              case TType.STRING =>
                expectedValueDecimal = {
                  Some(readExpectedValueDecimalValue(_iprot))
                }
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'expectedValueDecimal' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 6 =>
            _field.`type` match {
              case TType.I64 =>
                expectedValueTimeStampOffset = {
                  _iprot.offsetSkipI64
                }
              case _actualType =>
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'expectedValueTimeStamp' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          // Any other id is kept as a TFieldBlob keyed by its id. If the same unknown id appears
          // twice, the later blob replaces the earlier one in the resulting map.
          case _ =>
            if (_passthroughFields == null)
              _passthroughFields = immutable$Map.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
        }
        // Each field's read must be closed before the next readFieldBegin, whatever branch handled
        // it.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // _iprot.offset is read after readStructEnd, so the stored end offset lies just past the STOP
    // byte. For example, start 10 and end 58 give a 48-byte raw copy.
    new LazyImmutable(
      _iprot,
      _iprot.buffer,
      _start_offset,
      _iprot.offset,
      columnNameOffset,
      operator,
      expectedValueStringOffset,
      expectedValueLongOffset,
      expectedValueDecimal,
      expectedValueTimeStampOffset,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * Dispatch depends only on the runtime protocol class. Lazy decoding is used only when the
   * protocol exposes its backing buffer as a LazyTProtocol.
   */
  override def decode(_iprot: TProtocol): WhereColumn =
    _iprot match {
      case i: LazyTProtocol => lazyDecode(i)
      case _ => eagerDecode(_iprot)
    }

  /**
   * Decodes every known field at once. A field that is missing stays null (columnName, operator)
   * or None, and if a known id repeats, the last value read wins.
   */
  private[api] def eagerDecode(_iprot: TProtocol): WhereColumn = {
    var columnName: String = null
    var operator: ComparisonOperator = null
    var expectedValueString: Option[String] = None
    var expectedValueLong: Option[Long] = None
    var expectedValueDecimal: Option[ByteBuffer] = None
    var expectedValueTimeStamp: Option[Long] = None
    var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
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
                // Decodes at once via readString, unlike the lazy path, which only records the
                // offset.
                columnName = readColumnNameValue(_iprot)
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
              case TType.I32 | TType.ENUM =>
                operator = readOperatorValue(_iprot)
              case _actualType =>
                val _expectedType = TType.ENUM
                throw new TProtocolException(
                  "Received wrong type for field 'operator' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 3 =>
            _field.`type` match {
              case TType.STRING =>
                // Optional fields are wrapped in Some only when present on the wire, so an absent
                // field and a skipped read both give None.
                expectedValueString = Some(readExpectedValueStringValue(_iprot))
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'expectedValueString' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 4 =>
            _field.`type` match {
              case TType.I64 =>
                expectedValueLong = Some(readExpectedValueLongValue(_iprot))
              case _actualType =>
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'expectedValueLong' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 5 =>
            _field.`type` match {
              case TType.STRING =>
                expectedValueDecimal = Some(readExpectedValueDecimalValue(_iprot))
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'expectedValueDecimal' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 6 =>
            _field.`type` match {
              case TType.I64 =>
                expectedValueTimeStamp = Some(readExpectedValueTimeStampValue(_iprot))
              case _actualType =>
                val _expectedType = TType.I64
                throw new TProtocolException(
                  "Received wrong type for field 'expectedValueTimeStamp' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case _ =>
            if (_passthroughFields == null)
              _passthroughFields = immutable$Map.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // The unknown-field map is attached so that a later write emits those fields again.
    new Immutable(
      columnName,
      operator,
      expectedValueString,
      expectedValueLong,
      expectedValueDecimal,
      expectedValueTimeStamp,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * Builds an Immutable with no passthrough fields. Only the name and the operator must be given;
   * the four expected values default to None.
   */
  def apply(
    columnName: String,
    operator: ComparisonOperator,
    expectedValueString: Option[String] = None,
    expectedValueLong: Option[Long] = None,
    expectedValueDecimal: Option[ByteBuffer] = None,
    expectedValueTimeStamp: Option[Long] = None
  ): WhereColumn =
    new Immutable(
      columnName,
      operator,
      expectedValueString,
      expectedValueLong,
      expectedValueDecimal,
      expectedValueTimeStamp
    )

  /**
   * Always succeeds for a non-null item and extracts the six values in declaration order.
   */
  def unapply(_item: WhereColumn): _root_.scala.Option[scala.Tuple6[String, ComparisonOperator, Option[String], Option[Long], Option[ByteBuffer], Option[Long]]] =
    _root_.scala.Some(_item.toTuple)

  /**
   * The per-value read helpers are shared by eagerDecode, lazyDecode (operator and decimal only)
   * and setField, so the wire format of each field is defined in one place.
   */
  @inline private[api] def readColumnNameValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  /**
   * Writes the field header, the value and the footer. Callers in write check for null first,
   * since a null String cannot be written.
   */
  @inline private def writeColumnNameField(columnName_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(ColumnNameField)
    writeColumnNameValue(columnName_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeColumnNameValue(columnName_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(columnName_item)
  }

  /**
   * Reads a plain i32 and maps it to an operator. A number that is not listed gives an unknown
   * value through getOrUnknown, not an exception.
   */
  @inline private[api] def readOperatorValue(_iprot: TProtocol): ComparisonOperator = {
    ComparisonOperator.getOrUnknown(_iprot.readI32())
  }

  @inline private def writeOperatorField(operator_item: ComparisonOperator, _oprot: TProtocol): Unit = {
    // The I32 descriptor is used here, so what is written is a plain i32 field with id 2.
    _oprot.writeFieldBegin(OperatorFieldI32)
    writeOperatorValue(operator_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeOperatorValue(operator_item: ComparisonOperator, _oprot: TProtocol): Unit = {
    // Only the enum's numeric value goes on the wire. Its name is not encoded.
    _oprot.writeI32(operator_item.value)
  }

  @inline private[api] def readExpectedValueStringValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeExpectedValueStringField(expectedValueString_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(ExpectedValueStringField)
    writeExpectedValueStringValue(expectedValueString_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeExpectedValueStringValue(expectedValueString_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(expectedValueString_item)
  }

  @inline private[api] def readExpectedValueLongValue(_iprot: TProtocol): Long = {
    _iprot.readI64()
  }

  @inline private def writeExpectedValueLongField(expectedValueLong_item: Long, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(ExpectedValueLongField)
    writeExpectedValueLongValue(expectedValueLong_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeExpectedValueLongValue(expectedValueLong_item: Long, _oprot: TProtocol): Unit = {
    _oprot.writeI64(expectedValueLong_item)
  }

  @inline private[api] def readExpectedValueDecimalValue(_iprot: TProtocol): ByteBuffer = {
    // Returns the binary payload as a ByteBuffer, which may share memory with the protocol's
    // buffer, depending on the protocol implementation.
    _iprot.readBinary()
  }

  @inline private def writeExpectedValueDecimalField(expectedValueDecimal_item: ByteBuffer, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(ExpectedValueDecimalField)
    writeExpectedValueDecimalValue(expectedValueDecimal_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeExpectedValueDecimalValue(expectedValueDecimal_item: ByteBuffer, _oprot: TProtocol): Unit = {
    // writeBinary writes the buffer's content as a length-prefixed binary value.
    _oprot.writeBinary(expectedValueDecimal_item)
  }

  @inline private[api] def readExpectedValueTimeStampValue(_iprot: TProtocol): Long = {
    _iprot.readI64()
  }

  @inline private def writeExpectedValueTimeStampField(expectedValueTimeStamp_item: Long, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(ExpectedValueTimeStampField)
    writeExpectedValueTimeStampValue(expectedValueTimeStamp_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeExpectedValueTimeStampValue(expectedValueTimeStamp_item: Long, _oprot: TProtocol): Unit = {
    _oprot.writeI64(expectedValueTimeStamp_item)
  }


  /**
   * A separate codec object under the Immutable name. It encodes through the instance's write and
   * decodes and reports metadata through the WhereColumn companion.
   */
  object Immutable extends ThriftStructCodec3[WhereColumn] with Serializable {
    override def encode(_item: WhereColumn, _oproto: TProtocol): Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): WhereColumn = WhereColumn.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[WhereColumn] = WhereColumn.metaData
  }

  /**
   * The default read-only implementation of WhereColumn.  You typically should not need to
   * directly reference this class; instead, use the WhereColumn.apply method to construct
   * new instances.
   */
  class Immutable(
      val columnName: String,
      val operator: ComparisonOperator,
      val expectedValueString: Option[String],
      val expectedValueLong: Option[Long],
      val expectedValueDecimal: Option[ByteBuffer],
      val expectedValueTimeStamp: Option[Long],
      override val _passthroughFields: immutable$Map[Short, TFieldBlob])
    extends WhereColumn {
    /**
     * The auxiliary constructor takes no passthrough map and supplies an empty one, which is what
     * apply relies on.
     */
    def this(
      columnName: String,
      operator: ComparisonOperator,
      expectedValueString: Option[String] = None,
      expectedValueLong: Option[Long] = None,
      expectedValueDecimal: Option[ByteBuffer] = None,
      expectedValueTimeStamp: Option[Long] = None
    ) = this(
      columnName,
      operator,
      expectedValueString,
      expectedValueLong,
      expectedValueDecimal,
      expectedValueTimeStamp,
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
      val operator: ComparisonOperator,
      expectedValueStringOffset: Int,
      expectedValueLongOffset: Int,
      val expectedValueDecimal: Option[ByteBuffer],
      expectedValueTimeStampOffset: Int,
      override val _passthroughFields: immutable$Map[Short, TFieldBlob])
    extends WhereColumn {

    /**
     * Decoded from the shared byte array on first access and then cached. An offset of -1 gives
     * null, the same as an absent required field in eagerDecode.
     */
    lazy val columnName: String =
      if (columnNameOffset == -1)
        null
      else {
        _proto.decodeString(_buf, columnNameOffset)
      }
    /**
     * The string is decoded only when this optional field is first read. An offset of -1 yields
     * None.
     */
    lazy val expectedValueString: Option[String] =
      if (expectedValueStringOffset == -1)
        None
      else {
      Some(_proto.decodeString(_buf, expectedValueStringOffset))
    }
    /**
     * The eight-byte long is decoded only on first access, and an offset of -1 yields None.
     */
    lazy val expectedValueLong: Option[Long] =
      if (expectedValueLongOffset == -1)
        None
      else {
        Some(_proto.decodeI64(_buf, expectedValueLongOffset))
      }
    lazy val expectedValueTimeStamp: Option[Long] =
      if (expectedValueTimeStampOffset == -1)
        None
      else {
        Some(_proto.decodeI64(_buf, expectedValueTimeStampOffset))
      }

    /**
     * Computing the hash reads every product element and so forces all lazy values. The instance
     * never changes, so caching the result in a lazy val is consistent.
     */
    override lazy val hashCode: Int = super.hashCode

    /**
     * Writing to another LazyTProtocol copies the original struct bytes, passthrough fields
     * included, from _start_offset for (_end_offset - _start_offset) bytes with no re-encoding.
     * Any other protocol gets the normal field-by-field write.
     */
    override def write(_oprot: TProtocol): Unit = {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }
  }

  /**
   * This Proxy trait allows you to extend the WhereColumn trait with additional state or
   * behavior and implement the read-only methods from WhereColumn using an underlying
   * instance.
   */
  trait Proxy extends WhereColumn {
    /**
     * Implementors supply the wrapped instance, and every read-only accessor below forwards to it.
     */
    protected def _underlying_WhereColumn: WhereColumn
    override def columnName: String = _underlying_WhereColumn.columnName
    override def operator: ComparisonOperator = _underlying_WhereColumn.operator
    override def expectedValueString: Option[String] = _underlying_WhereColumn.expectedValueString
    override def expectedValueLong: Option[Long] = _underlying_WhereColumn.expectedValueLong
    override def expectedValueDecimal: Option[ByteBuffer] = _underlying_WhereColumn.expectedValueDecimal
    override def expectedValueTimeStamp: Option[Long] = _underlying_WhereColumn.expectedValueTimeStamp
    /**
     * Passthrough fields are forwarded too, so writing or comparing a proxy keeps the wrapped
     * instance's unknown fields.
     */
    override def _passthroughFields = _underlying_WhereColumn._passthroughFields
  }
}

/**
 * The common interface of all instance types. The companion's helpers do the encoding, and the
 * Product6 view drives equality, hashing and toString.
 */
trait WhereColumn
  extends ThriftStruct
  with scala.Product6[String, ComparisonOperator, Option[String], Option[Long], Option[ByteBuffer], Option[Long]]
  with HasThriftStructCodec3[WhereColumn]
  with java.io.Serializable
{
  import WhereColumn._

  def columnName: String
  def operator: ComparisonOperator
  def expectedValueString: Option[String]
  def expectedValueLong: Option[Long]
  def expectedValueDecimal: Option[ByteBuffer]
  def expectedValueTimeStamp: Option[Long]

  /**
   * Defaults to empty. Immutable and LazyImmutable override it with the map collected while
   * decoding.
   */
  def _passthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty

  /**
   * The tuple accessors map _1 through _6 to the fields in id order, matching productElement and
   * toTuple.
   */
  def _1: String = columnName
  def _2: ComparisonOperator = operator
  def _3: Option[String] = expectedValueString
  def _4: Option[Long] = expectedValueLong
  def _5: Option[ByteBuffer] = expectedValueDecimal
  def _6: Option[Long] = expectedValueTimeStamp

  def toTuple: _root_.scala.Tuple6[String, ComparisonOperator, Option[String], Option[Long], Option[ByteBuffer], Option[Long]] = {
    (
      columnName,
      operator,
      expectedValueString,
      expectedValueLong,
      expectedValueDecimal,
      expectedValueTimeStamp
    )
  }

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // Both are lazy so that no buffer is allocated when the answer comes from the passthrough map
    // or the field is absent or unknown.
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    // A passthrough entry takes precedence, so a blob stored under a known id is returned as is,
    // not built from the typed field.
    _passthroughFields.get(_fieldId) match {
      case blob: _root_.scala.Some[TFieldBlob] => blob
      case _root_.scala.None => {
        val _fieldOpt: _root_.scala.Option[TField] =
          _fieldId match {
            case 1 =>
              // A null columnName is treated as not set, so no blob is produced.
              if (columnName ne null) {
                writeColumnNameValue(columnName, _oprot)
                _root_.scala.Some(WhereColumn.ColumnNameField)
              } else {
                _root_.scala.None
              }
            case 2 =>
              if (operator ne null) {
                // The value is written as an i32, but the returned descriptor is the ENUM-typed
                // OperatorField, so the blob's header type is ENUM.
                writeOperatorValue(operator, _oprot)
                _root_.scala.Some(WhereColumn.OperatorField)
              } else {
                _root_.scala.None
              }
            case 3 =>
              if (expectedValueString.isDefined) {
                writeExpectedValueStringValue(expectedValueString.get, _oprot)
                _root_.scala.Some(WhereColumn.ExpectedValueStringField)
              } else {
                _root_.scala.None
              }
            case 4 =>
              if (expectedValueLong.isDefined) {
                writeExpectedValueLongValue(expectedValueLong.get, _oprot)
                _root_.scala.Some(WhereColumn.ExpectedValueLongField)
              } else {
                _root_.scala.None
              }
            case 5 =>
              if (expectedValueDecimal.isDefined) {
                writeExpectedValueDecimalValue(expectedValueDecimal.get, _oprot)
                _root_.scala.Some(WhereColumn.ExpectedValueDecimalField)
              } else {
                _root_.scala.None
              }
            case 6 =>
              if (expectedValueTimeStamp.isDefined) {
                writeExpectedValueTimeStampValue(expectedValueTimeStamp.get, _oprot)
                _root_.scala.Some(WhereColumn.ExpectedValueTimeStampField)
              } else {
                _root_.scala.None
              }
            // Any id outside 1 to 6 that is not in the passthrough map yields None.
            case _ => _root_.scala.None
          }
        _fieldOpt match {
          case _root_.scala.Some(_field) =>
            // The blob wraps the first length bytes of the memory buffer's array, which hold only
            // the compact-encoded value with no field header.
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
  def getFieldBlobs(ids: TraversableOnce[Short]): immutable$Map[Short, TFieldBlob] =
    (ids flatMap { id =>
      // Ids that are unset or unknown are dropped, and a repeated id collapses to a single map
      // entry.
      getFieldBlob(id) map {
        id -> _
      }
    }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the resulting typed value is set.  If the field is
   * unknown, the blob is recorded in the passthrough map.  Returns a new instance with
   * the updated field.  This instance is not modified.
   */
  def setField(_blob: TFieldBlob): WhereColumn = {
    // Starts from the current values, so only the field named by the blob changes in the new
    // instance.
    var columnName: String = this.columnName
    var operator: ComparisonOperator = this.operator
    var expectedValueString: Option[String] = this.expectedValueString
    var expectedValueLong: Option[Long] = this.expectedValueLong
    var expectedValueDecimal: Option[ByteBuffer] = this.expectedValueDecimal
    var expectedValueTimeStamp: Option[Long] = this.expectedValueTimeStamp
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 =>
        // _blob.read gives a protocol over the blob's bytes. The value is decoded with the same
        // helper the decoders use, so a blob of the wrong type fails inside that read.
        columnName = readColumnNameValue(_blob.read)
      case 2 =>
        operator = readOperatorValue(_blob.read)
      case 3 =>
        expectedValueString = Some(readExpectedValueStringValue(_blob.read))
      case 4 =>
        expectedValueLong = Some(readExpectedValueLongValue(_blob.read))
      case 5 =>
        expectedValueDecimal = Some(readExpectedValueDecimalValue(_blob.read))
      case 6 =>
        expectedValueTimeStamp = Some(readExpectedValueTimeStampValue(_blob.read))
      case _ =>
        // An unknown id is added to the passthrough map, replacing any earlier blob with the same
        // id.
        _passthroughFields += (_blob.id -> _blob)
    }
    // The result is always an Immutable, even when this is a LazyImmutable, so the raw byte copy
    // in LazyImmutable.write no longer applies to it.
    new Immutable(
      columnName,
      operator,
      expectedValueString,
      expectedValueLong,
      expectedValueDecimal,
      expectedValueTimeStamp,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields map, if present.  Returns a new instance with the updated
   * field.  This instance is not modified.
   */
  def unsetField(_fieldId: Short): WhereColumn = {
    // Copies the current values and then clears only the chosen one.
    var columnName: String = this.columnName
    var operator: ComparisonOperator = this.operator
    var expectedValueString: Option[String] = this.expectedValueString
    var expectedValueLong: Option[Long] = this.expectedValueLong
    var expectedValueDecimal: Option[ByteBuffer] = this.expectedValueDecimal
    var expectedValueTimeStamp: Option[Long] = this.expectedValueTimeStamp

    _fieldId match {
      case 1 =>
        // Required fields are cleared to null, which write then leaves out, because validate does
        // not reject it.
        columnName = null
      case 2 =>
        operator = null
      case 3 =>
        expectedValueString = None
      case 4 =>
        expectedValueLong = None
      case 5 =>
        expectedValueDecimal = None
      case 6 =>
        expectedValueTimeStamp = None
      // For an unknown id no typed field changes, and only the passthrough removal below has any
      // effect.
      case _ =>
    }
    // The id is also removed from the passthrough map. For ids 1 to 6 this matters only if a blob
    // was stored under a known id.
    new Immutable(
      columnName,
      operator,
      expectedValueString,
      expectedValueLong,
      expectedValueDecimal,
      expectedValueTimeStamp,
      _passthroughFields - _fieldId
    )
  }

  /**
   * Each of these shortcuts calls unsetField with the fixed id of its field.
   */
  def unsetColumnName: WhereColumn = unsetField(1)

  def unsetOperator: WhereColumn = unsetField(2)

  def unsetExpectedValueString: WhereColumn = unsetField(3)

  def unsetExpectedValueLong: WhereColumn = unsetField(4)

  def unsetExpectedValueDecimal: WhereColumn = unsetField(5)

  def unsetExpectedValueTimeStamp: WhereColumn = unsetField(6)


  /**
   * Fields are written in id order 1 to 6, skipping any that are null or None, followed by every
   * passthrough blob and then the STOP marker.
   */
  override def write(_oprot: TProtocol): Unit = {
    WhereColumn.validate(this)
    _oprot.writeStructBegin(Struct)
    if (columnName ne null) writeColumnNameField(columnName, _oprot)
    if (operator ne null) writeOperatorField(operator, _oprot)
    if (expectedValueString.isDefined) writeExpectedValueStringField(expectedValueString.get, _oprot)
    if (expectedValueLong.isDefined) writeExpectedValueLongField(expectedValueLong.get, _oprot)
    if (expectedValueDecimal.isDefined) writeExpectedValueDecimalField(expectedValueDecimal.get, _oprot)
    if (expectedValueTimeStamp.isDefined) writeExpectedValueTimeStampField(expectedValueTimeStamp.get, _oprot)
    if (_passthroughFields.nonEmpty) {
      // Passthrough blobs are written in the map's iteration order, which need not follow their
      // ids.
      _passthroughFields.values.foreach(_.write(_oprot))
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Each parameter defaults to the current value. The result is always an Immutable and keeps the
   * passthrough map unless one is given.
   */
  def copy(
    columnName: String = this.columnName,
    operator: ComparisonOperator = this.operator,
    expectedValueString: Option[String] = this.expectedValueString,
    expectedValueLong: Option[Long] = this.expectedValueLong,
    expectedValueDecimal: Option[ByteBuffer] = this.expectedValueDecimal,
    expectedValueTimeStamp: Option[Long] = this.expectedValueTimeStamp,
    _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
  ): WhereColumn =
    new Immutable(
      columnName,
      operator,
      expectedValueString,
      expectedValueLong,
      expectedValueDecimal,
      expectedValueTimeStamp,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[WhereColumn]

  /**
   * Compares the six product elements in order. Option equality compares contents, and
   * ByteBuffer.equals compares the remaining bytes, not identity.
   */
  private def _equals(x: WhereColumn, y: WhereColumn): Boolean =
      x.productArity == y.productArity &&
      x.productIterator.sameElements(y.productIterator)

  /**
   * Instances must also have equal passthrough maps. hashCode covers only the six product
   * elements, so two instances that differ only in passthrough fields are unequal but hash the
   * same.
   */
  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(this, other.asInstanceOf[WhereColumn]) &&
        _passthroughFields == other.asInstanceOf[WhereColumn]._passthroughFields

  /**
   * ScalaRunTime._hashCode combines productPrefix and the six elements, and so ignores the
   * passthrough fields.
   */
  override def hashCode(): Int = scala.runtime.ScalaRunTime._hashCode(this)

  /**
   * Renders as the prefix followed by the six values in parentheses, for example
   * WhereColumn(id,EQ,None,Some(5),None,None).
   */
  override def toString(): String = scala.runtime.ScalaRunTime._toString(this)


  override def productArity: Int = 6

  /**
   * The index is zero-based, so n runs from 0 to 5 while field ids run from 1 to 6. Any other n
   * throws.
   */
  override def productElement(n: Int): Any = n match {
    case 0 => this.columnName
    case 1 => this.operator
    case 2 => this.expectedValueString
    case 3 => this.expectedValueLong
    case 4 => this.expectedValueDecimal
    case 5 => this.expectedValueTimeStamp
    case _ => throw new IndexOutOfBoundsException(n.toString)
  }

  /**
   * The name used by toString and hashCode.
   */
  override def productPrefix: String = "WhereColumn"

  /**
   * Points instances back to the companion, so generic code can find the codec from any
   * WhereColumn.
   */
  def _codec: ThriftStructCodec3[WhereColumn] = WhereColumn
}
