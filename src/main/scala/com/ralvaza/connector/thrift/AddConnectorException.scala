/*
 * Defines a Thrift exception with one string field, `why` (id 1), and the companion codec that
 * reads and writes it over any TProtocol. Decoding reads fields until STOP, stores field 1 and
 * keeps any other field as a raw blob in a passthrough map, so writing the struct back emits those
 * fields unchanged. Instances are immutable: setField, unsetField, copy and copyWithFlags each
 * build a new exception. Equality compares `why`, flags and passthrough fields, while hashing uses
 * `why` and flags.
 */
package com.ralvaza.connector.thrift

/**
 * Codec and field metadata for the AddConnectorException thrift struct.
 */
object AddConnectorException extends com.twitter.scrooge.ValidatingThriftStructCodec3[AddConnectorException] with scala.Serializable {
  /**
   * Shared empty map that decode returns when no unknown fields arrived, so no builder is needed
   * in that case.
   */
  val NoPassthroughFields = scala.collection.immutable.Map.empty[Short, com.twitter.scrooge.TFieldBlob]
  val Struct = new org.apache.thrift.protocol.TStruct("AddConnectorException")
  /**
   * Header for field id 1 with wire type STRING: decode checks the incoming type against it, and
   * writeWhyField emits it before the value.
   */
  val WhyField = new org.apache.thrift.protocol.TField("why", org.apache.thrift.protocol.TType.STRING, 1)
  val WhyFieldManifest = implicitly[Manifest[String]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[com.twitter.scrooge.ThriftStructFieldInfo] = scala.List[com.twitter.scrooge.ThriftStructFieldInfo](
    new com.twitter.scrooge.ThriftStructFieldInfo(
      WhyField,
      false,
      false,
      WhyFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      scala.collection.immutable.Map.empty[String, String],
      scala.collection.immutable.Map.empty[String, String],
      _root_.scala.None
    )
  )

  lazy val structAnnotations: scala.collection.immutable.Map[String, String] =
    scala.collection.immutable.Map.empty[String, String]

  /**
   * Holds no checks, so the validate call at the start of write never rejects an instance of this
   * struct.
   */
  def validate(_item: AddConnectorException): Unit = {
  }

  /**
   * The only issues gathered are those that validateField reports for `why`.
   */
  override def validateNewInstance(item: AddConnectorException): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    buf ++= validateField(item.why)
    buf.toList
  }

  /**
   * Goes through the one-argument constructor, so both the passthrough map and any flags are
   * dropped and only `why` is kept.
   */
  def withoutPassthroughFields(original: AddConnectorException): AddConnectorException =
    new AddConnectorException(
      why = {
        val field = original.why
        field
      }
    )

  override def encode(_item: AddConnectorException, _oproto: org.apache.thrift.protocol.TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * If field 1 never arrives, `why` stays null, so a decoded instance can hold null; write then
   * omits the field.
   */
  override def decode(_iprot: org.apache.thrift.protocol.TProtocol): AddConnectorException = {
    var why: String = null
    // Created only at the first unknown field id, which keeps the common case free of a builder.
    var _passthroughFields: _root_.scala.collection.mutable.Builder[(Short, com.twitter.scrooge.TFieldBlob), Map[Short, com.twitter.scrooge.TFieldBlob]] = null

    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRING =>
                why = readWhyValue(_iprot)
              // A field 1 of any other type aborts decoding with a TProtocolException instead of
              // being skipped.
              case _actualType =>
                val _expectedType = org.apache.thrift.protocol.TType.STRING
                throw new org.apache.thrift.protocol.TProtocolException(
                  "Received wrong type for field 'why' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
          // Unknown ids are read whole into a TFieldBlob. If the same unknown id appears twice,
          // the later blob replaces the earlier one in the built map.
          case _ =>
            if (_passthroughFields == null)
              _passthroughFields = Map.newBuilder[Short, com.twitter.scrooge.TFieldBlob]
            _passthroughFields += (_field.id -> com.twitter.scrooge.TFieldBlob.read(_field, _iprot))
        }
        // Reached only for non-STOP fields, because a STOP field has no end marker to consume.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new AddConnectorException(
      why,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  def apply(
    why: String
  ): AddConnectorException =
    new AddConnectorException(
      why
    )

  def unapply(_item: AddConnectorException): _root_.scala.Option[String] = Some(_item.why)


  /**
   * Package-private so that setField in the class can decode the value from a blob's own protocol.
   */
  @inline private[thrift] def readWhyValue(_iprot: org.apache.thrift.protocol.TProtocol): String = {
    _iprot.readString()
  }

  /**
   * Wraps the value in a begin/end field header; getFieldBlob calls writeWhyValue directly, so its
   * blobs hold the value bytes without this header.
   */
  @inline private def writeWhyField(why_item: String, _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    _oprot.writeFieldBegin(WhyField)
    writeWhyValue(why_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeWhyValue(why_item: String, _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    _oprot.writeString(why_item)
  }
}

/**
 * Thrift exception carrying a single `why` message field.
 */
class AddConnectorException(
    val why: String,
    val _passthroughFields: scala.collection.immutable.Map[Short, com.twitter.scrooge.TFieldBlob],
    val flags: Long)
  extends Exception
  with com.twitter.scrooge.ThriftException
  with com.twitter.finagle.SourcedException
  with com.twitter.scrooge.ThriftStruct
  with Product1[String]
  with com.twitter.scrooge.ValidatingThriftStruct[AddConnectorException]
  with java.io.Serializable
  with com.twitter.finagle.FailureFlags[AddConnectorException]
{
  import AddConnectorException._

  /**
   * Defaults flags to FailureFlags.Empty. copy, setField and unsetField all come through here, so
   * they reset flags.
   */
  def this(
    why: String,
    _passthroughFields: scala.collection.immutable.Map[Short, com.twitter.scrooge.TFieldBlob]
  ) = this(
    why,
    _passthroughFields,
    com.twitter.finagle.FailureFlags.Empty
  )

  def this(
    why: String
  ) = this(
    why,
    Map.empty
  )

  def _1 = why

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and not optional and set to None, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[com.twitter.scrooge.TFieldBlob] = {
    // Lazy, so the buffer and protocol are allocated only when field 1 is actually serialized; 32
    // is just the starting size of the buffer.
    lazy val _buff = new org.apache.thrift.transport.TMemoryBuffer(32)
    lazy val _oprot = new org.apache.thrift.protocol.TCompactProtocol(_buff)
    // The passthrough map is checked first, so a blob already stored under an id is returned as
    // is, without re-encoding.
    _passthroughFields.get(_fieldId) orElse {
      val _fieldOpt: _root_.scala.Option[org.apache.thrift.protocol.TField] =
        _fieldId match {
          case 1 =>
            // A null `why` counts as unset and yields None.
            if (why ne null) {
              writeWhyValue(why, _oprot)
              _root_.scala.Some(AddConnectorException.WhyField)
            } else {
              _root_.scala.None
            }
          case _ => _root_.scala.None
        }
      _fieldOpt.map { _field =>
        // The blob wraps the buffer's backing array, limited to the number of bytes that were
        // written.
        new com.twitter.scrooge.TFieldBlob(_field, com.twitter.io.Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length))
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, com.twitter.scrooge.TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field
   * is a known field, the blob is decoded and the resulting value is set.
   * Otherwise, if the field is unknown, the blob is placed in the passthrough
   * fields structure, any previous value is cleared.
   */
  def setField(_blob: com.twitter.scrooge.TFieldBlob): AddConnectorException = {
    // Starts from the current values so that only the targeted field changes.
    var _why = why
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 =>
        _why = readWhyValue(_blob.read)
      case _ =>
        // Adds the blob, or replaces an existing one under the same id.
        _passthroughFields += (_blob.id -> _blob)
    }
    new AddConnectorException(
      _why,
      _passthroughFields
    )
  }

  /**
   * If the specified field is known, it is reverted to its default value.
   * The field id is always cleared from the passthrough fields structure.
   */
  def unsetField(_fieldId: Short): AddConnectorException = {
    // For any id other than 1, `why` stays the same, but that id is still removed from the
    // passthrough map.
    var _why: String = why

    _fieldId match {
      case 1 =>
        _why = null
      case _ =>
    }
    new AddConnectorException(
      _why,
      _passthroughFields - _fieldId
    )
  }

  /**
   * Reverts the `why` field to its default value.
   */
  def unsetWhy: AddConnectorException = unsetField(1)


  /**
   * Steps run in order: validate, struct header, `why` if non-null, each passthrough blob in map
   * iteration order, then STOP and the struct end.
   */
  override def write(_oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    AddConnectorException.validate(this)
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
    _passthroughFields: scala.collection.immutable.Map[Short, com.twitter.scrooge.TFieldBlob] = this._passthroughFields
  ): AddConnectorException =
    new AddConnectorException(
      why,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[AddConnectorException]

  /**
   * productIterator covers only `why`, so flags and passthrough fields are compared separately.
   */
  private def _equals(x: AddConnectorException, y: AddConnectorException): Boolean =
      x.productArity == y.productArity &&
      x.productIterator.sameElements(y.productIterator) &&
      x.flags == y.flags && x._passthroughFields == y._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(this, other.asInstanceOf[AddConnectorException])

  /**
   * The product hash of `why` is mixed with flags as 31 * hash + flags.hashCode. Passthrough
   * fields are left out, yet equal instances still hash alike, because they share `why` and flags.
   */
  override def hashCode(): Int = {
    var hash: Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)
    hash = 31 * hash + flags.hashCode
    hash
  }

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  /**
   * String.valueOf gives the text "null" when `why` is null.
   */
  override def getMessage(): String = String.valueOf(why)

  override def productArity: Int = 1

  override def productElement(n: Int): Any = n match {
    case 0 => why
    case _ => throw new IndexOutOfBoundsException(n.toString)
  }

  override def productPrefix: String = "AddConnectorException"

  def _codec: com.twitter.scrooge.ValidatingThriftStructCodec3[AddConnectorException] = AddConnectorException

  /**
   * Unlike the other rebuilding methods, this one keeps `why` and the passthrough map while
   * replacing flags.
   */
  protected def copyWithFlags(flags: Long): AddConnectorException =
    new AddConnectorException(
      why,
      _passthroughFields,
      flags
    )
}
