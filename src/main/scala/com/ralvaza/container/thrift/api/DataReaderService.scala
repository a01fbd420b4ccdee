package com.ralvaza.container.thrift.api

import com.twitter.finagle.{Filter, Service, Thrift}
import com.twitter.finagle.service.{ReqRep, ResponseClass, ResponseClassifier}
import com.twitter.finagle.stats.{NullStatsReceiver, StatsReceiver}
import com.twitter.finagle.thrift.Protocols
import com.twitter.scrooge.ThriftService
import org.apache.thrift.protocol.TProtocolFactory

object DataReaderService {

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
    /**
     * Wraps this in MethodIface so the same implementation can be used as a ThriftService.
     */
    def toThriftService: ThriftService = new DataReaderService.MethodIface(this)
  }

  trait ReqRepServicePerEndpoint {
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
  }

  trait ServicePerEndpoint {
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
