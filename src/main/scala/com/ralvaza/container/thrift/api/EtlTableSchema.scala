/*
 * Defines a Thrift struct describing a table (catalog, schema name, table name, table type, a list
 * of column structs and an optional list of relation structs) together with its companion codec.
 * The decode method picks lazyDecode for a LazyTProtocol, which keeps the four strings as offsets
 * into the input bytes, or eagerDecode for any other protocol; both keep unknown field ids as
 * passthrough blobs. Encoding runs through the trait's write, which emits known fields in id
 * order, then passthrough blobs, then a stop marker, except that a lazily decoded instance copies
 * its original bytes straight to a LazyTProtocol. The per-field read and write helpers are shared
 * by both decoders, write, getFieldBlob and setField, so a field's wire form is defined in one
 * place. Instances are not changed in place: setField, unsetField and copy each build a new
 * Immutable.
 */
package com.ralvaza.container.thrift.api

import com.twitter.scrooge.{
  HasThriftStructCodec3, LazyTProtocol,
  TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructFieldInfo,
  ThriftStructMetaData}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import com.twitter.io.Buf
import scala.collection.immutable.{Map => immutable$Map}
import scala.collection.mutable.Builder
import scala.collection.mutable.{ArrayBuffer => mutable$ArrayBuffer}
import scala.collection.Map


/**
 * Companion that acts as the codec for the struct and holds the field descriptors, per-field
 * helpers and the concrete Immutable, LazyImmutable and Proxy implementations.
 */
object EtlTableSchema extends ThriftStructCodec3[EtlTableSchema] with Serializable {
  /**
   * Shared empty map handed to every decoded instance that had no unknown fields, so decoding
   * allocates no map in the common case.
   */
  val NoPassthroughFields = immutable$Map.empty[Short, TFieldBlob]
  val Struct = new TStruct("EtlTableSchema")
  /**
   * The numeric ids 1 to 6 are what identify each field on the wire; the decoders, getFieldBlob,
   * setField and unsetField all match on these same numbers, so renumbering one breaks
   * compatibility with data that is already encoded.
   */
  val CatalogField = new TField("catalog", TType.STRING, 1)
  val CatalogFieldManifest = implicitly[Manifest[String]]
  val SchemaNameField = new TField("schemaName", TType.STRING, 2)
  val SchemaNameFieldManifest = implicitly[Manifest[String]]
  val TableNameField = new TField("tableName", TType.STRING, 3)
  val TableNameFieldManifest = implicitly[Manifest[String]]
  val TableTypeField = new TField("tableType", TType.STRING, 4)
  val TableTypeFieldManifest = implicitly[Manifest[String]]
  /**
   * Lists are declared with type LIST here; the element type STRUCT is given separately in the
   * list header written by writeColumnsValue and writeRelationsValue.
   */
  val ColumnsField = new TField("columns", TType.LIST, 5)
  val ColumnsFieldManifest = implicitly[Manifest[Seq[ColumnSchema]]]
  val RelationsField = new TField("relations", TType.LIST, 6)
  val RelationsFieldManifest = implicitly[Manifest[Seq[EtlTableRelation]]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      CatalogField,
      false,
      false,
      CatalogFieldManifest,
      None,
      None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      None
    ),
    new ThriftStructFieldInfo(
      SchemaNameField,
      false,
      false,
      SchemaNameFieldManifest,
      None,
      None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      None
    ),
    new ThriftStructFieldInfo(
      TableNameField,
      false,
      false,
      TableNameFieldManifest,
      None,
      None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      None
    ),
    new ThriftStructFieldInfo(
      TableTypeField,
      false,
      false,
      TableTypeFieldManifest,
      None,
      None,
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      None
    ),
    new ThriftStructFieldInfo(
      ColumnsField,
      false,
      false,
      ColumnsFieldManifest,
      _root_.scala.None,
      _root_.scala.Some(implicitly[Manifest[ColumnSchema]]),
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      None
    ),
    new ThriftStructFieldInfo(
      RelationsField,
      true,
      false,
      RelationsFieldManifest,
      _root_.scala.None,
      _root_.scala.Some(implicitly[Manifest[EtlTableRelation]]),
      immutable$Map.empty[String, String],
      immutable$Map.empty[String, String],
      None
    )
  )

  /**
   * The struct carries no annotations, so the metadata reports an empty map.
   */
  lazy val structAnnotations: immutable$Map[String, String] =
    immutable$Map.empty[String, String]

  /**
   * There are no required fields to check.
   */
  def validate(_item: EtlTableSchema) {
  }

  /**
   * Builds a copy with unknown fields dropped at every level: the six-argument Immutable
   * constructor sets this struct's passthrough map to empty, and each nested column and relation
   * is rebuilt through its own withoutPassthroughFields.
   */
  def withoutPassthroughFields(original: EtlTableSchema): EtlTableSchema =
    new Immutable(
      catalog = original.catalog,
      schemaName = original.schemaName,
      tableName = original.tableName,
      tableType = original.tableType,
      columns = {
        // Every column element is stripped in turn, keeping the list order.
        val field = original.columns
        field.map { field =>
            ColumnSchema.withoutPassthroughFields(field)
          }
      },
      relations =
        {
          // The outer map keeps None as None; only a present list has its relations stripped.
          val field = original.relations
          field.map { field =>
              field.map { field =>
                  EtlTableRelation.withoutPassthroughFields(field)
                }
            }
        }
    )

  /**
   * Delegates to the instance's own write, so a LazyImmutable can still take its raw-copy path.
   */
  override def encode(_item: EtlTableSchema, _oproto: TProtocol) {
    _item.write(_oproto)
  }

  /**
   * Single pass over the struct that records where each string starts instead of decoding it,
   * decodes the column and relation lists right away, and captures the byte range of the whole
   * struct so LazyImmutable can later copy it unchanged.
   */
  private[this] def lazyDecode(_iprot: LazyTProtocol): EtlTableSchema = {

    // An offset of -1 means the field was not seen; LazyImmutable turns that into a null string.
    var catalogOffset: Int = -1
    var schemaNameOffset: Int = -1
    var tableNameOffset: Int = -1
    var tableTypeOffset: Int = -1
    // Columns default to an empty Seq rather than null, so a struct without field 5 still reads
    // back with zero columns.
    var columns: Seq[ColumnSchema] = Seq()
    var relations: Option[Seq[EtlTableRelation]] = None
    // The builder stays null until the first unknown field, so structs with only known fields
    // share NoPassthroughFields.
    var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
    var _done = false
    // Taken before readStructBegin so that the range from here to the final offset covers the
    // whole encoded struct.
    val _start_offset = _iprot.offset

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { // catalog
            _field.`type` match {
              case TType.STRING => {
                // offsetSkipString returns where the string sits in the buffer and moves past it;
                // the text is only decoded if the accessor is read. A repeated id simply
                // overwrites the earlier offset, so the last occurrence wins.
                catalogOffset = _iprot.offsetSkipString
              }
              // A known id carrying the wrong wire type is rejected outright rather than skipped,
              // so the whole decode fails.
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'catalog' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 2 => { // schemaName
            _field.`type` match {
              case TType.STRING => {
                schemaNameOffset = _iprot.offsetSkipString
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'schemaName' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 3 => { // tableName
            _field.`type` match {
              case TType.STRING => {
                tableNameOffset = _iprot.offsetSkipString
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'tableName' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 4 => { // tableType
            _field.`type` match {
              case TType.STRING => {
                tableTypeOffset = _iprot.offsetSkipString
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'tableType' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 5 => { // columns
            _field.`type` match {
              case TType.LIST => {
                // Nested column structs are decoded through the same LazyTProtocol, so they can
                // also be decoded lazily.
                columns = readColumnsValue(_iprot)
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
          case 6 => { // relations
            _field.`type` match {
              case TType.LIST => {
                // Wrapping in Some marks the optional field as present, even when the list on the
                // wire is empty.
                relations = Some(readRelationsValue(_iprot))
              }
              case _actualType => {
                val _expectedType = TType.LIST
                throw new TProtocolException(
                  "Received wrong type for field 'relations' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          // Any id other than 1 to 6 is kept whole as a blob keyed by its id, so a later write can
          // emit it again; a duplicate unknown id keeps the last blob.
          case _ => {
            if (_passthroughFields == null)
              _passthroughFields = immutable$Map.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // The buffer and the start and end offsets are handed over so that writing to another
    // LazyTProtocol can copy these bytes instead of encoding the struct again.
    new LazyImmutable(
      _iprot,
      _iprot.buffer,
      _start_offset,
      _iprot.offset,
      catalogOffset,
      schemaNameOffset,
      tableNameOffset,
      tableTypeOffset,
      columns,
      relations,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * The choice is made by the runtime type of the protocol: only a LazyTProtocol gets offset-based
   * strings, and every other protocol gets fully decoded values.
   */
  override def decode(_iprot: TProtocol): EtlTableSchema =
    _iprot match {
      case i: LazyTProtocol => lazyDecode(i)
      case _ => eagerDecode(_iprot)
    }

  /**
   * Same field loop as lazyDecode, but every string is read into a value immediately, so the
   * result holds no reference to the input buffer.
   */
  private[api] def eagerDecode(_iprot: TProtocol): EtlTableSchema = {
    // Strings absent from the input stay null, and write later skips null strings, so an absent
    // string is also omitted when the struct is encoded again.
    var catalog: String = null
    var schemaName: String = null
    var tableName: String = null
    var tableType: String = null
    var columns: Seq[ColumnSchema] = Seq()
    var relations: Option[Seq[EtlTableRelation]] = None
    var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      // The STOP marker ends the struct; fields may arrive in any order because each is matched by
      // its id.
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { // catalog
            _field.`type` match {
              case TType.STRING => {
                catalog = readCatalogValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'catalog' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 2 => { // schemaName
            _field.`type` match {
              case TType.STRING => {
                schemaName = readSchemaNameValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'schemaName' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 3 => { // tableName
            _field.`type` match {
              case TType.STRING => {
                tableName = readTableNameValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'tableName' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 4 => { // tableType
            _field.`type` match {
              case TType.STRING => {
                tableType = readTableTypeValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'tableType' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 5 => { // columns
            _field.`type` match {
              case TType.LIST => {
                columns = readColumnsValue(_iprot)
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
          case 6 => { // relations
            _field.`type` match {
              case TType.LIST => {
                relations = Some(readRelationsValue(_iprot))
              }
              case _actualType => {
                val _expectedType = TType.LIST
                throw new TProtocolException(
                  "Received wrong type for field 'relations' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case _ => {
            if (_passthroughFields == null)
              _passthroughFields = immutable$Map.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // The seven-argument constructor is used so that any passthrough blobs collected above travel
    // with the instance.
    new Immutable(
      catalog,
      schemaName,
      tableName,
      tableType,
      columns,
      relations,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * Only the four strings have no default; the result starts with no passthrough fields.
   */
  def apply(
    catalog: String,
    schemaName: String,
    tableName: String,
    tableType: String,
    columns: Seq[ColumnSchema] = Seq(),
    relations: Option[Seq[EtlTableRelation]] = None
  ): EtlTableSchema =
    new Immutable(
      catalog,
      schemaName,
      tableName,
      tableType,
      columns,
      relations
    )

  /**
   * Always matches, because every instance can be turned into its six-value tuple; string fields
   * may still be null inside it.
   */
  def unapply(_item: EtlTableSchema): _root_.scala.Option[_root_.scala.Tuple6[String, String, String, String, Seq[ColumnSchema], Option[Seq[EtlTableRelation]]]] = _root_.scala.Some(_item.toTuple)

  /**
   * Reads only the string value; the field header is handled by the caller.
   */
  @inline private[api] def readCatalogValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  /**
   * Field form used by write: header, value, then end marker. getFieldBlob calls the Value form
   * instead, so its blobs hold no header.
   */
  @inline private def writeCatalogField(catalog_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(CatalogField)
    writeCatalogValue(catalog_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeCatalogValue(catalog_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(catalog_item)
  }

  @inline private[api] def readSchemaNameValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeSchemaNameField(schemaName_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(SchemaNameField)
    writeSchemaNameValue(schemaName_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeSchemaNameValue(schemaName_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(schemaName_item)
  }

  @inline private[api] def readTableNameValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeTableNameField(tableName_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(TableNameField)
    writeTableNameValue(tableName_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeTableNameValue(tableName_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(tableName_item)
  }

  @inline private[api] def readTableTypeValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeTableTypeField(tableType_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(TableTypeField)
    writeTableTypeValue(tableType_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeTableTypeValue(tableType_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(tableType_item)
  }

  /**
   * Reads a list header and then exactly that many ColumnSchema structs. For a header of size 3,
   * decode is called three times and a three-element buffer is returned.
   */
  @inline private[api] def readColumnsValue(_iprot: TProtocol): Seq[ColumnSchema] = {
    val _list = _iprot.readListBegin()
    // An empty list returns Nil without allocating a buffer, but the list end must still be read
    // to keep the protocol in step.
    if (_list.size == 0) {
      _iprot.readListEnd()
      Nil
    } else {
      // The buffer is sized from the header, so no regrowth occurs for a well-formed list; the
      // result is this mutable ArrayBuffer seen as a Seq.
      val _rv = new mutable$ArrayBuffer[ColumnSchema](_list.size)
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
   * The header states element type STRUCT and the count taken from size, and exactly that many
   * elements must follow for a reader to stay aligned.
   */
  @inline private def writeColumnsValue(columns_item: Seq[ColumnSchema], _oprot: TProtocol): Unit = {
      _oprot.writeListBegin(new TList(TType.STRUCT, columns_item.size))
      columns_item match {
        // Indexed sequences are walked by position; any other Seq is walked with foreach, which
        // avoids repeated positional access on linked lists.
        case _: IndexedSeq[_] =>
          var _i = 0
          val _size = columns_item.size
          while (_i < _size)
          {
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

  /**
   * Same shape as readColumnsValue, but decodes EtlTableRelation structs; an empty list gives Nil.
   */
  @inline private[api] def readRelationsValue(_iprot: TProtocol): Seq[EtlTableRelation] = {
    val _list = _iprot.readListBegin()
    if (_list.size == 0) {
      _iprot.readListEnd()
      Nil
    } else {
      val _rv = new mutable$ArrayBuffer[EtlTableRelation](_list.size)
      var _i = 0
      while (_i < _list.size) {
        _rv += {
          EtlTableRelation.decode(_iprot)
        }
        _i += 1
      }
      _iprot.readListEnd()
      _rv
    }
  }

  @inline private def writeRelationsField(relations_item: Seq[EtlTableRelation], _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(RelationsField)
    writeRelationsValue(relations_item, _oprot)
    _oprot.writeFieldEnd()
  }

  /**
   * Writes the relation list with a STRUCT element header and the list size, then each relation in
   * order.
   */
  @inline private def writeRelationsValue(relations_item: Seq[EtlTableRelation], _oprot: TProtocol): Unit = {
      _oprot.writeListBegin(new TList(TType.STRUCT, relations_item.size))
      relations_item match {
        case _: IndexedSeq[_] =>
          var _i = 0
          val _size = relations_item.size
          while (_i < _size)
          {
            val relations_item_element = relations_item(_i)
            relations_item_element.write(_oprot)
            _i += 1
          }
        case _ => relations_item.foreach { relations_item_element =>
          relations_item_element.write(_oprot)
        }
      }
      _oprot.writeListEnd()
  }

  /**
   * Codec object named after the Immutable class; it delegates encode, decode and metadata to the
   * outer companion, so it behaves the same way.
   */
  object Immutable extends ThriftStructCodec3[EtlTableSchema] with Serializable {
    override def encode(_item: EtlTableSchema, _oproto: TProtocol) { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): EtlTableSchema = EtlTableSchema.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[EtlTableSchema] = EtlTableSchema.metaData
  }

  /**
   * The default read-only implementation of EtlTableSchema.  You typically should not need to
   * directly reference this class; instead, use the EtlTableSchema.apply method to construct
   * new instances.
   */
  class Immutable(
      val catalog: String,
      val schemaName: String,
      val tableName: String,
      val tableType: String,
      val columns: Seq[ColumnSchema],
      val relations: Option[Seq[EtlTableRelation]],
      override val _passthroughFields: immutable$Map[Short, TFieldBlob])
    extends EtlTableSchema {
    /**
     * Convenience constructor for callers that have no unknown fields to keep; it passes an empty
     * map.
     */
    def this(
      catalog: String,
      schemaName: String,
      tableName: String,
      tableType: String,
      columns: Seq[ColumnSchema] = Seq(),
      relations: Option[Seq[EtlTableRelation]] = None
    ) = this(
      catalog,
      schemaName,
      tableName,
      tableType,
      columns,
      relations,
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
      catalogOffset: Int,
      schemaNameOffset: Int,
      tableNameOffset: Int,
      tableTypeOffset: Int,
      val columns: Seq[ColumnSchema],
      val relations: Option[Seq[EtlTableRelation]],
      override val _passthroughFields: immutable$Map[Short, TFieldBlob])
    extends EtlTableSchema {

    /**
     * When writing to a LazyTProtocol the original bytes are copied as they are;
     * otherwise the struct is encoded field by field.
     */
    override def write(_oprot: TProtocol): Unit = {
      // A LazyTProtocol gets the exact bytes this instance was decoded from. Any other protocol
      // gets a normal field-by-field encoding, which reads the lazy strings.
      _oprot match {
        case i: LazyTProtocol =>
          // The length is end minus start; with a start of 10 and an end of 58, 48 bytes are
          // copied.
          i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * Decoded from the shared buffer on first access and then cached; an offset of -1 yields null,
     * matching eagerDecode for an absent field.
     */
    lazy val catalog: String =
      if (catalogOffset == -1)
        null
      else {
        _proto.decodeString(_buf, catalogOffset)
      }
    lazy val schemaName: String =
      if (schemaNameOffset == -1)
        null
      else {
        _proto.decodeString(_buf, schemaNameOffset)
      }
    lazy val tableName: String =
      if (tableNameOffset == -1)
        null
      else {
        _proto.decodeString(_buf, tableNameOffset)
      }
    lazy val tableType: String =
      if (tableTypeOffset == -1)
        null
      else {
        _proto.decodeString(_buf, tableTypeOffset)
      }

    /**
     * The hash code is computed once and cached.
     */
    override lazy val hashCode: Int = super.hashCode

  }

  /**
   * This Proxy trait allows you to extend the EtlTableSchema trait with additional state or
   * behavior and implement the read-only methods from EtlTableSchema using an underlying
   * instance.
   */
  trait Proxy extends EtlTableSchema {
    /**
     * Implementors supply the wrapped instance, and every accessor below forwards to it.
     */
    protected def _underlying_EtlTableSchema: EtlTableSchema
    override def catalog: String = _underlying_EtlTableSchema.catalog
    override def schemaName: String = _underlying_EtlTableSchema.schemaName
    override def tableName: String = _underlying_EtlTableSchema.tableName
    override def tableType: String = _underlying_EtlTableSchema.tableType
    override def columns: Seq[ColumnSchema] = _underlying_EtlTableSchema.columns
    override def relations: Option[Seq[EtlTableRelation]] = _underlying_EtlTableSchema.relations
    /**
     * Passthrough fields are forwarded as well, so a proxy writes and compares the same unknown
     * fields as the instance it wraps.
     */
    override def _passthroughFields = _underlying_EtlTableSchema._passthroughFields
  }
}

/**
 * Read-only view of the struct, shared by Immutable, LazyImmutable and Proxy; encoding, field
 * blobs, copying, equality and product access are all built on the six abstract accessors.
 */
trait EtlTableSchema
  extends ThriftStruct
  with Product6[String, String, String, String, Seq[ColumnSchema], Option[Seq[EtlTableRelation]]]
  with HasThriftStructCodec3[EtlTableSchema]
  with java.io.Serializable
{
  import EtlTableSchema._

  def catalog: String
  def schemaName: String
  def tableName: String
  def tableType: String
  def columns: Seq[ColumnSchema]
  def relations: Option[Seq[EtlTableRelation]]

  /**
   * Defaults to empty; implementations that keep unknown fields override it.
   */
  def _passthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty

  /**
   * The Product6 accessors are 1-based and follow field-id order, so _1 is catalog (id 1) and _6
   * is relations (id 6).
   */
  def _1 = catalog
  def _2 = schemaName
  def _3 = tableName
  def _4 = tableType
  def _5 = columns
  def _6 = relations

  /**
   * Holds the six known values in field order; passthrough fields are not included.
   */
  def toTuple: _root_.scala.Tuple6[String, String, String, String, Seq[ColumnSchema], Option[Seq[EtlTableRelation]]] = {
    (
      catalog,
      schemaName,
      tableName,
      tableType,
      columns,
      relations
    )
  }


  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // Both are lazy, so no buffer or protocol is built when the id is found in the passthrough map
    // or is unknown.
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    // A passthrough blob takes precedence over a known field with the same id.
    _passthroughFields.get(_fieldId) match {
      case blob: _root_.scala.Some[TFieldBlob] => blob
      case _root_.scala.None => {
        val _fieldOpt: _root_.scala.Option[TField] =
          _fieldId match {
            // Each known case writes only the value, without a field header, in compact encoding,
            // and returns the descriptor that will label the blob.
            case 1 =>
              if (catalog ne null) {
                writeCatalogValue(catalog, _oprot)
                _root_.scala.Some(EtlTableSchema.CatalogField)
              }
              else {
                _root_.scala.None
              }
            case 2 =>
              if (schemaName ne null) {
                writeSchemaNameValue(schemaName, _oprot)
                _root_.scala.Some(EtlTableSchema.SchemaNameField)
              }
              else {
                _root_.scala.None
              }
            case 3 =>
              if (tableName ne null) {
                writeTableNameValue(tableName, _oprot)
                _root_.scala.Some(EtlTableSchema.TableNameField)
              }
              else {
                _root_.scala.None
              }
            case 4 =>
              if (tableType ne null) {
                writeTableTypeValue(tableType, _oprot)
                _root_.scala.Some(EtlTableSchema.TableTypeField)
              }
              else {
                _root_.scala.None
              }
            case 5 =>
              // Any non-null column list produces a blob, including an empty one, which encodes as
              // a zero-length list.
              if (columns ne null) {
                writeColumnsValue(columns, _oprot)
                _root_.scala.Some(EtlTableSchema.ColumnsField)
              }
              else {
                _root_.scala.None
              }
            case 6 =>
              // None yields no blob; Some of an empty list still produces one.
              if (relations.isDefined) {
                writeRelationsValue(relations.get, _oprot)
                _root_.scala.Some(EtlTableSchema.RelationsField)
              }
              else {
                _root_.scala.None
              }
            // An id outside 1 to 6 that is not in the passthrough map gives None.
            case _ => _root_.scala.None
          }
        _fieldOpt match {
          case _root_.scala.Some(_field) =>
            // The blob wraps the buffer's backing array, limited to the bytes actually written.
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
  def getFieldBlobs(ids: TraversableOnce[Short]): immutable$Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id).map(id -> _) }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field
   * is a known field, the blob is decoded and the resulting value is set.
   * Otherwise, the field is added to the passthrough collection.
   */
  def setField(_blob: TFieldBlob): EtlTableSchema = {
    // Starts from the current values, so only the field named by the blob changes.
    var catalog: String = this.catalog
    var schemaName: String = this.schemaName
    var tableName: String = this.tableName
    var tableType: String = this.tableType
    var columns: Seq[ColumnSchema] = this.columns
    var relations: Option[Seq[EtlTableRelation]] = this.relations
    // A copy of the reference to the immutable map; adding to it below builds a new map and leaves
    // this instance unchanged.
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 => {
        // The blob's read yields a protocol over the blob bytes, which hold only the value, so the
        // matching Value reader is used.
        catalog = readCatalogValue(_blob.read)
      }
      case 2 => {
        schemaName = readSchemaNameValue(_blob.read)
      }
      case 3 => {
        tableName = readTableNameValue(_blob.read)
      }
      case 4 => {
        tableType = readTableTypeValue(_blob.read)
      }
      case 5 => {
        columns = readColumnsValue(_blob.read)
      }
      case 6 => {
        relations = Some(readRelationsValue(_blob.read))
      }
      // An unknown id is stored as is, replacing any existing blob with that id.
      case id => _passthroughFields += (id -> _blob)
    }
    // The result is always a plain Immutable, even when this was a LazyImmutable, so it no longer
    // writes by raw copy.
    new Immutable(
      catalog,
      schemaName,
      tableName,
      tableType,
      columns,
      relations,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): EtlTableSchema = {
    // Copies all known values, then resets only the one chosen by the id.
    var catalog: String = this.catalog
    var schemaName: String = this.schemaName
    var tableName: String = this.tableName
    var tableType: String = this.tableType
    var columns: Seq[ColumnSchema] = this.columns
    var relations: Option[Seq[EtlTableRelation]] = this.relations

    _fieldId match {
      case 1 => catalog = null
      case 2 => schemaName = null
      case 3 => tableName = null
      case 4 => tableType = null
      // Columns reset to an empty Seq rather than null, so write still emits field 5 as an empty
      // list; strings reset to null and are then left out.
      case 5 => columns = Seq()
      case 6 => relations = None
      case _ =>
    }
    // The id is removed from the passthrough map in every case; for an unknown id such as 9 this
    // is the only change, and a missing id leaves the map as it is.
    new Immutable(
      catalog,
      schemaName,
      tableName,
      tableType,
      columns,
      relations,
      _passthroughFields - _fieldId
    )
  }

  /**
   * Each unset helper passes the fixed field id, from 1 for catalog to 6 for relations.
   */
  def unsetCatalog: EtlTableSchema = unsetField(1)

  def unsetSchemaName: EtlTableSchema = unsetField(2)

  def unsetTableName: EtlTableSchema = unsetField(3)

  def unsetTableType: EtlTableSchema = unsetField(4)

  def unsetColumns: EtlTableSchema = unsetField(5)

  def unsetRelations: EtlTableSchema = unsetField(6)


  /**
   * Encodes fields in ascending id order, then any passthrough blobs, then the stop marker.
   * Readers match fields by id, so that order is a convention and not a requirement.
   */
  override def write(_oprot: TProtocol): Unit = {
    // Has no checks at present, so a struct with null strings still encodes; those fields are left
    // out.
    EtlTableSchema.validate(this)
    _oprot.writeStructBegin(Struct)
    if (catalog ne null) writeCatalogField(catalog, _oprot)
    if (schemaName ne null) writeSchemaNameField(schemaName, _oprot)
    if (tableName ne null) writeTableNameField(tableName, _oprot)
    if (tableType ne null) writeTableTypeField(tableType, _oprot)
    // An empty columns list is written, since only null is skipped here.
    if (columns ne null) writeColumnsField(columns, _oprot)
    if (relations.isDefined) writeRelationsField(relations.get, _oprot)
    // Unknown fields are written back after the known ones, in the map's iteration order.
    if (_passthroughFields.nonEmpty) {
      _passthroughFields.values.foreach { _.write(_oprot) }
    }
    // The stop marker tells a reader that the field list ended.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Each argument defaults to the current value, so callers name only what changes; passthrough
   * fields are carried over unless replaced.
   */
  def copy(
    catalog: String = this.catalog,
    schemaName: String = this.schemaName,
    tableName: String = this.tableName,
    tableType: String = this.tableType,
    columns: Seq[ColumnSchema] = this.columns,
    relations: Option[Seq[EtlTableRelation]] = this.relations,
    _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
  ): EtlTableSchema =
    new Immutable(
      catalog,
      schemaName,
      tableName,
      tableType,
      columns,
      relations,
      _passthroughFields
    )

  /**
   * Only the trait type is checked, so an Immutable and a LazyImmutable holding the same values
   * compare equal.
   */
  override def canEqual(other: Any): Boolean = other.isInstanceOf[EtlTableSchema]

  /**
   * Compares the six product elements in order; the lazy strings are decoded to do so.
   */
  private def _equals(x: EtlTableSchema, y: EtlTableSchema): Boolean =
      x.productArity == y.productArity &&
      x.productIterator.sameElements(y.productIterator)

  /**
   * Passthrough maps must also match, so two structs that differ only in unknown fields are not
   * equal.
   */
  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(this, other.asInstanceOf[EtlTableSchema]) &&
      _passthroughFields == other.asInstanceOf[EtlTableSchema]._passthroughFields

  /**
   * The hash is built from the product prefix and the six elements and leaves out passthrough
   * fields, which keeps it consistent with equals.
   */
  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  /**
   * Produces the prefix followed by the six elements, for example
   * EtlTableSchema(c,s,t,VIEW,List(),None).
   */
  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)


  /**
   * Counts only the six known fields; passthrough fields are not product elements.
   */
  override def productArity: Int = 6

  /**
   * Indices here start at 0, one below the field ids, so index 0 is catalog (id 1).
   */
  override def productElement(n: Int): Any = n match {
    case 0 => this.catalog
    case 1 => this.schemaName
    case 2 => this.tableName
    case 3 => this.tableType
    case 4 => this.columns
    case 5 => this.relations
    // Any index outside 0 to 5 throws, with the index as the message.
    case _ => throw new IndexOutOfBoundsException(n.toString())
  }

  /**
   * Name used by toString and by the runtime hash.
   */
  override def productPrefix: String = "EtlTableSchema"

  /**
   * Points back to the companion so that generic code can encode or decode this struct through its
   * instance.
   */
  def _codec: ThriftStructCodec3[EtlTableSchema] = EtlTableSchema
}
