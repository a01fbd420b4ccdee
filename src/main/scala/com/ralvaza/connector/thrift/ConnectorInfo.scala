/*
 * Defines a Thrift struct with four plain string fields (provider, version, assemblyName,
 * assemblyFileName) and one optional string (folder), together with its codec. The companion
 * object encodes by calling the instance's write. It decodes either eagerly into Immutable or,
 * when given a LazyTProtocol, into LazyImmutable, which only records byte offsets and decodes each
 * string on first access. Field ids the decoders do not recognise are kept as TFieldBlob
 * passthrough entries and written back after the known fields, so unknown data survives a round
 * trip. The trait adds a Product5 view, equality over fields plus passthrough, and copy, setField
 * and unsetField, each of which returns a new Immutable instead of changing the receiver.
 */
package com.ralvaza.connector.thrift

import com.twitter.scrooge.{
  LazyTProtocol,
  TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructFieldInfo, ThriftStructMetaData, ValidatingThriftStruct, ValidatingThriftStructCodec3}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import com.twitter.io.Buf
import com.twitter.scrooge.validation.Issue
import scala.collection.immutable
import scala.collection.mutable.Builder
import scala.collection.Map


/**
 * Holds the wire descriptors, the metadata and the encode/decode entry points shared by every
 * ConnectorInfo implementation.
 */
object ConnectorInfo extends ValidatingThriftStructCodec3[ConnectorInfo] with Serializable {

  /**
   * Decoders use this one shared empty map when a struct has no unknown fields, so they need not
   * build a map at all.
   */
  val NoPassthroughFields: immutable.Map[Short, TFieldBlob] = immutable.Map.empty[Short, TFieldBlob]
  val Struct = new TStruct("ConnectorInfo")
  /**
   * The numeric ids 1 to 5 here are the wire ids matched in lazyDecode, eagerDecode, getFieldBlob,
   * setField and unsetField. Changing one stops the struct from reading data written with the old
   * id.
   */
  val ProviderField = new TField("provider", TType.STRING, 1)
  /**
   * Each manifest records the Scala type String for its field and is passed into the matching
   * ThriftStructFieldInfo below.
   */
  val ProviderFieldManifest = implicitly[Manifest[String]]
  val VersionField = new TField("version", TType.STRING, 2)
  val VersionFieldManifest = implicitly[Manifest[String]]
  val AssemblyNameField = new TField("assemblyName", TType.STRING, 3)
  val AssemblyNameFieldManifest = implicitly[Manifest[String]]
  val AssemblyFileNameField = new TField("assemblyFileName", TType.STRING, 4)
  val AssemblyFileNameFieldManifest = implicitly[Manifest[String]]
  val FolderField = new TField("folder", TType.STRING, 5)
  val FolderFieldManifest = implicitly[Manifest[String]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      ProviderField,
      false,
      false,
      ProviderFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable.Map[String, String](),
      immutable.Map[String, String](),
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      VersionField,
      false,
      false,
      VersionFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable.Map[String, String](),
      immutable.Map[String, String](),
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      AssemblyNameField,
      false,
      false,
      AssemblyNameFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable.Map[String, String](),
      immutable.Map[String, String](),
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      AssemblyFileNameField,
      false,
      false,
      AssemblyFileNameFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable.Map[String, String](),
      immutable.Map[String, String](),
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      FolderField,
      true,
      false,
      FolderFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable.Map[String, String](),
      immutable.Map[String, String](),
      _root_.scala.None
    )
  )

  /**
   * The struct carries no annotations, so this is an empty map.
   */
  lazy val structAnnotations: immutable.Map[String, String] =
    immutable.Map[String, String]()

  /**
   * There are no required fields, so nothing is checked.
   */
  def validate(_item: ConnectorInfo): Unit = {
  }

  /**
   * Runs validateField on each of the five fields in id order and concatenates the issues. The
   * result is an empty list when no field reports an issue.
   */
  override def validateNewInstance(item: ConnectorInfo): scala.Seq[Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[Issue]
      buf ++= validateField(item.provider)
      buf ++= validateField(item.version)
      buf ++= validateField(item.assemblyName)
      buf ++= validateField(item.assemblyFileName)
      buf ++= validateField(item.folder)
    buf.toList
  }

  /**
   * Builds the copy through the five-argument constructor, which sets the passthrough map to
   * empty, so every unknown field is dropped while the known values are kept.
   */
  def withoutPassthroughFields(original: ConnectorInfo): ConnectorInfo =
    new Immutable(
          provider = original.provider,
          version = original.version,
          assemblyName = original.assemblyName,
          assemblyFileName = original.assemblyFileName,
          folder = original.folder.map { field =>
            // The identity map returns folder's value unchanged, so Some stays Some and None stays
            // None.
            field
          }
    )

  /**
   * Delegates to the instance's write, so a LazyImmutable written to a LazyTProtocol emits its raw
   * bytes, and every other instance goes through the trait's write.
   */
  override def encode(_item: ConnectorInfo, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * Scans the struct once, storing for each known field the offset that offsetSkipString reports
   * and advancing past the string without decoding it. An offset of -1 marks a field that never
   * appeared. Strings are decoded later from the array taken from _iprot.buffer, so the contents
   * of that array at read time decide the values.
   */
  private[this] def lazyDecode(_iprot: LazyTProtocol): ConnectorInfo = {

    var providerOffset: Int = -1
    var versionOffset: Int = -1
    var assemblyNameOffset: Int = -1
    var assemblyFileNameOffset: Int = -1
    var folderOffset: Int = -1
    // Stays null until the first unknown field arrives, so structs with only known fields allocate
    // no builder.
    var _passthroughFields: Builder[(Short, TFieldBlob), immutable.Map[Short, TFieldBlob]] = null
    var _done = false
    // Captured before readStructBegin so that the start and end offsets together cover the whole
    // encoded struct, which LazyImmutable.write copies out as raw bytes.
    val _start_offset = _iprot.offset

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      // A STOP field marks the end of the struct's field list and ends the loop.
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { // provider
            _field.`type` match {
              case TType.STRING => {
                // If id 1 occurs twice, the later offset replaces the earlier one, so the last
                // occurrence wins.
                providerOffset = _iprot.offsetSkipString
              }
              case _actualType => {
                val _expectedType = TType.STRING
                // A known id with the wrong wire type is not skipped. Decoding aborts with a
                // TProtocolException naming the expected and actual types.
                throw new TProtocolException(
                  "Received wrong type for field 'provider' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 2 => { // version
            _field.`type` match {
              case TType.STRING => {
                versionOffset = _iprot.offsetSkipString
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'version' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 3 => { // assemblyName
            _field.`type` match {
              case TType.STRING => {
                assemblyNameOffset = _iprot.offsetSkipString
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'assemblyName' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 4 => { // assemblyFileName
            _field.`type` match {
              case TType.STRING => {
                assemblyFileNameOffset = _iprot.offsetSkipString
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'assemblyFileName' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 5 => { // folder
            _field.`type` match {
              case TType.STRING => {
                folderOffset = _iprot.offsetSkipString
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'folder' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          // For an unknown id, TFieldBlob.read consumes the value bytes so that the next
          // readFieldBegin is positioned correctly. A repeated unknown id overwrites the earlier
          // entry in the map builder.
          case _ => {
            if (_passthroughFields == null)
              _passthroughFields = immutable.Map.newBuilder[Short, TFieldBlob]
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
          }
        }
        // Each field is closed before the next header is read, as the protocol's read sequence
        // expects.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // _iprot.offset is read after readStructEnd, so the end offset includes the STOP marker.
    new LazyImmutable(
      _iprot,
      _iprot.buffer,
      _start_offset,
      _iprot.offset,
      providerOffset,
      versionOffset,
      assemblyNameOffset,
      assemblyFileNameOffset,
      folderOffset,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * Chooses the path by the runtime protocol type: offset recording for LazyTProtocol, full
   * decoding otherwise.
   */
  override def decode(_iprot: TProtocol): ConnectorInfo =
    _iprot match {
      case iprot: LazyTProtocol => lazyDecode(iprot)
      case _ => eagerDecode(_iprot)
    }

  /**
   * Known strings are decoded at once. A plain field that never appears stays null, an absent
   * folder stays None, and a repeated id keeps its last value.
   */
  private[thrift] def eagerDecode(_iprot: TProtocol): ConnectorInfo = {
    var provider: String = null
    var version: String = null
    var assemblyName: String = null
    var assemblyFileName: String = null
    var folder: _root_.scala.Option[String] = _root_.scala.None
    var _passthroughFields: Builder[(Short, TFieldBlob), immutable.Map[Short, TFieldBlob]] = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { // provider
            _field.`type` match {
              case TType.STRING => {
                provider = readProviderValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'provider' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 2 => { // version
            _field.`type` match {
              case TType.STRING => {
                version = readVersionValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'version' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 3 => { // assemblyName
            _field.`type` match {
              case TType.STRING => {
                assemblyName = readAssemblyNameValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'assemblyName' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 4 => { // assemblyFileName
            _field.`type` match {
              case TType.STRING => {
                assemblyFileName = readAssemblyFileNameValue(_iprot)
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'assemblyFileName' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
              }
            }
          }
          case 5 => { // folder
            _field.`type` match {
              case TType.STRING => {
                // Only a present folder becomes Some, which keeps an absent folder distinct from
                // an empty string.
                folder = _root_.scala.Some(readFolderValue(_iprot))
              }
              case _actualType => {
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'folder' (expected=%s, actual=%s).".format(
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
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new Immutable(
      provider,
      version,
      assemblyName,
      assemblyFileName,
      folder,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * Builds an Immutable with no passthrough fields. If folder is omitted it defaults to None.
   */
  def apply(
    provider: String,
    version: String,
    assemblyName: String,
    assemblyFileName: String,
    folder: Option[String] = None
  ): ConnectorInfo =
    // The five-argument Immutable constructor supplies the empty passthrough map.
    new Immutable(
      provider,
      version,
      assemblyName,
      assemblyFileName,
      folder
    )

  /**
   * Returns Some for every instance, so pattern matching on ConnectorInfo(p, v, a, f, d) succeeds
   * whenever the value is a ConnectorInfo.
   */
  def unapply(_item: ConnectorInfo): _root_.scala.Option[_root_.scala.Tuple5[String, String, String, String, Option[String]]] =
    // toTuple reads through the accessors, so on a LazyImmutable this forces every lazy field to
    // decode.
    _root_.scala.Some(_item.toTuple)


  /**
   * Each read...Value helper reads one bare string. eagerDecode calls it on the input protocol and
   * setField calls it on a blob's protocol.
   */
  @inline private[thrift] def readProviderValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  /**
   * Writes the field header, then the value, then the field end. The trait's write uses this form.
   */
  @inline private def writeProviderField(provider_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(ProviderField)
    writeProviderValue(provider_item, _oprot)
    _oprot.writeFieldEnd()
  }

  /**
   * Writes the value without a header. getFieldBlob uses this so that a blob holds only the value
   * bytes, with the header kept in its TField.
   */
  @inline private def writeProviderValue(provider_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(provider_item)
  }

  @inline private[thrift] def readVersionValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeVersionField(version_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(VersionField)
    writeVersionValue(version_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeVersionValue(version_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(version_item)
  }

  @inline private[thrift] def readAssemblyNameValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeAssemblyNameField(assemblyName_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(AssemblyNameField)
    writeAssemblyNameValue(assemblyName_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeAssemblyNameValue(assemblyName_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(assemblyName_item)
  }

  @inline private[thrift] def readAssemblyFileNameValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeAssemblyFileNameField(assemblyFileName_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(AssemblyFileNameField)
    writeAssemblyFileNameValue(assemblyFileName_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeAssemblyFileNameValue(assemblyFileName_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(assemblyFileName_item)
  }

  @inline private[thrift] def readFolderValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeFolderField(folder_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(FolderField)
    writeFolderValue(folder_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeFolderValue(folder_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(folder_item)
  }


  /**
   * A codec object whose decode and metaData delegate to ConnectorInfo, so decoding through it can
   * still produce a LazyImmutable.
   */
  object Immutable extends ThriftStructCodec3[ConnectorInfo] with Serializable {
    override def encode(_item: ConnectorInfo, _oproto: TProtocol): Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): ConnectorInfo = ConnectorInfo.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[ConnectorInfo] = ConnectorInfo.metaData
  }

  /**
   * The default read-only implementation of ConnectorInfo.  You typically should not need to
   * directly reference this class; instead, use the ConnectorInfo.apply method to construct
   * new instances.
   */
  class Immutable(
      val provider: String,
      val version: String,
      val assemblyName: String,
      val assemblyFileName: String,
      val folder: _root_.scala.Option[String],
      override val _passthroughFields: immutable.Map[Short, TFieldBlob])
    extends ConnectorInfo {
    /**
     * The auxiliary constructor passes an empty passthrough map, which apply, copy-free
     * construction and withoutPassthroughFields rely on.
     */
    def this(
      provider: String,
      version: String,
      assemblyName: String,
      assemblyFileName: String,
      folder: _root_.scala.Option[String] = None
    ) = this(
      provider,
      version,
      assemblyName,
      assemblyFileName,
      folder,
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
      providerOffset: Int,
      versionOffset: Int,
      assemblyNameOffset: Int,
      assemblyFileNameOffset: Int,
      folderOffset: Int,
      override val _passthroughFields: immutable.Map[Short, TFieldBlob])
    extends ConnectorInfo {

    /**
     * Decodes from the backing array on first access and caches the result. It is null when the
     * field was absent, which matches what eagerDecode gives.
     */
    lazy val provider: String =
      if (providerOffset == -1)
        null
      else {
        _proto.decodeString(_buf, providerOffset)
      }
    lazy val version: String =
      if (versionOffset == -1)
        null
      else {
        _proto.decodeString(_buf, versionOffset)
      }
    lazy val assemblyName: String =
      if (assemblyNameOffset == -1)
        null
      else {
        _proto.decodeString(_buf, assemblyNameOffset)
      }
    lazy val assemblyFileName: String =
      if (assemblyFileNameOffset == -1)
        null
      else {
        _proto.decodeString(_buf, assemblyFileNameOffset)
      }
    /**
     * Gives None for an absent folder and Some of the decoded string otherwise, so absence and an
     * empty string stay distinct.
     */
    lazy val folder: _root_.scala.Option[String] =
      if (folderOffset == -1)
        None
      else {
        Some(_proto.decodeString(_buf, folderOffset))
      }

    /**
     * Override the super hash code to make it a lazy val rather than def.
     */
    override lazy val hashCode: Int = super.hashCode

    /**
     * If the output protocol is a LazyTProtocol, the original bytes are written as they are.
     */
    override def write(_oprot: TProtocol): Unit = _oprot match {
      case iprot: LazyTProtocol =>
        // Copies the bytes between the two offsets unchanged. For example, a start of 10 and an
        // end of 74 writes 64 bytes, including any unknown fields. This path does not call
        // validate.
        iprot.writeRaw(_buf, _start_offset, _end_offset-_start_offset)
      // Any other protocol re-encodes through the trait's write, which reads every lazy field and
      // so decodes them all.
      case _ => super.write(_oprot)
    }
  }

  /**
   * This Proxy trait allows you to extend the ConnectorInfo trait with additional state or
   * behavior and implement the read-only methods from ConnectorInfo using an underlying
   * instance.
   */
  trait Proxy extends ConnectorInfo {
    /**
     * The implementer supplies this instance, and each accessor below reads through it. copy,
     * setField and unsetField then build a fresh Immutable from those values, not a Proxy.
     */
    protected def _underlying_ConnectorInfo: ConnectorInfo
    override def provider: String = _underlying_ConnectorInfo.provider
    override def version: String = _underlying_ConnectorInfo.version
    override def assemblyName: String = _underlying_ConnectorInfo.assemblyName
    override def assemblyFileName: String = _underlying_ConnectorInfo.assemblyFileName
    override def folder: _root_.scala.Option[String] = _underlying_ConnectorInfo.folder
    override def _passthroughFields: immutable.Map[Short, TFieldBlob] =
      _underlying_ConnectorInfo._passthroughFields
  }
}

/**
 * Read side of the struct. Implementations supply the five accessors, and everything else here is
 * derived from them.
 */
trait ConnectorInfo
  extends ThriftStruct
  with _root_.scala.Product5[String, String, String, String, Option[String]]
  with ValidatingThriftStruct[ConnectorInfo]
  with java.io.Serializable
{
  import ConnectorInfo._

  def provider: String
  def version: String
  def assemblyName: String
  def assemblyFileName: String
  def folder: _root_.scala.Option[String]

  /**
   * Empty by default. Immutable and LazyImmutable override it with the map they were built with.
   */
  def _passthroughFields: immutable.Map[Short, TFieldBlob] = immutable.Map.empty
  /**
   * _1 to _5 follow the field id order and back the Product5 view that equality, hashCode and
   * toString use.
   */
  def _1 = provider
  def _2 = version
  def _3 = assemblyName
  def _4 = assemblyFileName
  def _5 = folder

  /**
   * Gathers the five values in id order. unapply returns this tuple.
   */
  def toTuple: _root_.scala.Tuple5[String, String, String, String, Option[String]] = {
    (
      provider,
      version,
      assemblyName,
      assemblyFileName,
      folder
    )
  }

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // Both buffer and protocol are lazy, so they are only created when a known, set field is
    // actually serialized. The 32-byte buffer grows as needed.
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    // A passthrough entry with this id is returned before any known field is checked.
    _passthroughFields.get(_fieldId) orElse {
      val _fieldOpt: _root_.scala.Option[TField] =
        _fieldId match {
          case 1 =>
            // A null field produces None instead of a blob.
            if (provider ne null) {
              writeProviderValue(provider, _oprot)
              _root_.scala.Some(ConnectorInfo.ProviderField)
            } else {
              _root_.scala.None
            }
          case 2 =>
            if (version ne null) {
              writeVersionValue(version, _oprot)
              _root_.scala.Some(ConnectorInfo.VersionField)
            } else {
              _root_.scala.None
            }
          case 3 =>
            if (assemblyName ne null) {
              writeAssemblyNameValue(assemblyName, _oprot)
              _root_.scala.Some(ConnectorInfo.AssemblyNameField)
            } else {
              _root_.scala.None
            }
          case 4 =>
            if (assemblyFileName ne null) {
              writeAssemblyFileNameValue(assemblyFileName, _oprot)
              _root_.scala.Some(ConnectorInfo.AssemblyFileNameField)
            } else {
              _root_.scala.None
            }
          case 5 =>
            if (folder.isDefined) {
              writeFolderValue(folder.get, _oprot)
              _root_.scala.Some(ConnectorInfo.FolderField)
            } else {
              _root_.scala.None
            }
          // An id that is neither in passthrough nor one of 1 to 5 gives None.
          case _ => _root_.scala.None
        }
      _fieldOpt match {
        case _root_.scala.Some(_field) =>
          // The backing array may be longer than what was written, so the slice is bounded by
          // _buff.length. For example, provider "abc" in compact encoding is a length varint of 3
          // followed by 3 bytes, which gives 4 bytes.
          val _data = Buf.ByteArray.Owned(_buff.getArray, 0, _buff.length)
          _root_.scala.Some(new TFieldBlob(_field, _data))
        case _root_.scala.None =>
          _root_.scala.None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob()` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): immutable.Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the field is set to the decoded value.  If the field
   * is unknown, then the blob will be stored in _passthroughFields.
   */
  def setField(_blob: TFieldBlob): ConnectorInfo = {
    // Starts from the receiver's current values and replaces only the field named by the blob's
    // id.
    var provider: String = this.provider
    var version: String = this.version
    var assemblyName: String = this.assemblyName
    var assemblyFileName: String = this.assemblyFileName
    var folder: _root_.scala.Option[String] = this.folder
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 =>
        // _blob.read yields a protocol over the blob's bytes, which the matching read helper
        // decodes.
        provider = readProviderValue(_blob.read)
      case 2 =>
        version = readVersionValue(_blob.read)
      case 3 =>
        assemblyName = readAssemblyNameValue(_blob.read)
      case 4 =>
        assemblyFileName = readAssemblyFileNameValue(_blob.read)
      case 5 =>
        folder = _root_.scala.Some(readFolderValue(_blob.read))
      case _ =>
        // An unknown id adds the blob to the passthrough map, replacing any entry with the same
        // id.
        _passthroughFields += (_blob.id -> _blob)
    }
    // The receiver is left unchanged. Building this Immutable reads every accessor, which forces
    // all lazy fields on a LazyImmutable.
    new Immutable(
      provider,
      version,
      assemblyName,
      assemblyFileName,
      folder,
      _passthroughFields
    )
  }

  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): ConnectorInfo = {
    // Copies the current values, then clears the field with the given id in the copy.
    var provider: String = this.provider
    var version: String = this.version
    var assemblyName: String = this.assemblyName
    var assemblyFileName: String = this.assemblyFileName
    var folder: _root_.scala.Option[String] = this.folder

    _fieldId match {
      case 1 =>
        provider = null
      case 2 =>
        version = null
      case 3 =>
        assemblyName = null
      case 4 =>
        assemblyFileName = null
      case 5 =>
        folder = _root_.scala.None
      // An unknown id leaves every known field as it is.
      case _ =>
    }
    // The id is removed from the passthrough map whatever its value. Removing an id that is not
    // present leaves the map unchanged.
    new Immutable(
      provider,
      version,
      assemblyName,
      assemblyFileName,
      folder,
      this._passthroughFields - _fieldId
    )
  }

  /**
   * Unsets the field `provider`, which is semantically
   * equivalent to setting the field to its default value.
   */
  def unsetProvider: ConnectorInfo = unsetField(1)

  /**
   * Unsets the field `version`, which is semantically
   * equivalent to setting the field to its default value.
   */
  def unsetVersion: ConnectorInfo = unsetField(2)

  /**
   * Unsets the field `assemblyName`, which is semantically
   * equivalent to setting the field to its default value.
   */
  def unsetAssemblyName: ConnectorInfo = unsetField(3)

  /**
   * Unsets the field `assemblyFileName`, which is semantically
   * equivalent to setting the field to its default value.
   */
  def unsetAssemblyFileName: ConnectorInfo = unsetField(4)

  /**
   * Unsets the field `folder`, which is semantically
   * equivalent to setting the field to its default value.
   */
  def unsetFolder: ConnectorInfo = unsetField(5)


  /**
   * Writes the known fields in id order, then the passthrough fields, then the STOP marker.
   */
  override def write(_oprot: TProtocol): Unit = {
    // Validation runs before any byte is written. The shown validate checks nothing.
    ConnectorInfo.validate(this)
    _oprot.writeStructBegin(Struct)
    // A null field is left out of the output entirely, so after unsetProvider a write carries no
    // field 1.
    if (provider ne null) writeProviderField(provider, _oprot)
    if (version ne null) writeVersionField(version, _oprot)
    if (assemblyName ne null) writeAssemblyNameField(assemblyName, _oprot)
    if (assemblyFileName ne null) writeAssemblyFileNameField(assemblyFileName, _oprot)
    if (folder.isDefined) writeFolderField(folder.get, _oprot)
    // Passthrough blobs carry their own headers and are written in the map's iteration order,
    // after all known fields.
    if (_passthroughFields.nonEmpty) {
      _passthroughFields.values.foreach { _.write(_oprot) }
    }
    // The STOP marker is what ends the field loop in both decoders.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Each argument defaults to the current value, so copy(version = "2") changes only version and
   * keeps passthrough.
   */
  def copy(
    provider: String = this.provider,
    version: String = this.version,
    assemblyName: String = this.assemblyName,
    assemblyFileName: String = this.assemblyFileName,
    folder: _root_.scala.Option[String] = this.folder,
    _passthroughFields: immutable.Map[Short, TFieldBlob] = this._passthroughFields
  ): ConnectorInfo =
    // The result is always an Immutable, whatever the receiver's class.
    new Immutable(
      provider,
      version,
      assemblyName,
      assemblyFileName,
      folder,
      _passthroughFields
    )

  /**
   * Any ConnectorInfo can compare equal, so an Immutable and a LazyImmutable holding the same
   * values are equal.
   */
  override def canEqual(other: Any): Boolean = other.isInstanceOf[ConnectorInfo]

  /**
   * Compares the five product elements in order, then the passthrough maps. Two instances with
   * equal fields but different unknown fields are therefore not equal.
   */
  private def _equals(x: ConnectorInfo, y: ConnectorInfo): Boolean =
      x.productArity == y.productArity &&
      x.productIterator.sameElements(y.productIterator) &&
      x._passthroughFields == y._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(this, other.asInstanceOf[ConnectorInfo])

  /**
   * The hash comes from productPrefix and the five product elements, not from passthrough fields.
   * Equal instances still get equal hashes.
   */
  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  /**
   * Renders as the prefix followed by the elements, for example ConnectorInfo(p,1.0,a,a.dll,None).
   */
  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)


  override def productArity: Int = 5

  /**
   * Indexes start at 0 while field ids start at 1: for example n = 2 gives assemblyName, whose id
   * is 3. Any other n throws.
   */
  override def productElement(n: Int): Any = n match {
    case 0 => this.provider
    case 1 => this.version
    case 2 => this.assemblyName
    case 3 => this.assemblyFileName
    case 4 => this.folder
    case _ => throw new IndexOutOfBoundsException(n.toString)
  }

  /**
   * Used as the name in toString and in the hash.
   */
  override def productPrefix: String = "ConnectorInfo"

  /**
   * Returns the companion object, which acts as the codec for every implementation.
   */
  def _codec: ValidatingThriftStructCodec3[ConnectorInfo] = ConnectorInfo
}
