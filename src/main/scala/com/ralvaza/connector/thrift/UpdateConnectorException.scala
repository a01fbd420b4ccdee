package com.ralvaza.connector.thrift

import com.twitter.finagle.{FailureFlags, SourcedException}
import com.twitter.io.Buf
import com.twitter.scrooge.{
  TFieldBlob, ThriftException, ThriftStruct, ThriftStructFieldInfo,
  ValidatingThriftStruct, ValidatingThriftStructCodec3}
import com.twitter.scrooge.validation.Issue
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.immutable
import scala.collection.mutable.{Builder, ListBuffer}

object UpdateConnectorException extends ValidatingThriftStructCodec3[UpdateConnectorException] with Serializable {
  val NoPassthroughFields: immutable.Map[Short, TFieldBlob] = immutable.Map.empty[Short, TFieldBlob]
  val Struct = new TStruct("UpdateConnectorException")
  val WhyField = new TField("why", TType.STRING, 1)
  val WhyFieldManifest = implicitly[Manifest[String]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      WhyField,
      false,
      false,
      WhyFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable.Map.empty[String, String],
      immutable.Map.empty[String, String],
      _root_.scala.None
    )
  )

  lazy val structAnnotations: immutable.Map[String, String] = immutable.Map.empty[String, String]

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: UpdateConnectorException): Unit = {
  }

  /**
   * Checks that the struct is a valid as a new instance.
   */
  def validateNewInstance(item: UpdateConnectorException): Seq[Issue] = {
    val buf = ListBuffer.empty[Issue]
    buf ++= validateField(item.why)
    buf.toList
  }

  def withoutPassthroughFields(original: UpdateConnectorException): UpdateConnectorException =
    new UpdateConnectorException(
      why = original.why
    )

  override def encode(_item: UpdateConnectorException, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  override def decode(_iprot: TProtocol): UpdateConnectorException = {
    var why: String = null
    // Built on the first unknown field only; without one, decode reuses the shared empty map.
    var _passthroughFields: Builder[(Short, TFieldBlob), immutable.Map[Short, TFieldBlob]] = null
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { // why
            _field.`type` match {
              case TType.STRING => {
                why = readWhyValue(_iprot)
              }
              // A known id with the wrong wire type fails the whole decode instead of being
              // skipped.
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'why' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case _ => {
            if (_passthroughFields == null)
              _passthroughFields = immutable.Map.newBuilder[Short, TFieldBlob]
            // TFieldBlob.read consumes the field value, so readFieldEnd can follow as for a known
            // field.
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new UpdateConnectorException(
      why,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  def apply(
    why: String
  ): UpdateConnectorException =
    new UpdateConnectorException(
      why
    )

  def unapply(_item: UpdateConnectorException): _root_.scala.Option[String] = _root_.scala.Some(_item.why)

  @inline private[thrift] def readWhyValue(_iprot: TProtocol): String = {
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
}

/**
 * Thrift exception carrying a single `why` message, with passthrough fields
 * for unknown field ids and Finagle failure flags.
 */
class UpdateConnectorException(
    val why: String,
    val _passthroughFields: immutable.Map[Short, TFieldBlob],
    val flags: Long)
  extends Exception
  with ThriftException
  with SourcedException
  with ThriftStruct
  with Product1[String]
  with ValidatingThriftStruct[UpdateConnectorException]
  with Serializable
  with FailureFlags[UpdateConnectorException]
{
  import UpdateConnectorException._

  /**
   * Flags start as FailureFlags.Empty when not given.
   */
  def this(
    why: String,
    _passthroughFields: immutable.Map[Short, TFieldBlob]
  ) = this(
    why,
    _passthroughFields,
    FailureFlags.Empty
  )

  def this(
    why: String
  ) = this(
    why,
    immutable.Map.empty[Short, TFieldBlob]
  )

  def _1: String = why

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // Lazy, so the buffer and protocol are built only when a set `why` must be serialized;
    // passthrough hits and unknown ids allocate nothing.
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    _passthroughFields.get(_fieldId) match {
      // A passthrough entry wins over the field's own value, so a blob stored for id 1 is returned
      // even when `why` is set.
      case blob: _root_.scala.Some[TFieldBlob] => blob
      case _root_.scala.None => {
        val _fieldOpt: _root_.scala.Option[TField] =
          _fieldId match {
            case 1 =>
              if (why ne null) {
                writeWhyValue(why, _oprot)
                _root_.scala.Some(UpdateConnectorException.WhyField)
              } else {
                _root_.scala.None
              }
            case _ => _root_.scala.None
          }
        _fieldOpt match {
          case _root_.scala.Some(_field) =>
            // The blob holds the bytes written for field 1; ids other than 1 return None before
            // this point.
            _root_.scala.Some(new TFieldBlob(_field, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
          case _root_.scala.None =>
            _root_.scala.None
        }
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): immutable.Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the field is set to the decoded value.  If the field
   * is unknown, then the blob will be stored in _passthroughFields.
   */
  def setField(_blob: TFieldBlob): UpdateConnectorException = {
    var why: String = this.why
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 =>
        why = readWhyValue(_blob.read)
      // An unknown id adds the blob, or replaces an existing blob with the same id.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new UpdateConnectorException(
      why,
      _passthroughFields
    )
  }

  /**
   * If the field is known, it is reverted to its default value; if the field is unknown,
   * it is removed from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): UpdateConnectorException = {
    var why: String = this.why

    _fieldId match {
      case 1 =>
        why = null
      case _ =>
    }
    new UpdateConnectorException(
      why,
      _passthroughFields - _fieldId
    )
  }

  /**
   * Returns copy of this struct with why set to null.
   */
  def unsetWhy: UpdateConnectorException = unsetField(1)


  override def write(_oprot: TProtocol): Unit = {
    UpdateConnectorException.validate(this)
    _oprot.writeStructBegin(Struct)
    // A null `why` is left off the wire, and decode leaves `why` null when field 1 is absent, so
    // null round-trips.
    if (why ne null) writeWhyField(why, _oprot)
    if (_passthroughFields.nonEmpty) {
      // Unknown fields captured by decode are written back after the known field, so ids this
      // struct does not know survive a round trip.
      _passthroughFields.values.foreach { _.write(_oprot) }
    }
    // The decode loop ends only on this STOP marker.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Like setField and unsetField, this goes through the two-argument constructor, so flags reset
   * to FailureFlags.Empty; only copyWithFlags keeps them.
   */
  def copy(
    why: String = this.why,
    _passthroughFields: immutable.Map[Short, TFieldBlob] = this._passthroughFields
  ): UpdateConnectorException =
    new UpdateConnectorException(
      why,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[UpdateConnectorException]

  /**
   * Equality covers `why`, flags and passthrough fields; hashCode leaves out passthrough fields,
   * which still keeps equal values at equal hashes.
   */
  private def _equals(x: UpdateConnectorException, y: UpdateConnectorException): Boolean =
      x.productArity == y.productArity &&
      x.productIterator.sameElements(y.productIterator) &&
      x.flags == y.flags &&
      x._passthroughFields == y._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(this, other.asInstanceOf[UpdateConnectorException])

  override def hashCode(): Int = {
    var hash: Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)
    hash = 31 * hash + _root_.java.lang.Long.hashCode(flags)
    hash
  }

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  /**
   * A null `why` gives the message "null" rather than a null message.
   */
  override def getMessage(): String = String.valueOf(why)

  override def productArity: Int = 1

  override def productElement(n: Int): Any = n match {
    case 0 => this.why
    case _ => throw new IndexOutOfBoundsException(n.toString)
  }

  override def productPrefix: String = "UpdateConnectorException"

  def _codec: ValidatingThriftStructCodec3[UpdateConnectorException] = UpdateConnectorException

  protected def copyWithFlags(flags: Long): UpdateConnectorException =
    new UpdateConnectorException(
      why,
      _passthroughFields,
      flags
    )
}
