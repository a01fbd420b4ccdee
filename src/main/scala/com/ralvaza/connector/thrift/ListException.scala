/*
 * Defines a Thrift exception struct with one string field (id 1, "why") and its Scrooge codec,
 * which also makes it a Finagle exception carrying failure flags. The companion object decodes
 * from a TProtocol one field at a time. It keeps field 1 and stores every other field id as a raw
 * TFieldBlob in a passthrough map. The class writes field 1 when it is non-null and then replays
 * those blobs, so unknown fields survive a decode and re-encode. Flags are never written. They
 * count in equals and hashCode, but copy, setField and unsetField all build instances with empty
 * flags.
 */
package com.ralvaza.connector.thrift

import com.twitter.finagle.{FailureFlags, SourcedException}
import com.twitter.io.Buf
import com.twitter.scrooge.{
  TFieldBlob, ThriftException, ThriftStruct, ThriftStructFieldInfo,
  ValidatingThriftStruct, ValidatingThriftStructCodec3}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.immutable.{Map => immutable$Map}
import scala.collection.mutable.Builder
import scala.collection.Map
import com.twitter.scrooge.validation.Issue

object ListException extends ValidatingThriftStructCodec3[ListException] with Serializable {
  /**
   * Shared result for decode when no unknown field appears, so no builder is allocated in that
   * case.
   */
  val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
  val Struct = new TStruct("ListException")
  val WhyField = new TField("why", TType.STRING, 1)
  val WhyFieldManifest = implicitly[Manifest[String]]

  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      WhyField,
      false,
      false,
      WhyFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      _root_.scala.None
    )
  )

  lazy val structAnnotations: immutable$Map[String, String] =
    immutable$Map.empty[String, String]

  /**
   * Checks nothing, so the call at the start of write never rejects an instance.
   */
  def validate(_item: ListException): _root_.scala.Unit = {
  }

  override def validateNewInstance(item: ListException): scala.Seq[Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[Issue]
    buf ++= validateField(item.why)
    buf.toList
  }

  /**
   * Goes through the one-argument constructor, so both the passthrough blobs and the failure flags
   * come back empty.
   */
  def withoutPassthroughFields(
    original: ListException
  ): ListException =
    new ListException(
      why = original.why
    )

  override def encode(_item: ListException, _oproto: TProtocol): _root_.scala.Unit = {
    _item.write(_oproto)
  }

  override def decode(_iprot: TProtocol): ListException = {
    // If the input has no field 1, why stays null rather than becoming an empty string.
    var why: String = null
    // The builder is created only on the first unknown field.
    var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      // A STOP field ends the struct, and it is not followed by readFieldEnd.
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            _field.`type` match {
              case TType.STRING =>
                why = readWhyValue(_iprot)
              // A field 1 of any type other than STRING aborts the whole decode instead of being
              // skipped.
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'why' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          // The raw bytes are kept without being interpreted. If the same id repeats, the map
          // builder keeps the later blob, just as a repeated field 1 overwrites why.
          case _ =>
            if (_passthroughFields == null)
              _passthroughFields = immutable$Map.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // Uses the two-argument constructor, so a decoded instance always starts with empty flags.
    new ListException(
      why,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  def apply(
    why: String
  ): ListException =
    new ListException(
      why
    )

  /**
   * Always returns Some, even when why is null.
   */
  def unapply(_item: ListException): _root_.scala.Option[String] = _root_.scala.Some(_item.why)


  /**
   * Package-private rather than private so that setField in the class can decode a blob's value.
   */
  @inline private[thrift] def readWhyValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeWhyField(why_item: String, _oprot: TProtocol): _root_.scala.Unit = {
    _oprot.writeFieldBegin(WhyField)
    writeWhyValue(why_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeWhyValue(why_item: String, _oprot: TProtocol): _root_.scala.Unit = {
    _oprot.writeString(why_item)
  }
}

class ListException(
    val why: String,
    val _passthroughFields: immutable$Map[Short, TFieldBlob],
    val flags: Long)
  extends Exception
  with ThriftException
  with SourcedException
  with ThriftStruct
  with scala.Product1[String]
  with ValidatingThriftStruct[ListException]
  with Serializable
  with FailureFlags[ListException] {
  import ListException._

  def this(
    why: String,
    _passthroughFields: immutable$Map[Short, TFieldBlob]
  ) = this(
    why,
    _passthroughFields,
    FailureFlags.Empty
  )

  def this(
    why: String
  ) = this(
    why,
    Map.empty
  )

  def _1 = why

  /**
   * Looks in the passthrough map first. For id 1 with why = "x", it encodes only the value with
   * TCompactProtocol and pairs those bytes with WhyField. The lazy buffer is allocated only on
   * that path. A null why, or any other id not stored, gives None.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    _passthroughFields.get(_fieldId) match {
      case _root_.scala.Some(x) => _root_.scala.Some(x)
      case _root_.scala.None => {
        val _fieldOpt: _root_.scala.Option[TField] =
          _fieldId match {
            case 1 =>
              if (why ne null) {
                writeWhyValue(why, _oprot)
                _root_.scala.Some(ListException.WhyField)
              } else _root_.scala.None
            case _ => _root_.scala.None
          }
        _fieldOpt match {
          case _root_.scala.Some(_field) =>
            // The backing array can be longer than what was written, so the slice is limited to
            // _buff.length.
            _root_.scala.Some(TFieldBlob(_field, Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
          case _root_.scala.None => _root_.scala.None
        }
      }
    }
  }

  /**
   * Ids with no blob are dropped, so the map can have fewer entries than ids.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): immutable$Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Returns a new instance with empty flags. Field 1 is decoded into why, and any other id adds or
   * replaces a passthrough entry.
   */
  def setField(_blob: TFieldBlob): ListException = {
    var why: String = this.why
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 =>
        why = readWhyValue(_blob.read)
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new ListException(
      why,
      _passthroughFields)
  }

  /**
   * Removing the id from the passthrough map as well means an unknown field can be cleared too.
   * Flags also reset here.
   */
  def unsetField(_fieldId: Short): ListException = {
    var why: String = this.why

    _fieldId match {
      case 1 =>
        why = null
      case _ =>
    }
    new ListException(
      why,
      _passthroughFields - _fieldId)
  }

  def unsetWhy: ListException = unsetField(1)


  /**
   * Output order is field 1, then the passthrough blobs in map order, then STOP.
   */
  override def write(_oprot: TProtocol): _root_.scala.Unit = {
    ListException.validate(this)
    _oprot.writeStructBegin(Struct)
    if (why ne null) writeWhyField(why, _oprot)
    if (_passthroughFields.nonEmpty) {
      _passthroughFields.values.foreach { _.write(_oprot) }
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def copy(
    why: String = this.why,
    _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
  ): ListException =
    new ListException(
      why,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[ListException]

  /**
   * Compares why through the product iterator, then the flags, then the passthrough blobs.
   */
  private def _equals(x: ListException, y: ListException): Boolean =
    (x.productArity == y.productArity) &&
    x.productIterator.sameElements(y.productIterator) &&
    (x.flags == y.flags) &&
    (x._passthroughFields == y._passthroughFields)

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(this, other.asInstanceOf[ListException])

  override def hashCode(): Int = {
    // Product hash of the fields, mixed with the failure flags.
    var hash = _root_.scala.runtime.ScalaRunTime._hashCode(this)
    // Mixing in the flags keeps the hash consistent with equals, which compares flags.
    hash = (31 * hash) + this.flags.##
    hash
  }

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  /**
   * A null why yields the string "null" instead of a null message.
   */
  override def getMessage(): String = String.valueOf(why)

  override def productArity: Int = 1

  override def productElement(n: Int): Any = n match {
    case 0 => this.why
    case _ => throw new IndexOutOfBoundsException(n.toString())
  }

  override def productPrefix: String = "ListException"

  // ThriftStruct
  def _codec: ValidatingThriftStructCodec3[ListException] = ListException

  /**
   * The only way to get an instance here that keeps the passthrough blobs and sets non-empty
   * flags.
   */
  protected def copyWithFlags(flags: Long): ListException = new ListException(why, _passthroughFields, flags)
}
