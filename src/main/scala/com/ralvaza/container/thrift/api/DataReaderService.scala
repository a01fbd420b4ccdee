package com.ralvaza.container.thrift.api

import com.twitter.finagle.{Filter, Service, Thrift}
import com.twitter.finagle.service.{ReqRep, ResponseClass, ResponseClassifier}
import com.twitter.finagle.stats.{NullStatsReceiver, StatsReceiver}
import com.twitter.finagle.thrift.Protocols
import com.twitter.finagle.thrift.ThriftService
import org.apache.thrift.protocol.TProtocolFactory
// Imports of the generated code below (scrooge 20.4.0)
import com.twitter.scrooge._
import com.twitter.util.Future
import org.apache.thrift.protocol._
import scala.collection.mutable.Builder
import scala.collection.immutable.{Map => immutable$Map}
import scala.language.higherKinds
import scala.reflect.{ClassTag, classTag}

@javax.annotation.Generated(value = Array("com.twitter.scrooge.Compiler"))
trait DataReaderService[+MM[_]] extends _root_.com.twitter.finagle.thrift.ThriftService {
  
  def getManifest(srv: String): MM[String]
  
  def testConnection(parameters: com.ralvaza.container.thrift.api.ConnectionParameters): MM[Unit]
  
  def count(parameters: com.ralvaza.container.thrift.api.ConnectionParameters, query: com.ralvaza.container.thrift.api.EtlQuery): MM[Long]
  
  def open(parameters: com.ralvaza.container.thrift.api.ConnectionParameters, query: com.ralvaza.container.thrift.api.EtlQuery): MM[String]
  
  def readNextDataBlock(sessionId: String): MM[com.ralvaza.container.thrift.api.DataResult]
  
  def closeConnection(sessionId: String): MM[Unit]
  
  def openMetadata(parameters: com.ralvaza.container.thrift.api.ConnectionParameters): MM[String]
  
  def getConnectorDetails(sessionId: String): MM[_root_.scala.collection.Map[String, String]]
  
  def getDatabaseNames(sessionId: String): MM[_root_.scala.collection.Seq[String]]
  
  def getPreviewSql(sessionId: String, schema: String, table: String): MM[String]
  
  def getPreviewData(sessionId: String, query: com.ralvaza.container.thrift.api.EtlQuery, numberOfRows: Int): MM[_root_.java.nio.ByteBuffer]
  
  def getAllTablesSchema(sessionId: String, schemaName: String): MM[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]]
  
  def getTableSchema(sessionId: String, schemaName: String, tableName: String, sql: String, fetchRelations: Boolean): MM[com.ralvaza.container.thrift.api.EtlTableSchema]

  /**
   * Used to close the underlying `Service`.
   * Not a user-defined API.
   */
  def asClosable: _root_.com.twitter.util.Closable = _root_.com.twitter.util.Closable.nop
}

object DataReaderService { self =>

  /**
   * Empty: no annotations are attached to this service.
   */
  val annotations: Map[String, String] = Map.empty

  /**
   * These vals point at the nested Args and Result objects of each endpoint, so callers can reach
   * them by a lower-camel name on DataReaderService.
   */
  val getManifestArgs: GetManifest.Args.type = DataReaderService.GetManifest.Args
  val getManifestResult: GetManifest.Result.type = DataReaderService.GetManifest.Result

  val testConnectionArgs: TestConnection.Args.type = DataReaderService.TestConnection.Args
  val testConnectionResult: TestConnection.Result.type = DataReaderService.TestConnection.Result

  val countArgs: Count.Args.type = DataReaderService.Count.Args
  val countResult: Count.Result.type = DataReaderService.Count.Result

  val openArgs: Open.Args.type = DataReaderService.Open.Args
  val openResult: Open.Result.type = DataReaderService.Open.Result

  val readNextDataBlockArgs: ReadNextDataBlock.Args.type = DataReaderService.ReadNextDataBlock.Args
  val readNextDataBlockResult: ReadNextDataBlock.Result.type = DataReaderService.ReadNextDataBlock.Result

  val closeConnectionArgs: CloseConnection.Args.type = DataReaderService.CloseConnection.Args
  val closeConnectionResult: CloseConnection.Result.type = DataReaderService.CloseConnection.Result

  val openMetadataArgs: OpenMetadata.Args.type = DataReaderService.OpenMetadata.Args
  val openMetadataResult: OpenMetadata.Result.type = DataReaderService.OpenMetadata.Result

  val getConnectorDetailsArgs: GetConnectorDetails.Args.type = DataReaderService.GetConnectorDetails.Args
  val getConnectorDetailsResult: GetConnectorDetails.Result.type = DataReaderService.GetConnectorDetails.Result

  val getDatabaseNamesArgs: GetDatabaseNames.Args.type = DataReaderService.GetDatabaseNames.Args
  val getDatabaseNamesResult: GetDatabaseNames.Result.type = DataReaderService.GetDatabaseNames.Result

  val getPreviewSqlArgs: GetPreviewSql.Args.type = DataReaderService.GetPreviewSql.Args
  val getPreviewSqlResult: GetPreviewSql.Result.type = DataReaderService.GetPreviewSql.Result

  val getPreviewDataArgs: GetPreviewData.Args.type = DataReaderService.GetPreviewData.Args
  val getPreviewDataResult: GetPreviewData.Result.type = DataReaderService.GetPreviewData.Result

  val getAllTablesSchemaArgs: GetAllTablesSchema.Args.type = DataReaderService.GetAllTablesSchema.Args
  val getAllTablesSchemaResult: GetAllTablesSchema.Result.type = DataReaderService.GetAllTablesSchema.Result

  val getTableSchemaArgs: GetTableSchema.Args.type = DataReaderService.GetTableSchema.Args
  val getTableSchemaResult: GetTableSchema.Result.type = DataReaderService.GetTableSchema.Result

  trait BaseServiceIface extends ThriftService {
    def getManifest : com.twitter.finagle.Service[self.GetManifest.Args, self.GetManifest.SuccessType]
    def testConnection : com.twitter.finagle.Service[self.TestConnection.Args, self.TestConnection.SuccessType]
    def count : com.twitter.finagle.Service[self.Count.Args, self.Count.SuccessType]
    def open : com.twitter.finagle.Service[self.Open.Args, self.Open.SuccessType]
    def readNextDataBlock : com.twitter.finagle.Service[self.ReadNextDataBlock.Args, self.ReadNextDataBlock.SuccessType]
    def closeConnection : com.twitter.finagle.Service[self.CloseConnection.Args, self.CloseConnection.SuccessType]
    def openMetadata : com.twitter.finagle.Service[self.OpenMetadata.Args, self.OpenMetadata.SuccessType]
    def getConnectorDetails : com.twitter.finagle.Service[self.GetConnectorDetails.Args, self.GetConnectorDetails.SuccessType]
    def getDatabaseNames : com.twitter.finagle.Service[self.GetDatabaseNames.Args, self.GetDatabaseNames.SuccessType]
    def getPreviewSql : com.twitter.finagle.Service[self.GetPreviewSql.Args, self.GetPreviewSql.SuccessType]
    def getPreviewData : com.twitter.finagle.Service[self.GetPreviewData.Args, self.GetPreviewData.SuccessType]
    def getAllTablesSchema : com.twitter.finagle.Service[self.GetAllTablesSchema.Args, self.GetAllTablesSchema.SuccessType]
    def getTableSchema : com.twitter.finagle.Service[self.GetTableSchema.Args, self.GetTableSchema.SuccessType]

    /**
     * Wraps this in MethodIface so the same implementation can be used as a ThriftService.
     */
    def toThriftService: ThriftService = new DataReaderService.MethodIface(this)
  }

  trait ReqRepServicePerEndpoint {
    def getManifest : _root_.com.twitter.finagle.Service[com.twitter.scrooge.Request[self.GetManifest.Args], _root_.com.twitter.scrooge.Response[self.GetManifest.SuccessType]]
    def testConnection : _root_.com.twitter.finagle.Service[com.twitter.scrooge.Request[self.TestConnection.Args], _root_.com.twitter.scrooge.Response[self.TestConnection.SuccessType]]
    def count : _root_.com.twitter.finagle.Service[com.twitter.scrooge.Request[self.Count.Args], _root_.com.twitter.scrooge.Response[self.Count.SuccessType]]
    def open : _root_.com.twitter.finagle.Service[com.twitter.scrooge.Request[self.Open.Args], _root_.com.twitter.scrooge.Response[self.Open.SuccessType]]
    def readNextDataBlock : _root_.com.twitter.finagle.Service[com.twitter.scrooge.Request[self.ReadNextDataBlock.Args], _root_.com.twitter.scrooge.Response[self.ReadNextDataBlock.SuccessType]]
    def closeConnection : _root_.com.twitter.finagle.Service[com.twitter.scrooge.Request[self.CloseConnection.Args], _root_.com.twitter.scrooge.Response[self.CloseConnection.SuccessType]]
    def openMetadata : _root_.com.twitter.finagle.Service[com.twitter.scrooge.Request[self.OpenMetadata.Args], _root_.com.twitter.scrooge.Response[self.OpenMetadata.SuccessType]]
    def getConnectorDetails : _root_.com.twitter.finagle.Service[com.twitter.scrooge.Request[self.GetConnectorDetails.Args], _root_.com.twitter.scrooge.Response[self.GetConnectorDetails.SuccessType]]
    def getDatabaseNames : _root_.com.twitter.finagle.Service[com.twitter.scrooge.Request[self.GetDatabaseNames.Args], _root_.com.twitter.scrooge.Response[self.GetDatabaseNames.SuccessType]]
    def getPreviewSql : _root_.com.twitter.finagle.Service[com.twitter.scrooge.Request[self.GetPreviewSql.Args], _root_.com.twitter.scrooge.Response[self.GetPreviewSql.SuccessType]]
    def getPreviewData : _root_.com.twitter.finagle.Service[com.twitter.scrooge.Request[self.GetPreviewData.Args], _root_.com.twitter.scrooge.Response[self.GetPreviewData.SuccessType]]
    def getAllTablesSchema : _root_.com.twitter.finagle.Service[com.twitter.scrooge.Request[self.GetAllTablesSchema.Args], _root_.com.twitter.scrooge.Response[self.GetAllTablesSchema.SuccessType]]
    def getTableSchema : _root_.com.twitter.finagle.Service[com.twitter.scrooge.Request[self.GetTableSchema.Args], _root_.com.twitter.scrooge.Response[self.GetTableSchema.SuccessType]]

    /**
     * Every with* default ignores its argument and returns this unchanged, so replacing an
     * endpoint only takes effect in an implementation that overrides the matching method.
     */
    def withGetManifest(getManifest: Service[GetManifest.Args, GetManifest.SuccessType]): ReqRepServicePerEndpoint = this
    def withTestConnection(testConnection: Service[TestConnection.Args, TestConnection.SuccessType]): ReqRepServicePerEndpoint = this
    def withCount(count: Service[Count.Args, Count.SuccessType]): ReqRepServicePerEndpoint = this
    def withOpen(open: Service[Open.Args, Open.SuccessType]): ReqRepServicePerEndpoint = this
    def withReadNextDataBlock(readNextDataBlock: Service[ReadNextDataBlock.Args, ReadNextDataBlock.SuccessType]): ReqRepServicePerEndpoint = this
    def withCloseConnection(closeConnection: Service[CloseConnection.Args, CloseConnection.SuccessType]): ReqRepServicePerEndpoint = this
    def withOpenMetadata(openMetadata: Service[OpenMetadata.Args, OpenMetadata.SuccessType]): ReqRepServicePerEndpoint = this
    def withGetConnectorDetails(getConnectorDetails: Service[GetConnectorDetails.Args, GetConnectorDetails.SuccessType]): ReqRepServicePerEndpoint = this
    def withGetDatabaseNames(getDatabaseNames: Service[GetDatabaseNames.Args, GetDatabaseNames.SuccessType]): ReqRepServicePerEndpoint = this
    def withGetPreviewSql(getPreviewSql: Service[GetPreviewSql.Args, GetPreviewSql.SuccessType]): ReqRepServicePerEndpoint = this
    def withGetPreviewData(getPreviewData: Service[GetPreviewData.Args, GetPreviewData.SuccessType]): ReqRepServicePerEndpoint = this
    def withGetAllTablesSchema(getAllTablesSchema: Service[GetAllTablesSchema.Args, GetAllTablesSchema.SuccessType]): ReqRepServicePerEndpoint = this
    def withGetTableSchema(getTableSchema: Service[GetTableSchema.Args, GetTableSchema.SuccessType]): ReqRepServicePerEndpoint = this

    /**
     * Like the with* methods, this returns the same instance, so the filter is dropped unless an
     * implementation overrides it.
     */
    def filtered(filter: Filter.TypeAgnostic): ReqRepServicePerEndpoint = this

    /**
     * Wraps this per-endpoint set in ReqRepMethodPerEndpoint so it can be passed where a
     * ThriftService is expected.
     */
    def toThriftService: ThriftService = DataReaderService.ReqRepMethodPerEndpoint(this)

    /**
     * Used to close the underlying `Service`.
     * Not a user-defined API.
     */
    def asClosable: _root_.com.twitter.util.Closable = _root_.com.twitter.util.Closable.nop
  }

  trait ServicePerEndpoint {
    def getManifest : _root_.com.twitter.finagle.Service[self.GetManifest.Args, self.GetManifest.SuccessType]
    def testConnection : _root_.com.twitter.finagle.Service[self.TestConnection.Args, self.TestConnection.SuccessType]
    def count : _root_.com.twitter.finagle.Service[self.Count.Args, self.Count.SuccessType]
    def open : _root_.com.twitter.finagle.Service[self.Open.Args, self.Open.SuccessType]
    def readNextDataBlock : _root_.com.twitter.finagle.Service[self.ReadNextDataBlock.Args, self.ReadNextDataBlock.SuccessType]
    def closeConnection : _root_.com.twitter.finagle.Service[self.CloseConnection.Args, self.CloseConnection.SuccessType]
    def openMetadata : _root_.com.twitter.finagle.Service[self.OpenMetadata.Args, self.OpenMetadata.SuccessType]
    def getConnectorDetails : _root_.com.twitter.finagle.Service[self.GetConnectorDetails.Args, self.GetConnectorDetails.SuccessType]
    def getDatabaseNames : _root_.com.twitter.finagle.Service[self.GetDatabaseNames.Args, self.GetDatabaseNames.SuccessType]
    def getPreviewSql : _root_.com.twitter.finagle.Service[self.GetPreviewSql.Args, self.GetPreviewSql.SuccessType]
    def getPreviewData : _root_.com.twitter.finagle.Service[self.GetPreviewData.Args, self.GetPreviewData.SuccessType]
    def getAllTablesSchema : _root_.com.twitter.finagle.Service[self.GetAllTablesSchema.Args, self.GetAllTablesSchema.SuccessType]
    def getTableSchema : _root_.com.twitter.finagle.Service[self.GetTableSchema.Args, self.GetTableSchema.SuccessType]

    /**
     * As in ReqRepServicePerEndpoint, each default here discards the passed service and returns
     * this, so an override is needed for the swap to happen.
     */
    def withGetManifest(getManifest: Service[GetManifest.Args, GetManifest.SuccessType]): ServicePerEndpoint = this
    def withTestConnection(testConnection: Service[TestConnection.Args, TestConnection.SuccessType]): ServicePerEndpoint = this
    def withCount(count: Service[Count.Args, Count.SuccessType]): ServicePerEndpoint = this
    def withOpen(open: Service[Open.Args, Open.SuccessType]): ServicePerEndpoint = this
    def withReadNextDataBlock(readNextDataBlock: Service[ReadNextDataBlock.Args, ReadNextDataBlock.SuccessType]): ServicePerEndpoint = this
    def withCloseConnection(closeConnection: Service[CloseConnection.Args, CloseConnection.SuccessType]): ServicePerEndpoint = this
    def withOpenMetadata(openMetadata: Service[OpenMetadata.Args, OpenMetadata.SuccessType]): ServicePerEndpoint = this
    def withGetConnectorDetails(getConnectorDetails: Service[GetConnectorDetails.Args, GetConnectorDetails.SuccessType]): ServicePerEndpoint = this
    def withGetDatabaseNames(getDatabaseNames: Service[GetDatabaseNames.Args, GetDatabaseNames.SuccessType]): ServicePerEndpoint = this
    def withGetPreviewSql(getPreviewSql: Service[GetPreviewSql.Args, GetPreviewSql.SuccessType]): ServicePerEndpoint = this
    def withGetPreviewData(getPreviewData: Service[GetPreviewData.Args, GetPreviewData.SuccessType]): ServicePerEndpoint = this
    def withGetAllTablesSchema(getAllTablesSchema: Service[GetAllTablesSchema.Args, GetAllTablesSchema.SuccessType]): ServicePerEndpoint = this
    def withGetTableSchema(getTableSchema: Service[GetTableSchema.Args, GetTableSchema.SuccessType]): ServicePerEndpoint = this

    def filtered(filter: Filter.TypeAgnostic): ServicePerEndpoint = this

    /**
     * Wraps this per-endpoint set in MethodPerEndpoint so it can be passed where a ThriftService
     * is expected.
     */
    def toThriftService: ThriftService = DataReaderService.MethodPerEndpoint(this)

    /**
     * Used to close the underlying `Service`.
     * Not a user-defined API.
     */
    def asClosable: _root_.com.twitter.util.Closable = _root_.com.twitter.util.Closable.nop
  }

  object GetManifest extends ThriftMethod {
    
    object Args extends ValidatingThriftStructCodec3[Args] with StructBuilderFactory[Args] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("getManifest_args")
      val SrvField: TField = new TField("srv", TType.STRING, 1)
      val SrvFieldManifest: Manifest[String] = implicitly[Manifest[String]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SrvField,
          false,
          false,
          SrvFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[String].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Args]] = {
        Seq(
          new ThriftStructField[Args](
            SrvField,
            _root_.scala.Some(SrvFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.srv.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Args] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Args): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Args): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.srv)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Args): Args =
        new Args(
          srv =
            {
              val field = original.srv
              field
            }
        )
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Args, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Args = {
        var srv: String = null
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
                    srv = readSrvValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'srv' (expected=%s, actual=%s).".format(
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
    
        new Args(
          srv,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        srv: String
      ): Args =
        new Args(
          srv
        )
    
      def unapply(_item: Args): _root_.scala.Option[String] = _root_.scala.Some(_item.srv)
    
    
      @inline private[api] def readSrvValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeSrvField(srv_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SrvField)
        writeSrvValue(srv_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSrvValue(srv_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(srv_item)
      }
    
    
    }
    
    class Args(
        val srv: String,
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftStruct
      with _root_.scala.Product1[String]
      with ValidatingThriftStruct[Args]
      with java.io.Serializable
    {
      import Args._
    
      def this(
        srv: String
      ) = this(
        srv,
        immutable$Map.empty
      )
    
      def _1: String = srv
    
    
    
      override def write(_oprot: TProtocol): Unit = {
        Args.validate(this)
        _oprot.writeStructBegin(Struct)
        if (srv ne null) writeSrvField(srv, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        srv: String = this.srv,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Args =
        new Args(
          srv,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Args]
    
      private def _equals(x: Args, y: Args): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Args])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 1
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.srv
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Args"
    
      def _codec: ValidatingThriftStructCodec3[Args] = Args
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ArgsStructBuilder(instance: _root_.scala.Option[Args], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Args](fieldTypes) {
    
      def build(): Args = instance match {
        case _root_.scala.Some(i) =>
          Args(
            (if (fieldArray(0) == null) i.srv else fieldArray(0)).asInstanceOf[String]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Args"))
          else {
            Args(
              fieldArray(0).asInstanceOf[String]
            )
          }
        }
    }

    type SuccessType = String
    
    object Result extends ValidatingThriftStructCodec3[Result] with StructBuilderFactory[Result] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("getManifest_result")
      val SuccessField: TField = new TField("success", TType.STRING, 0)
      val SuccessFieldManifest: Manifest[String] = implicitly[Manifest[String]]
      val ExceptionField: TField = new TField("exception", TType.STRUCT, 1)
      val ExceptionFieldManifest: Manifest[com.ralvaza.container.thrift.api.InvalidRequestException] = implicitly[Manifest[com.ralvaza.container.thrift.api.InvalidRequestException]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SuccessField,
          true,
          false,
          SuccessFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          ExceptionField,
          true,
          false,
          ExceptionFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[_root_.scala.Option[String]].asInstanceOf[ClassTag[_]],
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Result]] = {
        Seq(
          new ThriftStructField[Result](
            SuccessField,
            _root_.scala.Some(SuccessFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.success.asInstanceOf[R]
          },
          new ThriftStructField[Result](
            ExceptionField,
            _root_.scala.Some(ExceptionFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.exception.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Result] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Result): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Result): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.success)
        buf ++= validateField(item.exception)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Result): Result =
        new Result(
          success =
            {
              val field = original.success
              field.map { field =>
                field
              }
            },
          exception =
            {
              val field = original.exception
              field.map { field =>
                com.ralvaza.container.thrift.api.InvalidRequestException.withoutPassthroughFields(field)
              }
            }
        )
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Result, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Result = {
        var success: _root_.scala.Option[String] = _root_.scala.None
        var exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
        var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
        var _done = false
    
        _iprot.readStructBegin()
        while (!_done) {
          val _field = _iprot.readFieldBegin()
          if (_field.`type` == TType.STOP) {
            _done = true
          } else {
            _field.id match {
              case 0 =>
                _field.`type` match {
                  case TType.STRING =>
                    success = _root_.scala.Some(readSuccessValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'success' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 1 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    exception = _root_.scala.Some(readExceptionValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'exception' (expected=%s, actual=%s).".format(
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
    
        new Result(
          success,
          exception,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        success: _root_.scala.Option[String] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ): Result =
        new Result(
          success,
          exception
        )
    
      def unapply(_item: Result): _root_.scala.Option[_root_.scala.Tuple2[Option[String], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readSuccessValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeSuccessField(success_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SuccessField)
        writeSuccessValue(success_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSuccessValue(success_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(success_item)
      }
    
      @inline private[api] def readExceptionValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.InvalidRequestException = {
        com.ralvaza.container.thrift.api.InvalidRequestException.decode(_iprot)
      }
    
      @inline private def writeExceptionField(exception_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(ExceptionField)
        writeExceptionValue(exception_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeExceptionValue(exception_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        exception_item.write(_oprot)
      }
    
    
    }
    
    class Result(
        val success: _root_.scala.Option[String],
        val exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException],
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftResponse[String] with ThriftStruct
      with _root_.scala.Product2[Option[String], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
      with ValidatingThriftStruct[Result]
      with java.io.Serializable
    {
      import Result._
    
      def this(
        success: _root_.scala.Option[String] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ) = this(
        success,
        exception,
        immutable$Map.empty
      )
    
      def _1: _root_.scala.Option[String] = success
      def _2: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = exception
    
      def toTuple: _root_.scala.Tuple2[Option[String], Option[com.ralvaza.container.thrift.api.InvalidRequestException]] = {
        (
          success,
          exception
        )
      }
    
      def successField: Option[String] = success
      def exceptionFields: Iterable[Option[com.twitter.scrooge.ThriftException]] = Seq(exception)
    
    
      override def write(_oprot: TProtocol): Unit = {
        Result.validate(this)
        _oprot.writeStructBegin(Struct)
        if (success.isDefined) writeSuccessField(success.get, _oprot)
        if (exception.isDefined) writeExceptionField(exception.get, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        success: _root_.scala.Option[String] = this.success,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = this.exception,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Result =
        new Result(
          success,
          exception,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Result]
    
      private def _equals(x: Result, y: Result): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Result])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 2
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.success
        case 1 => this.exception
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Result"
    
      def _codec: ValidatingThriftStructCodec3[Result] = Result
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ResultStructBuilder(instance: _root_.scala.Option[Result], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Result](fieldTypes) {
    
      def build(): Result = instance match {
        case _root_.scala.Some(i) =>
          Result(
            (if (fieldArray(0) == null) i.success else fieldArray(0)).asInstanceOf[_root_.scala.Option[String]],
            (if (fieldArray(1) == null) i.exception else fieldArray(1)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Result"))
          else {
            Result(
              fieldArray(0).asInstanceOf[_root_.scala.Option[String]],
              fieldArray(1).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
            )
          }
        }
    }

    val annotations: immutable$Map[String, String] = immutable$Map.empty

    type FunctionType = Function1[Args,Future[String]]
    type ReqRepFunctionType = Function1[_root_.com.twitter.scrooge.Request[Args],Future[_root_.com.twitter.scrooge.Response[String]]]

    type ServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[Args, SuccessType]
    type ReqRepServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]]

    def toServicePerEndpointService(f: FunctionType): ServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk { args: Args =>
        f(args)
      }

    def toReqRepServicePerEndpointService(f: ReqRepFunctionType): ReqRepServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]] { request: _root_.com.twitter.scrooge.Request[Args] =>
        f(request)
      }


    val name: String = "GetManifest"
    val serviceName: String = "DataReaderService"
    val argsCodec: Args.type = Args
    val responseCodec: Result.type = Result
    val oneway: Boolean = false
  }

  // Compatibility aliases.
  val getManifest$args: GetManifest.Args.type = GetManifest.Args
  type getManifest$args = GetManifest.Args

  val getManifest$result: GetManifest.Result.type = GetManifest.Result
  type getManifest$result = GetManifest.Result

  object TestConnection extends ThriftMethod {
    
    object Args extends ValidatingThriftStructCodec3[Args] with StructBuilderFactory[Args] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("testConnection_args")
      val ParametersField: TField = new TField("parameters", TType.STRUCT, 1)
      val ParametersFieldManifest: Manifest[com.ralvaza.container.thrift.api.ConnectionParameters] = implicitly[Manifest[com.ralvaza.container.thrift.api.ConnectionParameters]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          ParametersField,
          false,
          false,
          ParametersFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[com.ralvaza.container.thrift.api.ConnectionParameters].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Args]] = {
        Seq(
          new ThriftStructField[Args](
            ParametersField,
            _root_.scala.Some(ParametersFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.parameters.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Args] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Args): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Args): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.parameters)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Args): Args =
        new Args(
          parameters =
            {
              val field = original.parameters
              com.ralvaza.container.thrift.api.ConnectionParameters.withoutPassthroughFields(field)
            }
        )
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Args, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Args = {
        var parameters: com.ralvaza.container.thrift.api.ConnectionParameters = null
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
                  case TType.STRUCT =>
                    parameters = readParametersValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'parameters' (expected=%s, actual=%s).".format(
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
    
        new Args(
          parameters,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        parameters: com.ralvaza.container.thrift.api.ConnectionParameters
      ): Args =
        new Args(
          parameters
        )
    
      def unapply(_item: Args): _root_.scala.Option[com.ralvaza.container.thrift.api.ConnectionParameters] = _root_.scala.Some(_item.parameters)
    
    
      @inline private[api] def readParametersValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.ConnectionParameters = {
        com.ralvaza.container.thrift.api.ConnectionParameters.decode(_iprot)
      }
    
      @inline private def writeParametersField(parameters_item: com.ralvaza.container.thrift.api.ConnectionParameters, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(ParametersField)
        writeParametersValue(parameters_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeParametersValue(parameters_item: com.ralvaza.container.thrift.api.ConnectionParameters, _oprot: TProtocol): Unit = {
        parameters_item.write(_oprot)
      }
    
    
    }
    
    class Args(
        val parameters: com.ralvaza.container.thrift.api.ConnectionParameters,
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftStruct
      with _root_.scala.Product1[com.ralvaza.container.thrift.api.ConnectionParameters]
      with ValidatingThriftStruct[Args]
      with java.io.Serializable
    {
      import Args._
    
      def this(
        parameters: com.ralvaza.container.thrift.api.ConnectionParameters
      ) = this(
        parameters,
        immutable$Map.empty
      )
    
      def _1: com.ralvaza.container.thrift.api.ConnectionParameters = parameters
    
    
    
      override def write(_oprot: TProtocol): Unit = {
        Args.validate(this)
        _oprot.writeStructBegin(Struct)
        if (parameters ne null) writeParametersField(parameters, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        parameters: com.ralvaza.container.thrift.api.ConnectionParameters = this.parameters,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Args =
        new Args(
          parameters,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Args]
    
      private def _equals(x: Args, y: Args): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Args])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 1
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.parameters
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Args"
    
      def _codec: ValidatingThriftStructCodec3[Args] = Args
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ArgsStructBuilder(instance: _root_.scala.Option[Args], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Args](fieldTypes) {
    
      def build(): Args = instance match {
        case _root_.scala.Some(i) =>
          Args(
            (if (fieldArray(0) == null) i.parameters else fieldArray(0)).asInstanceOf[com.ralvaza.container.thrift.api.ConnectionParameters]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Args"))
          else {
            Args(
              fieldArray(0).asInstanceOf[com.ralvaza.container.thrift.api.ConnectionParameters]
            )
          }
        }
    }

    type SuccessType = Unit
    
    object Result extends ValidatingThriftStructCodec3[Result] with StructBuilderFactory[Result] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("testConnection_result")
      val ExceptionField: TField = new TField("exception", TType.STRUCT, 1)
      val ExceptionFieldManifest: Manifest[com.ralvaza.container.thrift.api.InvalidParametersException] = implicitly[Manifest[com.ralvaza.container.thrift.api.InvalidParametersException]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          ExceptionField,
          true,
          false,
          ExceptionFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException]].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Result]] = {
        Seq(
          new ThriftStructField[Result](
            ExceptionField,
            _root_.scala.Some(ExceptionFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.exception.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Result] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Result): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Result): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.exception)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Result): Result =
        new Result(
          exception =
            {
              val field = original.exception
              field.map { field =>
                com.ralvaza.container.thrift.api.InvalidParametersException.withoutPassthroughFields(field)
              }
            }
        )
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Result, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Result = {
        var exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException] = _root_.scala.None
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
                  case TType.STRUCT =>
                    exception = _root_.scala.Some(readExceptionValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'exception' (expected=%s, actual=%s).".format(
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
    
        new Result(
          exception,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException] = _root_.scala.None
      ): Result =
        new Result(
          exception
        )
    
      def unapply(_item: Result): _root_.scala.Option[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException]] = _root_.scala.Some(_item.exception)
    
    
      @inline private[api] def readExceptionValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.InvalidParametersException = {
        com.ralvaza.container.thrift.api.InvalidParametersException.decode(_iprot)
      }
    
      @inline private def writeExceptionField(exception_item: com.ralvaza.container.thrift.api.InvalidParametersException, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(ExceptionField)
        writeExceptionValue(exception_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeExceptionValue(exception_item: com.ralvaza.container.thrift.api.InvalidParametersException, _oprot: TProtocol): Unit = {
        exception_item.write(_oprot)
      }
    
    
    }
    
    class Result(
        val exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException],
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftResponse[Unit] with ThriftStruct
      with _root_.scala.Product1[Option[com.ralvaza.container.thrift.api.InvalidParametersException]]
      with ValidatingThriftStruct[Result]
      with java.io.Serializable
    {
      import Result._
    
      def this(
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException] = _root_.scala.None
      ) = this(
        exception,
        immutable$Map.empty
      )
    
      def _1: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException] = exception
    
      def successField: Option[Unit] = Some(())
      def exceptionFields: Iterable[Option[com.twitter.scrooge.ThriftException]] = Seq(exception)
    
    
      override def write(_oprot: TProtocol): Unit = {
        Result.validate(this)
        _oprot.writeStructBegin(Struct)
        if (exception.isDefined) writeExceptionField(exception.get, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException] = this.exception,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Result =
        new Result(
          exception,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Result]
    
      private def _equals(x: Result, y: Result): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Result])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 1
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.exception
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Result"
    
      def _codec: ValidatingThriftStructCodec3[Result] = Result
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ResultStructBuilder(instance: _root_.scala.Option[Result], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Result](fieldTypes) {
    
      def build(): Result = instance match {
        case _root_.scala.Some(i) =>
          Result(
            (if (fieldArray(0) == null) i.exception else fieldArray(0)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException]]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Result"))
          else {
            Result(
              fieldArray(0).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException]]
            )
          }
        }
    }

    val annotations: immutable$Map[String, String] = immutable$Map.empty

    type FunctionType = Function1[Args,Future[Unit]]
    type ReqRepFunctionType = Function1[_root_.com.twitter.scrooge.Request[Args],Future[_root_.com.twitter.scrooge.Response[Unit]]]

    type ServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[Args, SuccessType]
    type ReqRepServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]]

    def toServicePerEndpointService(f: FunctionType): ServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk { args: Args =>
        f(args)
      }

    def toReqRepServicePerEndpointService(f: ReqRepFunctionType): ReqRepServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]] { request: _root_.com.twitter.scrooge.Request[Args] =>
        f(request)
      }


    val name: String = "TestConnection"
    val serviceName: String = "DataReaderService"
    val argsCodec: Args.type = Args
    val responseCodec: Result.type = Result
    val oneway: Boolean = false
  }

  // Compatibility aliases.
  val testConnection$args: TestConnection.Args.type = TestConnection.Args
  type testConnection$args = TestConnection.Args

  val testConnection$result: TestConnection.Result.type = TestConnection.Result
  type testConnection$result = TestConnection.Result

  object Count extends ThriftMethod {
    
    object Args extends ValidatingThriftStructCodec3[Args] with StructBuilderFactory[Args] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("count_args")
      val ParametersField: TField = new TField("parameters", TType.STRUCT, 1)
      val ParametersFieldManifest: Manifest[com.ralvaza.container.thrift.api.ConnectionParameters] = implicitly[Manifest[com.ralvaza.container.thrift.api.ConnectionParameters]]
      val QueryField: TField = new TField("query", TType.STRUCT, 2)
      val QueryFieldManifest: Manifest[com.ralvaza.container.thrift.api.EtlQuery] = implicitly[Manifest[com.ralvaza.container.thrift.api.EtlQuery]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          ParametersField,
          false,
          false,
          ParametersFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          QueryField,
          false,
          false,
          QueryFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[com.ralvaza.container.thrift.api.ConnectionParameters].asInstanceOf[ClassTag[_]],
        classTag[com.ralvaza.container.thrift.api.EtlQuery].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Args]] = {
        Seq(
          new ThriftStructField[Args](
            ParametersField,
            _root_.scala.Some(ParametersFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.parameters.asInstanceOf[R]
          },
          new ThriftStructField[Args](
            QueryField,
            _root_.scala.Some(QueryFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.query.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Args] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Args): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Args): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.parameters)
        buf ++= validateField(item.query)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Args): Args =
        new Args(
          parameters =
            {
              val field = original.parameters
              com.ralvaza.container.thrift.api.ConnectionParameters.withoutPassthroughFields(field)
            },
          query =
            {
              val field = original.query
              com.ralvaza.container.thrift.api.EtlQuery.withoutPassthroughFields(field)
            }
        )
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Args, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Args = {
        var parameters: com.ralvaza.container.thrift.api.ConnectionParameters = null
        var query: com.ralvaza.container.thrift.api.EtlQuery = null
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
                  case TType.STRUCT =>
                    parameters = readParametersValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'parameters' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 2 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    query = readQueryValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'query' (expected=%s, actual=%s).".format(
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
    
        new Args(
          parameters,
          query,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        parameters: com.ralvaza.container.thrift.api.ConnectionParameters,
        query: com.ralvaza.container.thrift.api.EtlQuery
      ): Args =
        new Args(
          parameters,
          query
        )
    
      def unapply(_item: Args): _root_.scala.Option[_root_.scala.Tuple2[com.ralvaza.container.thrift.api.ConnectionParameters, com.ralvaza.container.thrift.api.EtlQuery]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readParametersValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.ConnectionParameters = {
        com.ralvaza.container.thrift.api.ConnectionParameters.decode(_iprot)
      }
    
      @inline private def writeParametersField(parameters_item: com.ralvaza.container.thrift.api.ConnectionParameters, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(ParametersField)
        writeParametersValue(parameters_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeParametersValue(parameters_item: com.ralvaza.container.thrift.api.ConnectionParameters, _oprot: TProtocol): Unit = {
        parameters_item.write(_oprot)
      }
    
      @inline private[api] def readQueryValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.EtlQuery = {
        com.ralvaza.container.thrift.api.EtlQuery.decode(_iprot)
      }
    
      @inline private def writeQueryField(query_item: com.ralvaza.container.thrift.api.EtlQuery, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(QueryField)
        writeQueryValue(query_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeQueryValue(query_item: com.ralvaza.container.thrift.api.EtlQuery, _oprot: TProtocol): Unit = {
        query_item.write(_oprot)
      }
    
    
    }
    
    class Args(
        val parameters: com.ralvaza.container.thrift.api.ConnectionParameters,
        val query: com.ralvaza.container.thrift.api.EtlQuery,
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftStruct
      with _root_.scala.Product2[com.ralvaza.container.thrift.api.ConnectionParameters, com.ralvaza.container.thrift.api.EtlQuery]
      with ValidatingThriftStruct[Args]
      with java.io.Serializable
    {
      import Args._
    
      def this(
        parameters: com.ralvaza.container.thrift.api.ConnectionParameters,
        query: com.ralvaza.container.thrift.api.EtlQuery
      ) = this(
        parameters,
        query,
        immutable$Map.empty
      )
    
      def _1: com.ralvaza.container.thrift.api.ConnectionParameters = parameters
      def _2: com.ralvaza.container.thrift.api.EtlQuery = query
    
      def toTuple: _root_.scala.Tuple2[com.ralvaza.container.thrift.api.ConnectionParameters, com.ralvaza.container.thrift.api.EtlQuery] = {
        (
          parameters,
          query
        )
      }
    
    
    
      override def write(_oprot: TProtocol): Unit = {
        Args.validate(this)
        _oprot.writeStructBegin(Struct)
        if (parameters ne null) writeParametersField(parameters, _oprot)
        if (query ne null) writeQueryField(query, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        parameters: com.ralvaza.container.thrift.api.ConnectionParameters = this.parameters,
        query: com.ralvaza.container.thrift.api.EtlQuery = this.query,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Args =
        new Args(
          parameters,
          query,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Args]
    
      private def _equals(x: Args, y: Args): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Args])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 2
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.parameters
        case 1 => this.query
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Args"
    
      def _codec: ValidatingThriftStructCodec3[Args] = Args
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ArgsStructBuilder(instance: _root_.scala.Option[Args], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Args](fieldTypes) {
    
      def build(): Args = instance match {
        case _root_.scala.Some(i) =>
          Args(
            (if (fieldArray(0) == null) i.parameters else fieldArray(0)).asInstanceOf[com.ralvaza.container.thrift.api.ConnectionParameters],
            (if (fieldArray(1) == null) i.query else fieldArray(1)).asInstanceOf[com.ralvaza.container.thrift.api.EtlQuery]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Args"))
          else {
            Args(
              fieldArray(0).asInstanceOf[com.ralvaza.container.thrift.api.ConnectionParameters],
              fieldArray(1).asInstanceOf[com.ralvaza.container.thrift.api.EtlQuery]
            )
          }
        }
    }

    type SuccessType = Long
    
    object Result extends ValidatingThriftStructCodec3[Result] with StructBuilderFactory[Result] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("count_result")
      val SuccessField: TField = new TField("success", TType.I64, 0)
      val SuccessFieldManifest: Manifest[Long] = implicitly[Manifest[Long]]
      val ExceptionField: TField = new TField("exception", TType.STRUCT, 1)
      val ExceptionFieldManifest: Manifest[com.ralvaza.container.thrift.api.InvalidParametersException] = implicitly[Manifest[com.ralvaza.container.thrift.api.InvalidParametersException]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SuccessField,
          true,
          false,
          SuccessFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          ExceptionField,
          true,
          false,
          ExceptionFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[_root_.scala.Option[Long]].asInstanceOf[ClassTag[_]],
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException]].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Result]] = {
        Seq(
          new ThriftStructField[Result](
            SuccessField,
            _root_.scala.Some(SuccessFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.success.asInstanceOf[R]
          },
          new ThriftStructField[Result](
            ExceptionField,
            _root_.scala.Some(ExceptionFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.exception.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Result] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Result): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Result): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.success)
        buf ++= validateField(item.exception)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Result): Result =
        new Result(
          success =
            {
              val field = original.success
              field.map { field =>
                field
              }
            },
          exception =
            {
              val field = original.exception
              field.map { field =>
                com.ralvaza.container.thrift.api.InvalidParametersException.withoutPassthroughFields(field)
              }
            }
        )
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Result, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Result = {
        var success: _root_.scala.Option[Long] = _root_.scala.None
        var exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException] = _root_.scala.None
        var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
        var _done = false
    
        _iprot.readStructBegin()
        while (!_done) {
          val _field = _iprot.readFieldBegin()
          if (_field.`type` == TType.STOP) {
            _done = true
          } else {
            _field.id match {
              case 0 =>
                _field.`type` match {
                  case TType.I64 =>
                    success = _root_.scala.Some(readSuccessValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.I64
                    throw new TProtocolException(
                      "Received wrong type for field 'success' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 1 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    exception = _root_.scala.Some(readExceptionValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'exception' (expected=%s, actual=%s).".format(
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
    
        new Result(
          success,
          exception,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        success: _root_.scala.Option[Long] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException] = _root_.scala.None
      ): Result =
        new Result(
          success,
          exception
        )
    
      def unapply(_item: Result): _root_.scala.Option[_root_.scala.Tuple2[Option[Long], Option[com.ralvaza.container.thrift.api.InvalidParametersException]]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readSuccessValue(_iprot: TProtocol): Long = {
        _iprot.readI64()
      }
    
      @inline private def writeSuccessField(success_item: Long, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SuccessField)
        writeSuccessValue(success_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSuccessValue(success_item: Long, _oprot: TProtocol): Unit = {
        _oprot.writeI64(success_item)
      }
    
      @inline private[api] def readExceptionValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.InvalidParametersException = {
        com.ralvaza.container.thrift.api.InvalidParametersException.decode(_iprot)
      }
    
      @inline private def writeExceptionField(exception_item: com.ralvaza.container.thrift.api.InvalidParametersException, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(ExceptionField)
        writeExceptionValue(exception_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeExceptionValue(exception_item: com.ralvaza.container.thrift.api.InvalidParametersException, _oprot: TProtocol): Unit = {
        exception_item.write(_oprot)
      }
    
    
    }
    
    class Result(
        val success: _root_.scala.Option[Long],
        val exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException],
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftResponse[Long] with ThriftStruct
      with _root_.scala.Product2[Option[Long], Option[com.ralvaza.container.thrift.api.InvalidParametersException]]
      with ValidatingThriftStruct[Result]
      with java.io.Serializable
    {
      import Result._
    
      def this(
        success: _root_.scala.Option[Long] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException] = _root_.scala.None
      ) = this(
        success,
        exception,
        immutable$Map.empty
      )
    
      def _1: _root_.scala.Option[Long] = success
      def _2: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException] = exception
    
      def toTuple: _root_.scala.Tuple2[Option[Long], Option[com.ralvaza.container.thrift.api.InvalidParametersException]] = {
        (
          success,
          exception
        )
      }
    
      def successField: Option[Long] = success
      def exceptionFields: Iterable[Option[com.twitter.scrooge.ThriftException]] = Seq(exception)
    
    
      override def write(_oprot: TProtocol): Unit = {
        Result.validate(this)
        _oprot.writeStructBegin(Struct)
        if (success.isDefined) writeSuccessField(success.get, _oprot)
        if (exception.isDefined) writeExceptionField(exception.get, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        success: _root_.scala.Option[Long] = this.success,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException] = this.exception,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Result =
        new Result(
          success,
          exception,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Result]
    
      private def _equals(x: Result, y: Result): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Result])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 2
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.success
        case 1 => this.exception
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Result"
    
      def _codec: ValidatingThriftStructCodec3[Result] = Result
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ResultStructBuilder(instance: _root_.scala.Option[Result], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Result](fieldTypes) {
    
      def build(): Result = instance match {
        case _root_.scala.Some(i) =>
          Result(
            (if (fieldArray(0) == null) i.success else fieldArray(0)).asInstanceOf[_root_.scala.Option[Long]],
            (if (fieldArray(1) == null) i.exception else fieldArray(1)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException]]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Result"))
          else {
            Result(
              fieldArray(0).asInstanceOf[_root_.scala.Option[Long]],
              fieldArray(1).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidParametersException]]
            )
          }
        }
    }

    val annotations: immutable$Map[String, String] = immutable$Map.empty

    type FunctionType = Function1[Args,Future[Long]]
    type ReqRepFunctionType = Function1[_root_.com.twitter.scrooge.Request[Args],Future[_root_.com.twitter.scrooge.Response[Long]]]

    type ServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[Args, SuccessType]
    type ReqRepServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]]

    def toServicePerEndpointService(f: FunctionType): ServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk { args: Args =>
        f(args)
      }

    def toReqRepServicePerEndpointService(f: ReqRepFunctionType): ReqRepServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]] { request: _root_.com.twitter.scrooge.Request[Args] =>
        f(request)
      }


    val name: String = "Count"
    val serviceName: String = "DataReaderService"
    val argsCodec: Args.type = Args
    val responseCodec: Result.type = Result
    val oneway: Boolean = false
  }

  // Compatibility aliases.
  val count$args: Count.Args.type = Count.Args
  type count$args = Count.Args

  val count$result: Count.Result.type = Count.Result
  type count$result = Count.Result

  object Open extends ThriftMethod {
    
    object Args extends ValidatingThriftStructCodec3[Args] with StructBuilderFactory[Args] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("open_args")
      val ParametersField: TField = new TField("parameters", TType.STRUCT, 1)
      val ParametersFieldManifest: Manifest[com.ralvaza.container.thrift.api.ConnectionParameters] = implicitly[Manifest[com.ralvaza.container.thrift.api.ConnectionParameters]]
      val QueryField: TField = new TField("query", TType.STRUCT, 2)
      val QueryFieldManifest: Manifest[com.ralvaza.container.thrift.api.EtlQuery] = implicitly[Manifest[com.ralvaza.container.thrift.api.EtlQuery]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          ParametersField,
          false,
          false,
          ParametersFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          QueryField,
          false,
          false,
          QueryFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[com.ralvaza.container.thrift.api.ConnectionParameters].asInstanceOf[ClassTag[_]],
        classTag[com.ralvaza.container.thrift.api.EtlQuery].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Args]] = {
        Seq(
          new ThriftStructField[Args](
            ParametersField,
            _root_.scala.Some(ParametersFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.parameters.asInstanceOf[R]
          },
          new ThriftStructField[Args](
            QueryField,
            _root_.scala.Some(QueryFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.query.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Args] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Args): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Args): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.parameters)
        buf ++= validateField(item.query)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Args): Args =
        new Args(
          parameters =
            {
              val field = original.parameters
              com.ralvaza.container.thrift.api.ConnectionParameters.withoutPassthroughFields(field)
            },
          query =
            {
              val field = original.query
              com.ralvaza.container.thrift.api.EtlQuery.withoutPassthroughFields(field)
            }
        )
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Args, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Args = {
        var parameters: com.ralvaza.container.thrift.api.ConnectionParameters = null
        var query: com.ralvaza.container.thrift.api.EtlQuery = null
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
                  case TType.STRUCT =>
                    parameters = readParametersValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'parameters' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 2 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    query = readQueryValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'query' (expected=%s, actual=%s).".format(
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
    
        new Args(
          parameters,
          query,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        parameters: com.ralvaza.container.thrift.api.ConnectionParameters,
        query: com.ralvaza.container.thrift.api.EtlQuery
      ): Args =
        new Args(
          parameters,
          query
        )
    
      def unapply(_item: Args): _root_.scala.Option[_root_.scala.Tuple2[com.ralvaza.container.thrift.api.ConnectionParameters, com.ralvaza.container.thrift.api.EtlQuery]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readParametersValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.ConnectionParameters = {
        com.ralvaza.container.thrift.api.ConnectionParameters.decode(_iprot)
      }
    
      @inline private def writeParametersField(parameters_item: com.ralvaza.container.thrift.api.ConnectionParameters, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(ParametersField)
        writeParametersValue(parameters_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeParametersValue(parameters_item: com.ralvaza.container.thrift.api.ConnectionParameters, _oprot: TProtocol): Unit = {
        parameters_item.write(_oprot)
      }
    
      @inline private[api] def readQueryValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.EtlQuery = {
        com.ralvaza.container.thrift.api.EtlQuery.decode(_iprot)
      }
    
      @inline private def writeQueryField(query_item: com.ralvaza.container.thrift.api.EtlQuery, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(QueryField)
        writeQueryValue(query_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeQueryValue(query_item: com.ralvaza.container.thrift.api.EtlQuery, _oprot: TProtocol): Unit = {
        query_item.write(_oprot)
      }
    
    
    }
    
    class Args(
        val parameters: com.ralvaza.container.thrift.api.ConnectionParameters,
        val query: com.ralvaza.container.thrift.api.EtlQuery,
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftStruct
      with _root_.scala.Product2[com.ralvaza.container.thrift.api.ConnectionParameters, com.ralvaza.container.thrift.api.EtlQuery]
      with ValidatingThriftStruct[Args]
      with java.io.Serializable
    {
      import Args._
    
      def this(
        parameters: com.ralvaza.container.thrift.api.ConnectionParameters,
        query: com.ralvaza.container.thrift.api.EtlQuery
      ) = this(
        parameters,
        query,
        immutable$Map.empty
      )
    
      def _1: com.ralvaza.container.thrift.api.ConnectionParameters = parameters
      def _2: com.ralvaza.container.thrift.api.EtlQuery = query
    
      def toTuple: _root_.scala.Tuple2[com.ralvaza.container.thrift.api.ConnectionParameters, com.ralvaza.container.thrift.api.EtlQuery] = {
        (
          parameters,
          query
        )
      }
    
    
    
      override def write(_oprot: TProtocol): Unit = {
        Args.validate(this)
        _oprot.writeStructBegin(Struct)
        if (parameters ne null) writeParametersField(parameters, _oprot)
        if (query ne null) writeQueryField(query, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        parameters: com.ralvaza.container.thrift.api.ConnectionParameters = this.parameters,
        query: com.ralvaza.container.thrift.api.EtlQuery = this.query,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Args =
        new Args(
          parameters,
          query,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Args]
    
      private def _equals(x: Args, y: Args): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Args])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 2
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.parameters
        case 1 => this.query
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Args"
    
      def _codec: ValidatingThriftStructCodec3[Args] = Args
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ArgsStructBuilder(instance: _root_.scala.Option[Args], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Args](fieldTypes) {
    
      def build(): Args = instance match {
        case _root_.scala.Some(i) =>
          Args(
            (if (fieldArray(0) == null) i.parameters else fieldArray(0)).asInstanceOf[com.ralvaza.container.thrift.api.ConnectionParameters],
            (if (fieldArray(1) == null) i.query else fieldArray(1)).asInstanceOf[com.ralvaza.container.thrift.api.EtlQuery]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Args"))
          else {
            Args(
              fieldArray(0).asInstanceOf[com.ralvaza.container.thrift.api.ConnectionParameters],
              fieldArray(1).asInstanceOf[com.ralvaza.container.thrift.api.EtlQuery]
            )
          }
        }
    }

    type SuccessType = String
    
    object Result extends ValidatingThriftStructCodec3[Result] with StructBuilderFactory[Result] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("open_result")
      val SuccessField: TField = new TField("success", TType.STRING, 0)
      val SuccessFieldManifest: Manifest[String] = implicitly[Manifest[String]]
      val ExceptionField: TField = new TField("exception", TType.STRUCT, 1)
      val ExceptionFieldManifest: Manifest[com.ralvaza.container.thrift.api.InvalidRequestException] = implicitly[Manifest[com.ralvaza.container.thrift.api.InvalidRequestException]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SuccessField,
          true,
          false,
          SuccessFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          ExceptionField,
          true,
          false,
          ExceptionFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[_root_.scala.Option[String]].asInstanceOf[ClassTag[_]],
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Result]] = {
        Seq(
          new ThriftStructField[Result](
            SuccessField,
            _root_.scala.Some(SuccessFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.success.asInstanceOf[R]
          },
          new ThriftStructField[Result](
            ExceptionField,
            _root_.scala.Some(ExceptionFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.exception.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Result] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Result): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Result): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.success)
        buf ++= validateField(item.exception)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Result): Result =
        new Result(
          success =
            {
              val field = original.success
              field.map { field =>
                field
              }
            },
          exception =
            {
              val field = original.exception
              field.map { field =>
                com.ralvaza.container.thrift.api.InvalidRequestException.withoutPassthroughFields(field)
              }
            }
        )
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Result, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Result = {
        var success: _root_.scala.Option[String] = _root_.scala.None
        var exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
        var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
        var _done = false
    
        _iprot.readStructBegin()
        while (!_done) {
          val _field = _iprot.readFieldBegin()
          if (_field.`type` == TType.STOP) {
            _done = true
          } else {
            _field.id match {
              case 0 =>
                _field.`type` match {
                  case TType.STRING =>
                    success = _root_.scala.Some(readSuccessValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'success' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 1 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    exception = _root_.scala.Some(readExceptionValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'exception' (expected=%s, actual=%s).".format(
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
    
        new Result(
          success,
          exception,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        success: _root_.scala.Option[String] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ): Result =
        new Result(
          success,
          exception
        )
    
      def unapply(_item: Result): _root_.scala.Option[_root_.scala.Tuple2[Option[String], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readSuccessValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeSuccessField(success_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SuccessField)
        writeSuccessValue(success_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSuccessValue(success_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(success_item)
      }
    
      @inline private[api] def readExceptionValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.InvalidRequestException = {
        com.ralvaza.container.thrift.api.InvalidRequestException.decode(_iprot)
      }
    
      @inline private def writeExceptionField(exception_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(ExceptionField)
        writeExceptionValue(exception_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeExceptionValue(exception_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        exception_item.write(_oprot)
      }
    
    
    }
    
    class Result(
        val success: _root_.scala.Option[String],
        val exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException],
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftResponse[String] with ThriftStruct
      with _root_.scala.Product2[Option[String], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
      with ValidatingThriftStruct[Result]
      with java.io.Serializable
    {
      import Result._
    
      def this(
        success: _root_.scala.Option[String] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ) = this(
        success,
        exception,
        immutable$Map.empty
      )
    
      def _1: _root_.scala.Option[String] = success
      def _2: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = exception
    
      def toTuple: _root_.scala.Tuple2[Option[String], Option[com.ralvaza.container.thrift.api.InvalidRequestException]] = {
        (
          success,
          exception
        )
      }
    
      def successField: Option[String] = success
      def exceptionFields: Iterable[Option[com.twitter.scrooge.ThriftException]] = Seq(exception)
    
    
      override def write(_oprot: TProtocol): Unit = {
        Result.validate(this)
        _oprot.writeStructBegin(Struct)
        if (success.isDefined) writeSuccessField(success.get, _oprot)
        if (exception.isDefined) writeExceptionField(exception.get, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        success: _root_.scala.Option[String] = this.success,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = this.exception,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Result =
        new Result(
          success,
          exception,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Result]
    
      private def _equals(x: Result, y: Result): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Result])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 2
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.success
        case 1 => this.exception
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Result"
    
      def _codec: ValidatingThriftStructCodec3[Result] = Result
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ResultStructBuilder(instance: _root_.scala.Option[Result], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Result](fieldTypes) {
    
      def build(): Result = instance match {
        case _root_.scala.Some(i) =>
          Result(
            (if (fieldArray(0) == null) i.success else fieldArray(0)).asInstanceOf[_root_.scala.Option[String]],
            (if (fieldArray(1) == null) i.exception else fieldArray(1)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Result"))
          else {
            Result(
              fieldArray(0).asInstanceOf[_root_.scala.Option[String]],
              fieldArray(1).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
            )
          }
        }
    }

    val annotations: immutable$Map[String, String] = immutable$Map.empty

    type FunctionType = Function1[Args,Future[String]]
    type ReqRepFunctionType = Function1[_root_.com.twitter.scrooge.Request[Args],Future[_root_.com.twitter.scrooge.Response[String]]]

    type ServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[Args, SuccessType]
    type ReqRepServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]]

    def toServicePerEndpointService(f: FunctionType): ServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk { args: Args =>
        f(args)
      }

    def toReqRepServicePerEndpointService(f: ReqRepFunctionType): ReqRepServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]] { request: _root_.com.twitter.scrooge.Request[Args] =>
        f(request)
      }


    val name: String = "Open"
    val serviceName: String = "DataReaderService"
    val argsCodec: Args.type = Args
    val responseCodec: Result.type = Result
    val oneway: Boolean = false
  }

  // Compatibility aliases.
  val open$args: Open.Args.type = Open.Args
  type open$args = Open.Args

  val open$result: Open.Result.type = Open.Result
  type open$result = Open.Result

  object ReadNextDataBlock extends ThriftMethod {
    
    object Args extends ValidatingThriftStructCodec3[Args] with StructBuilderFactory[Args] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("readNextDataBlock_args")
      val SessionIdField: TField = new TField("sessionId", TType.STRING, 1)
      val SessionIdFieldManifest: Manifest[String] = implicitly[Manifest[String]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SessionIdField,
          false,
          false,
          SessionIdFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[String].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Args]] = {
        Seq(
          new ThriftStructField[Args](
            SessionIdField,
            _root_.scala.Some(SessionIdFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.sessionId.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Args] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Args): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Args): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.sessionId)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Args): Args =
        new Args(
          sessionId =
            {
              val field = original.sessionId
              field
            }
        )
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Args, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Args = {
        var sessionId: String = null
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
                    sessionId = readSessionIdValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'sessionId' (expected=%s, actual=%s).".format(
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
    
        new Args(
          sessionId,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        sessionId: String
      ): Args =
        new Args(
          sessionId
        )
    
      def unapply(_item: Args): _root_.scala.Option[String] = _root_.scala.Some(_item.sessionId)
    
    
      @inline private[api] def readSessionIdValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeSessionIdField(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SessionIdField)
        writeSessionIdValue(sessionId_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSessionIdValue(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(sessionId_item)
      }
    
    
    }
    
    class Args(
        val sessionId: String,
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftStruct
      with _root_.scala.Product1[String]
      with ValidatingThriftStruct[Args]
      with java.io.Serializable
    {
      import Args._
    
      def this(
        sessionId: String
      ) = this(
        sessionId,
        immutable$Map.empty
      )
    
      def _1: String = sessionId
    
    
    
      override def write(_oprot: TProtocol): Unit = {
        Args.validate(this)
        _oprot.writeStructBegin(Struct)
        if (sessionId ne null) writeSessionIdField(sessionId, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        sessionId: String = this.sessionId,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Args =
        new Args(
          sessionId,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Args]
    
      private def _equals(x: Args, y: Args): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Args])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 1
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.sessionId
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Args"
    
      def _codec: ValidatingThriftStructCodec3[Args] = Args
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ArgsStructBuilder(instance: _root_.scala.Option[Args], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Args](fieldTypes) {
    
      def build(): Args = instance match {
        case _root_.scala.Some(i) =>
          Args(
            (if (fieldArray(0) == null) i.sessionId else fieldArray(0)).asInstanceOf[String]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Args"))
          else {
            Args(
              fieldArray(0).asInstanceOf[String]
            )
          }
        }
    }

    type SuccessType = com.ralvaza.container.thrift.api.DataResult
    
    object Result extends ValidatingThriftStructCodec3[Result] with StructBuilderFactory[Result] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("readNextDataBlock_result")
      val SuccessField: TField = new TField("success", TType.STRUCT, 0)
      val SuccessFieldManifest: Manifest[com.ralvaza.container.thrift.api.DataResult] = implicitly[Manifest[com.ralvaza.container.thrift.api.DataResult]]
      val TimedOutField: TField = new TField("timedOut", TType.STRUCT, 1)
      val TimedOutFieldManifest: Manifest[com.ralvaza.container.thrift.api.TimedOutException] = implicitly[Manifest[com.ralvaza.container.thrift.api.TimedOutException]]
      val InvalidRequestField: TField = new TField("invalidRequest", TType.STRUCT, 2)
      val InvalidRequestFieldManifest: Manifest[com.ralvaza.container.thrift.api.InvalidRequestException] = implicitly[Manifest[com.ralvaza.container.thrift.api.InvalidRequestException]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SuccessField,
          true,
          false,
          SuccessFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          TimedOutField,
          true,
          false,
          TimedOutFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          InvalidRequestField,
          true,
          false,
          InvalidRequestFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.DataResult]].asInstanceOf[ClassTag[_]],
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.TimedOutException]].asInstanceOf[ClassTag[_]],
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Result]] = {
        Seq(
          new ThriftStructField[Result](
            SuccessField,
            _root_.scala.Some(SuccessFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.success.asInstanceOf[R]
          },
          new ThriftStructField[Result](
            TimedOutField,
            _root_.scala.Some(TimedOutFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.timedOut.asInstanceOf[R]
          },
          new ThriftStructField[Result](
            InvalidRequestField,
            _root_.scala.Some(InvalidRequestFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.invalidRequest.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Result] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Result): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Result): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.success)
        buf ++= validateField(item.timedOut)
        buf ++= validateField(item.invalidRequest)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Result): Result =
        new Result(
          success =
            {
              val field = original.success
              field.map { field =>
                com.ralvaza.container.thrift.api.DataResult.withoutPassthroughFields(field)
              }
            },
          timedOut =
            {
              val field = original.timedOut
              field.map { field =>
                com.ralvaza.container.thrift.api.TimedOutException.withoutPassthroughFields(field)
              }
            },
          invalidRequest =
            {
              val field = original.invalidRequest
              field.map { field =>
                com.ralvaza.container.thrift.api.InvalidRequestException.withoutPassthroughFields(field)
              }
            }
        )
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Result, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Result = {
        var success: _root_.scala.Option[com.ralvaza.container.thrift.api.DataResult] = _root_.scala.None
        var timedOut: _root_.scala.Option[com.ralvaza.container.thrift.api.TimedOutException] = _root_.scala.None
        var invalidRequest: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
        var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
        var _done = false
    
        _iprot.readStructBegin()
        while (!_done) {
          val _field = _iprot.readFieldBegin()
          if (_field.`type` == TType.STOP) {
            _done = true
          } else {
            _field.id match {
              case 0 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    success = _root_.scala.Some(readSuccessValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'success' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 1 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    timedOut = _root_.scala.Some(readTimedOutValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'timedOut' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 2 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    invalidRequest = _root_.scala.Some(readInvalidRequestValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'invalidRequest' (expected=%s, actual=%s).".format(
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
    
        new Result(
          success,
          timedOut,
          invalidRequest,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        success: _root_.scala.Option[com.ralvaza.container.thrift.api.DataResult] = _root_.scala.None,
        timedOut: _root_.scala.Option[com.ralvaza.container.thrift.api.TimedOutException] = _root_.scala.None,
        invalidRequest: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ): Result =
        new Result(
          success,
          timedOut,
          invalidRequest
        )
    
      def unapply(_item: Result): _root_.scala.Option[_root_.scala.Tuple3[Option[com.ralvaza.container.thrift.api.DataResult], Option[com.ralvaza.container.thrift.api.TimedOutException], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readSuccessValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.DataResult = {
        com.ralvaza.container.thrift.api.DataResult.decode(_iprot)
      }
    
      @inline private def writeSuccessField(success_item: com.ralvaza.container.thrift.api.DataResult, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SuccessField)
        writeSuccessValue(success_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSuccessValue(success_item: com.ralvaza.container.thrift.api.DataResult, _oprot: TProtocol): Unit = {
        success_item.write(_oprot)
      }
    
      @inline private[api] def readTimedOutValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.TimedOutException = {
        com.ralvaza.container.thrift.api.TimedOutException.decode(_iprot)
      }
    
      @inline private def writeTimedOutField(timedOut_item: com.ralvaza.container.thrift.api.TimedOutException, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(TimedOutField)
        writeTimedOutValue(timedOut_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeTimedOutValue(timedOut_item: com.ralvaza.container.thrift.api.TimedOutException, _oprot: TProtocol): Unit = {
        timedOut_item.write(_oprot)
      }
    
      @inline private[api] def readInvalidRequestValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.InvalidRequestException = {
        com.ralvaza.container.thrift.api.InvalidRequestException.decode(_iprot)
      }
    
      @inline private def writeInvalidRequestField(invalidRequest_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(InvalidRequestField)
        writeInvalidRequestValue(invalidRequest_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeInvalidRequestValue(invalidRequest_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        invalidRequest_item.write(_oprot)
      }
    
    
    }
    
    class Result(
        val success: _root_.scala.Option[com.ralvaza.container.thrift.api.DataResult],
        val timedOut: _root_.scala.Option[com.ralvaza.container.thrift.api.TimedOutException],
        val invalidRequest: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException],
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftResponse[com.ralvaza.container.thrift.api.DataResult] with ThriftStruct
      with _root_.scala.Product3[Option[com.ralvaza.container.thrift.api.DataResult], Option[com.ralvaza.container.thrift.api.TimedOutException], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
      with ValidatingThriftStruct[Result]
      with java.io.Serializable
    {
      import Result._
    
      def this(
        success: _root_.scala.Option[com.ralvaza.container.thrift.api.DataResult] = _root_.scala.None,
        timedOut: _root_.scala.Option[com.ralvaza.container.thrift.api.TimedOutException] = _root_.scala.None,
        invalidRequest: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ) = this(
        success,
        timedOut,
        invalidRequest,
        immutable$Map.empty
      )
    
      def _1: _root_.scala.Option[com.ralvaza.container.thrift.api.DataResult] = success
      def _2: _root_.scala.Option[com.ralvaza.container.thrift.api.TimedOutException] = timedOut
      def _3: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = invalidRequest
    
      def toTuple: _root_.scala.Tuple3[Option[com.ralvaza.container.thrift.api.DataResult], Option[com.ralvaza.container.thrift.api.TimedOutException], Option[com.ralvaza.container.thrift.api.InvalidRequestException]] = {
        (
          success,
          timedOut,
          invalidRequest
        )
      }
    
      def successField: Option[com.ralvaza.container.thrift.api.DataResult] = success
      def exceptionFields: Iterable[Option[com.twitter.scrooge.ThriftException]] = Seq(timedOut, invalidRequest)
    
    
      override def write(_oprot: TProtocol): Unit = {
        Result.validate(this)
        _oprot.writeStructBegin(Struct)
        if (success.isDefined) writeSuccessField(success.get, _oprot)
        if (timedOut.isDefined) writeTimedOutField(timedOut.get, _oprot)
        if (invalidRequest.isDefined) writeInvalidRequestField(invalidRequest.get, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        success: _root_.scala.Option[com.ralvaza.container.thrift.api.DataResult] = this.success,
        timedOut: _root_.scala.Option[com.ralvaza.container.thrift.api.TimedOutException] = this.timedOut,
        invalidRequest: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = this.invalidRequest,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Result =
        new Result(
          success,
          timedOut,
          invalidRequest,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Result]
    
      private def _equals(x: Result, y: Result): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Result])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 3
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.success
        case 1 => this.timedOut
        case 2 => this.invalidRequest
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Result"
    
      def _codec: ValidatingThriftStructCodec3[Result] = Result
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ResultStructBuilder(instance: _root_.scala.Option[Result], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Result](fieldTypes) {
    
      def build(): Result = instance match {
        case _root_.scala.Some(i) =>
          Result(
            (if (fieldArray(0) == null) i.success else fieldArray(0)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.DataResult]],
            (if (fieldArray(1) == null) i.timedOut else fieldArray(1)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.TimedOutException]],
            (if (fieldArray(2) == null) i.invalidRequest else fieldArray(2)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Result"))
          else {
            Result(
              fieldArray(0).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.DataResult]],
              fieldArray(1).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.TimedOutException]],
              fieldArray(2).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
            )
          }
        }
    }

    val annotations: immutable$Map[String, String] = immutable$Map.empty

    type FunctionType = Function1[Args,Future[com.ralvaza.container.thrift.api.DataResult]]
    type ReqRepFunctionType = Function1[_root_.com.twitter.scrooge.Request[Args],Future[_root_.com.twitter.scrooge.Response[com.ralvaza.container.thrift.api.DataResult]]]

    type ServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[Args, SuccessType]
    type ReqRepServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]]

    def toServicePerEndpointService(f: FunctionType): ServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk { args: Args =>
        f(args)
      }

    def toReqRepServicePerEndpointService(f: ReqRepFunctionType): ReqRepServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]] { request: _root_.com.twitter.scrooge.Request[Args] =>
        f(request)
      }


    val name: String = "ReadNextDataBlock"
    val serviceName: String = "DataReaderService"
    val argsCodec: Args.type = Args
    val responseCodec: Result.type = Result
    val oneway: Boolean = false
  }

  // Compatibility aliases.
  val readNextDataBlock$args: ReadNextDataBlock.Args.type = ReadNextDataBlock.Args
  type readNextDataBlock$args = ReadNextDataBlock.Args

  val readNextDataBlock$result: ReadNextDataBlock.Result.type = ReadNextDataBlock.Result
  type readNextDataBlock$result = ReadNextDataBlock.Result

  object CloseConnection extends ThriftMethod {
    
    object Args extends ValidatingThriftStructCodec3[Args] with StructBuilderFactory[Args] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("closeConnection_args")
      val SessionIdField: TField = new TField("sessionId", TType.STRING, 1)
      val SessionIdFieldManifest: Manifest[String] = implicitly[Manifest[String]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SessionIdField,
          false,
          false,
          SessionIdFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[String].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Args]] = {
        Seq(
          new ThriftStructField[Args](
            SessionIdField,
            _root_.scala.Some(SessionIdFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.sessionId.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Args] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Args): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Args): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.sessionId)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Args): Args =
        new Args(
          sessionId =
            {
              val field = original.sessionId
              field
            }
        )
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Args, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Args = {
        var sessionId: String = null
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
                    sessionId = readSessionIdValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'sessionId' (expected=%s, actual=%s).".format(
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
    
        new Args(
          sessionId,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        sessionId: String
      ): Args =
        new Args(
          sessionId
        )
    
      def unapply(_item: Args): _root_.scala.Option[String] = _root_.scala.Some(_item.sessionId)
    
    
      @inline private[api] def readSessionIdValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeSessionIdField(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SessionIdField)
        writeSessionIdValue(sessionId_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSessionIdValue(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(sessionId_item)
      }
    
    
    }
    
    class Args(
        val sessionId: String,
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftStruct
      with _root_.scala.Product1[String]
      with ValidatingThriftStruct[Args]
      with java.io.Serializable
    {
      import Args._
    
      def this(
        sessionId: String
      ) = this(
        sessionId,
        immutable$Map.empty
      )
    
      def _1: String = sessionId
    
    
    
      override def write(_oprot: TProtocol): Unit = {
        Args.validate(this)
        _oprot.writeStructBegin(Struct)
        if (sessionId ne null) writeSessionIdField(sessionId, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        sessionId: String = this.sessionId,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Args =
        new Args(
          sessionId,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Args]
    
      private def _equals(x: Args, y: Args): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Args])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 1
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.sessionId
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Args"
    
      def _codec: ValidatingThriftStructCodec3[Args] = Args
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ArgsStructBuilder(instance: _root_.scala.Option[Args], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Args](fieldTypes) {
    
      def build(): Args = instance match {
        case _root_.scala.Some(i) =>
          Args(
            (if (fieldArray(0) == null) i.sessionId else fieldArray(0)).asInstanceOf[String]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Args"))
          else {
            Args(
              fieldArray(0).asInstanceOf[String]
            )
          }
        }
    }

    type SuccessType = Unit
    
    object Result extends ValidatingThriftStructCodec3[Result] with StructBuilderFactory[Result] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("closeConnection_result")
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
      )
    
      private[this] val structFields: Seq[ThriftStructField[Result]] = {
        Seq(
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Result] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Result): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Result): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf.toList
      }
    
      def withoutPassthroughFields(original: Result): Result =
        new Result(
        )
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Result, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Result = {
        var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
        var _done = false
    
        _iprot.readStructBegin()
        while (!_done) {
          val _field = _iprot.readFieldBegin()
          if (_field.`type` == TType.STOP) {
            _done = true
          } else {
            _field.id match {
              case _ =>
                if (_passthroughFields == null)
                  _passthroughFields = immutable$Map.newBuilder[Short, TFieldBlob]
                _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
            }
            _iprot.readFieldEnd()
          }
        }
        _iprot.readStructEnd()
    
        new Result(
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
      ): Result =
        new Result(
        )
    
      def unapply(_item: Result): Boolean = true
    
    
    
    }
    
    class Result(
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftResponse[Unit] with ThriftStruct
      with _root_.scala.Product
      with ValidatingThriftStruct[Result]
      with java.io.Serializable
    {
      import Result._
    
      def this(
      ) = this(
        immutable$Map.empty
      )
    
    
      def successField: Option[Unit] = Some(())
      def exceptionFields: Iterable[Option[com.twitter.scrooge.ThriftException]] = Nil
    
    
      override def write(_oprot: TProtocol): Unit = {
        Result.validate(this)
        _oprot.writeStructBegin(Struct)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Result =
        new Result(
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Result]
    
      private def _equals(x: Result, y: Result): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Result])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 0
    
      override def productElement(n: Int): Any = n match {
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Result"
    
      def _codec: ValidatingThriftStructCodec3[Result] = Result
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ResultStructBuilder(instance: _root_.scala.Option[Result], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Result](fieldTypes) {
    
      def build(): Result = instance match {
        case _root_.scala.Some(i) =>
          Result(
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Result"))
          else {
            Result(
            )
          }
        }
    }

    val annotations: immutable$Map[String, String] = immutable$Map.empty

    type FunctionType = Function1[Args,Future[Unit]]
    type ReqRepFunctionType = Function1[_root_.com.twitter.scrooge.Request[Args],Future[_root_.com.twitter.scrooge.Response[Unit]]]

    type ServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[Args, SuccessType]
    type ReqRepServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]]

    def toServicePerEndpointService(f: FunctionType): ServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk { args: Args =>
        f(args)
      }

    def toReqRepServicePerEndpointService(f: ReqRepFunctionType): ReqRepServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]] { request: _root_.com.twitter.scrooge.Request[Args] =>
        f(request)
      }


    val name: String = "CloseConnection"
    val serviceName: String = "DataReaderService"
    val argsCodec: Args.type = Args
    val responseCodec: Result.type = Result
    val oneway: Boolean = false
  }

  // Compatibility aliases.
  val closeConnection$args: CloseConnection.Args.type = CloseConnection.Args
  type closeConnection$args = CloseConnection.Args

  val closeConnection$result: CloseConnection.Result.type = CloseConnection.Result
  type closeConnection$result = CloseConnection.Result

  object OpenMetadata extends ThriftMethod {
    
    object Args extends ValidatingThriftStructCodec3[Args] with StructBuilderFactory[Args] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("openMetadata_args")
      val ParametersField: TField = new TField("parameters", TType.STRUCT, 1)
      val ParametersFieldManifest: Manifest[com.ralvaza.container.thrift.api.ConnectionParameters] = implicitly[Manifest[com.ralvaza.container.thrift.api.ConnectionParameters]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          ParametersField,
          false,
          false,
          ParametersFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[com.ralvaza.container.thrift.api.ConnectionParameters].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Args]] = {
        Seq(
          new ThriftStructField[Args](
            ParametersField,
            _root_.scala.Some(ParametersFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.parameters.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Args] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Args): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Args): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.parameters)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Args): Args =
        new Args(
          parameters =
            {
              val field = original.parameters
              com.ralvaza.container.thrift.api.ConnectionParameters.withoutPassthroughFields(field)
            }
        )
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Args, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Args = {
        var parameters: com.ralvaza.container.thrift.api.ConnectionParameters = null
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
                  case TType.STRUCT =>
                    parameters = readParametersValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'parameters' (expected=%s, actual=%s).".format(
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
    
        new Args(
          parameters,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        parameters: com.ralvaza.container.thrift.api.ConnectionParameters
      ): Args =
        new Args(
          parameters
        )
    
      def unapply(_item: Args): _root_.scala.Option[com.ralvaza.container.thrift.api.ConnectionParameters] = _root_.scala.Some(_item.parameters)
    
    
      @inline private[api] def readParametersValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.ConnectionParameters = {
        com.ralvaza.container.thrift.api.ConnectionParameters.decode(_iprot)
      }
    
      @inline private def writeParametersField(parameters_item: com.ralvaza.container.thrift.api.ConnectionParameters, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(ParametersField)
        writeParametersValue(parameters_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeParametersValue(parameters_item: com.ralvaza.container.thrift.api.ConnectionParameters, _oprot: TProtocol): Unit = {
        parameters_item.write(_oprot)
      }
    
    
    }
    
    class Args(
        val parameters: com.ralvaza.container.thrift.api.ConnectionParameters,
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftStruct
      with _root_.scala.Product1[com.ralvaza.container.thrift.api.ConnectionParameters]
      with ValidatingThriftStruct[Args]
      with java.io.Serializable
    {
      import Args._
    
      def this(
        parameters: com.ralvaza.container.thrift.api.ConnectionParameters
      ) = this(
        parameters,
        immutable$Map.empty
      )
    
      def _1: com.ralvaza.container.thrift.api.ConnectionParameters = parameters
    
    
    
      override def write(_oprot: TProtocol): Unit = {
        Args.validate(this)
        _oprot.writeStructBegin(Struct)
        if (parameters ne null) writeParametersField(parameters, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        parameters: com.ralvaza.container.thrift.api.ConnectionParameters = this.parameters,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Args =
        new Args(
          parameters,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Args]
    
      private def _equals(x: Args, y: Args): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Args])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 1
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.parameters
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Args"
    
      def _codec: ValidatingThriftStructCodec3[Args] = Args
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ArgsStructBuilder(instance: _root_.scala.Option[Args], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Args](fieldTypes) {
    
      def build(): Args = instance match {
        case _root_.scala.Some(i) =>
          Args(
            (if (fieldArray(0) == null) i.parameters else fieldArray(0)).asInstanceOf[com.ralvaza.container.thrift.api.ConnectionParameters]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Args"))
          else {
            Args(
              fieldArray(0).asInstanceOf[com.ralvaza.container.thrift.api.ConnectionParameters]
            )
          }
        }
    }

    type SuccessType = String
    
    object Result extends ValidatingThriftStructCodec3[Result] with StructBuilderFactory[Result] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("openMetadata_result")
      val SuccessField: TField = new TField("success", TType.STRING, 0)
      val SuccessFieldManifest: Manifest[String] = implicitly[Manifest[String]]
      val ExceptionField: TField = new TField("exception", TType.STRUCT, 1)
      val ExceptionFieldManifest: Manifest[com.ralvaza.container.thrift.api.InvalidRequestException] = implicitly[Manifest[com.ralvaza.container.thrift.api.InvalidRequestException]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SuccessField,
          true,
          false,
          SuccessFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          ExceptionField,
          true,
          false,
          ExceptionFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[_root_.scala.Option[String]].asInstanceOf[ClassTag[_]],
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Result]] = {
        Seq(
          new ThriftStructField[Result](
            SuccessField,
            _root_.scala.Some(SuccessFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.success.asInstanceOf[R]
          },
          new ThriftStructField[Result](
            ExceptionField,
            _root_.scala.Some(ExceptionFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.exception.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Result] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Result): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Result): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.success)
        buf ++= validateField(item.exception)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Result): Result =
        new Result(
          success =
            {
              val field = original.success
              field.map { field =>
                field
              }
            },
          exception =
            {
              val field = original.exception
              field.map { field =>
                com.ralvaza.container.thrift.api.InvalidRequestException.withoutPassthroughFields(field)
              }
            }
        )
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Result, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Result = {
        var success: _root_.scala.Option[String] = _root_.scala.None
        var exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
        var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
        var _done = false
    
        _iprot.readStructBegin()
        while (!_done) {
          val _field = _iprot.readFieldBegin()
          if (_field.`type` == TType.STOP) {
            _done = true
          } else {
            _field.id match {
              case 0 =>
                _field.`type` match {
                  case TType.STRING =>
                    success = _root_.scala.Some(readSuccessValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'success' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 1 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    exception = _root_.scala.Some(readExceptionValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'exception' (expected=%s, actual=%s).".format(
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
    
        new Result(
          success,
          exception,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        success: _root_.scala.Option[String] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ): Result =
        new Result(
          success,
          exception
        )
    
      def unapply(_item: Result): _root_.scala.Option[_root_.scala.Tuple2[Option[String], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readSuccessValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeSuccessField(success_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SuccessField)
        writeSuccessValue(success_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSuccessValue(success_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(success_item)
      }
    
      @inline private[api] def readExceptionValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.InvalidRequestException = {
        com.ralvaza.container.thrift.api.InvalidRequestException.decode(_iprot)
      }
    
      @inline private def writeExceptionField(exception_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(ExceptionField)
        writeExceptionValue(exception_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeExceptionValue(exception_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        exception_item.write(_oprot)
      }
    
    
    }
    
    class Result(
        val success: _root_.scala.Option[String],
        val exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException],
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftResponse[String] with ThriftStruct
      with _root_.scala.Product2[Option[String], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
      with ValidatingThriftStruct[Result]
      with java.io.Serializable
    {
      import Result._
    
      def this(
        success: _root_.scala.Option[String] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ) = this(
        success,
        exception,
        immutable$Map.empty
      )
    
      def _1: _root_.scala.Option[String] = success
      def _2: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = exception
    
      def toTuple: _root_.scala.Tuple2[Option[String], Option[com.ralvaza.container.thrift.api.InvalidRequestException]] = {
        (
          success,
          exception
        )
      }
    
      def successField: Option[String] = success
      def exceptionFields: Iterable[Option[com.twitter.scrooge.ThriftException]] = Seq(exception)
    
    
      override def write(_oprot: TProtocol): Unit = {
        Result.validate(this)
        _oprot.writeStructBegin(Struct)
        if (success.isDefined) writeSuccessField(success.get, _oprot)
        if (exception.isDefined) writeExceptionField(exception.get, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        success: _root_.scala.Option[String] = this.success,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = this.exception,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Result =
        new Result(
          success,
          exception,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Result]
    
      private def _equals(x: Result, y: Result): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Result])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 2
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.success
        case 1 => this.exception
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Result"
    
      def _codec: ValidatingThriftStructCodec3[Result] = Result
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ResultStructBuilder(instance: _root_.scala.Option[Result], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Result](fieldTypes) {
    
      def build(): Result = instance match {
        case _root_.scala.Some(i) =>
          Result(
            (if (fieldArray(0) == null) i.success else fieldArray(0)).asInstanceOf[_root_.scala.Option[String]],
            (if (fieldArray(1) == null) i.exception else fieldArray(1)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Result"))
          else {
            Result(
              fieldArray(0).asInstanceOf[_root_.scala.Option[String]],
              fieldArray(1).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
            )
          }
        }
    }

    val annotations: immutable$Map[String, String] = immutable$Map.empty

    type FunctionType = Function1[Args,Future[String]]
    type ReqRepFunctionType = Function1[_root_.com.twitter.scrooge.Request[Args],Future[_root_.com.twitter.scrooge.Response[String]]]

    type ServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[Args, SuccessType]
    type ReqRepServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]]

    def toServicePerEndpointService(f: FunctionType): ServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk { args: Args =>
        f(args)
      }

    def toReqRepServicePerEndpointService(f: ReqRepFunctionType): ReqRepServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]] { request: _root_.com.twitter.scrooge.Request[Args] =>
        f(request)
      }


    val name: String = "OpenMetadata"
    val serviceName: String = "DataReaderService"
    val argsCodec: Args.type = Args
    val responseCodec: Result.type = Result
    val oneway: Boolean = false
  }

  // Compatibility aliases.
  val openMetadata$args: OpenMetadata.Args.type = OpenMetadata.Args
  type openMetadata$args = OpenMetadata.Args

  val openMetadata$result: OpenMetadata.Result.type = OpenMetadata.Result
  type openMetadata$result = OpenMetadata.Result

  object GetConnectorDetails extends ThriftMethod {
    
    object Args extends ValidatingThriftStructCodec3[Args] with StructBuilderFactory[Args] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("getConnectorDetails_args")
      val SessionIdField: TField = new TField("sessionId", TType.STRING, 1)
      val SessionIdFieldManifest: Manifest[String] = implicitly[Manifest[String]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SessionIdField,
          false,
          false,
          SessionIdFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[String].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Args]] = {
        Seq(
          new ThriftStructField[Args](
            SessionIdField,
            _root_.scala.Some(SessionIdFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.sessionId.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Args] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Args): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Args): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.sessionId)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Args): Args =
        new Args(
          sessionId =
            {
              val field = original.sessionId
              field
            }
        )
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Args, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Args = {
        var sessionId: String = null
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
                    sessionId = readSessionIdValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'sessionId' (expected=%s, actual=%s).".format(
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
    
        new Args(
          sessionId,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        sessionId: String
      ): Args =
        new Args(
          sessionId
        )
    
      def unapply(_item: Args): _root_.scala.Option[String] = _root_.scala.Some(_item.sessionId)
    
    
      @inline private[api] def readSessionIdValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeSessionIdField(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SessionIdField)
        writeSessionIdValue(sessionId_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSessionIdValue(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(sessionId_item)
      }
    
    
    }
    
    class Args(
        val sessionId: String,
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftStruct
      with _root_.scala.Product1[String]
      with ValidatingThriftStruct[Args]
      with java.io.Serializable
    {
      import Args._
    
      def this(
        sessionId: String
      ) = this(
        sessionId,
        immutable$Map.empty
      )
    
      def _1: String = sessionId
    
    
    
      override def write(_oprot: TProtocol): Unit = {
        Args.validate(this)
        _oprot.writeStructBegin(Struct)
        if (sessionId ne null) writeSessionIdField(sessionId, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        sessionId: String = this.sessionId,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Args =
        new Args(
          sessionId,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Args]
    
      private def _equals(x: Args, y: Args): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Args])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 1
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.sessionId
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Args"
    
      def _codec: ValidatingThriftStructCodec3[Args] = Args
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ArgsStructBuilder(instance: _root_.scala.Option[Args], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Args](fieldTypes) {
    
      def build(): Args = instance match {
        case _root_.scala.Some(i) =>
          Args(
            (if (fieldArray(0) == null) i.sessionId else fieldArray(0)).asInstanceOf[String]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Args"))
          else {
            Args(
              fieldArray(0).asInstanceOf[String]
            )
          }
        }
    }

    type SuccessType = _root_.scala.collection.Map[String, String]
    
    object Result extends ValidatingThriftStructCodec3[Result] with StructBuilderFactory[Result] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("getConnectorDetails_result")
      val SuccessField: TField = new TField("success", TType.MAP, 0)
      val SuccessFieldManifest: Manifest[_root_.scala.collection.Map[String, String]] = implicitly[Manifest[_root_.scala.collection.Map[String, String]]]
      val ExceptionField: TField = new TField("exception", TType.STRUCT, 1)
      val ExceptionFieldManifest: Manifest[com.ralvaza.container.thrift.api.InvalidRequestException] = implicitly[Manifest[com.ralvaza.container.thrift.api.InvalidRequestException]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SuccessField,
          true,
          false,
          SuccessFieldManifest,
          _root_.scala.Some(implicitly[Manifest[String]]),
          _root_.scala.Some(implicitly[Manifest[String]]),
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          ExceptionField,
          true,
          false,
          ExceptionFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[_root_.scala.Option[_root_.scala.collection.Map[String, String]]].asInstanceOf[ClassTag[_]],
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Result]] = {
        Seq(
          new ThriftStructField[Result](
            SuccessField,
            _root_.scala.Some(SuccessFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.success.asInstanceOf[R]
          },
          new ThriftStructField[Result](
            ExceptionField,
            _root_.scala.Some(ExceptionFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.exception.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Result] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Result): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Result): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.success)
        buf ++= validateField(item.exception)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Result): Result =
        new Result(
          success =
            {
              val field = original.success
              field.map { field =>
                field.map { case (key, value) =>
                    val newKey = {
                    val field = key
                    field
                  }
  
  
                    val newValue = {
                    val field = value
                    field
                  }
  
  
                  newKey -> newValue
                }
              }
            },
          exception =
            {
              val field = original.exception
              field.map { field =>
                com.ralvaza.container.thrift.api.InvalidRequestException.withoutPassthroughFields(field)
              }
            }
        )
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Result, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Result = {
        var success: _root_.scala.Option[_root_.scala.collection.Map[String, String]] = _root_.scala.None
        var exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
        var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
        var _done = false
    
        _iprot.readStructBegin()
        while (!_done) {
          val _field = _iprot.readFieldBegin()
          if (_field.`type` == TType.STOP) {
            _done = true
          } else {
            _field.id match {
              case 0 =>
                _field.`type` match {
                  case TType.MAP =>
                    success = _root_.scala.Some(readSuccessValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.MAP
                    throw new TProtocolException(
                      "Received wrong type for field 'success' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 1 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    exception = _root_.scala.Some(readExceptionValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'exception' (expected=%s, actual=%s).".format(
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
    
        new Result(
          success,
          exception,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        success: _root_.scala.Option[_root_.scala.collection.Map[String, String]] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ): Result =
        new Result(
          success,
          exception
        )
    
      def unapply(_item: Result): _root_.scala.Option[_root_.scala.Tuple2[Option[_root_.scala.collection.Map[String, String]], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readSuccessValue(_iprot: TProtocol): _root_.scala.collection.Map[String, String] = {
        val _map = _iprot.readMapBegin()
        if (_map.size == 0) {
          _iprot.readMapEnd()
          Map.empty[String, String]
        } else {
          val _rv = new _root_.scala.collection.mutable.HashMap[String, String]
          var _i = 0
          while (_i < _map.size) {
            val _key = {
              _iprot.readString()
            }
            val _value = {
              _iprot.readString()
            }
            _rv(_key) = _value
            _i += 1
          }
          _iprot.readMapEnd()
          _rv
        }
      }
    
      @inline private def writeSuccessField(success_item: _root_.scala.collection.Map[String, String], _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SuccessField)
        writeSuccessValue(success_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSuccessValue(success_item: _root_.scala.collection.Map[String, String], _oprot: TProtocol): Unit = {
        _oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, success_item.size))
        success_item.foreach { case (success_item_key, success_item_value) =>
          _oprot.writeString(success_item_key)
          _oprot.writeString(success_item_value)
        }
        _oprot.writeMapEnd()
      }
    
      @inline private[api] def readExceptionValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.InvalidRequestException = {
        com.ralvaza.container.thrift.api.InvalidRequestException.decode(_iprot)
      }
    
      @inline private def writeExceptionField(exception_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(ExceptionField)
        writeExceptionValue(exception_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeExceptionValue(exception_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        exception_item.write(_oprot)
      }
    
    
    }
    
    class Result(
        val success: _root_.scala.Option[_root_.scala.collection.Map[String, String]],
        val exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException],
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftResponse[_root_.scala.collection.Map[String, String]] with ThriftStruct
      with _root_.scala.Product2[Option[_root_.scala.collection.Map[String, String]], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
      with ValidatingThriftStruct[Result]
      with java.io.Serializable
    {
      import Result._
    
      def this(
        success: _root_.scala.Option[_root_.scala.collection.Map[String, String]] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ) = this(
        success,
        exception,
        immutable$Map.empty
      )
    
      def _1: _root_.scala.Option[_root_.scala.collection.Map[String, String]] = success
      def _2: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = exception
    
      def toTuple: _root_.scala.Tuple2[Option[_root_.scala.collection.Map[String, String]], Option[com.ralvaza.container.thrift.api.InvalidRequestException]] = {
        (
          success,
          exception
        )
      }
    
      def successField: Option[_root_.scala.collection.Map[String, String]] = success
      def exceptionFields: Iterable[Option[com.twitter.scrooge.ThriftException]] = Seq(exception)
    
    
      override def write(_oprot: TProtocol): Unit = {
        Result.validate(this)
        _oprot.writeStructBegin(Struct)
        if (success.isDefined) writeSuccessField(success.get, _oprot)
        if (exception.isDefined) writeExceptionField(exception.get, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        success: _root_.scala.Option[_root_.scala.collection.Map[String, String]] = this.success,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = this.exception,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Result =
        new Result(
          success,
          exception,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Result]
    
      private def _equals(x: Result, y: Result): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Result])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 2
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.success
        case 1 => this.exception
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Result"
    
      def _codec: ValidatingThriftStructCodec3[Result] = Result
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ResultStructBuilder(instance: _root_.scala.Option[Result], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Result](fieldTypes) {
    
      def build(): Result = instance match {
        case _root_.scala.Some(i) =>
          Result(
            (if (fieldArray(0) == null) i.success else fieldArray(0)).asInstanceOf[_root_.scala.Option[_root_.scala.collection.Map[String, String]]],
            (if (fieldArray(1) == null) i.exception else fieldArray(1)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Result"))
          else {
            Result(
              fieldArray(0).asInstanceOf[_root_.scala.Option[_root_.scala.collection.Map[String, String]]],
              fieldArray(1).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
            )
          }
        }
    }

    val annotations: immutable$Map[String, String] = immutable$Map.empty

    type FunctionType = Function1[Args,Future[_root_.scala.collection.Map[String, String]]]
    type ReqRepFunctionType = Function1[_root_.com.twitter.scrooge.Request[Args],Future[_root_.com.twitter.scrooge.Response[_root_.scala.collection.Map[String, String]]]]

    type ServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[Args, SuccessType]
    type ReqRepServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]]

    def toServicePerEndpointService(f: FunctionType): ServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk { args: Args =>
        f(args)
      }

    def toReqRepServicePerEndpointService(f: ReqRepFunctionType): ReqRepServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]] { request: _root_.com.twitter.scrooge.Request[Args] =>
        f(request)
      }


    val name: String = "GetConnectorDetails"
    val serviceName: String = "DataReaderService"
    val argsCodec: Args.type = Args
    val responseCodec: Result.type = Result
    val oneway: Boolean = false
  }

  // Compatibility aliases.
  val getConnectorDetails$args: GetConnectorDetails.Args.type = GetConnectorDetails.Args
  type getConnectorDetails$args = GetConnectorDetails.Args

  val getConnectorDetails$result: GetConnectorDetails.Result.type = GetConnectorDetails.Result
  type getConnectorDetails$result = GetConnectorDetails.Result

  object GetDatabaseNames extends ThriftMethod {
    
    object Args extends ValidatingThriftStructCodec3[Args] with StructBuilderFactory[Args] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("getDatabaseNames_args")
      val SessionIdField: TField = new TField("sessionId", TType.STRING, 1)
      val SessionIdFieldManifest: Manifest[String] = implicitly[Manifest[String]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SessionIdField,
          false,
          false,
          SessionIdFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[String].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Args]] = {
        Seq(
          new ThriftStructField[Args](
            SessionIdField,
            _root_.scala.Some(SessionIdFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.sessionId.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Args] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Args): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Args): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.sessionId)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Args): Args =
        new Args(
          sessionId =
            {
              val field = original.sessionId
              field
            }
        )
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Args, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Args = {
        var sessionId: String = null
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
                    sessionId = readSessionIdValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'sessionId' (expected=%s, actual=%s).".format(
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
    
        new Args(
          sessionId,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        sessionId: String
      ): Args =
        new Args(
          sessionId
        )
    
      def unapply(_item: Args): _root_.scala.Option[String] = _root_.scala.Some(_item.sessionId)
    
    
      @inline private[api] def readSessionIdValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeSessionIdField(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SessionIdField)
        writeSessionIdValue(sessionId_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSessionIdValue(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(sessionId_item)
      }
    
    
    }
    
    class Args(
        val sessionId: String,
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftStruct
      with _root_.scala.Product1[String]
      with ValidatingThriftStruct[Args]
      with java.io.Serializable
    {
      import Args._
    
      def this(
        sessionId: String
      ) = this(
        sessionId,
        immutable$Map.empty
      )
    
      def _1: String = sessionId
    
    
    
      override def write(_oprot: TProtocol): Unit = {
        Args.validate(this)
        _oprot.writeStructBegin(Struct)
        if (sessionId ne null) writeSessionIdField(sessionId, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        sessionId: String = this.sessionId,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Args =
        new Args(
          sessionId,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Args]
    
      private def _equals(x: Args, y: Args): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Args])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 1
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.sessionId
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Args"
    
      def _codec: ValidatingThriftStructCodec3[Args] = Args
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ArgsStructBuilder(instance: _root_.scala.Option[Args], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Args](fieldTypes) {
    
      def build(): Args = instance match {
        case _root_.scala.Some(i) =>
          Args(
            (if (fieldArray(0) == null) i.sessionId else fieldArray(0)).asInstanceOf[String]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Args"))
          else {
            Args(
              fieldArray(0).asInstanceOf[String]
            )
          }
        }
    }

    type SuccessType = _root_.scala.collection.Seq[String]
    
    object Result extends ValidatingThriftStructCodec3[Result] with StructBuilderFactory[Result] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("getDatabaseNames_result")
      val SuccessField: TField = new TField("success", TType.LIST, 0)
      val SuccessFieldManifest: Manifest[_root_.scala.collection.Seq[String]] = implicitly[Manifest[_root_.scala.collection.Seq[String]]]
      val ExceptionField: TField = new TField("exception", TType.STRUCT, 1)
      val ExceptionFieldManifest: Manifest[com.ralvaza.container.thrift.api.InvalidRequestException] = implicitly[Manifest[com.ralvaza.container.thrift.api.InvalidRequestException]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SuccessField,
          true,
          false,
          SuccessFieldManifest,
          _root_.scala.None,
          _root_.scala.Some(implicitly[Manifest[String]]),
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          ExceptionField,
          true,
          false,
          ExceptionFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[_root_.scala.Option[_root_.scala.collection.Seq[String]]].asInstanceOf[ClassTag[_]],
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Result]] = {
        Seq(
          new ThriftStructField[Result](
            SuccessField,
            _root_.scala.Some(SuccessFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.success.asInstanceOf[R]
          },
          new ThriftStructField[Result](
            ExceptionField,
            _root_.scala.Some(ExceptionFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.exception.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Result] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Result): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Result): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.success)
        buf ++= validateField(item.exception)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Result): Result =
        new Result(
          success =
            {
              val field = original.success
              field.map { field =>
                field.map { field =>
                  field
                }
              }
            },
          exception =
            {
              val field = original.exception
              field.map { field =>
                com.ralvaza.container.thrift.api.InvalidRequestException.withoutPassthroughFields(field)
              }
            }
        )
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Result, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Result = {
        var success: _root_.scala.Option[_root_.scala.collection.Seq[String]] = _root_.scala.None
        var exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
        var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
        var _done = false
    
        _iprot.readStructBegin()
        while (!_done) {
          val _field = _iprot.readFieldBegin()
          if (_field.`type` == TType.STOP) {
            _done = true
          } else {
            _field.id match {
              case 0 =>
                _field.`type` match {
                  case TType.LIST =>
                    success = _root_.scala.Some(readSuccessValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.LIST
                    throw new TProtocolException(
                      "Received wrong type for field 'success' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 1 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    exception = _root_.scala.Some(readExceptionValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'exception' (expected=%s, actual=%s).".format(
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
    
        new Result(
          success,
          exception,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        success: _root_.scala.Option[_root_.scala.collection.Seq[String]] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ): Result =
        new Result(
          success,
          exception
        )
    
      def unapply(_item: Result): _root_.scala.Option[_root_.scala.Tuple2[Option[_root_.scala.collection.Seq[String]], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readSuccessValue(_iprot: TProtocol): _root_.scala.collection.Seq[String] = {
        val _list = _iprot.readListBegin()
        if (_list.size == 0) {
          _iprot.readListEnd()
          Nil
        } else {
          val _rv = new _root_.scala.collection.mutable.ArrayBuffer[String](_list.size)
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
    
      @inline private def writeSuccessField(success_item: _root_.scala.collection.Seq[String], _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SuccessField)
        writeSuccessValue(success_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSuccessValue(success_item: _root_.scala.collection.Seq[String], _oprot: TProtocol): Unit = {
        _oprot.writeListBegin(new TList(TType.STRING, success_item.size))
        success_item match {
          case _: IndexedSeq[_] =>
            var _i = 0
            val _size = success_item.size
            while (_i < _size) {
              val success_item_element = success_item(_i)
              _oprot.writeString(success_item_element)
              _i += 1
            }
          case _ =>
            success_item.foreach { success_item_element =>
              _oprot.writeString(success_item_element)
            }
        }
        _oprot.writeListEnd()
      }
    
      @inline private[api] def readExceptionValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.InvalidRequestException = {
        com.ralvaza.container.thrift.api.InvalidRequestException.decode(_iprot)
      }
    
      @inline private def writeExceptionField(exception_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(ExceptionField)
        writeExceptionValue(exception_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeExceptionValue(exception_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        exception_item.write(_oprot)
      }
    
    
    }
    
    class Result(
        val success: _root_.scala.Option[_root_.scala.collection.Seq[String]],
        val exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException],
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftResponse[_root_.scala.collection.Seq[String]] with ThriftStruct
      with _root_.scala.Product2[Option[_root_.scala.collection.Seq[String]], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
      with ValidatingThriftStruct[Result]
      with java.io.Serializable
    {
      import Result._
    
      def this(
        success: _root_.scala.Option[_root_.scala.collection.Seq[String]] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ) = this(
        success,
        exception,
        immutable$Map.empty
      )
    
      def _1: _root_.scala.Option[_root_.scala.collection.Seq[String]] = success
      def _2: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = exception
    
      def toTuple: _root_.scala.Tuple2[Option[_root_.scala.collection.Seq[String]], Option[com.ralvaza.container.thrift.api.InvalidRequestException]] = {
        (
          success,
          exception
        )
      }
    
      def successField: Option[_root_.scala.collection.Seq[String]] = success
      def exceptionFields: Iterable[Option[com.twitter.scrooge.ThriftException]] = Seq(exception)
    
    
      override def write(_oprot: TProtocol): Unit = {
        Result.validate(this)
        _oprot.writeStructBegin(Struct)
        if (success.isDefined) writeSuccessField(success.get, _oprot)
        if (exception.isDefined) writeExceptionField(exception.get, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        success: _root_.scala.Option[_root_.scala.collection.Seq[String]] = this.success,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = this.exception,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Result =
        new Result(
          success,
          exception,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Result]
    
      private def _equals(x: Result, y: Result): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Result])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 2
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.success
        case 1 => this.exception
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Result"
    
      def _codec: ValidatingThriftStructCodec3[Result] = Result
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ResultStructBuilder(instance: _root_.scala.Option[Result], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Result](fieldTypes) {
    
      def build(): Result = instance match {
        case _root_.scala.Some(i) =>
          Result(
            (if (fieldArray(0) == null) i.success else fieldArray(0)).asInstanceOf[_root_.scala.Option[_root_.scala.collection.Seq[String]]],
            (if (fieldArray(1) == null) i.exception else fieldArray(1)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Result"))
          else {
            Result(
              fieldArray(0).asInstanceOf[_root_.scala.Option[_root_.scala.collection.Seq[String]]],
              fieldArray(1).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
            )
          }
        }
    }

    val annotations: immutable$Map[String, String] = immutable$Map.empty

    type FunctionType = Function1[Args,Future[_root_.scala.collection.Seq[String]]]
    type ReqRepFunctionType = Function1[_root_.com.twitter.scrooge.Request[Args],Future[_root_.com.twitter.scrooge.Response[_root_.scala.collection.Seq[String]]]]

    type ServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[Args, SuccessType]
    type ReqRepServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]]

    def toServicePerEndpointService(f: FunctionType): ServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk { args: Args =>
        f(args)
      }

    def toReqRepServicePerEndpointService(f: ReqRepFunctionType): ReqRepServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]] { request: _root_.com.twitter.scrooge.Request[Args] =>
        f(request)
      }


    val name: String = "GetDatabaseNames"
    val serviceName: String = "DataReaderService"
    val argsCodec: Args.type = Args
    val responseCodec: Result.type = Result
    val oneway: Boolean = false
  }

  // Compatibility aliases.
  val getDatabaseNames$args: GetDatabaseNames.Args.type = GetDatabaseNames.Args
  type getDatabaseNames$args = GetDatabaseNames.Args

  val getDatabaseNames$result: GetDatabaseNames.Result.type = GetDatabaseNames.Result
  type getDatabaseNames$result = GetDatabaseNames.Result

  object GetPreviewSql extends ThriftMethod {
    
    object Args extends ValidatingThriftStructCodec3[Args] with StructBuilderFactory[Args] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("getPreviewSql_args")
      val SessionIdField: TField = new TField("sessionId", TType.STRING, 1)
      val SessionIdFieldManifest: Manifest[String] = implicitly[Manifest[String]]
      val SchemaField: TField = new TField("schema", TType.STRING, 2)
      val SchemaFieldManifest: Manifest[String] = implicitly[Manifest[String]]
      val TableField: TField = new TField("table", TType.STRING, 3)
      val TableFieldManifest: Manifest[String] = implicitly[Manifest[String]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SessionIdField,
          false,
          false,
          SessionIdFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          SchemaField,
          false,
          false,
          SchemaFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          TableField,
          false,
          false,
          TableFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[String].asInstanceOf[ClassTag[_]],
        classTag[String].asInstanceOf[ClassTag[_]],
        classTag[String].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Args]] = {
        Seq(
          new ThriftStructField[Args](
            SessionIdField,
            _root_.scala.Some(SessionIdFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.sessionId.asInstanceOf[R]
          },
          new ThriftStructField[Args](
            SchemaField,
            _root_.scala.Some(SchemaFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.schema.asInstanceOf[R]
          },
          new ThriftStructField[Args](
            TableField,
            _root_.scala.Some(TableFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.table.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Args] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Args): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Args): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.sessionId)
        buf ++= validateField(item.schema)
        buf ++= validateField(item.table)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Args): Args =
        new Args(
          sessionId =
            {
              val field = original.sessionId
              field
            },
          schema =
            {
              val field = original.schema
              field
            },
          table =
            {
              val field = original.table
              field
            }
        )
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Args, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Args = {
        var sessionId: String = null
        var schema: String = null
        var table: String = null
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
                    sessionId = readSessionIdValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'sessionId' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 2 =>
                _field.`type` match {
                  case TType.STRING =>
                    schema = readSchemaValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'schema' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 3 =>
                _field.`type` match {
                  case TType.STRING =>
                    table = readTableValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'table' (expected=%s, actual=%s).".format(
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
    
        new Args(
          sessionId,
          schema,
          table,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        sessionId: String,
        schema: String,
        table: String
      ): Args =
        new Args(
          sessionId,
          schema,
          table
        )
    
      def unapply(_item: Args): _root_.scala.Option[_root_.scala.Tuple3[String, String, String]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readSessionIdValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeSessionIdField(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SessionIdField)
        writeSessionIdValue(sessionId_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSessionIdValue(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(sessionId_item)
      }
    
      @inline private[api] def readSchemaValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeSchemaField(schema_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SchemaField)
        writeSchemaValue(schema_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSchemaValue(schema_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(schema_item)
      }
    
      @inline private[api] def readTableValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeTableField(table_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(TableField)
        writeTableValue(table_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeTableValue(table_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(table_item)
      }
    
    
    }
    
    class Args(
        val sessionId: String,
        val schema: String,
        val table: String,
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftStruct
      with _root_.scala.Product3[String, String, String]
      with ValidatingThriftStruct[Args]
      with java.io.Serializable
    {
      import Args._
    
      def this(
        sessionId: String,
        schema: String,
        table: String
      ) = this(
        sessionId,
        schema,
        table,
        immutable$Map.empty
      )
    
      def _1: String = sessionId
      def _2: String = schema
      def _3: String = table
    
      def toTuple: _root_.scala.Tuple3[String, String, String] = {
        (
          sessionId,
          schema,
          table
        )
      }
    
    
    
      override def write(_oprot: TProtocol): Unit = {
        Args.validate(this)
        _oprot.writeStructBegin(Struct)
        if (sessionId ne null) writeSessionIdField(sessionId, _oprot)
        if (schema ne null) writeSchemaField(schema, _oprot)
        if (table ne null) writeTableField(table, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        sessionId: String = this.sessionId,
        schema: String = this.schema,
        table: String = this.table,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Args =
        new Args(
          sessionId,
          schema,
          table,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Args]
    
      private def _equals(x: Args, y: Args): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Args])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 3
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.sessionId
        case 1 => this.schema
        case 2 => this.table
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Args"
    
      def _codec: ValidatingThriftStructCodec3[Args] = Args
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ArgsStructBuilder(instance: _root_.scala.Option[Args], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Args](fieldTypes) {
    
      def build(): Args = instance match {
        case _root_.scala.Some(i) =>
          Args(
            (if (fieldArray(0) == null) i.sessionId else fieldArray(0)).asInstanceOf[String],
            (if (fieldArray(1) == null) i.schema else fieldArray(1)).asInstanceOf[String],
            (if (fieldArray(2) == null) i.table else fieldArray(2)).asInstanceOf[String]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Args"))
          else {
            Args(
              fieldArray(0).asInstanceOf[String],
              fieldArray(1).asInstanceOf[String],
              fieldArray(2).asInstanceOf[String]
            )
          }
        }
    }

    type SuccessType = String
    
    object Result extends ValidatingThriftStructCodec3[Result] with StructBuilderFactory[Result] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("getPreviewSql_result")
      val SuccessField: TField = new TField("success", TType.STRING, 0)
      val SuccessFieldManifest: Manifest[String] = implicitly[Manifest[String]]
      val ExceptionField: TField = new TField("exception", TType.STRUCT, 1)
      val ExceptionFieldManifest: Manifest[com.ralvaza.container.thrift.api.InvalidRequestException] = implicitly[Manifest[com.ralvaza.container.thrift.api.InvalidRequestException]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SuccessField,
          true,
          false,
          SuccessFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          ExceptionField,
          true,
          false,
          ExceptionFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[_root_.scala.Option[String]].asInstanceOf[ClassTag[_]],
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Result]] = {
        Seq(
          new ThriftStructField[Result](
            SuccessField,
            _root_.scala.Some(SuccessFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.success.asInstanceOf[R]
          },
          new ThriftStructField[Result](
            ExceptionField,
            _root_.scala.Some(ExceptionFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.exception.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Result] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Result): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Result): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.success)
        buf ++= validateField(item.exception)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Result): Result =
        new Result(
          success =
            {
              val field = original.success
              field.map { field =>
                field
              }
            },
          exception =
            {
              val field = original.exception
              field.map { field =>
                com.ralvaza.container.thrift.api.InvalidRequestException.withoutPassthroughFields(field)
              }
            }
        )
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Result, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Result = {
        var success: _root_.scala.Option[String] = _root_.scala.None
        var exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
        var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
        var _done = false
    
        _iprot.readStructBegin()
        while (!_done) {
          val _field = _iprot.readFieldBegin()
          if (_field.`type` == TType.STOP) {
            _done = true
          } else {
            _field.id match {
              case 0 =>
                _field.`type` match {
                  case TType.STRING =>
                    success = _root_.scala.Some(readSuccessValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'success' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 1 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    exception = _root_.scala.Some(readExceptionValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'exception' (expected=%s, actual=%s).".format(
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
    
        new Result(
          success,
          exception,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        success: _root_.scala.Option[String] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ): Result =
        new Result(
          success,
          exception
        )
    
      def unapply(_item: Result): _root_.scala.Option[_root_.scala.Tuple2[Option[String], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readSuccessValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeSuccessField(success_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SuccessField)
        writeSuccessValue(success_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSuccessValue(success_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(success_item)
      }
    
      @inline private[api] def readExceptionValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.InvalidRequestException = {
        com.ralvaza.container.thrift.api.InvalidRequestException.decode(_iprot)
      }
    
      @inline private def writeExceptionField(exception_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(ExceptionField)
        writeExceptionValue(exception_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeExceptionValue(exception_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        exception_item.write(_oprot)
      }
    
    
    }
    
    class Result(
        val success: _root_.scala.Option[String],
        val exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException],
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftResponse[String] with ThriftStruct
      with _root_.scala.Product2[Option[String], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
      with ValidatingThriftStruct[Result]
      with java.io.Serializable
    {
      import Result._
    
      def this(
        success: _root_.scala.Option[String] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ) = this(
        success,
        exception,
        immutable$Map.empty
      )
    
      def _1: _root_.scala.Option[String] = success
      def _2: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = exception
    
      def toTuple: _root_.scala.Tuple2[Option[String], Option[com.ralvaza.container.thrift.api.InvalidRequestException]] = {
        (
          success,
          exception
        )
      }
    
      def successField: Option[String] = success
      def exceptionFields: Iterable[Option[com.twitter.scrooge.ThriftException]] = Seq(exception)
    
    
      override def write(_oprot: TProtocol): Unit = {
        Result.validate(this)
        _oprot.writeStructBegin(Struct)
        if (success.isDefined) writeSuccessField(success.get, _oprot)
        if (exception.isDefined) writeExceptionField(exception.get, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        success: _root_.scala.Option[String] = this.success,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = this.exception,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Result =
        new Result(
          success,
          exception,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Result]
    
      private def _equals(x: Result, y: Result): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Result])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 2
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.success
        case 1 => this.exception
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Result"
    
      def _codec: ValidatingThriftStructCodec3[Result] = Result
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ResultStructBuilder(instance: _root_.scala.Option[Result], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Result](fieldTypes) {
    
      def build(): Result = instance match {
        case _root_.scala.Some(i) =>
          Result(
            (if (fieldArray(0) == null) i.success else fieldArray(0)).asInstanceOf[_root_.scala.Option[String]],
            (if (fieldArray(1) == null) i.exception else fieldArray(1)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Result"))
          else {
            Result(
              fieldArray(0).asInstanceOf[_root_.scala.Option[String]],
              fieldArray(1).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
            )
          }
        }
    }

    val annotations: immutable$Map[String, String] = immutable$Map.empty

    type FunctionType = Function1[Args,Future[String]]
    type ReqRepFunctionType = Function1[_root_.com.twitter.scrooge.Request[Args],Future[_root_.com.twitter.scrooge.Response[String]]]

    type ServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[Args, SuccessType]
    type ReqRepServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]]

    def toServicePerEndpointService(f: FunctionType): ServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk { args: Args =>
        f(args)
      }

    def toReqRepServicePerEndpointService(f: ReqRepFunctionType): ReqRepServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]] { request: _root_.com.twitter.scrooge.Request[Args] =>
        f(request)
      }


    val name: String = "GetPreviewSql"
    val serviceName: String = "DataReaderService"
    val argsCodec: Args.type = Args
    val responseCodec: Result.type = Result
    val oneway: Boolean = false
  }

  // Compatibility aliases.
  val getPreviewSql$args: GetPreviewSql.Args.type = GetPreviewSql.Args
  type getPreviewSql$args = GetPreviewSql.Args

  val getPreviewSql$result: GetPreviewSql.Result.type = GetPreviewSql.Result
  type getPreviewSql$result = GetPreviewSql.Result

  object GetPreviewData extends ThriftMethod {
    
    object Args extends ValidatingThriftStructCodec3[Args] with StructBuilderFactory[Args] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("getPreviewData_args")
      val SessionIdField: TField = new TField("sessionId", TType.STRING, 1)
      val SessionIdFieldManifest: Manifest[String] = implicitly[Manifest[String]]
      val QueryField: TField = new TField("query", TType.STRUCT, 2)
      val QueryFieldManifest: Manifest[com.ralvaza.container.thrift.api.EtlQuery] = implicitly[Manifest[com.ralvaza.container.thrift.api.EtlQuery]]
      val NumberOfRowsField: TField = new TField("numberOfRows", TType.I32, 3)
      val NumberOfRowsFieldManifest: Manifest[Int] = implicitly[Manifest[Int]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SessionIdField,
          false,
          false,
          SessionIdFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          QueryField,
          false,
          false,
          QueryFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          NumberOfRowsField,
          false,
          false,
          NumberOfRowsFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[String].asInstanceOf[ClassTag[_]],
        classTag[com.ralvaza.container.thrift.api.EtlQuery].asInstanceOf[ClassTag[_]],
        classTag[Int].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Args]] = {
        Seq(
          new ThriftStructField[Args](
            SessionIdField,
            _root_.scala.Some(SessionIdFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.sessionId.asInstanceOf[R]
          },
          new ThriftStructField[Args](
            QueryField,
            _root_.scala.Some(QueryFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.query.asInstanceOf[R]
          },
          new ThriftStructField[Args](
            NumberOfRowsField,
            _root_.scala.Some(NumberOfRowsFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.numberOfRows.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Args] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Args): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Args): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.sessionId)
        buf ++= validateField(item.query)
        buf ++= validateField(item.numberOfRows)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Args): Args =
        new Args(
          sessionId =
            {
              val field = original.sessionId
              field
            },
          query =
            {
              val field = original.query
              com.ralvaza.container.thrift.api.EtlQuery.withoutPassthroughFields(field)
            },
          numberOfRows =
            {
              val field = original.numberOfRows
              field
            }
        )
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Args, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Args = {
        var sessionId: String = null
        var query: com.ralvaza.container.thrift.api.EtlQuery = null
        var numberOfRows: Int = 0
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
                    sessionId = readSessionIdValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'sessionId' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 2 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    query = readQueryValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'query' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 3 =>
                _field.`type` match {
                  case TType.I32 =>
                    numberOfRows = readNumberOfRowsValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.I32
                    throw new TProtocolException(
                      "Received wrong type for field 'numberOfRows' (expected=%s, actual=%s).".format(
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
    
        new Args(
          sessionId,
          query,
          numberOfRows,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        sessionId: String,
        query: com.ralvaza.container.thrift.api.EtlQuery,
        numberOfRows: Int
      ): Args =
        new Args(
          sessionId,
          query,
          numberOfRows
        )
    
      def unapply(_item: Args): _root_.scala.Option[_root_.scala.Tuple3[String, com.ralvaza.container.thrift.api.EtlQuery, Int]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readSessionIdValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeSessionIdField(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SessionIdField)
        writeSessionIdValue(sessionId_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSessionIdValue(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(sessionId_item)
      }
    
      @inline private[api] def readQueryValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.EtlQuery = {
        com.ralvaza.container.thrift.api.EtlQuery.decode(_iprot)
      }
    
      @inline private def writeQueryField(query_item: com.ralvaza.container.thrift.api.EtlQuery, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(QueryField)
        writeQueryValue(query_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeQueryValue(query_item: com.ralvaza.container.thrift.api.EtlQuery, _oprot: TProtocol): Unit = {
        query_item.write(_oprot)
      }
    
      @inline private[api] def readNumberOfRowsValue(_iprot: TProtocol): Int = {
        _iprot.readI32()
      }
    
      @inline private def writeNumberOfRowsField(numberOfRows_item: Int, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(NumberOfRowsField)
        writeNumberOfRowsValue(numberOfRows_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeNumberOfRowsValue(numberOfRows_item: Int, _oprot: TProtocol): Unit = {
        _oprot.writeI32(numberOfRows_item)
      }
    
    
    }
    
    class Args(
        val sessionId: String,
        val query: com.ralvaza.container.thrift.api.EtlQuery,
        val numberOfRows: Int,
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftStruct
      with _root_.scala.Product3[String, com.ralvaza.container.thrift.api.EtlQuery, Int]
      with ValidatingThriftStruct[Args]
      with java.io.Serializable
    {
      import Args._
    
      def this(
        sessionId: String,
        query: com.ralvaza.container.thrift.api.EtlQuery,
        numberOfRows: Int
      ) = this(
        sessionId,
        query,
        numberOfRows,
        immutable$Map.empty
      )
    
      def _1: String = sessionId
      def _2: com.ralvaza.container.thrift.api.EtlQuery = query
      def _3: Int = numberOfRows
    
      def toTuple: _root_.scala.Tuple3[String, com.ralvaza.container.thrift.api.EtlQuery, Int] = {
        (
          sessionId,
          query,
          numberOfRows
        )
      }
    
    
    
      override def write(_oprot: TProtocol): Unit = {
        Args.validate(this)
        _oprot.writeStructBegin(Struct)
        if (sessionId ne null) writeSessionIdField(sessionId, _oprot)
        if (query ne null) writeQueryField(query, _oprot)
        writeNumberOfRowsField(numberOfRows, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        sessionId: String = this.sessionId,
        query: com.ralvaza.container.thrift.api.EtlQuery = this.query,
        numberOfRows: Int = this.numberOfRows,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Args =
        new Args(
          sessionId,
          query,
          numberOfRows,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Args]
    
      private def _equals(x: Args, y: Args): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Args])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 3
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.sessionId
        case 1 => this.query
        case 2 => this.numberOfRows
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Args"
    
      def _codec: ValidatingThriftStructCodec3[Args] = Args
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ArgsStructBuilder(instance: _root_.scala.Option[Args], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Args](fieldTypes) {
    
      def build(): Args = instance match {
        case _root_.scala.Some(i) =>
          Args(
            (if (fieldArray(0) == null) i.sessionId else fieldArray(0)).asInstanceOf[String],
            (if (fieldArray(1) == null) i.query else fieldArray(1)).asInstanceOf[com.ralvaza.container.thrift.api.EtlQuery],
            (if (fieldArray(2) == null) i.numberOfRows else fieldArray(2)).asInstanceOf[Int]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Args"))
          else {
            Args(
              fieldArray(0).asInstanceOf[String],
              fieldArray(1).asInstanceOf[com.ralvaza.container.thrift.api.EtlQuery],
              fieldArray(2).asInstanceOf[Int]
            )
          }
        }
    }

    type SuccessType = _root_.java.nio.ByteBuffer
    
    object Result extends ValidatingThriftStructCodec3[Result] with StructBuilderFactory[Result] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("getPreviewData_result")
      val SuccessField: TField = new TField("success", TType.STRING, 0)
      val SuccessFieldManifest: Manifest[_root_.java.nio.ByteBuffer] = implicitly[Manifest[_root_.java.nio.ByteBuffer]]
      val ExceptionField: TField = new TField("exception", TType.STRUCT, 1)
      val ExceptionFieldManifest: Manifest[com.ralvaza.container.thrift.api.UnavailableException] = implicitly[Manifest[com.ralvaza.container.thrift.api.UnavailableException]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SuccessField,
          true,
          false,
          SuccessFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          ExceptionField,
          true,
          false,
          ExceptionFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[_root_.scala.Option[_root_.java.nio.ByteBuffer]].asInstanceOf[ClassTag[_]],
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException]].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Result]] = {
        Seq(
          new ThriftStructField[Result](
            SuccessField,
            _root_.scala.Some(SuccessFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.success.asInstanceOf[R]
          },
          new ThriftStructField[Result](
            ExceptionField,
            _root_.scala.Some(ExceptionFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.exception.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Result] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Result): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Result): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.success)
        buf ++= validateField(item.exception)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Result): Result =
        new Result(
          success =
            {
              val field = original.success
              field.map { field =>
                field
              }
            },
          exception =
            {
              val field = original.exception
              field.map { field =>
                com.ralvaza.container.thrift.api.UnavailableException.withoutPassthroughFields(field)
              }
            }
        )
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Result, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Result = {
        var success: _root_.scala.Option[_root_.java.nio.ByteBuffer] = _root_.scala.None
        var exception: _root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException] = _root_.scala.None
        var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
        var _done = false
    
        _iprot.readStructBegin()
        while (!_done) {
          val _field = _iprot.readFieldBegin()
          if (_field.`type` == TType.STOP) {
            _done = true
          } else {
            _field.id match {
              case 0 =>
                _field.`type` match {
                  case TType.STRING =>
                    success = _root_.scala.Some(readSuccessValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'success' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 1 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    exception = _root_.scala.Some(readExceptionValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'exception' (expected=%s, actual=%s).".format(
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
    
        new Result(
          success,
          exception,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        success: _root_.scala.Option[_root_.java.nio.ByteBuffer] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException] = _root_.scala.None
      ): Result =
        new Result(
          success,
          exception
        )
    
      def unapply(_item: Result): _root_.scala.Option[_root_.scala.Tuple2[Option[_root_.java.nio.ByteBuffer], Option[com.ralvaza.container.thrift.api.UnavailableException]]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readSuccessValue(_iprot: TProtocol): _root_.java.nio.ByteBuffer = {
        _iprot.readBinary()
      }
    
      @inline private def writeSuccessField(success_item: _root_.java.nio.ByteBuffer, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SuccessField)
        writeSuccessValue(success_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSuccessValue(success_item: _root_.java.nio.ByteBuffer, _oprot: TProtocol): Unit = {
        _oprot.writeBinary(success_item)
      }
    
      @inline private[api] def readExceptionValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.UnavailableException = {
        com.ralvaza.container.thrift.api.UnavailableException.decode(_iprot)
      }
    
      @inline private def writeExceptionField(exception_item: com.ralvaza.container.thrift.api.UnavailableException, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(ExceptionField)
        writeExceptionValue(exception_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeExceptionValue(exception_item: com.ralvaza.container.thrift.api.UnavailableException, _oprot: TProtocol): Unit = {
        exception_item.write(_oprot)
      }
    
    
    }
    
    class Result(
        val success: _root_.scala.Option[_root_.java.nio.ByteBuffer],
        val exception: _root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException],
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftResponse[_root_.java.nio.ByteBuffer] with ThriftStruct
      with _root_.scala.Product2[Option[_root_.java.nio.ByteBuffer], Option[com.ralvaza.container.thrift.api.UnavailableException]]
      with ValidatingThriftStruct[Result]
      with java.io.Serializable
    {
      import Result._
    
      def this(
        success: _root_.scala.Option[_root_.java.nio.ByteBuffer] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException] = _root_.scala.None
      ) = this(
        success,
        exception,
        immutable$Map.empty
      )
    
      def _1: _root_.scala.Option[_root_.java.nio.ByteBuffer] = success
      def _2: _root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException] = exception
    
      def toTuple: _root_.scala.Tuple2[Option[_root_.java.nio.ByteBuffer], Option[com.ralvaza.container.thrift.api.UnavailableException]] = {
        (
          success,
          exception
        )
      }
    
      def successField: Option[_root_.java.nio.ByteBuffer] = success
      def exceptionFields: Iterable[Option[com.twitter.scrooge.ThriftException]] = Seq(exception)
    
    
      override def write(_oprot: TProtocol): Unit = {
        Result.validate(this)
        _oprot.writeStructBegin(Struct)
        if (success.isDefined) writeSuccessField(success.get, _oprot)
        if (exception.isDefined) writeExceptionField(exception.get, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        success: _root_.scala.Option[_root_.java.nio.ByteBuffer] = this.success,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException] = this.exception,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Result =
        new Result(
          success,
          exception,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Result]
    
      private def _equals(x: Result, y: Result): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Result])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 2
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.success
        case 1 => this.exception
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Result"
    
      def _codec: ValidatingThriftStructCodec3[Result] = Result
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ResultStructBuilder(instance: _root_.scala.Option[Result], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Result](fieldTypes) {
    
      def build(): Result = instance match {
        case _root_.scala.Some(i) =>
          Result(
            (if (fieldArray(0) == null) i.success else fieldArray(0)).asInstanceOf[_root_.scala.Option[_root_.java.nio.ByteBuffer]],
            (if (fieldArray(1) == null) i.exception else fieldArray(1)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException]]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Result"))
          else {
            Result(
              fieldArray(0).asInstanceOf[_root_.scala.Option[_root_.java.nio.ByteBuffer]],
              fieldArray(1).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException]]
            )
          }
        }
    }

    val annotations: immutable$Map[String, String] = immutable$Map.empty

    type FunctionType = Function1[Args,Future[_root_.java.nio.ByteBuffer]]
    type ReqRepFunctionType = Function1[_root_.com.twitter.scrooge.Request[Args],Future[_root_.com.twitter.scrooge.Response[_root_.java.nio.ByteBuffer]]]

    type ServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[Args, SuccessType]
    type ReqRepServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]]

    def toServicePerEndpointService(f: FunctionType): ServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk { args: Args =>
        f(args)
      }

    def toReqRepServicePerEndpointService(f: ReqRepFunctionType): ReqRepServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]] { request: _root_.com.twitter.scrooge.Request[Args] =>
        f(request)
      }


    val name: String = "GetPreviewData"
    val serviceName: String = "DataReaderService"
    val argsCodec: Args.type = Args
    val responseCodec: Result.type = Result
    val oneway: Boolean = false
  }

  // Compatibility aliases.
  val getPreviewData$args: GetPreviewData.Args.type = GetPreviewData.Args
  type getPreviewData$args = GetPreviewData.Args

  val getPreviewData$result: GetPreviewData.Result.type = GetPreviewData.Result
  type getPreviewData$result = GetPreviewData.Result

  object GetAllTablesSchema extends ThriftMethod {
    
    object Args extends ValidatingThriftStructCodec3[Args] with StructBuilderFactory[Args] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("getAllTablesSchema_args")
      val SessionIdField: TField = new TField("sessionId", TType.STRING, 1)
      val SessionIdFieldManifest: Manifest[String] = implicitly[Manifest[String]]
      val SchemaNameField: TField = new TField("schemaName", TType.STRING, 2)
      val SchemaNameFieldManifest: Manifest[String] = implicitly[Manifest[String]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SessionIdField,
          false,
          false,
          SessionIdFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          SchemaNameField,
          false,
          false,
          SchemaNameFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[String].asInstanceOf[ClassTag[_]],
        classTag[String].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Args]] = {
        Seq(
          new ThriftStructField[Args](
            SessionIdField,
            _root_.scala.Some(SessionIdFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.sessionId.asInstanceOf[R]
          },
          new ThriftStructField[Args](
            SchemaNameField,
            _root_.scala.Some(SchemaNameFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.schemaName.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Args] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Args): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Args): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.sessionId)
        buf ++= validateField(item.schemaName)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Args): Args =
        new Args(
          sessionId =
            {
              val field = original.sessionId
              field
            },
          schemaName =
            {
              val field = original.schemaName
              field
            }
        )
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Args, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Args = {
        var sessionId: String = null
        var schemaName: String = null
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
                    sessionId = readSessionIdValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'sessionId' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 2 =>
                _field.`type` match {
                  case TType.STRING =>
                    schemaName = readSchemaNameValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'schemaName' (expected=%s, actual=%s).".format(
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
    
        new Args(
          sessionId,
          schemaName,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        sessionId: String,
        schemaName: String
      ): Args =
        new Args(
          sessionId,
          schemaName
        )
    
      def unapply(_item: Args): _root_.scala.Option[_root_.scala.Tuple2[String, String]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readSessionIdValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeSessionIdField(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SessionIdField)
        writeSessionIdValue(sessionId_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSessionIdValue(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(sessionId_item)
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
    
    
    }
    
    class Args(
        val sessionId: String,
        val schemaName: String,
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftStruct
      with _root_.scala.Product2[String, String]
      with ValidatingThriftStruct[Args]
      with java.io.Serializable
    {
      import Args._
    
      def this(
        sessionId: String,
        schemaName: String
      ) = this(
        sessionId,
        schemaName,
        immutable$Map.empty
      )
    
      def _1: String = sessionId
      def _2: String = schemaName
    
      def toTuple: _root_.scala.Tuple2[String, String] = {
        (
          sessionId,
          schemaName
        )
      }
    
    
    
      override def write(_oprot: TProtocol): Unit = {
        Args.validate(this)
        _oprot.writeStructBegin(Struct)
        if (sessionId ne null) writeSessionIdField(sessionId, _oprot)
        if (schemaName ne null) writeSchemaNameField(schemaName, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        sessionId: String = this.sessionId,
        schemaName: String = this.schemaName,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Args =
        new Args(
          sessionId,
          schemaName,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Args]
    
      private def _equals(x: Args, y: Args): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Args])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 2
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.sessionId
        case 1 => this.schemaName
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Args"
    
      def _codec: ValidatingThriftStructCodec3[Args] = Args
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ArgsStructBuilder(instance: _root_.scala.Option[Args], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Args](fieldTypes) {
    
      def build(): Args = instance match {
        case _root_.scala.Some(i) =>
          Args(
            (if (fieldArray(0) == null) i.sessionId else fieldArray(0)).asInstanceOf[String],
            (if (fieldArray(1) == null) i.schemaName else fieldArray(1)).asInstanceOf[String]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Args"))
          else {
            Args(
              fieldArray(0).asInstanceOf[String],
              fieldArray(1).asInstanceOf[String]
            )
          }
        }
    }

    type SuccessType = _root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]
    
    object Result extends ValidatingThriftStructCodec3[Result] with StructBuilderFactory[Result] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("getAllTablesSchema_result")
      val SuccessField: TField = new TField("success", TType.LIST, 0)
      val SuccessFieldManifest: Manifest[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]] = implicitly[Manifest[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]]]
      val ExceptionField: TField = new TField("exception", TType.STRUCT, 1)
      val ExceptionFieldManifest: Manifest[com.ralvaza.container.thrift.api.UnavailableException] = implicitly[Manifest[com.ralvaza.container.thrift.api.UnavailableException]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SuccessField,
          true,
          false,
          SuccessFieldManifest,
          _root_.scala.None,
          _root_.scala.Some(implicitly[Manifest[com.ralvaza.container.thrift.api.EtlTableSchema]]),
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          ExceptionField,
          true,
          false,
          ExceptionFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[_root_.scala.Option[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]]].asInstanceOf[ClassTag[_]],
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException]].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Result]] = {
        Seq(
          new ThriftStructField[Result](
            SuccessField,
            _root_.scala.Some(SuccessFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.success.asInstanceOf[R]
          },
          new ThriftStructField[Result](
            ExceptionField,
            _root_.scala.Some(ExceptionFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.exception.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Result] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Result): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Result): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.success)
        buf ++= validateField(item.exception)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Result): Result =
        new Result(
          success =
            {
              val field = original.success
              field.map { field =>
                field.map { field =>
                  com.ralvaza.container.thrift.api.EtlTableSchema.withoutPassthroughFields(field)
                }
              }
            },
          exception =
            {
              val field = original.exception
              field.map { field =>
                com.ralvaza.container.thrift.api.UnavailableException.withoutPassthroughFields(field)
              }
            }
        )
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Result, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Result = {
        var success: _root_.scala.Option[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]] = _root_.scala.None
        var exception: _root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException] = _root_.scala.None
        var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
        var _done = false
    
        _iprot.readStructBegin()
        while (!_done) {
          val _field = _iprot.readFieldBegin()
          if (_field.`type` == TType.STOP) {
            _done = true
          } else {
            _field.id match {
              case 0 =>
                _field.`type` match {
                  case TType.LIST =>
                    success = _root_.scala.Some(readSuccessValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.LIST
                    throw new TProtocolException(
                      "Received wrong type for field 'success' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 1 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    exception = _root_.scala.Some(readExceptionValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'exception' (expected=%s, actual=%s).".format(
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
    
        new Result(
          success,
          exception,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        success: _root_.scala.Option[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException] = _root_.scala.None
      ): Result =
        new Result(
          success,
          exception
        )
    
      def unapply(_item: Result): _root_.scala.Option[_root_.scala.Tuple2[Option[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]], Option[com.ralvaza.container.thrift.api.UnavailableException]]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readSuccessValue(_iprot: TProtocol): _root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema] = {
        val _list = _iprot.readListBegin()
        if (_list.size == 0) {
          _iprot.readListEnd()
          Nil
        } else {
          val _rv = new _root_.scala.collection.mutable.ArrayBuffer[com.ralvaza.container.thrift.api.EtlTableSchema](_list.size)
          var _i = 0
          while (_i < _list.size) {
            _rv += {
              com.ralvaza.container.thrift.api.EtlTableSchema.decode(_iprot)
            }
            _i += 1
          }
          _iprot.readListEnd()
          _rv
        }
      }
    
      @inline private def writeSuccessField(success_item: _root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema], _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SuccessField)
        writeSuccessValue(success_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSuccessValue(success_item: _root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema], _oprot: TProtocol): Unit = {
        _oprot.writeListBegin(new TList(TType.STRUCT, success_item.size))
        success_item match {
          case _: IndexedSeq[_] =>
            var _i = 0
            val _size = success_item.size
            while (_i < _size) {
              val success_item_element = success_item(_i)
              success_item_element.write(_oprot)
              _i += 1
            }
          case _ =>
            success_item.foreach { success_item_element =>
              success_item_element.write(_oprot)
            }
        }
        _oprot.writeListEnd()
      }
    
      @inline private[api] def readExceptionValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.UnavailableException = {
        com.ralvaza.container.thrift.api.UnavailableException.decode(_iprot)
      }
    
      @inline private def writeExceptionField(exception_item: com.ralvaza.container.thrift.api.UnavailableException, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(ExceptionField)
        writeExceptionValue(exception_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeExceptionValue(exception_item: com.ralvaza.container.thrift.api.UnavailableException, _oprot: TProtocol): Unit = {
        exception_item.write(_oprot)
      }
    
    
    }
    
    class Result(
        val success: _root_.scala.Option[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]],
        val exception: _root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException],
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftResponse[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]] with ThriftStruct
      with _root_.scala.Product2[Option[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]], Option[com.ralvaza.container.thrift.api.UnavailableException]]
      with ValidatingThriftStruct[Result]
      with java.io.Serializable
    {
      import Result._
    
      def this(
        success: _root_.scala.Option[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]] = _root_.scala.None,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException] = _root_.scala.None
      ) = this(
        success,
        exception,
        immutable$Map.empty
      )
    
      def _1: _root_.scala.Option[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]] = success
      def _2: _root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException] = exception
    
      def toTuple: _root_.scala.Tuple2[Option[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]], Option[com.ralvaza.container.thrift.api.UnavailableException]] = {
        (
          success,
          exception
        )
      }
    
      def successField: Option[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]] = success
      def exceptionFields: Iterable[Option[com.twitter.scrooge.ThriftException]] = Seq(exception)
    
    
      override def write(_oprot: TProtocol): Unit = {
        Result.validate(this)
        _oprot.writeStructBegin(Struct)
        if (success.isDefined) writeSuccessField(success.get, _oprot)
        if (exception.isDefined) writeExceptionField(exception.get, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        success: _root_.scala.Option[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]] = this.success,
        exception: _root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException] = this.exception,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Result =
        new Result(
          success,
          exception,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Result]
    
      private def _equals(x: Result, y: Result): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Result])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 2
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.success
        case 1 => this.exception
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Result"
    
      def _codec: ValidatingThriftStructCodec3[Result] = Result
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ResultStructBuilder(instance: _root_.scala.Option[Result], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Result](fieldTypes) {
    
      def build(): Result = instance match {
        case _root_.scala.Some(i) =>
          Result(
            (if (fieldArray(0) == null) i.success else fieldArray(0)).asInstanceOf[_root_.scala.Option[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]]],
            (if (fieldArray(1) == null) i.exception else fieldArray(1)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException]]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Result"))
          else {
            Result(
              fieldArray(0).asInstanceOf[_root_.scala.Option[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]]],
              fieldArray(1).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.UnavailableException]]
            )
          }
        }
    }

    val annotations: immutable$Map[String, String] = immutable$Map.empty

    type FunctionType = Function1[Args,Future[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]]]
    type ReqRepFunctionType = Function1[_root_.com.twitter.scrooge.Request[Args],Future[_root_.com.twitter.scrooge.Response[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]]]]

    type ServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[Args, SuccessType]
    type ReqRepServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]]

    def toServicePerEndpointService(f: FunctionType): ServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk { args: Args =>
        f(args)
      }

    def toReqRepServicePerEndpointService(f: ReqRepFunctionType): ReqRepServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]] { request: _root_.com.twitter.scrooge.Request[Args] =>
        f(request)
      }


    val name: String = "GetAllTablesSchema"
    val serviceName: String = "DataReaderService"
    val argsCodec: Args.type = Args
    val responseCodec: Result.type = Result
    val oneway: Boolean = false
  }

  // Compatibility aliases.
  val getAllTablesSchema$args: GetAllTablesSchema.Args.type = GetAllTablesSchema.Args
  type getAllTablesSchema$args = GetAllTablesSchema.Args

  val getAllTablesSchema$result: GetAllTablesSchema.Result.type = GetAllTablesSchema.Result
  type getAllTablesSchema$result = GetAllTablesSchema.Result

  object GetTableSchema extends ThriftMethod {
    
    object Args extends ValidatingThriftStructCodec3[Args] with StructBuilderFactory[Args] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("getTableSchema_args")
      val SessionIdField: TField = new TField("sessionId", TType.STRING, 1)
      val SessionIdFieldManifest: Manifest[String] = implicitly[Manifest[String]]
      val SchemaNameField: TField = new TField("schemaName", TType.STRING, 2)
      val SchemaNameFieldManifest: Manifest[String] = implicitly[Manifest[String]]
      val TableNameField: TField = new TField("tableName", TType.STRING, 3)
      val TableNameFieldManifest: Manifest[String] = implicitly[Manifest[String]]
      val SqlField: TField = new TField("sql", TType.STRING, 4)
      val SqlFieldManifest: Manifest[String] = implicitly[Manifest[String]]
      val FetchRelationsField: TField = new TField("fetchRelations", TType.BOOL, 5)
      val FetchRelationsFieldManifest: Manifest[Boolean] = implicitly[Manifest[Boolean]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SessionIdField,
          false,
          false,
          SessionIdFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          SchemaNameField,
          false,
          false,
          SchemaNameFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          TableNameField,
          false,
          false,
          TableNameFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          SqlField,
          false,
          false,
          SqlFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          FetchRelationsField,
          false,
          false,
          FetchRelationsFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[String].asInstanceOf[ClassTag[_]],
        classTag[String].asInstanceOf[ClassTag[_]],
        classTag[String].asInstanceOf[ClassTag[_]],
        classTag[String].asInstanceOf[ClassTag[_]],
        classTag[Boolean].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Args]] = {
        Seq(
          new ThriftStructField[Args](
            SessionIdField,
            _root_.scala.Some(SessionIdFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.sessionId.asInstanceOf[R]
          },
          new ThriftStructField[Args](
            SchemaNameField,
            _root_.scala.Some(SchemaNameFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.schemaName.asInstanceOf[R]
          },
          new ThriftStructField[Args](
            TableNameField,
            _root_.scala.Some(TableNameFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.tableName.asInstanceOf[R]
          },
          new ThriftStructField[Args](
            SqlField,
            _root_.scala.Some(SqlFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.sql.asInstanceOf[R]
          },
          new ThriftStructField[Args](
            FetchRelationsField,
            _root_.scala.Some(FetchRelationsFieldManifest),
            classOf[Args]) {
              def getValue[R](struct: Args): R = struct.fetchRelations.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Args] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Args): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Args): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.sessionId)
        buf ++= validateField(item.schemaName)
        buf ++= validateField(item.tableName)
        buf ++= validateField(item.sql)
        buf ++= validateField(item.fetchRelations)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Args): Args =
        new Args(
          sessionId =
            {
              val field = original.sessionId
              field
            },
          schemaName =
            {
              val field = original.schemaName
              field
            },
          tableName =
            {
              val field = original.tableName
              field
            },
          sql =
            {
              val field = original.sql
              field
            },
          fetchRelations =
            {
              val field = original.fetchRelations
              field
            }
        )
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Args, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Args = {
        var sessionId: String = null
        var schemaName: String = null
        var tableName: String = null
        var sql: String = null
        var fetchRelations: Boolean = false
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
                    sessionId = readSessionIdValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'sessionId' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 2 =>
                _field.`type` match {
                  case TType.STRING =>
                    schemaName = readSchemaNameValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'schemaName' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 3 =>
                _field.`type` match {
                  case TType.STRING =>
                    tableName = readTableNameValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'tableName' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 4 =>
                _field.`type` match {
                  case TType.STRING =>
                    sql = readSqlValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.STRING
                    throw new TProtocolException(
                      "Received wrong type for field 'sql' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 5 =>
                _field.`type` match {
                  case TType.BOOL =>
                    fetchRelations = readFetchRelationsValue(_iprot)
                  case _actualType =>
                    val _expectedType = TType.BOOL
                    throw new TProtocolException(
                      "Received wrong type for field 'fetchRelations' (expected=%s, actual=%s).".format(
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
    
        new Args(
          sessionId,
          schemaName,
          tableName,
          sql,
          fetchRelations,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        sessionId: String,
        schemaName: String,
        tableName: String,
        sql: String,
        fetchRelations: Boolean
      ): Args =
        new Args(
          sessionId,
          schemaName,
          tableName,
          sql,
          fetchRelations
        )
    
      def unapply(_item: Args): _root_.scala.Option[_root_.scala.Tuple5[String, String, String, String, Boolean]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readSessionIdValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeSessionIdField(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SessionIdField)
        writeSessionIdValue(sessionId_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSessionIdValue(sessionId_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(sessionId_item)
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
    
      @inline private[api] def readSqlValue(_iprot: TProtocol): String = {
        _iprot.readString()
      }
    
      @inline private def writeSqlField(sql_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SqlField)
        writeSqlValue(sql_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSqlValue(sql_item: String, _oprot: TProtocol): Unit = {
        _oprot.writeString(sql_item)
      }
    
      @inline private[api] def readFetchRelationsValue(_iprot: TProtocol): Boolean = {
        _iprot.readBool()
      }
    
      @inline private def writeFetchRelationsField(fetchRelations_item: Boolean, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(FetchRelationsField)
        writeFetchRelationsValue(fetchRelations_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeFetchRelationsValue(fetchRelations_item: Boolean, _oprot: TProtocol): Unit = {
        _oprot.writeBool(fetchRelations_item)
      }
    
    
    }
    
    class Args(
        val sessionId: String,
        val schemaName: String,
        val tableName: String,
        val sql: String,
        val fetchRelations: Boolean,
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftStruct
      with _root_.scala.Product5[String, String, String, String, Boolean]
      with ValidatingThriftStruct[Args]
      with java.io.Serializable
    {
      import Args._
    
      def this(
        sessionId: String,
        schemaName: String,
        tableName: String,
        sql: String,
        fetchRelations: Boolean
      ) = this(
        sessionId,
        schemaName,
        tableName,
        sql,
        fetchRelations,
        immutable$Map.empty
      )
    
      def _1: String = sessionId
      def _2: String = schemaName
      def _3: String = tableName
      def _4: String = sql
      def _5: Boolean = fetchRelations
    
      def toTuple: _root_.scala.Tuple5[String, String, String, String, Boolean] = {
        (
          sessionId,
          schemaName,
          tableName,
          sql,
          fetchRelations
        )
      }
    
    
    
      override def write(_oprot: TProtocol): Unit = {
        Args.validate(this)
        _oprot.writeStructBegin(Struct)
        if (sessionId ne null) writeSessionIdField(sessionId, _oprot)
        if (schemaName ne null) writeSchemaNameField(schemaName, _oprot)
        if (tableName ne null) writeTableNameField(tableName, _oprot)
        if (sql ne null) writeSqlField(sql, _oprot)
        writeFetchRelationsField(fetchRelations, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        sessionId: String = this.sessionId,
        schemaName: String = this.schemaName,
        tableName: String = this.tableName,
        sql: String = this.sql,
        fetchRelations: Boolean = this.fetchRelations,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Args =
        new Args(
          sessionId,
          schemaName,
          tableName,
          sql,
          fetchRelations,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Args]
    
      private def _equals(x: Args, y: Args): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Args])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 5
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.sessionId
        case 1 => this.schemaName
        case 2 => this.tableName
        case 3 => this.sql
        case 4 => this.fetchRelations
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Args"
    
      def _codec: ValidatingThriftStructCodec3[Args] = Args
    
      def newBuilder(): StructBuilder[Args] = new ArgsStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ArgsStructBuilder(instance: _root_.scala.Option[Args], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Args](fieldTypes) {
    
      def build(): Args = instance match {
        case _root_.scala.Some(i) =>
          Args(
            (if (fieldArray(0) == null) i.sessionId else fieldArray(0)).asInstanceOf[String],
            (if (fieldArray(1) == null) i.schemaName else fieldArray(1)).asInstanceOf[String],
            (if (fieldArray(2) == null) i.tableName else fieldArray(2)).asInstanceOf[String],
            (if (fieldArray(3) == null) i.sql else fieldArray(3)).asInstanceOf[String],
            (if (fieldArray(4) == null) i.fetchRelations else fieldArray(4)).asInstanceOf[Boolean]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Args"))
          else {
            Args(
              fieldArray(0).asInstanceOf[String],
              fieldArray(1).asInstanceOf[String],
              fieldArray(2).asInstanceOf[String],
              fieldArray(3).asInstanceOf[String],
              fieldArray(4).asInstanceOf[Boolean]
            )
          }
        }
    }

    type SuccessType = com.ralvaza.container.thrift.api.EtlTableSchema
    
    object Result extends ValidatingThriftStructCodec3[Result] with StructBuilderFactory[Result] {
      val NoPassthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty[Short, TFieldBlob]
      val Struct: TStruct = new TStruct("getTableSchema_result")
      val SuccessField: TField = new TField("success", TType.STRUCT, 0)
      val SuccessFieldManifest: Manifest[com.ralvaza.container.thrift.api.EtlTableSchema] = implicitly[Manifest[com.ralvaza.container.thrift.api.EtlTableSchema]]
      val NotFoundField: TField = new TField("notFound", TType.STRUCT, 1)
      val NotFoundFieldManifest: Manifest[com.ralvaza.container.thrift.api.NotFoundException] = implicitly[Manifest[com.ralvaza.container.thrift.api.NotFoundException]]
      val InvalidRequestField: TField = new TField("invalidRequest", TType.STRUCT, 2)
      val InvalidRequestFieldManifest: Manifest[com.ralvaza.container.thrift.api.InvalidRequestException] = implicitly[Manifest[com.ralvaza.container.thrift.api.InvalidRequestException]]
    
      /**
       * Field information in declaration order.
       */
      lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
        new ThriftStructFieldInfo(
          SuccessField,
          true,
          false,
          SuccessFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          NotFoundField,
          true,
          false,
          NotFoundFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        ),
        new ThriftStructFieldInfo(
          InvalidRequestField,
          true,
          false,
          InvalidRequestFieldManifest,
          _root_.scala.None,
          _root_.scala.None,
          immutable$Map.empty[String, String],
          immutable$Map.empty[String, String],
          None
        )
      )
    
      lazy val structAnnotations: immutable$Map[String, String] =
        immutable$Map.empty[String, String]
    
      private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.EtlTableSchema]].asInstanceOf[ClassTag[_]],
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.NotFoundException]].asInstanceOf[ClassTag[_]],
        classTag[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]].asInstanceOf[ClassTag[_]]
      )
    
      private[this] val structFields: Seq[ThriftStructField[Result]] = {
        Seq(
          new ThriftStructField[Result](
            SuccessField,
            _root_.scala.Some(SuccessFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.success.asInstanceOf[R]
          },
          new ThriftStructField[Result](
            NotFoundField,
            _root_.scala.Some(NotFoundFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.notFound.asInstanceOf[R]
          },
          new ThriftStructField[Result](
            InvalidRequestField,
            _root_.scala.Some(InvalidRequestFieldManifest),
            classOf[Result]) {
              def getValue[R](struct: Result): R = struct.invalidRequest.asInstanceOf[R]
          }
        )
      }
    
      override lazy val metaData: ThriftStructMetaData[Result] =
        new ThriftStructMetaData(this, structFields, fieldInfos, Seq(), structAnnotations)
    
      /**
       * Checks that all required fields are non-null.
       */
      def validate(_item: Result): Unit = {
      }
    
      /**
       * Checks that the struct is a valid as a new instance. If there are any missing required or
       * construction required fields, return a non-empty list.
       */
      def validateNewInstance(item: Result): scala.Seq[com.twitter.scrooge.validation.Issue] = {
        val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
        buf ++= validateField(item.success)
        buf ++= validateField(item.notFound)
        buf ++= validateField(item.invalidRequest)
        buf.toList
      }
    
      def withoutPassthroughFields(original: Result): Result =
        new Result(
          success =
            {
              val field = original.success
              field.map { field =>
                com.ralvaza.container.thrift.api.EtlTableSchema.withoutPassthroughFields(field)
              }
            },
          notFound =
            {
              val field = original.notFound
              field.map { field =>
                com.ralvaza.container.thrift.api.NotFoundException.withoutPassthroughFields(field)
              }
            },
          invalidRequest =
            {
              val field = original.invalidRequest
              field.map { field =>
                com.ralvaza.container.thrift.api.InvalidRequestException.withoutPassthroughFields(field)
              }
            }
        )
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.None, fieldTypes)
    
      override def encode(_item: Result, _oproto: TProtocol): Unit = {
        _item.write(_oproto)
      }
    
    
      override def decode(_iprot: TProtocol): Result = {
        var success: _root_.scala.Option[com.ralvaza.container.thrift.api.EtlTableSchema] = _root_.scala.None
        var notFound: _root_.scala.Option[com.ralvaza.container.thrift.api.NotFoundException] = _root_.scala.None
        var invalidRequest: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
        var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
        var _done = false
    
        _iprot.readStructBegin()
        while (!_done) {
          val _field = _iprot.readFieldBegin()
          if (_field.`type` == TType.STOP) {
            _done = true
          } else {
            _field.id match {
              case 0 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    success = _root_.scala.Some(readSuccessValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'success' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 1 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    notFound = _root_.scala.Some(readNotFoundValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'notFound' (expected=%s, actual=%s).".format(
                        ttypeToString(_expectedType),
                        ttypeToString(_actualType)
                      )
                    )
                }
              case 2 =>
                _field.`type` match {
                  case TType.STRUCT =>
                    invalidRequest = _root_.scala.Some(readInvalidRequestValue(_iprot))
                  case _actualType =>
                    val _expectedType = TType.STRUCT
                    throw new TProtocolException(
                      "Received wrong type for field 'invalidRequest' (expected=%s, actual=%s).".format(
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
    
        new Result(
          success,
          notFound,
          invalidRequest,
          if (_passthroughFields == null)
            NoPassthroughFields
          else
            _passthroughFields.result()
        )
      }
    
      def apply(
        success: _root_.scala.Option[com.ralvaza.container.thrift.api.EtlTableSchema] = _root_.scala.None,
        notFound: _root_.scala.Option[com.ralvaza.container.thrift.api.NotFoundException] = _root_.scala.None,
        invalidRequest: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ): Result =
        new Result(
          success,
          notFound,
          invalidRequest
        )
    
      def unapply(_item: Result): _root_.scala.Option[_root_.scala.Tuple3[Option[com.ralvaza.container.thrift.api.EtlTableSchema], Option[com.ralvaza.container.thrift.api.NotFoundException], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]] = _root_.scala.Some(_item.toTuple)
    
    
      @inline private[api] def readSuccessValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.EtlTableSchema = {
        com.ralvaza.container.thrift.api.EtlTableSchema.decode(_iprot)
      }
    
      @inline private def writeSuccessField(success_item: com.ralvaza.container.thrift.api.EtlTableSchema, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(SuccessField)
        writeSuccessValue(success_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeSuccessValue(success_item: com.ralvaza.container.thrift.api.EtlTableSchema, _oprot: TProtocol): Unit = {
        success_item.write(_oprot)
      }
    
      @inline private[api] def readNotFoundValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.NotFoundException = {
        com.ralvaza.container.thrift.api.NotFoundException.decode(_iprot)
      }
    
      @inline private def writeNotFoundField(notFound_item: com.ralvaza.container.thrift.api.NotFoundException, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(NotFoundField)
        writeNotFoundValue(notFound_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeNotFoundValue(notFound_item: com.ralvaza.container.thrift.api.NotFoundException, _oprot: TProtocol): Unit = {
        notFound_item.write(_oprot)
      }
    
      @inline private[api] def readInvalidRequestValue(_iprot: TProtocol): com.ralvaza.container.thrift.api.InvalidRequestException = {
        com.ralvaza.container.thrift.api.InvalidRequestException.decode(_iprot)
      }
    
      @inline private def writeInvalidRequestField(invalidRequest_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        _oprot.writeFieldBegin(InvalidRequestField)
        writeInvalidRequestValue(invalidRequest_item, _oprot)
        _oprot.writeFieldEnd()
      }
    
      @inline private def writeInvalidRequestValue(invalidRequest_item: com.ralvaza.container.thrift.api.InvalidRequestException, _oprot: TProtocol): Unit = {
        invalidRequest_item.write(_oprot)
      }
    
    
    }
    
    class Result(
        val success: _root_.scala.Option[com.ralvaza.container.thrift.api.EtlTableSchema],
        val notFound: _root_.scala.Option[com.ralvaza.container.thrift.api.NotFoundException],
        val invalidRequest: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException],
        val _passthroughFields: immutable$Map[Short, TFieldBlob])
      extends ThriftResponse[com.ralvaza.container.thrift.api.EtlTableSchema] with ThriftStruct
      with _root_.scala.Product3[Option[com.ralvaza.container.thrift.api.EtlTableSchema], Option[com.ralvaza.container.thrift.api.NotFoundException], Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
      with ValidatingThriftStruct[Result]
      with java.io.Serializable
    {
      import Result._
    
      def this(
        success: _root_.scala.Option[com.ralvaza.container.thrift.api.EtlTableSchema] = _root_.scala.None,
        notFound: _root_.scala.Option[com.ralvaza.container.thrift.api.NotFoundException] = _root_.scala.None,
        invalidRequest: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = _root_.scala.None
      ) = this(
        success,
        notFound,
        invalidRequest,
        immutable$Map.empty
      )
    
      def _1: _root_.scala.Option[com.ralvaza.container.thrift.api.EtlTableSchema] = success
      def _2: _root_.scala.Option[com.ralvaza.container.thrift.api.NotFoundException] = notFound
      def _3: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = invalidRequest
    
      def toTuple: _root_.scala.Tuple3[Option[com.ralvaza.container.thrift.api.EtlTableSchema], Option[com.ralvaza.container.thrift.api.NotFoundException], Option[com.ralvaza.container.thrift.api.InvalidRequestException]] = {
        (
          success,
          notFound,
          invalidRequest
        )
      }
    
      def successField: Option[com.ralvaza.container.thrift.api.EtlTableSchema] = success
      def exceptionFields: Iterable[Option[com.twitter.scrooge.ThriftException]] = Seq(notFound, invalidRequest)
    
    
      override def write(_oprot: TProtocol): Unit = {
        Result.validate(this)
        _oprot.writeStructBegin(Struct)
        if (success.isDefined) writeSuccessField(success.get, _oprot)
        if (notFound.isDefined) writeNotFoundField(notFound.get, _oprot)
        if (invalidRequest.isDefined) writeInvalidRequestField(invalidRequest.get, _oprot)
        if (_passthroughFields.nonEmpty) {
          _passthroughFields.values.foreach { _.write(_oprot) }
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
    
      def copy(
        success: _root_.scala.Option[com.ralvaza.container.thrift.api.EtlTableSchema] = this.success,
        notFound: _root_.scala.Option[com.ralvaza.container.thrift.api.NotFoundException] = this.notFound,
        invalidRequest: _root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException] = this.invalidRequest,
        _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
      ): Result =
        new Result(
          success,
          notFound,
          invalidRequest,
          _passthroughFields
        )
    
      override def canEqual(other: Any): Boolean = other.isInstanceOf[Result]
    
      private def _equals(x: Result, y: Result): Boolean =
          x.productArity == y.productArity &&
          x.productIterator.sameElements(y.productIterator) &&
          x._passthroughFields == y._passthroughFields
    
      override def equals(other: Any): Boolean =
        canEqual(other) &&
          _equals(this, other.asInstanceOf[Result])
    
      override def hashCode: Int = {
        _root_.scala.runtime.ScalaRunTime._hashCode(this)
      }
    
      override def toString: String = _root_.scala.runtime.ScalaRunTime._toString(this)
    
    
      override def productArity: Int = 3
    
      override def productElement(n: Int): Any = n match {
        case 0 => this.success
        case 1 => this.notFound
        case 2 => this.invalidRequest
        case _ => throw new IndexOutOfBoundsException(n.toString)
      }
    
      override def productPrefix: String = "Result"
    
      def _codec: ValidatingThriftStructCodec3[Result] = Result
    
      def newBuilder(): StructBuilder[Result] = new ResultStructBuilder(_root_.scala.Some(this), fieldTypes)
    }
    
    private[api] class ResultStructBuilder(instance: _root_.scala.Option[Result], fieldTypes: IndexedSeq[ClassTag[_]])
        extends StructBuilder[Result](fieldTypes) {
    
      def build(): Result = instance match {
        case _root_.scala.Some(i) =>
          Result(
            (if (fieldArray(0) == null) i.success else fieldArray(0)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.EtlTableSchema]],
            (if (fieldArray(1) == null) i.notFound else fieldArray(1)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.NotFoundException]],
            (if (fieldArray(2) == null) i.invalidRequest else fieldArray(2)).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
          )
        case _root_.scala.None =>
          if (fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Result"))
          else {
            Result(
              fieldArray(0).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.EtlTableSchema]],
              fieldArray(1).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.NotFoundException]],
              fieldArray(2).asInstanceOf[_root_.scala.Option[com.ralvaza.container.thrift.api.InvalidRequestException]]
            )
          }
        }
    }

    val annotations: immutable$Map[String, String] = immutable$Map.empty

    type FunctionType = Function1[Args,Future[com.ralvaza.container.thrift.api.EtlTableSchema]]
    type ReqRepFunctionType = Function1[_root_.com.twitter.scrooge.Request[Args],Future[_root_.com.twitter.scrooge.Response[com.ralvaza.container.thrift.api.EtlTableSchema]]]

    type ServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[Args, SuccessType]
    type ReqRepServicePerEndpointServiceType = _root_.com.twitter.finagle.Service[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]]

    def toServicePerEndpointService(f: FunctionType): ServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk { args: Args =>
        f(args)
      }

    def toReqRepServicePerEndpointService(f: ReqRepFunctionType): ReqRepServicePerEndpointServiceType =
      _root_.com.twitter.finagle.Service.mk[_root_.com.twitter.scrooge.Request[Args], _root_.com.twitter.scrooge.Response[SuccessType]] { request: _root_.com.twitter.scrooge.Request[Args] =>
        f(request)
      }


    val name: String = "GetTableSchema"
    val serviceName: String = "DataReaderService"
    val argsCodec: Args.type = Args
    val responseCodec: Result.type = Result
    val oneway: Boolean = false
  }

  // Compatibility aliases.
  val getTableSchema$args: GetTableSchema.Args.type = GetTableSchema.Args
  type getTableSchema$args = GetTableSchema.Args

  val getTableSchema$result: GetTableSchema.Result.type = GetTableSchema.Result
  type getTableSchema$result = GetTableSchema.Result


  trait MethodPerEndpoint
    extends DataReaderService[Future] {
    
    def getManifest(srv: String): Future[String]
    
    def testConnection(parameters: com.ralvaza.container.thrift.api.ConnectionParameters): Future[Unit]
    
    def count(parameters: com.ralvaza.container.thrift.api.ConnectionParameters, query: com.ralvaza.container.thrift.api.EtlQuery): Future[Long]
    
    def open(parameters: com.ralvaza.container.thrift.api.ConnectionParameters, query: com.ralvaza.container.thrift.api.EtlQuery): Future[String]
    
    def readNextDataBlock(sessionId: String): Future[com.ralvaza.container.thrift.api.DataResult]
    
    def closeConnection(sessionId: String): Future[Unit]
    
    def openMetadata(parameters: com.ralvaza.container.thrift.api.ConnectionParameters): Future[String]
    
    def getConnectorDetails(sessionId: String): Future[_root_.scala.collection.Map[String, String]]
    
    def getDatabaseNames(sessionId: String): Future[_root_.scala.collection.Seq[String]]
    
    def getPreviewSql(sessionId: String, schema: String, table: String): Future[String]
    
    def getPreviewData(sessionId: String, query: com.ralvaza.container.thrift.api.EtlQuery, numberOfRows: Int): Future[_root_.java.nio.ByteBuffer]
    
    def getAllTablesSchema(sessionId: String, schemaName: String): Future[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]]
    
    def getTableSchema(sessionId: String, schemaName: String, tableName: String, sql: String, fetchRelations: Boolean): Future[com.ralvaza.container.thrift.api.EtlTableSchema]
  }

  object MethodPerEndpoint {

    def apply(servicePerEndpoint: ServicePerEndpoint): MethodPerEndpoint = {
      new MethodPerEndpointImpl(servicePerEndpoint) {}
    }

    /**
     * Use `MethodPerEndpoint.apply()` instead of this constructor.
     */
    class MethodPerEndpointImpl protected (servicePerEndpoint: ServicePerEndpoint)
      extends MethodPerEndpoint {
        def getManifest(srv: String): Future[String] =
          servicePerEndpoint.getManifest(self.GetManifest.Args(srv))
        def testConnection(parameters: com.ralvaza.container.thrift.api.ConnectionParameters): Future[Unit] =
          servicePerEndpoint.testConnection(self.TestConnection.Args(parameters)).unit
        def count(parameters: com.ralvaza.container.thrift.api.ConnectionParameters, query: com.ralvaza.container.thrift.api.EtlQuery): Future[Long] =
          servicePerEndpoint.count(self.Count.Args(parameters, query))
        def open(parameters: com.ralvaza.container.thrift.api.ConnectionParameters, query: com.ralvaza.container.thrift.api.EtlQuery): Future[String] =
          servicePerEndpoint.open(self.Open.Args(parameters, query))
        def readNextDataBlock(sessionId: String): Future[com.ralvaza.container.thrift.api.DataResult] =
          servicePerEndpoint.readNextDataBlock(self.ReadNextDataBlock.Args(sessionId))
        def closeConnection(sessionId: String): Future[Unit] =
          servicePerEndpoint.closeConnection(self.CloseConnection.Args(sessionId)).unit
        def openMetadata(parameters: com.ralvaza.container.thrift.api.ConnectionParameters): Future[String] =
          servicePerEndpoint.openMetadata(self.OpenMetadata.Args(parameters))
        def getConnectorDetails(sessionId: String): Future[_root_.scala.collection.Map[String, String]] =
          servicePerEndpoint.getConnectorDetails(self.GetConnectorDetails.Args(sessionId))
        def getDatabaseNames(sessionId: String): Future[_root_.scala.collection.Seq[String]] =
          servicePerEndpoint.getDatabaseNames(self.GetDatabaseNames.Args(sessionId))
        def getPreviewSql(sessionId: String, schema: String, table: String): Future[String] =
          servicePerEndpoint.getPreviewSql(self.GetPreviewSql.Args(sessionId, schema, table))
        def getPreviewData(sessionId: String, query: com.ralvaza.container.thrift.api.EtlQuery, numberOfRows: Int): Future[_root_.java.nio.ByteBuffer] =
          servicePerEndpoint.getPreviewData(self.GetPreviewData.Args(sessionId, query, numberOfRows))
        def getAllTablesSchema(sessionId: String, schemaName: String): Future[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]] =
          servicePerEndpoint.getAllTablesSchema(self.GetAllTablesSchema.Args(sessionId, schemaName))
        def getTableSchema(sessionId: String, schemaName: String, tableName: String, sql: String, fetchRelations: Boolean): Future[com.ralvaza.container.thrift.api.EtlTableSchema] =
          servicePerEndpoint.getTableSchema(self.GetTableSchema.Args(sessionId, schemaName, tableName, sql, fetchRelations))

        override def asClosable: _root_.com.twitter.util.Closable =
          servicePerEndpoint.asClosable
    }
  }

  object ReqRepMethodPerEndpoint {

    def apply(servicePerEndpoint: ReqRepServicePerEndpoint): MethodPerEndpoint =
      new ReqRepMethodPerEndpointImpl(servicePerEndpoint) { }

    /**
     * Use `ReqRepMethodPerEndpoint.apply()` instead of this constructor.
     */
    class ReqRepMethodPerEndpointImpl protected (servicePerEndpoint: ReqRepServicePerEndpoint)
      extends MethodPerEndpoint {

        def getManifest(srv: String): Future[String] = {
          val requestCtx = _root_.com.twitter.finagle.context.Contexts.local.getOrElse(_root_.com.twitter.finagle.thrift.Headers.Request.Key, () => _root_.com.twitter.finagle.thrift.Headers.Request.newValues)
          val scroogeRequest = _root_.com.twitter.scrooge.Request(requestCtx.values, self.GetManifest.Args(srv))
          servicePerEndpoint.getManifest(scroogeRequest).transform(_root_.com.twitter.finagle.thrift.service.ThriftReqRepServicePerEndpoint.transformResult(_))
        }
        def testConnection(parameters: com.ralvaza.container.thrift.api.ConnectionParameters): Future[Unit] = {
          val requestCtx = _root_.com.twitter.finagle.context.Contexts.local.getOrElse(_root_.com.twitter.finagle.thrift.Headers.Request.Key, () => _root_.com.twitter.finagle.thrift.Headers.Request.newValues)
          val scroogeRequest = _root_.com.twitter.scrooge.Request(requestCtx.values, self.TestConnection.Args(parameters))
          servicePerEndpoint.testConnection(scroogeRequest).transform(_root_.com.twitter.finagle.thrift.service.ThriftReqRepServicePerEndpoint.transformResult(_)).unit
        }
        def count(parameters: com.ralvaza.container.thrift.api.ConnectionParameters, query: com.ralvaza.container.thrift.api.EtlQuery): Future[Long] = {
          val requestCtx = _root_.com.twitter.finagle.context.Contexts.local.getOrElse(_root_.com.twitter.finagle.thrift.Headers.Request.Key, () => _root_.com.twitter.finagle.thrift.Headers.Request.newValues)
          val scroogeRequest = _root_.com.twitter.scrooge.Request(requestCtx.values, self.Count.Args(parameters, query))
          servicePerEndpoint.count(scroogeRequest).transform(_root_.com.twitter.finagle.thrift.service.ThriftReqRepServicePerEndpoint.transformResult(_))
        }
        def open(parameters: com.ralvaza.container.thrift.api.ConnectionParameters, query: com.ralvaza.container.thrift.api.EtlQuery): Future[String] = {
          val requestCtx = _root_.com.twitter.finagle.context.Contexts.local.getOrElse(_root_.com.twitter.finagle.thrift.Headers.Request.Key, () => _root_.com.twitter.finagle.thrift.Headers.Request.newValues)
          val scroogeRequest = _root_.com.twitter.scrooge.Request(requestCtx.values, self.Open.Args(parameters, query))
          servicePerEndpoint.open(scroogeRequest).transform(_root_.com.twitter.finagle.thrift.service.ThriftReqRepServicePerEndpoint.transformResult(_))
        }
        def readNextDataBlock(sessionId: String): Future[com.ralvaza.container.thrift.api.DataResult] = {
          val requestCtx = _root_.com.twitter.finagle.context.Contexts.local.getOrElse(_root_.com.twitter.finagle.thrift.Headers.Request.Key, () => _root_.com.twitter.finagle.thrift.Headers.Request.newValues)
          val scroogeRequest = _root_.com.twitter.scrooge.Request(requestCtx.values, self.ReadNextDataBlock.Args(sessionId))
          servicePerEndpoint.readNextDataBlock(scroogeRequest).transform(_root_.com.twitter.finagle.thrift.service.ThriftReqRepServicePerEndpoint.transformResult(_))
        }
        def closeConnection(sessionId: String): Future[Unit] = {
          val requestCtx = _root_.com.twitter.finagle.context.Contexts.local.getOrElse(_root_.com.twitter.finagle.thrift.Headers.Request.Key, () => _root_.com.twitter.finagle.thrift.Headers.Request.newValues)
          val scroogeRequest = _root_.com.twitter.scrooge.Request(requestCtx.values, self.CloseConnection.Args(sessionId))
          servicePerEndpoint.closeConnection(scroogeRequest).transform(_root_.com.twitter.finagle.thrift.service.ThriftReqRepServicePerEndpoint.transformResult(_)).unit
        }
        def openMetadata(parameters: com.ralvaza.container.thrift.api.ConnectionParameters): Future[String] = {
          val requestCtx = _root_.com.twitter.finagle.context.Contexts.local.getOrElse(_root_.com.twitter.finagle.thrift.Headers.Request.Key, () => _root_.com.twitter.finagle.thrift.Headers.Request.newValues)
          val scroogeRequest = _root_.com.twitter.scrooge.Request(requestCtx.values, self.OpenMetadata.Args(parameters))
          servicePerEndpoint.openMetadata(scroogeRequest).transform(_root_.com.twitter.finagle.thrift.service.ThriftReqRepServicePerEndpoint.transformResult(_))
        }
        def getConnectorDetails(sessionId: String): Future[_root_.scala.collection.Map[String, String]] = {
          val requestCtx = _root_.com.twitter.finagle.context.Contexts.local.getOrElse(_root_.com.twitter.finagle.thrift.Headers.Request.Key, () => _root_.com.twitter.finagle.thrift.Headers.Request.newValues)
          val scroogeRequest = _root_.com.twitter.scrooge.Request(requestCtx.values, self.GetConnectorDetails.Args(sessionId))
          servicePerEndpoint.getConnectorDetails(scroogeRequest).transform(_root_.com.twitter.finagle.thrift.service.ThriftReqRepServicePerEndpoint.transformResult(_))
        }
        def getDatabaseNames(sessionId: String): Future[_root_.scala.collection.Seq[String]] = {
          val requestCtx = _root_.com.twitter.finagle.context.Contexts.local.getOrElse(_root_.com.twitter.finagle.thrift.Headers.Request.Key, () => _root_.com.twitter.finagle.thrift.Headers.Request.newValues)
          val scroogeRequest = _root_.com.twitter.scrooge.Request(requestCtx.values, self.GetDatabaseNames.Args(sessionId))
          servicePerEndpoint.getDatabaseNames(scroogeRequest).transform(_root_.com.twitter.finagle.thrift.service.ThriftReqRepServicePerEndpoint.transformResult(_))
        }
        def getPreviewSql(sessionId: String, schema: String, table: String): Future[String] = {
          val requestCtx = _root_.com.twitter.finagle.context.Contexts.local.getOrElse(_root_.com.twitter.finagle.thrift.Headers.Request.Key, () => _root_.com.twitter.finagle.thrift.Headers.Request.newValues)
          val scroogeRequest = _root_.com.twitter.scrooge.Request(requestCtx.values, self.GetPreviewSql.Args(sessionId, schema, table))
          servicePerEndpoint.getPreviewSql(scroogeRequest).transform(_root_.com.twitter.finagle.thrift.service.ThriftReqRepServicePerEndpoint.transformResult(_))
        }
        def getPreviewData(sessionId: String, query: com.ralvaza.container.thrift.api.EtlQuery, numberOfRows: Int): Future[_root_.java.nio.ByteBuffer] = {
          val requestCtx = _root_.com.twitter.finagle.context.Contexts.local.getOrElse(_root_.com.twitter.finagle.thrift.Headers.Request.Key, () => _root_.com.twitter.finagle.thrift.Headers.Request.newValues)
          val scroogeRequest = _root_.com.twitter.scrooge.Request(requestCtx.values, self.GetPreviewData.Args(sessionId, query, numberOfRows))
          servicePerEndpoint.getPreviewData(scroogeRequest).transform(_root_.com.twitter.finagle.thrift.service.ThriftReqRepServicePerEndpoint.transformResult(_))
        }
        def getAllTablesSchema(sessionId: String, schemaName: String): Future[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]] = {
          val requestCtx = _root_.com.twitter.finagle.context.Contexts.local.getOrElse(_root_.com.twitter.finagle.thrift.Headers.Request.Key, () => _root_.com.twitter.finagle.thrift.Headers.Request.newValues)
          val scroogeRequest = _root_.com.twitter.scrooge.Request(requestCtx.values, self.GetAllTablesSchema.Args(sessionId, schemaName))
          servicePerEndpoint.getAllTablesSchema(scroogeRequest).transform(_root_.com.twitter.finagle.thrift.service.ThriftReqRepServicePerEndpoint.transformResult(_))
        }
        def getTableSchema(sessionId: String, schemaName: String, tableName: String, sql: String, fetchRelations: Boolean): Future[com.ralvaza.container.thrift.api.EtlTableSchema] = {
          val requestCtx = _root_.com.twitter.finagle.context.Contexts.local.getOrElse(_root_.com.twitter.finagle.thrift.Headers.Request.Key, () => _root_.com.twitter.finagle.thrift.Headers.Request.newValues)
          val scroogeRequest = _root_.com.twitter.scrooge.Request(requestCtx.values, self.GetTableSchema.Args(sessionId, schemaName, tableName, sql, fetchRelations))
          servicePerEndpoint.getTableSchema(scroogeRequest).transform(_root_.com.twitter.finagle.thrift.service.ThriftReqRepServicePerEndpoint.transformResult(_))
        }

        override def asClosable: _root_.com.twitter.util.Closable =
          servicePerEndpoint.asClosable
    }
  }

  @deprecated("Use MethodPerEndpoint", "2017-11-07")
  class MethodIface(serviceIface: BaseServiceIface)
    extends FutureIface {
    def getManifest(srv: String): Future[String] =
      serviceIface.getManifest(self.GetManifest.Args(srv))
    def testConnection(parameters: com.ralvaza.container.thrift.api.ConnectionParameters): Future[Unit] =
      serviceIface.testConnection(self.TestConnection.Args(parameters)).unit
    def count(parameters: com.ralvaza.container.thrift.api.ConnectionParameters, query: com.ralvaza.container.thrift.api.EtlQuery): Future[Long] =
      serviceIface.count(self.Count.Args(parameters, query))
    def open(parameters: com.ralvaza.container.thrift.api.ConnectionParameters, query: com.ralvaza.container.thrift.api.EtlQuery): Future[String] =
      serviceIface.open(self.Open.Args(parameters, query))
    def readNextDataBlock(sessionId: String): Future[com.ralvaza.container.thrift.api.DataResult] =
      serviceIface.readNextDataBlock(self.ReadNextDataBlock.Args(sessionId))
    def closeConnection(sessionId: String): Future[Unit] =
      serviceIface.closeConnection(self.CloseConnection.Args(sessionId)).unit
    def openMetadata(parameters: com.ralvaza.container.thrift.api.ConnectionParameters): Future[String] =
      serviceIface.openMetadata(self.OpenMetadata.Args(parameters))
    def getConnectorDetails(sessionId: String): Future[_root_.scala.collection.Map[String, String]] =
      serviceIface.getConnectorDetails(self.GetConnectorDetails.Args(sessionId))
    def getDatabaseNames(sessionId: String): Future[_root_.scala.collection.Seq[String]] =
      serviceIface.getDatabaseNames(self.GetDatabaseNames.Args(sessionId))
    def getPreviewSql(sessionId: String, schema: String, table: String): Future[String] =
      serviceIface.getPreviewSql(self.GetPreviewSql.Args(sessionId, schema, table))
    def getPreviewData(sessionId: String, query: com.ralvaza.container.thrift.api.EtlQuery, numberOfRows: Int): Future[_root_.java.nio.ByteBuffer] =
      serviceIface.getPreviewData(self.GetPreviewData.Args(sessionId, query, numberOfRows))
    def getAllTablesSchema(sessionId: String, schemaName: String): Future[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]] =
      serviceIface.getAllTablesSchema(self.GetAllTablesSchema.Args(sessionId, schemaName))
    def getTableSchema(sessionId: String, schemaName: String, tableName: String, sql: String, fetchRelations: Boolean): Future[com.ralvaza.container.thrift.api.EtlTableSchema] =
      serviceIface.getTableSchema(self.GetTableSchema.Args(sessionId, schemaName, tableName, sql, fetchRelations))
  }


  @deprecated("Use MethodPerEndpoint", "2017-11-07")
  trait FutureIface
    extends DataReaderService[Future] {
    
    def getManifest(srv: String): Future[String]
    
    def testConnection(parameters: com.ralvaza.container.thrift.api.ConnectionParameters): Future[Unit]
    
    def count(parameters: com.ralvaza.container.thrift.api.ConnectionParameters, query: com.ralvaza.container.thrift.api.EtlQuery): Future[Long]
    
    def open(parameters: com.ralvaza.container.thrift.api.ConnectionParameters, query: com.ralvaza.container.thrift.api.EtlQuery): Future[String]
    
    def readNextDataBlock(sessionId: String): Future[com.ralvaza.container.thrift.api.DataResult]
    
    def closeConnection(sessionId: String): Future[Unit]
    
    def openMetadata(parameters: com.ralvaza.container.thrift.api.ConnectionParameters): Future[String]
    
    def getConnectorDetails(sessionId: String): Future[_root_.scala.collection.Map[String, String]]
    
    def getDatabaseNames(sessionId: String): Future[_root_.scala.collection.Seq[String]]
    
    def getPreviewSql(sessionId: String, schema: String, table: String): Future[String]
    
    def getPreviewData(sessionId: String, query: com.ralvaza.container.thrift.api.EtlQuery, numberOfRows: Int): Future[_root_.java.nio.ByteBuffer]
    
    def getAllTablesSchema(sessionId: String, schemaName: String): Future[_root_.scala.collection.Seq[com.ralvaza.container.thrift.api.EtlTableSchema]]
    
    def getTableSchema(sessionId: String, schemaName: String, tableName: String, sql: String, fetchRelations: Boolean): Future[com.ralvaza.container.thrift.api.EtlTableSchema]
  }

  object FinagleClient {
    /**
     * Binary protocol by default; the peer has to use the same protocol or messages cannot be
     * decoded.
     */
    def defaultProtocolFactory: TProtocolFactory = Protocols.binaryFactory()
    /**
     * The client and server defaults use the same name string; keep them equal if either changes.
     */
    def defaultServiceName: String = "DataReaderService"
    /**
     * NullStatsReceiver drops every metric, so a client built on these defaults records no stats
     * until a real receiver is supplied.
     */
    def defaultStatsReceiver: StatsReceiver = NullStatsReceiver
    /**
     * Default counts a thrown exception as a failure and a returned value as a success.
     */
    def defaultResponseClassifier: PartialFunction[ReqRep, ResponseClass] = ResponseClassifier.Default
  }

  object FinagleService {
    def defaultStatsReceiver: StatsReceiver = NullStatsReceiver
    /**
     * Taken from the Finagle Thrift parameter at each call, so this default follows that library
     * setting.
     */
    def defaultMaxBufferSize: Int = Thrift.param.maxThriftBufferSize
    def defaultServiceName: String = "DataReaderService"
  }
}
