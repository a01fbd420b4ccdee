/*
 * Defines a Thrift struct with two booleans that default to true and an optional binary payload,
 * together with its codec. Decoding reads field ids 1 to 3, throws TProtocolException on a wrong
 * wire type, and keeps any other id as a passthrough blob that is written back after the known
 * fields. Decoding from a LazyTProtocol yields an instance that remembers its serialized byte
 * range and replays it raw to another LazyTProtocol; any other protocol decodes eagerly into
 * Immutable. setField, unsetField and copy never mutate and always return a new Immutable, and
 * equality compares the three fields plus the passthrough map.
 */
package com.ralvaza.container.thrift.api

import com.twitter.io.Buf
import com.twitter.scrooge.{
  HasThriftStructCodec3, LazyTProtocol,
  TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructFieldInfo,
  ThriftStructMetaData}
import java.nio.ByteBuffer
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.mutable.{
  Builder => B
}

object DataResult extends ThriftStructCodec3[DataResult] with Serializable {
  /**
   * Shared empty map returned when a decode meets no unknown field, so no builder result is built.
   */
  val NoPassthroughFields = Map.empty[Short, TFieldBlob]
  val Struct = new TStruct("DataResult")
  /**
   * TField takes name, wire type and id; type 2 is TType.BOOL and 11 is TType.STRING in the Thrift
   * protocol constants.
   */
  val HasMoreField = new TField("hasMore", 2, 1)
  val HasMoreFieldManifest = implicitly[Manifest[Boolean]]
  val HasDataField = new TField("hasData", 2, 2)
  val HasDataFieldManifest = implicitly[Manifest[Boolean]]
  /**
   * Binary data travels under the STRING wire type, so decoders accept TType.STRING here and read
   * it with readBinary.
   */
  val ValuesField = new TField("values", 11, 3)
  val ValuesFieldManifest = implicitly[Manifest[ByteBuffer]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: List[ThriftStructFieldInfo] = List(
    new ThriftStructFieldInfo(
      HasMoreField,
      false,
      false,
      HasMoreFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty,
      Some(true)
    ),
    new ThriftStructFieldInfo(
      HasDataField,
      false,
      false,
      HasDataFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty,
      Some(true)
    ),
    new ThriftStructFieldInfo(
      ValuesField,
      false,
      false,
      ValuesFieldManifest,
      None,
      None,
      Map.empty,
      Map.empty,
      None
    )
  )

  /**
   * No struct-level annotations are declared, so the map is empty.
   */
  lazy val structAnnotations: Map[String, String] =
    Map.empty

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: DataResult): Unit = {
  }

  /**
   * Rebuilds the value from the three fields only, so unknown fields kept from decoding are not
   * written out again.
   */
  def withoutPassthroughFields(original: DataResult): DataResult =
    new Immutable(
      hasMore =
        {
          val field = original.hasMore
          field
        },
      hasData =
        {
          val field = original.hasData
          field
        },
      values =
        {
          val field = original.values
          field
        }
    )

  override def encode(_item: DataResult, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * Same field loop as eagerDecode, but also records where the struct starts and ends in the
   * protocol buffer so the result can be re-emitted without re-encoding.
   */
  private[this] def lazyDecode(_iprot: LazyTProtocol): DataResult = {

    // Starting values equal the apply defaults: a missing boolean field decodes as true and a
    // missing values field stays null, which write then omits.
    var hasMore: Boolean = true
    var hasData: Boolean = true
    var values: ByteBuffer = null
    // Stays null until the first unknown field, so the common case allocates no builder.
    var _passthroughFields: B[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null

    var _done = false
    // Taken before readStructBegin so the saved range covers the whole struct from its first byte.
    val _start_offset = _iprot.offset

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        // Only ids 1, 2 and 3 are known; a known id with the wrong wire type aborts the decode
        // with an exception.
        _field.id match {
          case 1 =>
            _field.`type` match {
              case TType.BOOL =>
                hasMore = readHasMoreValue(_iprot)
              case _actualType =>
                val _expectedType = TType.BOOL
                throw new TProtocolException(
                  "Received wrong type for field 'hasMore' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 2 =>
            _field.`type` match {
              case TType.BOOL =>
                hasData = readHasDataValue(_iprot)
              case _actualType =>
                val _expectedType = TType.BOOL
                throw new TProtocolException(
                  "Received wrong type for field 'hasData' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 3 =>
            _field.`type` match {
              case TType.STRING =>
                values = readValuesValue(_iprot)
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'values' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          // TFieldBlob.read consumes the unknown field's bytes, keeping the loop aligned on the
          // next field header; if an id repeats, the later blob replaces the earlier one in the
          // built map.
          case _ =>
            if (_passthroughFields == null)
              _passthroughFields = Map.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
        }
        // Called for every field, known or unknown, before reading the next header.
        _iprot.readFieldEnd()
      }
    }

    _iprot.readStructEnd()

    // The end offset is read after readStructEnd, so the range includes the STOP marker; for
    // example start 10 and end 25 describe 15 bytes.
    new LazyImmutable(
      _iprot,
      _iprot.buffer,
      _start_offset,
      _iprot.offset,
      hasMore,
      hasData,
      values,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * Chooses the lazy path only when the protocol is a LazyTProtocol, since only that one exposes a
   * buffer and offsets.
   */
  override def decode(_iprot: TProtocol): DataResult =
    _iprot match {
      case i: LazyTProtocol => lazyDecode(i)
      case i => eagerDecode(i)
    }

  /**
   * Reads fields until STOP, using the same defaults, type checks and passthrough handling as
   * lazyDecode, but keeps no byte range.
   */
  private[api] def eagerDecode(_iprot: TProtocol): DataResult = {
    var hasMore: Boolean = true
    var hasData: Boolean = true
    var values: ByteBuffer = null
    var _passthroughFields: B[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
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
              case TType.BOOL =>
                hasMore = readHasMoreValue(_iprot)
              case _actualType =>
                val _expectedType = TType.BOOL
                throw new TProtocolException(
                  "Received wrong type for field 'hasMore' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 2 =>
            _field.`type` match {
              case TType.BOOL =>
                hasData = readHasDataValue(_iprot)
              case _actualType =>
                val _expectedType = TType.BOOL
                throw new TProtocolException(
                  "Received wrong type for field 'hasData' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 3 =>
            _field.`type` match {
              case TType.STRING =>
                values = readValuesValue(_iprot)
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'values' (expected=%s, actual=%s).".format(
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
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new Immutable(
      hasMore,
      hasData,
      values,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * values has no default and must be passed, though null is accepted and means unset; the result
   * carries no passthrough fields.
   */
  def apply(
    hasMore: Boolean = true,
    hasData: Boolean = true,
    values: ByteBuffer
  ): DataResult =
    new Immutable(
      hasMore,
      hasData,
      values
    )

  /**
   * Always returns Some, so pattern matching on DataResult(a, b, c) never fails for a non-null
   * value.
   */
  def unapply(_item: DataResult): Option[scala.Tuple3[Boolean, Boolean, ByteBuffer]] = Some(_item.toTuple)


  @inline private[api] def readHasMoreValue(_iprot: TProtocol): Boolean = {
    _iprot.readBool()
  }

  /**
   * Writes the field header, then the value, then the field end, the framing decoders expect.
   */
  @inline private def writeHasMoreField(hasMore_item: Boolean, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(HasMoreField)
    writeHasMoreValue(hasMore_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeHasMoreValue(hasMore_item: Boolean, _oprot: TProtocol): Unit = {
    _oprot.writeBool(hasMore_item)
  }

  @inline private[api] def readHasDataValue(_iprot: TProtocol): Boolean = {
    _iprot.readBool()
  }

  @inline private def writeHasDataField(hasData_item: Boolean, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(HasDataField)
    writeHasDataValue(hasData_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeHasDataValue(hasData_item: Boolean, _oprot: TProtocol): Unit = {
    _oprot.writeBool(hasData_item)
  }

  /**
   * readBinary returns the payload as a ByteBuffer.
   */
  @inline private[api] def readValuesValue(_iprot: TProtocol): ByteBuffer = {
    _iprot.readBinary()
  }

  @inline private def writeValuesField(values_item: ByteBuffer, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(ValuesField)
    writeValuesValue(values_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeValuesValue(values_item: ByteBuffer, _oprot: TProtocol): Unit = {
    _oprot.writeBinary(values_item)
  }

  /**
   * Codec for Immutable values that hands encoding, decoding and metadata to the DataResult
   * companion.
   */
  object Immutable extends ThriftStructCodec3[DataResult] with Serializable {
    override def encode(_item: DataResult, _oproto: TProtocol): Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): DataResult = DataResult.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[DataResult] = DataResult.metaData
  }

  /**
   * The default read-only implementation of DataResult.  You typically should not need to
   * directly reference this class; instead, use the DataResult.apply method to construct
   * new instances.
   */
  class Immutable(
    val hasMore: Boolean,
    val hasData: Boolean,
    val values: ByteBuffer,
    override val _passthroughFields: Map[Short, TFieldBlob])
  extends DataResult {
    /**
     * Auxiliary constructor that starts with an empty passthrough map.
     */
    def this(
      hasMore: Boolean = true,
      hasData: Boolean = true,
      values: ByteBuffer
    ) = this(
      hasMore,
      hasData,
      values,
      Map.empty
    )
  }

  /**
   * This is another Immutable, this however keeps the backing byte array so that it can be
   * written back raw to a LazyTProtocol.
   */
  private[this] class LazyImmutable(
      _proto: LazyTProtocol,
      _buf: Array[Byte],
      _start_offset: Int,
      _end_offset: Int,
      val hasMore: Boolean,
      val hasData: Boolean,
      val values: ByteBuffer,
      override val _passthroughFields: Map[Short, TFieldBlob])
    extends DataResult {

      /**
       * To a LazyTProtocol it copies the saved bytes verbatim, length end minus start; any other
       * protocol gets the fields re-serialized by the trait's write.
       */
      override def write(_oprot: TProtocol): Unit = {
        _oprot match {
          case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
          case _ => super.write(_oprot)
        }
      }

      /**
       * Cached after first use, which is sound since every field is a val.
       */
      override lazy val hashCode: Int = super.hashCode
   }

  /**
   * This Proxy trait allows you to extend the DataResult trait with additional state or
   * behavior and implement the read-only methods from DataResult using an underlying
   * instance.
   */
  trait Proxy extends DataResult {
    /**
     * Implementors supply the instance that every accessor below reads from.
     */
    protected def _underlying_DataResult: DataResult
    override def hasMore: Boolean = _underlying_DataResult.hasMore
    override def hasData: Boolean = _underlying_DataResult.hasData
    override def values: ByteBuffer = _underlying_DataResult.values
    override def _passthroughFields = _underlying_DataResult._passthroughFields
  }

}

/**
 * The three fields double as a Product3, which equals, hashCode and toString use via the product
 * methods.
 */
trait DataResult
  extends ThriftStruct
  with scala.Product3[Boolean, Boolean, ByteBuffer]
  with HasThriftStructCodec3[DataResult]
  with java.io.Serializable
{
  import DataResult._

  def hasMore: Boolean
  def hasData: Boolean
  def values: ByteBuffer

  /**
   * Empty by default; Immutable and LazyImmutable override it with the map they were built with.
   */
  def _passthroughFields: Map[Short, TFieldBlob] = Map.empty
  def _1: Boolean = hasMore
  def _2: Boolean = hasData
  def _3: ByteBuffer = values

  def toTuple: (Boolean, Boolean, ByteBuffer) = (hasMore, hasData, values)

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): Option[TFieldBlob] = {
    // Lazy so that a passthrough hit allocates no buffer; 32 is only the buffer's starting size.
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    _passthroughFields.get(_fieldId) match {
      case blob: Some[TFieldBlob] => blob
      case None => {
        val _fieldOpt: Option[TField] =
          _fieldId match {
            case 1 =>
              writeHasMoreValue(hasMore, _oprot)
              Some(DataResult.HasMoreField)
            case 2 =>
              writeHasDataValue(hasData, _oprot)
              Some(DataResult.HasDataField)
            case 3 =>
              // A null values field counts as unset and yields None, while both booleans always
              // yield a blob.
              if (values ne null) {
                writeValuesValue(values, _oprot)
                Some(DataResult.ValuesField)
              } else {
                None
              }
            case _ => None
          }
        // The blob holds only the compact-encoded value, without field header, taken from the
        // buffer's backing array up to the written length.
        _fieldOpt.map(_field => TFieldBlob(_field, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id).map { id -> _ } }).toMap

  /**
   * Sets a field using a TFieldBlob. Any known field values are updated and any unknown field
   * ids are added to the passthrough map.
   */
  def setField(_blob: TFieldBlob): DataResult = {
    // Copies the current state so only the field named by the blob changes in the new instance.
    var hasMore: Boolean = this.hasMore
    var hasData: Boolean = this.hasData
    var values: ByteBuffer = this.values
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 =>
        // _blob.read decodes the blob's bytes with the compact protocol, so a blob from
        // getFieldBlob(1) round-trips through here.
        hasMore = readHasMoreValue(_blob.read)
      case 2 =>
        hasData = readHasDataValue(_blob.read)
      case 3 =>
        values = readValuesValue(_blob.read)
      // Unknown ids are added to the passthrough map, replacing any entry with the same id.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new Immutable(
      hasMore,
      hasData,
      values,
      _passthroughFields
    )
  }

  /**
   * If the specified field is known, it is reverted to its default value; if the field is
   * unknown, it is removed from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): DataResult = {
    var hasMore: Boolean = this.hasMore
    var hasData: Boolean = this.hasData
    var values: ByteBuffer = this.values

    // Known ids return to their defaults: true for the booleans and null for values, which write
    // then skips.
    _fieldId match {
      case 1 =>
        hasMore = true
      case 2 =>
        hasData = true
      case 3 =>
        values = null
      case _ =>
    }
    // The id is removed from the passthrough map in every case; for an id not in the map this
    // leaves it unchanged.
    new Immutable(
      hasMore,
      hasData,
      values,
      _passthroughFields - _fieldId
    )
  }

  def unsetHasMore: DataResult = unsetField(1)

  def unsetHasData: DataResult = unsetField(2)

  def unsetValues: DataResult = unsetField(3)


  /**
   * Order is validate, struct header, field 1, field 2, field 3 if non-null, passthrough fields in
   * map iteration order, then STOP.
   */
  override def write(_oprot: TProtocol): Unit = {
    DataResult.validate(this)
    _oprot.writeStructBegin(Struct)
    writeHasMoreField(hasMore, _oprot)
    writeHasDataField(hasData, _oprot)
    if (values ne null) writeValuesField(values, _oprot)
    if (_passthroughFields.nonEmpty) {
      _passthroughFields.values.foreach(_.write(_oprot))
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Any argument left out keeps this instance's value, including the passthrough map.
   */
  def copy(
    hasMore: Boolean = this.hasMore,
    hasData: Boolean = this.hasData,
    values: ByteBuffer = this.values,
    _passthroughFields: Map[Short, TFieldBlob] = this._passthroughFields
  ): DataResult =
    new Immutable(
      hasMore,
      hasData,
      values,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[DataResult]

  /**
   * Compares the three product elements in order; ByteBuffer equality compares the remaining
   * bytes, not buffer identity.
   */
  private def _equals(x: DataResult, y: DataResult): Boolean =
      x.productArity == y.productArity &&
      x.productIterator.sameElements(y.productIterator)

  /**
   * canEqual runs first, so a non-DataResult returns false before either cast is reached.
   */
  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(this, other.asInstanceOf[DataResult]) &&
      _passthroughFields == other.asInstanceOf[DataResult]._passthroughFields

  /**
   * Hashes the product elements only, leaving out the passthrough map; values equal under equals
   * therefore still share a hash.
   */
  override def hashCode(): Int = scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = scala.runtime.ScalaRunTime._toString(this)


  override def productArity: Int = 3

  /**
   * Zero-based, so indexes 0 to 2 map to the three fields and anything else throws.
   */
  override def productElement(n: Int): Any = n match {
    case 0 => this.hasMore
    case 1 => this.hasData
    case 2 => this.values
    case _ => throw new IndexOutOfBoundsException(n.toString)
  }

  override def productPrefix: String = "DataResult"

  /**
   * Lets generic code reach the companion codec from an instance.
   */
  def _codec: ThriftStructCodec3[DataResult] = DataResult
}
