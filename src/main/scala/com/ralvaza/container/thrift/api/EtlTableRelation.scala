/*
 * Defines a Thrift struct that names a foreign-key relation between a parent table and a child
 * table, each with a schema, a table and a list of column names, together with the codec that
 * reads and writes it. The companion object decodes either eagerly into Immutable or, on a
 * LazyTProtocol, into LazyImmutable. LazyImmutable keeps byte offsets of the string fields and
 * decodes each one on first access. Writing goes through the trait's write, which emits set fields
 * in id order 1 to 7 and then any passthrough fields kept from unknown ids. Instances are never
 * changed in place: copy, setField and unsetField each build a new Immutable, and field blobs let
 * a single field be read or replaced as TCompactProtocol bytes.
 */
package com.ralvaza.container.thrift.api

/**
 * Companion codec holding the wire descriptors for the seven fields and the encode and decode
 * entry points. The ids 1 to 7 given here must match the id cases in both decoders, getFieldBlob,
 * setField, unsetField and productElement.
 */
object EtlTableRelation extends com.twitter.scrooge.ThriftStructCodec3[EtlTableRelation] with Serializable {
  /**
   * Shared empty passthrough map. Both decoders return it when no unknown field id was seen, so no
   * builder result is made in the common case.
   */
  val NoPassthroughFields = scala.collection.immutable.Map.empty[Short, com.twitter.scrooge.TFieldBlob]
  val Struct = new org.apache.thrift.protocol.TStruct("EtlTableRelation")
  /**
   * Each TField pairs a field name and wire type with its id. The manifest beside it records the
   * Scala type that fieldInfos reports for that field.
   */
  val FkNameField = new org.apache.thrift.protocol.TField("fkName", org.apache.thrift.protocol.TType.STRING, 1)
  val FkNameFieldManifest = implicitly[Manifest[String]]
  val ParentSchemaField = new org.apache.thrift.protocol.TField("parentSchema", org.apache.thrift.protocol.TType.STRING, 2)
  val ParentSchemaFieldManifest = implicitly[Manifest[String]]
  val ParentTableField = new org.apache.thrift.protocol.TField("parentTable", org.apache.thrift.protocol.TType.STRING, 3)
  val ParentTableFieldManifest = implicitly[Manifest[String]]
  /**
   * Lists are tagged LIST in the field header. Their element type, STRING, and their length travel
   * separately in the TList header written by writeParentColumnsValue.
   */
  val ParentColumnsField = new org.apache.thrift.protocol.TField("parentColumns", org.apache.thrift.protocol.TType.LIST, 4)
  val ParentColumnsFieldManifest = implicitly[Manifest[Seq[String]]]
  /**
   * childSchema is the only field flagged optional in fieldInfos and the only one held as
   * Option[String], so its absence is None rather than null.
   */
  val ChildSchemaField = new org.apache.thrift.protocol.TField("childSchema", org.apache.thrift.protocol.TType.STRING, 5)
  val ChildSchemaFieldManifest = implicitly[Manifest[String]]
  val ChildTableField = new org.apache.thrift.protocol.TField("childTable", org.apache.thrift.protocol.TType.STRING, 6)
  val ChildTableFieldManifest = implicitly[Manifest[String]]
  val ChildColumnsField = new org.apache.thrift.protocol.TField("childColumns", org.apache.thrift.protocol.TType.LIST, 7)
  val ChildColumnsFieldManifest = implicitly[Manifest[Seq[String]]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[com.twitter.scrooge.ThriftStructFieldInfo] = scala.List[com.twitter.scrooge.ThriftStructFieldInfo](
    new com.twitter.scrooge.ThriftStructFieldInfo(
      FkNameField,
      false,
      false,
      FkNameFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map(),
      Map(),
      None
    ),
    new com.twitter.scrooge.ThriftStructFieldInfo(
      ParentSchemaField,
      false,
      false,
      ParentSchemaFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map(),
      Map(),
      None
    ),
    new com.twitter.scrooge.ThriftStructFieldInfo(
      ParentTableField,
      false,
      false,
      ParentTableFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map(),
      Map(),
      None
    ),
    new com.twitter.scrooge.ThriftStructFieldInfo(
      ParentColumnsField,
      false,
      false,
      ParentColumnsFieldManifest,
      _root_.scala.None,
      _root_.scala.Some(implicitly[Manifest[String]]),
      Map(),
      Map(),
      None
    ),
    new com.twitter.scrooge.ThriftStructFieldInfo(
      ChildSchemaField,
      true,
      false,
      ChildSchemaFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map(),
      Map(),
      None
    ),
    new com.twitter.scrooge.ThriftStructFieldInfo(
      ChildTableField,
      false,
      false,
      ChildTableFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map(),
      Map(),
      None
    ),
    new com.twitter.scrooge.ThriftStructFieldInfo(
      ChildColumnsField,
      false,
      false,
      ChildColumnsFieldManifest,
      _root_.scala.None,
      _root_.scala.Some(implicitly[Manifest[String]]),
      Map(),
      Map(),
      None
    )
  )

  /**
   * No struct-level annotations are declared, so this map is always empty.
   */
  lazy val structAnnotations: Map[String, String] =
    Map[String, String](
    )

  /**
   * Called at the start of every write. Its body is empty, so write rejects no instance, and null
   * strings are simply left out of the output.
   */
  def validate(_item: EtlTableRelation): Unit = {
  }

  /**
   * Rebuilds the struct from its seven field values through the constructor that supplies an empty
   * passthrough map, which drops unknown fields carried over from the wire. The per-field blocks
   * pass each value through, and the Option and Seq maps yield equal values.
   */
  def withoutPassthroughFields(original: EtlTableRelation): EtlTableRelation =
    new Immutable(
      fkName =
        {
          val field = original.fkName
          field
        },
      parentSchema =
        {
          val field = original.parentSchema
          field
        },
      parentTable =
        {
          val field = original.parentTable
          field
        },
      parentColumns =
        {
          val field = original.parentColumns
          field.map { field =>
            field
          }
        },
      childSchema =
        {
          val field = original.childSchema
          field.map { field =>
            field
          }
        },
      childTable =
        {
          val field = original.childTable
          field
        },
      childColumns =
        {
          val field = original.childColumns
          field.map { field =>
            field
          }
        }
    )

  /**
   * Delegates to the instance's own write, so a LazyImmutable paired with a LazyTProtocol copies
   * its raw bytes instead of re-encoding them.
   */
  override def encode(_item: EtlTableRelation, _oproto: org.apache.thrift.protocol.TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * Makes a single pass over the struct. String fields are skipped, and only their offsets into
   * the protocol's buffer are kept, with -1 meaning the field was not seen. List fields are read
   * in full because LazyImmutable takes them as values. The offsets before and after the struct
   * bound its bytes so they can be written back raw.
   */
  private[this] def lazyDecode(_iprot: com.twitter.scrooge.LazyTProtocol): EtlTableRelation = {

    var fkNameOffset: Int = -1
    var parentSchemaOffset: Int = -1
    var parentTableOffset: Int = -1
    var parentColumns: Seq[String] = Seq[String]()
    var childSchemaOffset: Int = -1
    var childTableOffset: Int = -1
    var childColumns: Seq[String] = Seq[String]()
    // The builder is created only on the first unknown id; null means none has been seen, which
    // lets the result fall back to NoPassthroughFields.
    var _passthroughFields: scala.collection.mutable.Builder[(Short, com.twitter.scrooge.TFieldBlob), scala.collection.immutable.Map[Short, com.twitter.scrooge.TFieldBlob]] = null
    var _done = false
    // Taken before readStructBegin so the span handed to LazyImmutable covers the whole struct,
    // header included.
    val _start_offset = _iprot.offset

    _iprot.readStructBegin()
    // Runs until the STOP field. Fields may arrive in any order, and a repeated id overwrites the
    // earlier offset or value.
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRING =>
                // Moves past the string and returns the position where it starts in the buffer.
                // Decoding waits until fkName is first read on the resulting instance.
                fkNameOffset = _iprot.offsetSkipString
              // A known id sent with a different wire type aborts the whole decode with a
              // TProtocolException naming the expected and actual types.
              case _actualType =>
                val _expectedType = org.apache.thrift.protocol.TType.STRING
                throw new org.apache.thrift.protocol.TProtocolException(
                  "Received wrong type for field 'fkName' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 2 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRING =>
                parentSchemaOffset = _iprot.offsetSkipString
              case _actualType =>
                val _expectedType = org.apache.thrift.protocol.TType.STRING
                throw new org.apache.thrift.protocol.TProtocolException(
                  "Received wrong type for field 'parentSchema' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 3 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRING =>
                parentTableOffset = _iprot.offsetSkipString
              case _actualType =>
                val _expectedType = org.apache.thrift.protocol.TType.STRING
                throw new org.apache.thrift.protocol.TProtocolException(
                  "Received wrong type for field 'parentTable' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 4 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.LIST =>
                // Lists are decoded at once because LazyImmutable only holds offsets for strings.
                parentColumns = readParentColumnsValue(_iprot)
              case _actualType =>
                val _expectedType = org.apache.thrift.protocol.TType.LIST
                throw new org.apache.thrift.protocol.TProtocolException(
                  "Received wrong type for field 'parentColumns' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 5 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRING =>
                childSchemaOffset = _iprot.offsetSkipString
              case _actualType =>
                val _expectedType = org.apache.thrift.protocol.TType.STRING
                throw new org.apache.thrift.protocol.TProtocolException(
                  "Received wrong type for field 'childSchema' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 6 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRING =>
                childTableOffset = _iprot.offsetSkipString
              case _actualType =>
                val _expectedType = org.apache.thrift.protocol.TType.STRING
                throw new org.apache.thrift.protocol.TProtocolException(
                  "Received wrong type for field 'childTable' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 7 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.LIST =>
                childColumns = readChildColumnsValue(_iprot)
              case _actualType =>
                val _expectedType = org.apache.thrift.protocol.TType.LIST
                throw new org.apache.thrift.protocol.TProtocolException(
                  "Received wrong type for field 'childColumns' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          // Any id outside 1 to 7 is captured whole, header and value, as a TFieldBlob so that
          // write can emit it again unchanged.
          case _ =>
            if (_passthroughFields == null)
              _passthroughFields = scala.collection.immutable.Map.newBuilder[Short, com.twitter.scrooge.TFieldBlob]
            _passthroughFields += (_field.id -> com.twitter.scrooge.TFieldBlob.read(_field, _iprot))
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // The current protocol offset now sits just past the struct's end and closes the byte span.
    // The protocol and its buffer are kept so that the lazy string fields can be decoded later.
    new LazyImmutable(
      _iprot,
      _iprot.buffer,
      _start_offset,
      _iprot.offset,
      fkNameOffset,
      parentSchemaOffset,
      parentTableOffset,
      parentColumns,
      childSchemaOffset,
      childTableOffset,
      childColumns,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * Chooses the decoder by protocol class. A LazyTProtocol gets offset-based lazy decoding; every
   * other protocol gets full decoding into Immutable.
   */
  override def decode(_iprot: org.apache.thrift.protocol.TProtocol): EtlTableRelation =
    _iprot match {
      case i: com.twitter.scrooge.LazyTProtocol => lazyDecode(i)
      case i => eagerDecode(i)
    }

  /**
   * Reads every field into locals that start at these defaults: missing strings stay null, a
   * missing childSchema stays None, and missing lists stay empty. The result is an Immutable
   * holding those values plus any unknown fields.
   */
  private[api] def eagerDecode(_iprot: org.apache.thrift.protocol.TProtocol): EtlTableRelation = {
    var fkName: String = null
    var parentSchema: String = null
    var parentTable: String = null
    var parentColumns: Seq[String] = Seq[String]()
    var childSchema: Option[String] = None
    var childTable: String = null
    var childColumns: Seq[String] = Seq[String]()
    var _passthroughFields: scala.collection.mutable.Builder[(Short, com.twitter.scrooge.TFieldBlob), scala.collection.immutable.Map[Short, com.twitter.scrooge.TFieldBlob]] = null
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
                fkName = readFkNameValue(_iprot)
              case _actualType =>
                val _expectedType = org.apache.thrift.protocol.TType.STRING
                throw new org.apache.thrift.protocol.TProtocolException(
                  "Received wrong type for field 'fkName' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 2 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRING =>
                parentSchema = readParentSchemaValue(_iprot)
              case _actualType =>
                val _expectedType = org.apache.thrift.protocol.TType.STRING
                throw new org.apache.thrift.protocol.TProtocolException(
                  "Received wrong type for field 'parentSchema' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 3 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRING =>
                parentTable = readParentTableValue(_iprot)
              case _actualType =>
                val _expectedType = org.apache.thrift.protocol.TType.STRING
                throw new org.apache.thrift.protocol.TProtocolException(
                  "Received wrong type for field 'parentTable' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 4 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.LIST =>
                parentColumns = readParentColumnsValue(_iprot)
              case _actualType =>
                val _expectedType = org.apache.thrift.protocol.TType.LIST
                throw new org.apache.thrift.protocol.TProtocolException(
                  "Received wrong type for field 'parentColumns' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 5 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRING =>
                // Only field 5 is wrapped in Some, because it is the optional field. Its absence
                // leaves the None default.
                childSchema = Some(readChildSchemaValue(_iprot))
              case _actualType =>
                val _expectedType = org.apache.thrift.protocol.TType.STRING
                throw new org.apache.thrift.protocol.TProtocolException(
                  "Received wrong type for field 'childSchema' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 6 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRING =>
                childTable = readChildTableValue(_iprot)
              case _actualType =>
                val _expectedType = org.apache.thrift.protocol.TType.STRING
                throw new org.apache.thrift.protocol.TProtocolException(
                  "Received wrong type for field 'childTable' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 7 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.LIST =>
                childColumns = readChildColumnsValue(_iprot)
              case _actualType =>
                val _expectedType = org.apache.thrift.protocol.TType.LIST
                throw new org.apache.thrift.protocol.TProtocolException(
                  "Received wrong type for field 'childColumns' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case _ =>
            if (_passthroughFields == null)
              _passthroughFields = scala.collection.immutable.Map.newBuilder[Short, com.twitter.scrooge.TFieldBlob]
            _passthroughFields += (_field.id -> com.twitter.scrooge.TFieldBlob.read(_field, _iprot))
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // Passthrough falls back to the shared empty map when no unknown id was read.
    new Immutable(
      fkName,
      parentSchema,
      parentTable,
      parentColumns,
      childSchema,
      childTable,
      childColumns,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * Builds an Immutable with no passthrough fields. The lists default to empty and childSchema to
   * None, while both schemas, both tables except childSchema, and fkName have no default. Example:
   * EtlTableRelation("fk1", "sales", "customer", Seq("id"), childTable = "order") leaves
   * childColumns empty and childSchema None.
   */
  def apply(
    fkName: String,
    parentSchema: String,
    parentTable: String,
    parentColumns: Seq[String] = Seq[String](),
    childSchema: Option[String] = None,
    childTable: String,
    childColumns: Seq[String] = Seq[String]()
  ): EtlTableRelation =
    new Immutable(
      fkName,
      parentSchema,
      parentTable,
      parentColumns,
      childSchema,
      childTable,
      childColumns
    )

  /**
   * Always returns Some, so a pattern EtlTableRelation(a, b, c, d, e, f, g) matches any instance
   * and binds the fields in declaration order.
   */
  def unapply(_item: EtlTableRelation): _root_.scala.Option[_root_.scala.Tuple7[String, String, String, Seq[String], Option[String], String, Seq[String]]] = _root_.scala.Some(_item.toTuple)


  /**
   * Reads only the value. The field header has already been consumed by readFieldBegin, or it is
   * carried by the blob in setField.
   */
  @inline private[api] def readFkNameValue(_iprot: org.apache.thrift.protocol.TProtocol): String = {
    _iprot.readString()
  }

  /**
   * Wraps the value in a header with id 1 and type STRING. getFieldBlob calls only
   * writeFkNameValue, because a blob stores its header apart from its bytes.
   */
  @inline private def writeFkNameField(fkName_item: String, _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    _oprot.writeFieldBegin(FkNameField)
    writeFkNameValue(fkName_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeFkNameValue(fkName_item: String, _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    _oprot.writeString(fkName_item)
  }

  @inline private[api] def readParentSchemaValue(_iprot: org.apache.thrift.protocol.TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeParentSchemaField(parentSchema_item: String, _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    _oprot.writeFieldBegin(ParentSchemaField)
    writeParentSchemaValue(parentSchema_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeParentSchemaValue(parentSchema_item: String, _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    _oprot.writeString(parentSchema_item)
  }

  @inline private[api] def readParentTableValue(_iprot: org.apache.thrift.protocol.TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeParentTableField(parentTable_item: String, _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    _oprot.writeFieldBegin(ParentTableField)
    writeParentTableValue(parentTable_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeParentTableValue(parentTable_item: String, _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    _oprot.writeString(parentTable_item)
  }

  /**
   * Reads the TList header, then exactly that many strings. An empty list returns Nil without
   * allocating; otherwise an ArrayBuffer presized to the count is returned, so a decoded non-empty
   * list is indexed and takes the positional branch when written back.
   */
  @inline private[api] def readParentColumnsValue(_iprot: org.apache.thrift.protocol.TProtocol): Seq[String] = {
    val _list = _iprot.readListBegin()
    if (_list.size == 0) {
      _iprot.readListEnd()
      Nil
    } else {
      val _rv = new scala.collection.mutable.ArrayBuffer[String](_list.size)
      var _i = 0
      while (_i < _list.size) {
        _rv += {
          _iprot.readString()
        }
        _i += 1
      }
      _iprot.readListEnd()
      _rv
    }
  }

  /**
   * Same header-plus-value pattern as the string fields, here with id 4 and type LIST.
   */
  @inline private def writeParentColumnsField(parentColumns_item: Seq[String], _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    _oprot.writeFieldBegin(ParentColumnsField)
    writeParentColumnsValue(parentColumns_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeParentColumnsValue(parentColumns_item: Seq[String], _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    // The TList header carries the element type and count before any element, so the size is taken
    // once up front and must match the number of strings written after it.
    _oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRING, parentColumns_item.size))
    // Indexed sequences are walked by position, others through foreach
    parentColumns_item match {
      // apply(i) on an IndexedSeq is constant time. On a linked List each apply walks from the
      // head, which is why the foreach branch exists.
      case _: IndexedSeq[_] =>
        val _size = parentColumns_item.size
        var _i = 0
        while (_i < _size) {
          val parentColumns_item_element = parentColumns_item(_i)
          _oprot.writeString(parentColumns_item_element)
          _i += 1
        }
      case _ =>
        parentColumns_item.foreach { parentColumns_item_element =>
          _oprot.writeString(parentColumns_item_element)
        }
    }
    _oprot.writeListEnd()
  }

  /**
   * Returns the bare string. Callers wrap it in Some, since childSchema is an Option.
   */
  @inline private[api] def readChildSchemaValue(_iprot: org.apache.thrift.protocol.TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeChildSchemaField(childSchema_item: String, _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    _oprot.writeFieldBegin(ChildSchemaField)
    writeChildSchemaValue(childSchema_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeChildSchemaValue(childSchema_item: String, _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    _oprot.writeString(childSchema_item)
  }

  /**
   * Reads the childTable string value, id 6, with no header.
   */
  @inline private[api] def readChildTableValue(_iprot: org.apache.thrift.protocol.TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeChildTableField(childTable_item: String, _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    _oprot.writeFieldBegin(ChildTableField)
    writeChildTableValue(childTable_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeChildTableValue(childTable_item: String, _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    _oprot.writeString(childTable_item)
  }

  /**
   * Mirrors readParentColumnsValue for field 7: Nil when the count is zero, otherwise a presized
   * ArrayBuffer filled with exactly count strings.
   */
  @inline private[api] def readChildColumnsValue(_iprot: org.apache.thrift.protocol.TProtocol): Seq[String] = {
    val _list = _iprot.readListBegin()
    if (_list.size == 0) {
      _iprot.readListEnd()
      Nil
    } else {
      val _rv = new scala.collection.mutable.ArrayBuffer[String](_list.size)
      var _i = 0
      while (_i < _list.size) {
        _rv += {
          _iprot.readString()
        }
        _i += 1
      }
      _iprot.readListEnd()
      _rv
    }
  }

  @inline private def writeChildColumnsField(childColumns_item: Seq[String], _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    _oprot.writeFieldBegin(ChildColumnsField)
    writeChildColumnsValue(childColumns_item, _oprot)
    _oprot.writeFieldEnd()
  }

  /**
   * Mirrors writeParentColumnsValue: the count goes first in the header, then the strings are
   * written by position or by foreach depending on whether the Seq is indexed.
   */
  @inline private def writeChildColumnsValue(childColumns_item: Seq[String], _oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    _oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRING, childColumns_item.size))
    // Indexed sequences are walked by position, others through foreach
    childColumns_item match {
      case _: IndexedSeq[_] =>
        val _size = childColumns_item.size
        var _i = 0
        while (_i < _size) {
          val childColumns_item_element = childColumns_item(_i)
          _oprot.writeString(childColumns_item_element)
          _i += 1
        }
      case _ =>
        childColumns_item.foreach { childColumns_item_element =>
          _oprot.writeString(childColumns_item_element)
        }
    }
    _oprot.writeListEnd()
  }

  /**
   * Codec object exposed under the Immutable name. Every member forwards to the companion, so
   * decoding through it may still yield a LazyImmutable when given a LazyTProtocol.
   */
  object Immutable extends com.twitter.scrooge.ThriftStructCodec3[EtlTableRelation] with Serializable {
    override def encode(_item: EtlTableRelation, _oproto: org.apache.thrift.protocol.TProtocol): Unit = { _item.write(_oproto) }
    override def decode(_iprot: org.apache.thrift.protocol.TProtocol): EtlTableRelation = EtlTableRelation.decode(_iprot)
    override lazy val metaData: com.twitter.scrooge.ThriftStructMetaData[EtlTableRelation] = EtlTableRelation.metaData
  }

  /**
   * The default read-only implementation of EtlTableRelation.  You typically should not need to
   * directly reference this class; instead, use the EtlTableRelation.apply method to construct
   * new instances.
   */
  class Immutable(
      val fkName: String,
      val parentSchema: String,
      val parentTable: String,
      val parentColumns: Seq[String],
      val childSchema: Option[String],
      val childTable: String,
      val childColumns: Seq[String],
      override val _passthroughFields: scala.collection.immutable.Map[Short, com.twitter.scrooge.TFieldBlob])
    extends EtlTableRelation {
    /**
     * Secondary constructor for callers with no passthrough data; it supplies Map.empty. apply and
     * withoutPassthroughFields both go through it.
     */
    def this(
      fkName: String,
      parentSchema: String,
      parentTable: String,
      parentColumns: Seq[String] = Seq[String](),
      childSchema: Option[String] = None,
      childTable: String,
      childColumns: Seq[String] = Seq[String]()
    ) = this(
      fkName,
      parentSchema,
      parentTable,
      parentColumns,
      childSchema,
      childTable,
      childColumns,
      Map.empty
    )
  }

  /**
   * This is another Immutable, this however keeps strings as lazy values that are lazily decoded from the backing
   * array byte on read.
   */
  private[this] class LazyImmutable(
      _proto: com.twitter.scrooge.LazyTProtocol,
      _buf: Array[Byte],
      _start_offset: Int,
      _end_offset: Int,
      fkNameOffset: Int,
      parentSchemaOffset: Int,
      parentTableOffset: Int,
      val parentColumns: Seq[String],
      childSchemaOffset: Int,
      childTableOffset: Int,
      val childColumns: Seq[String],
      override val _passthroughFields: scala.collection.immutable.Map[Short, com.twitter.scrooge.TFieldBlob])
    extends EtlTableRelation {

    /**
     * On a LazyTProtocol, the struct's original bytes between the two offsets are copied out
     * unchanged, so strings that were never decoded are not re-encoded. Any other protocol falls
     * back to the field-by-field write in the trait.
     */
    override def write(_oprot: org.apache.thrift.protocol.TProtocol): Unit = {
      _oprot match {
        case i: com.twitter.scrooge.LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }

    }

    /**
     * Decoded from the buffer on first read and then cached. An offset of -1 means the field was
     * absent and yields null, the same result the eager decoder gives.
     */
    lazy val fkName: String =
      if (fkNameOffset == -1)
        null
      else {
        _proto.decodeString(_buf, fkNameOffset)
      }
    lazy val parentSchema: String =
      if (parentSchemaOffset == -1)
        null
      else {
        _proto.decodeString(_buf, parentSchemaOffset)
      }
    lazy val parentTable: String =
      if (parentTableOffset == -1)
        null
      else {
        _proto.decodeString(_buf, parentTableOffset)
      }
    /**
     * Absence maps to None and presence to Some, matching eager decoding of id 5.
     */
    lazy val childSchema: Option[String] =
      if (childSchemaOffset == -1)
        None
      else {
        Some(_proto.decodeString(_buf, childSchemaOffset))
      }
    lazy val childTable: String =
      if (childTableOffset == -1)
        null
      else {
        _proto.decodeString(_buf, childTableOffset)
      }

    /**
     * Cached because the inherited hash reads every product element, which forces all lazy strings
     * to decode; later calls reuse the stored value.
     */
    override lazy val hashCode: Int = super.hashCode
  }

  /**
   * This Proxy trait allows you to extend the EtlTableRelation trait with additional state or
   * behavior and implement the read-only methods from EtlTableRelation using an underlying
   * instance.
   */
  trait Proxy extends EtlTableRelation {
    /**
     * Implementors supply the wrapped instance. Each accessor and the passthrough map forward to
     * it, while write, copy, equality and the blob methods come from the trait and act on the
     * forwarded values.
     */
    protected def _underlying_EtlTableRelation: EtlTableRelation
    override def fkName: String = _underlying_EtlTableRelation.fkName
    override def parentSchema: String = _underlying_EtlTableRelation.parentSchema
    override def parentTable: String = _underlying_EtlTableRelation.parentTable
    override def parentColumns: Seq[String] = _underlying_EtlTableRelation.parentColumns
    override def childSchema: Option[String] = _underlying_EtlTableRelation.childSchema
    override def childTable: String = _underlying_EtlTableRelation.childTable
    override def childColumns: Seq[String] = _underlying_EtlTableRelation.childColumns
    override def _passthroughFields = _underlying_EtlTableRelation._passthroughFields
  }
}

/**
 * Read-only view of the struct as a Product7 whose elements follow field ids 1 to 7. The members
 * below build only on the seven accessors and _passthroughFields, so Immutable, LazyImmutable and
 * Proxy all share them.
 */
trait EtlTableRelation
  extends com.twitter.scrooge.ThriftStruct
  with Product7[String, String, String, Seq[String], Option[String], String, Seq[String]]
  with com.twitter.scrooge.HasThriftStructCodec3[EtlTableRelation]
  with java.io.Serializable
{
  import EtlTableRelation._

  def fkName: String
  def parentSchema: String
  def parentTable: String
  def parentColumns: Seq[String]
  def childSchema: Option[String]
  def childTable: String
  def childColumns: Seq[String]

  /**
   * Unknown fields keyed by id. The default is empty; each concrete class overrides it with the
   * map built during decoding or copying.
   */
  def _passthroughFields: scala.collection.immutable.Map[Short, com.twitter.scrooge.TFieldBlob] = Map.empty

  def _1: String = fkName
  def _2: String = parentSchema
  def _3: String = parentTable
  def _4: Seq[String] = parentColumns
  def _5: Option[String] = childSchema
  def _6: String = childTable
  def _7: Seq[String] = childColumns
  /**
   * Same seven values as _1 to _7, in field-id order; unapply returns this tuple.
   */
  def toTuple: _root_.scala.Tuple7[String, String, String, Seq[String], Option[String], String, Seq[String]] = {
    (
      fkName,
      parentSchema,
      parentTable,
      parentColumns,
      childSchema,
      childTable,
      childColumns
    )
  }

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[com.twitter.scrooge.TFieldBlob] = {
    // Both are lazy, so the buffer and compact protocol are created only when a known, set field
    // has to be serialized. The value 32 is only the buffer's starting capacity.
    lazy val _buff = new org.apache.thrift.transport.TMemoryBuffer(32)
    lazy val _oprot = new org.apache.thrift.protocol.TCompactProtocol(_buff)
    // A passthrough entry under the requested id is returned as is, before any known field is
    // looked at.
    _passthroughFields.get(_fieldId) match {
      case blob: _root_.scala.Some[_] => blob
      case _root_.scala.None => {
        val _fieldOpt: _root_.scala.Option[org.apache.thrift.protocol.TField] =
          _fieldId match {
            case 1 =>
              // Only the value is written, with no field header; the TField returned with it
              // supplies the id and type. A null string counts as unset and gives None.
              if (fkName ne null) {
                writeFkNameValue(fkName, _oprot)
                _root_.scala.Some(EtlTableRelation.FkNameField)
              } else {
                _root_.scala.None
              }
            case 2 =>
              if (parentSchema ne null) {
                writeParentSchemaValue(parentSchema, _oprot)
                _root_.scala.Some(EtlTableRelation.ParentSchemaField)
              } else {
                _root_.scala.None
              }
            case 3 =>
              if (parentTable ne null) {
                writeParentTableValue(parentTable, _oprot)
                _root_.scala.Some(EtlTableRelation.ParentTableField)
              } else {
                _root_.scala.None
              }
            case 4 =>
              // An empty list is non-null, so it still yields a blob holding a zero-length list.
              if (parentColumns ne null) {
                writeParentColumnsValue(parentColumns, _oprot)
                _root_.scala.Some(EtlTableRelation.ParentColumnsField)
              } else {
                _root_.scala.None
              }
            case 5 =>
              // Example: with childSchema = Some("sales"), the result is a blob with id 5, type
              // STRING and the compact bytes of "sales"; with None, the result is None.
              if (childSchema.isDefined) {
                writeChildSchemaValue(childSchema.get, _oprot)
                _root_.scala.Some(EtlTableRelation.ChildSchemaField)
              } else {
                _root_.scala.None
              }
            case 6 =>
              if (childTable ne null) {
                writeChildTableValue(childTable, _oprot)
                _root_.scala.Some(EtlTableRelation.ChildTableField)
              } else {
                _root_.scala.None
              }
            case 7 =>
              if (childColumns ne null) {
                writeChildColumnsValue(childColumns, _oprot)
                _root_.scala.Some(EtlTableRelation.ChildColumnsField)
              } else {
                _root_.scala.None
              }
            // An id outside 1 to 7 that is not in passthrough gives None.
            case _ => _root_.scala.None
          }
          _fieldOpt match {
            case _root_.scala.Some(_field) =>
              // Wraps the buffer's backing array from offset 0 to the written length as the blob's
              // bytes.
              _root_.scala.Some(new com.twitter.scrooge.TFieldBlob(_field, com.twitter.io.Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)))
            case _root_.scala.None =>
              _root_.scala.None
          }
        }
      }
    }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, com.twitter.scrooge.TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the field is set to the decoded value.  If the field
   * is unknown, then the blob will be stored in _passthroughFields.
   */
  def setField(_blob: com.twitter.scrooge.TFieldBlob): EtlTableRelation = {
    // Starts from the current values, replaces the field named by the blob's id with the value
    // decoded from its compact bytes, and returns a new Immutable; the receiver is left unchanged.
    // A malformed blob fails in the read helper, before anything is built.
    var fkName: String = this.fkName
    var parentSchema: String = this.parentSchema
    var parentTable: String = this.parentTable
    var parentColumns: Seq[String] = this.parentColumns
    var childSchema: Option[String] = this.childSchema
    var childTable: String = this.childTable
    var childColumns: Seq[String] = this.childColumns
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 =>
        fkName = readFkNameValue(_blob.read)
      case 2 =>
        parentSchema = readParentSchemaValue(_blob.read)
      case 3 =>
        parentTable = readParentTableValue(_blob.read)
      case 4 =>
        parentColumns = readParentColumnsValue(_blob.read)
      case 5 =>
        // The decoded string is wrapped in Some, so setting field 5 always makes childSchema
        // defined.
        childSchema = Some(readChildSchemaValue(_blob.read))
      case 6 =>
        childTable = readChildTableValue(_blob.read)
      case 7 =>
        childColumns = readChildColumnsValue(_blob.read)
      // An unknown id is added to the passthrough map, replacing any entry with the same id. Here
      // += rebinds the local var to a new immutable map.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new Immutable(
      fkName,
      parentSchema,
      parentTable,
      parentColumns,
      childSchema,
      childTable,
      childColumns,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): EtlTableRelation = {
    // Strings revert to null, lists to an empty Seq, and childSchema to None. For example,
    // unsetField(4) turns parentColumns Seq("id") into Seq(). An id outside 1 to 7 leaves all
    // fields as they are.
    var fkName: String = this.fkName
    var parentSchema: String = this.parentSchema
    var parentTable: String = this.parentTable
    var parentColumns: Seq[String] = this.parentColumns
    var childSchema: Option[String] = this.childSchema
    var childTable: String = this.childTable
    var childColumns: Seq[String] = this.childColumns

    _fieldId match {
      case 1 =>
        fkName = null
      case 2 =>
        parentSchema = null
      case 3 =>
        parentTable = null
      case 4 =>
        parentColumns = Seq[String]()
      case 5 =>
        childSchema = None
      case 6 =>
        childTable = null
      case 7 =>
        childColumns = Seq[String]()
      case _ =>
    }
    // The id is removed from passthrough whether or not it names a known field, so unsetting an
    // unknown id drops its stored blob.
    new Immutable(
      fkName,
      parentSchema,
      parentTable,
      parentColumns,
      childSchema,
      childTable,
      childColumns,
      this._passthroughFields - _fieldId
    )
  }

  /**
   * Each helper names one field id: 1 fkName, 2 parentSchema, 3 parentTable, 4 parentColumns, 5
   * childSchema, 6 childTable, 7 childColumns.
   */
  def unsetFkName: EtlTableRelation = unsetField(1)

  def unsetParentSchema: EtlTableRelation = unsetField(2)

  def unsetParentTable: EtlTableRelation = unsetField(3)

  def unsetParentColumns: EtlTableRelation = unsetField(4)

  def unsetChildSchema: EtlTableRelation = unsetField(5)

  def unsetChildTable: EtlTableRelation = unsetField(6)

  def unsetChildColumns: EtlTableRelation = unsetField(7)


  /**
   * Writes fields in id order and skips null strings, null lists and an empty childSchema, so an
   * unset field is absent on the wire rather than encoded as empty. Passthrough blobs follow the
   * known fields in the map's iteration order, and the STOP marker closes the struct, which is
   * where both decoders stop reading.
   */
  override def write(_oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    EtlTableRelation.validate(this)
    _oprot.writeStructBegin(Struct)
    if (fkName ne null) writeFkNameField(fkName, _oprot)
    if (parentSchema ne null) writeParentSchemaField(parentSchema, _oprot)
    if (parentTable ne null) writeParentTableField(parentTable, _oprot)
    // An empty but non-null list is still written, as a zero-length list.
    if (parentColumns ne null) writeParentColumnsField(parentColumns, _oprot)
    if (childSchema.isDefined) writeChildSchemaField(childSchema.get, _oprot)
    if (childTable ne null) writeChildTableField(childTable, _oprot)
    if (childColumns ne null) writeChildColumnsField(childColumns, _oprot)
    // Each blob writes its own stored header and value, so ids the decoder did not recognise go
    // back out as they arrived.
    if (_passthroughFields.nonEmpty) {
      _passthroughFields.values.foreach { _.write(_oprot) }
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Every parameter defaults to the current value, passthrough included, so copy(childTable = "x")
   * keeps unknown fields. The result is always an Immutable, even when the receiver is lazy.
   */
  def copy(
    fkName: String = this.fkName,
    parentSchema: String = this.parentSchema,
    parentTable: String = this.parentTable,
    parentColumns: Seq[String] = this.parentColumns,
    childSchema: Option[String] = this.childSchema,
    childTable: String = this.childTable,
    childColumns: Seq[String] = this.childColumns,
    _passthroughFields: scala.collection.immutable.Map[Short, com.twitter.scrooge.TFieldBlob] = this._passthroughFields
  ): EtlTableRelation =
    new Immutable(
      fkName,
      parentSchema,
      parentTable,
      parentColumns,
      childSchema,
      childTable,
      childColumns,
      _passthroughFields
    )

  /**
   * Accepts any EtlTableRelation, so Immutable, LazyImmutable and Proxy instances can compare
   * equal to each other.
   */
  override def canEqual(other: Any): Boolean = other.isInstanceOf[EtlTableRelation]

  /**
   * Compares the seven product elements in order. Seq equality compares element by element, so an
   * ArrayBuffer and a List holding the same strings are equal.
   */
  private def _equals(x: EtlTableRelation, y: EtlTableRelation): Boolean =
      x.productArity == y.productArity &&
      x.productIterator.sameElements(y.productIterator)
  /**
   * Also requires equal passthrough maps, so two structs that differ only in unknown fields are
   * not equal.
   */
  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(this, other.asInstanceOf[EtlTableRelation]) &&
      _passthroughFields == other.asInstanceOf[EtlTableRelation]._passthroughFields

  /**
   * Hashes productPrefix and the seven elements but not the passthrough map; equal structs still
   * hash alike, because equals requires equal elements.
   */
  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  /**
   * Renders the struct as EtlTableRelation(...) with its seven elements, via productPrefix and
   * productElement.
   */
  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)


  override def productArity: Int = 7

  /**
   * Zero-based: element n holds the field with id n + 1, so productElement(4) is childSchema, id
   * 5. Any n outside 0 to 6 throws IndexOutOfBoundsException.
   */
  override def productElement(n: Int): Any = n match {
    case 0 => this.fkName
    case 1 => this.parentSchema
    case 2 => this.parentTable
    case 3 => this.parentColumns
    case 4 => this.childSchema
    case 5 => this.childTable
    case 6 => this.childColumns
    case _ => throw new IndexOutOfBoundsException(n.toString)
  }

  /**
   * Name used as the prefix in toString and mixed into hashCode.
   */
  override def productPrefix: String = "EtlTableRelation"

  /**
   * Points each instance back to the companion codec, which does the encoding and decoding.
   */
  def _codec: com.twitter.scrooge.ThriftStructCodec3[EtlTableRelation] = EtlTableRelation
}
