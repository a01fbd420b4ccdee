/*
 * Models a Thrift exception struct with a required string `why` (field 1) and an optional string
 * `trace` (field 2), with a companion that encodes and decodes it. The companion's `decode` reads
 * fields until STOP and keeps any unknown field ids as raw `TFieldBlob`s, so they can be written
 * back out unchanged. The instance's `write` emits the known fields and then those kept blobs.
 * Instances are immutable: `setField`, `unsetField` and `copy` each build a new instance. `write`
 * calls `validate` first, so an instance with a null `why` can be built but fails when serialized.
 */
package com.ralvaza.container.thrift.api
/**
 * A validation error. Returned when client-provided arguments are invalid.
 */

import com.twitter.finagle.SourcedException
import com.twitter.io.Buf
import com.twitter.scrooge.{
  HasThriftStructCodec3, TFieldBlob, ThriftException,
  ThriftStruct, ThriftStructCodec3}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.Map
import scala.collection.immutable.{Map => immutable$Map}
import scala.collection.mutable.Builder

object InvalidRequestException extends ThriftStructCodec3[InvalidRequestException] with Serializable {
  /**
   * Shared empty map handed out by `decode` when no unknown fields were read, so no builder result
   * is needed in that case.
   */
  val NoPassthroughFields = immutable$Map.empty[Short, TFieldBlob]
  val Struct = new TStruct("InvalidRequestException")
  /**
   * Id 1 and type STRING here must agree with the `case 1` and `TType.STRING` checks in `decode`.
   */
  val WhyField = new TField("why", TType.STRING, 1)
  val WhyFieldManifest = implicitly[Manifest[String]]
  val TraceField = new TField("trace", TType.STRING, 2)
  val TraceFieldManifest = implicitly[Manifest[String]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[com.twitter.scrooge.ThriftStructFieldInfo] = scala.List[com.twitter.scrooge.ThriftStructFieldInfo](
    new com.twitter.scrooge.ThriftStructFieldInfo(
      WhyField,
      false,
      true,
      WhyFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      None
    ),
    new com.twitter.scrooge.ThriftStructFieldInfo(
      TraceField,
      true,
      false,
      TraceFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      None
    )
  )

  lazy val structAnnotations: immutable$Map[String, String] =
    immutable$Map.empty[String, String]

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: InvalidRequestException): Unit = {
    // Only `why` is checked, because `trace` is an Option whose absence is None. Throwing here
    // stops `write` before any struct bytes are emitted.
    if (_item.why == null) throw new TProtocolException("Required field why cannot be null")
  }

  /**
   * Goes through the two-argument constructor, so the copy keeps `why` and `trace` but its
   * passthrough map is empty; the `map` on `trace` returns each value unchanged.
   */
  def withoutPassthroughFields(original: InvalidRequestException): InvalidRequestException =
    new InvalidRequestException(
      why =
        {
          val field = original.why
          field
        },
      trace =
        {
          val field = original.trace
          field.map { field =>
            field
          }
        }
    )

  /**
   * Delegates to the instance's `write`, which runs `validate` first.
   */
  override def encode(_item: InvalidRequestException, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  override def decode(_iprot: TProtocol): InvalidRequestException = {
    // `why` starts null, and `_got_why` records whether field 1 appeared, since a null alone
    // cannot be checked after the loop.
    var why: String = null
    var _got_why = false
    var trace: Option[String] = None
    // Stays null until the first unknown field id, so a struct with only known fields never
    // allocates a builder.
    var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        // A known id with the wrong wire type throws rather than being skipped; for example, field
        // 1 sent as I32 fails.
        _field.id match {
          case 1 =>
            _field.`type` match {
              case TType.STRING =>
                why = readWhyValue(_iprot)
                _got_why = true
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'why' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 2 =>
            _field.`type` match {
              case TType.STRING =>
                trace = Some(readTraceValue(_iprot))
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'trace' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          // Any other id, for example 7, is read as an opaque blob keyed by its id. If an id
          // repeats, the later blob replaces the earlier one in the built map.
          case _ =>
            if (_passthroughFields == null)
              _passthroughFields = immutable$Map.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
        }
        // Called once per field read, but not after STOP, which ends the loop first.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // Field 1 must appear even if `trace` was read. If id 1 appears twice, the last value read is
    // kept.
    if (!_got_why) throw new TProtocolException("Required field 'why' was not found in serialized data for struct InvalidRequestException")
    new InvalidRequestException(
      why,
      trace,
      if (_passthroughFields == null) NoPassthroughFields else _passthroughFields.result()
    )
  }

  /**
   * Builds an instance with no passthrough fields.
   */
  def apply(
    why: String,
    trace: Option[String] = None
  ): InvalidRequestException =
    new InvalidRequestException(
      why,
      trace
    )

  /**
   * Always returns Some, so an extractor match on an instance cannot fail for lack of a result.
   */
  def unapply(_item: InvalidRequestException): _root_.scala.Option[scala.Tuple2[String, Option[String]]] =
    _root_.scala.Some(_item.toTuple)


  @inline private[api] def readWhyValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeWhyField(why_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(WhyField)
    writeWhyValue(why_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeWhyValue(why_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(why_item)
  }

  @inline private[api] def readTraceValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeTraceField(trace_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(TraceField)
    writeTraceValue(trace_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeTraceValue(trace_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(trace_item)
  }
}

class InvalidRequestException(
    val why: String,
    val trace: Option[String],
    val _passthroughFields: immutable$Map[Short, TFieldBlob])
  extends Exception
  with ThriftException
  with SourcedException
  with ThriftStruct
  with scala.Product2[String, Option[String]]
  with HasThriftStructCodec3[InvalidRequestException]
  with java.io.Serializable
{
  import InvalidRequestException._

  /**
   * Auxiliary constructor used by `apply` and `withoutPassthroughFields`. It starts with an empty
   * passthrough map.
   */
  def this(
    why: String,
    trace: Option[String] = None
  ) = this(
    why,
    trace,
    Map.empty
  )

  def _1: String = why
  def _2: Option[String] = trace

  def toTuple: _root_.scala.Tuple2[String, Option[String]] = {
    (
      why,
      trace
    )
  }

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and not optional and set to None, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // Lazy, so the buffer and protocol are created only when a known field is actually serialized,
    // not on a passthrough hit or a None result.
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    _passthroughFields.get(_fieldId) match {
      // A blob stored in the passthrough map for this id is returned as-is, ahead of any known
      // field value.
      case blob: Some[TFieldBlob] => blob
      case _root_.scala.None => {
        val _fieldOpt: _root_.scala.Option[TField] =
          _fieldId match {
            case 1 =>
              // A null `why` yields None rather than a blob.
              if (why ne null) {
                writeWhyValue(why, _oprot)
                _root_.scala.Some(InvalidRequestException.WhyField)
              } else {
                _root_.scala.None
              }
            case 2 =>
              if (trace.isDefined) {
                writeTraceValue(trace.get, _oprot)
                _root_.scala.Some(InvalidRequestException.TraceField)
              } else {
                _root_.scala.None
              }
            case _ => _root_.scala.None
          }
        _fieldOpt match {
          case _root_.scala.Some(_field) =>
            // Uses only the first `_buff.length` bytes, because the backing array can be longer
            // than the bytes written.
            val _data = Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)
            _root_.scala.Some(TFieldBlob(_field, _data))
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
    // Ids with no blob are dropped. For example, ids 1, 2 and 9 on an instance with a `why`, no
    // `trace` and no passthrough fields give a map with key 1 only.
    ids.flatMap { id => getFieldBlob(id).map { id -> _ } }.toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the representation in the underlying struct is populated.
   * Otherwise, the blob is added to the passthroughFields collection, which is returned
   * by `getFieldBlob` and written during serialization.
   */
  def setField(_blob: TFieldBlob): InvalidRequestException = {
    // Starts from the current values, so only the field named by the blob's id changes.
    var theWhy: String = why
    var theTrace: Option[String] = trace
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 =>
        // Decodes the blob with the same reader `decode` uses, so the value ends up stored as a
        // known field rather than a passthrough one.
        theWhy = readWhyValue(_blob.read)
      case 2 =>
        theTrace = Some(readTraceValue(_blob.read))
      // An unknown id is added to the passthrough map, replacing any blob already stored under
      // that id.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new InvalidRequestException(
      theWhy,
      theTrace,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields collection.
   */
  def unsetField(_fieldId: Short): InvalidRequestException = {
    var theWhy: String = why
    var theTrace: Option[String] = trace

    _fieldId match {
      case 1 =>
        // The result holds a null `why`, so calling `write` on it will throw in `validate`.
        theWhy = null
      case 2 =>
        theTrace = None
      // Known fields stay unchanged for other ids. The passthrough removal below runs for every
      // id.
      case _ =>
    }
    new InvalidRequestException(
      theWhy,
      theTrace,
      _passthroughFields - _fieldId
    )
  }

  def unsetWhy: InvalidRequestException = unsetField(1)

  def unsetTrace: InvalidRequestException = unsetField(2)


  /**
   * Order is: validation, field 1, field 2, passthrough blobs, then STOP and struct end.
   */
  override def write(_oprot: TProtocol): Unit = {
    InvalidRequestException.validate(this)
    _oprot.writeStructBegin(Struct)
    if (why ne null) writeWhyField(why, _oprot)
    if (trace.isDefined) writeTraceField(trace.get, _oprot)
    // Passthrough blobs are written after the known fields, in the map's iteration order.
    if (_passthroughFields.nonEmpty) {
      _passthroughFields.values.foreach(_.write(_oprot))
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def copy(
    why: String = this.why,
    trace: Option[String] = this.trace,
    _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
  ): InvalidRequestException =
    new InvalidRequestException(
      why,
      trace,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[InvalidRequestException]

  /**
   * Compares only `why` and `trace` through the product view; `equals` compares the passthrough
   * maps separately.
   */
  private def _equals(x: InvalidRequestException, y: InvalidRequestException): Boolean =
      x.productArity == y.productArity &&
      x.productIterator.sameElements(y.productIterator)

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(this, other.asInstanceOf[InvalidRequestException]) &&
      _passthroughFields == other.asInstanceOf[InvalidRequestException]._passthroughFields

  /**
   * Hashes only the product elements, so instances that differ only in passthrough fields are
   * unequal but share a hash code.
   */
  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  /**
   * `String.valueOf` turns a null `why` into the text "null" instead of returning null.
   */
  override def getMessage(): String = String.valueOf(why)

  override def productArity: Int = 2

  /**
   * Indices 0 and 1 match `_1` and `_2`; any other index throws.
   */
  override def productElement(n: Int): Any = n match {
    case 0 => this.why
    case 1 => this.trace
    case _ => throw new IndexOutOfBoundsException(n.toString())
  }

  override def productPrefix: String = "InvalidRequestException"

  def _codec: ThriftStructCodec3[InvalidRequestException] = InvalidRequestException
}
