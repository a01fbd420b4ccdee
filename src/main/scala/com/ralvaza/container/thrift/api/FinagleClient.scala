package com.ralvaza.container.thrift.api

@javax.annotation.Generated(value = Array("com.twitter.scrooge.Compiler"))
class FinagleClient(
    val service: com.twitter.finagle.Service[com.twitter.finagle.thrift.ThriftClientRequest, Array[Byte]],
    val clientParam: com.twitter.finagle.thrift.RichClientParam = com.twitter.finagle.thrift.RichClientParam()
) extends DataReaderService[com.twitter.util.Future] {

  def this(
    service: com.twitter.finagle.Service[com.twitter.finagle.thrift.ThriftClientRequest, Array[Byte]],
    protocolFactory: org.apache.thrift.protocol.TProtocolFactory,
    serviceName: String,
    stats: com.twitter.finagle.stats.StatsReceiver,
    responseClassifier: com.twitter.finagle.service.ResponseClassifier
  ) = this(service, com.twitter.finagle.thrift.RichClientParam(protocolFactory, serviceName = serviceName, responseClassifier = responseClassifier, clientStats = stats))

  def this(
    service: com.twitter.finagle.Service[com.twitter.finagle.thrift.ThriftClientRequest, Array[Byte]],
    protocolFactory: org.apache.thrift.protocol.TProtocolFactory,
    serviceName: String,
    stats: com.twitter.finagle.stats.StatsReceiver
  ) = this(service, protocolFactory, serviceName, stats, com.twitter.finagle.service.ResponseClassifier.Default)



  protected def encodeRequest(name: String, args: com.twitter.scrooge.ThriftStruct): com.twitter.finagle.thrift.ThriftClientRequest = {
    val memoryBuffer = tlReusableBuffer.get()
    try {
      val oprot = protocolFactory.getProtocol(memoryBuffer)

      oprot.writeMessageBegin(new org.apache.thrift.protocol.TMessage(name, org.apache.thrift.protocol.TMessageType.CALL, 0))
      args.write(oprot)
      oprot.writeMessageEnd()

      oprot.getTransport().flush()
      val bytes = java.util.Arrays.copyOfRange(memoryBuffer.getArray(), 0, memoryBuffer.length())
      new com.twitter.finagle.thrift.ThriftClientRequest(bytes, false)
    } finally {
      tlReusableBuffer.reset()
    }
  }

  protected def decodeResponse[T <: com.twitter.scrooge.ThriftStruct](resBytes: Array[Byte], codec: com.twitter.scrooge.ThriftStructCodec[T]): T = {
    val iprot = protocolFactory.getProtocol(new org.apache.thrift.transport.TMemoryInputTransport(resBytes))
    val msg = iprot.readMessageBegin()
    try {
      if (msg.`type` == org.apache.thrift.protocol.TMessageType.EXCEPTION) {
        val exception = org.apache.thrift.TApplicationException.readFrom(iprot) match {
          case sourced: com.twitter.finagle.SourcedException =>
            if (this.serviceName != "") {
              sourced.serviceName = this.serviceName
            }
            sourced
          case e => e
        }
        throw exception
      } else {
        codec.decode(iprot)
      }
    } finally {
      iprot.readMessageEnd()
    }
  }

  def missingResult(name: String): org.apache.thrift.TApplicationException = new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, name + " failed: unknown result")

  protected def setServiceName(ex: Throwable): Throwable = {
    if (this.serviceName == "") {
      ex
    } else {
      ex match {
        case s: com.twitter.finagle.SourcedException =>
            s.serviceName = this.serviceName
            s
        case _ =>
            ex
      }
    }
  }

  protected def serviceName: String = clientParam.serviceName
  private def protocolFactory: org.apache.thrift.protocol.TProtocolFactory = clientParam.protocolFactory
  private def stats: com.twitter.finagle.stats.StatsReceiver = clientParam.clientStats
  private def responseClassifier: com.twitter.finagle.service.ResponseClassifier = clientParam.responseClassifier
  private def maxReusableBufferSize: Int = clientParam.maxThriftBufferSize

  private object __stats_getManifest {
    val RequestsCounter = scopedStats.scope("GetManifest").counter("requests")
    val SuccessCounter = scopedStats.scope("GetManifest").counter("success")
    val FailuresCounter = scopedStats.scope("GetManifest").counter("failures")
    val FailuresScope = scopedStats.scope("GetManifest").scope("failures")
  }
  private object __stats_testConnection {
    val RequestsCounter = scopedStats.scope("TestConnection").counter("requests")
    val SuccessCounter = scopedStats.scope("TestConnection").counter("success")
    val FailuresCounter = scopedStats.scope("TestConnection").counter("failures")
    val FailuresScope = scopedStats.scope("TestConnection").scope("failures")
  }
  private object __stats_count {
    val RequestsCounter = scopedStats.scope("Count").counter("requests")
    val SuccessCounter = scopedStats.scope("Count").counter("success")
    val FailuresCounter = scopedStats.scope("Count").counter("failures")
    val FailuresScope = scopedStats.scope("Count").scope("failures")
  }
  private object __stats_open {
    val RequestsCounter = scopedStats.scope("Open").counter("requests")
    val SuccessCounter = scopedStats.scope("Open").counter("success")
    val FailuresCounter = scopedStats.scope("Open").counter("failures")
    val FailuresScope = scopedStats.scope("Open").scope("failures")
  }
  private object __stats_readNextDataBlock {
    val RequestsCounter = scopedStats.scope("ReadNextDataBlock").counter("requests")
    val SuccessCounter = scopedStats.scope("ReadNextDataBlock").counter("success")
    val FailuresCounter = scopedStats.scope("ReadNextDataBlock").counter("failures")
    val FailuresScope = scopedStats.scope("ReadNextDataBlock").scope("failures")
  }
  private object __stats_closeConnection {
    val RequestsCounter = scopedStats.scope("CloseConnection").counter("requests")
    val SuccessCounter = scopedStats.scope("CloseConnection").counter("success")
    val FailuresCounter = scopedStats.scope("CloseConnection").counter("failures")
    val FailuresScope = scopedStats.scope("CloseConnection").scope("failures")
  }
  private object __stats_openMetadata {
    val RequestsCounter = scopedStats.scope("OpenMetadata").counter("requests")
    val SuccessCounter = scopedStats.scope("OpenMetadata").counter("success")
    val FailuresCounter = scopedStats.scope("OpenMetadata").counter("failures")
    val FailuresScope = scopedStats.scope("OpenMetadata").scope("failures")
  }
  private object __stats_getConnectorDetails {
    val RequestsCounter = scopedStats.scope("GetConnectorDetails").counter("requests")
    val SuccessCounter = scopedStats.scope("GetConnectorDetails").counter("success")
    val FailuresCounter = scopedStats.scope("GetConnectorDetails").counter("failures")
    val FailuresScope = scopedStats.scope("GetConnectorDetails").scope("failures")
  }
  private object __stats_getDatabaseNames {
    val RequestsCounter = scopedStats.scope("GetDatabaseNames").counter("requests")
    val SuccessCounter = scopedStats.scope("GetDatabaseNames").counter("success")
    val FailuresCounter = scopedStats.scope("GetDatabaseNames").counter("failures")
    val FailuresScope = scopedStats.scope("GetDatabaseNames").scope("failures")
  }
  private object __stats_getPreviewSql {
    val RequestsCounter = scopedStats.scope("GetPreviewSql").counter("requests")
    val SuccessCounter = scopedStats.scope("GetPreviewSql").counter("success")
    val FailuresCounter = scopedStats.scope("GetPreviewSql").counter("failures")
    val FailuresScope = scopedStats.scope("GetPreviewSql").scope("failures")
  }
  private object __stats_getPreviewData {
    val RequestsCounter = scopedStats.scope("GetPreviewData").counter("requests")
    val SuccessCounter = scopedStats.scope("GetPreviewData").counter("success")
    val FailuresCounter = scopedStats.scope("GetPreviewData").counter("failures")
    val FailuresScope = scopedStats.scope("GetPreviewData").scope("failures")
  }
  private object __stats_getAllTablesSchema {
    val RequestsCounter = scopedStats.scope("GetAllTablesSchema").counter("requests")
    val SuccessCounter = scopedStats.scope("GetAllTablesSchema").counter("success")
    val FailuresCounter = scopedStats.scope("GetAllTablesSchema").counter("failures")
    val FailuresScope = scopedStats.scope("GetAllTablesSchema").scope("failures")
  }
  private object __stats_getTableSchema {
    val RequestsCounter = scopedStats.scope("GetTableSchema").counter("requests")
    val SuccessCounter = scopedStats.scope("GetTableSchema").counter("success")
    val FailuresCounter = scopedStats.scope("GetTableSchema").counter("failures")
    val FailuresScope = scopedStats.scope("GetTableSchema").scope("failures")
  }

  private[this] val tlReusableBuffer = com.twitter.scrooge.TReusableBuffer(maxThriftBufferSize = maxReusableBufferSize)

  def getManifest(srv: String): com.twitter.util.Future[String] = {
    __stats_getManifest.RequestsCounter.incr()
    val inputArgs = DataReaderService.GetManifest.Args(srv)
    // Create SerDe context which will be injected into local context for deserialization
    // on client side.
    val serdeCtx = new com.twitter.finagle.thrift.DeserializeCtx[String](inputArgs, GetManifestDataReaderServiceReplyDeserializer)
    com.twitter.finagle.context.Contexts.local.let(
      com.twitter.finagle.thrift.DeserializeCtx.Key,
      serdeCtx,
      com.twitter.finagle.thrift.Headers.Request.Key,
      com.twitter.finagle.thrift.Headers.Request.newValues
    ) {
      val serialized = encodeRequest("GetManifest", inputArgs)
      this.service(serialized).flatMap { response =>
        com.twitter.util.Future.const(serdeCtx.deserialize(response))
      }.respond { response =>
        val classified = responseClassifier.applyOrElse(com.twitter.finagle.service.ReqRep(inputArgs, response), com.twitter.finagle.service.ResponseClassifier.Default)
        classified match {
          case com.twitter.finagle.service.ResponseClass.Successful(_) =>
            __stats_getManifest.SuccessCounter.incr()
          case com.twitter.finagle.service.ResponseClass.Failed(_) =>
            __stats_getManifest.FailuresCounter.incr()
            response match {
              case com.twitter.util.Throw(ex) =>
                setServiceName(ex)
                __stats_getManifest.FailuresScope.counter(ex.getClass.getName).incr()
              case _ =>
            }
          case _ =>
        }
      }
    }
  }

  def testConnection(parameters: ConnectionParameters): com.twitter.util.Future[Unit] = {
    __stats_testConnection.RequestsCounter.incr()
    val inputArgs = DataReaderService.TestConnection.Args(parameters)
    // Create SerDe context which will be injected into local context for deserialization
    // on client side.
    val serdeCtx = new com.twitter.finagle.thrift.DeserializeCtx[Unit](inputArgs, TestConnectionDataReaderServiceReplyDeserializer)
    com.twitter.finagle.context.Contexts.local.let(
      com.twitter.finagle.thrift.DeserializeCtx.Key,
      serdeCtx,
      com.twitter.finagle.thrift.Headers.Request.Key,
      com.twitter.finagle.thrift.Headers.Request.newValues
    ) {
      val serialized = encodeRequest("TestConnection", inputArgs)
      this.service(serialized).flatMap { response =>
        com.twitter.util.Future.const(serdeCtx.deserialize(response))
      }.respond { response =>
        val classified = responseClassifier.applyOrElse(com.twitter.finagle.service.ReqRep(inputArgs, response), com.twitter.finagle.service.ResponseClassifier.Default)
        classified match {
          case com.twitter.finagle.service.ResponseClass.Successful(_) =>
            __stats_testConnection.SuccessCounter.incr()
          case com.twitter.finagle.service.ResponseClass.Failed(_) =>
            __stats_testConnection.FailuresCounter.incr()
            response match {
              case com.twitter.util.Throw(ex) =>
                setServiceName(ex)
                __stats_testConnection.FailuresScope.counter(ex.getClass.getName).incr()
              case _ =>
            }
          case _ =>
        }
      }
    }
  }

  def count(parameters: ConnectionParameters, query: EtlQuery): com.twitter.util.Future[Long] = {
    __stats_count.RequestsCounter.incr()
    val inputArgs = DataReaderService.Count.Args(parameters, query)
    // Create SerDe context which will be injected into local context for deserialization
    // on client side.
    val serdeCtx = new com.twitter.finagle.thrift.DeserializeCtx[Long](inputArgs, CountDataReaderServiceReplyDeserializer)
    com.twitter.finagle.context.Contexts.local.let(
      com.twitter.finagle.thrift.DeserializeCtx.Key,
      serdeCtx,
      com.twitter.finagle.thrift.Headers.Request.Key,
      com.twitter.finagle.thrift.Headers.Request.newValues
    ) {
      val serialized = encodeRequest("Count", inputArgs)
      this.service(serialized).flatMap { response =>
        com.twitter.util.Future.const(serdeCtx.deserialize(response))
      }.respond { response =>
        val classified = responseClassifier.applyOrElse(com.twitter.finagle.service.ReqRep(inputArgs, response), com.twitter.finagle.service.ResponseClassifier.Default)
        classified match {
          case com.twitter.finagle.service.ResponseClass.Successful(_) =>
            __stats_count.SuccessCounter.incr()
          case com.twitter.finagle.service.ResponseClass.Failed(_) =>
            __stats_count.FailuresCounter.incr()
            response match {
              case com.twitter.util.Throw(ex) =>
                setServiceName(ex)
                __stats_count.FailuresScope.counter(ex.getClass.getName).incr()
              case _ =>
            }
          case _ =>
        }
      }
    }
  }

  def open(parameters: ConnectionParameters, query: EtlQuery): com.twitter.util.Future[String] = {
    __stats_open.RequestsCounter.incr()
    val inputArgs = DataReaderService.Open.Args(parameters, query)
    // Create SerDe context which will be injected into local context for deserialization
    // on client side.
    val serdeCtx = new com.twitter.finagle.thrift.DeserializeCtx[String](inputArgs, OpenDataReaderServiceReplyDeserializer)
    com.twitter.finagle.context.Contexts.local.let(
      com.twitter.finagle.thrift.DeserializeCtx.Key,
      serdeCtx,
      com.twitter.finagle.thrift.Headers.Request.Key,
      com.twitter.finagle.thrift.Headers.Request.newValues
    ) {
      val serialized = encodeRequest("Open", inputArgs)
      this.service(serialized).flatMap { response =>
        com.twitter.util.Future.const(serdeCtx.deserialize(response))
      }.respond { response =>
        val classified = responseClassifier.applyOrElse(com.twitter.finagle.service.ReqRep(inputArgs, response), com.twitter.finagle.service.ResponseClassifier.Default)
        classified match {
          case com.twitter.finagle.service.ResponseClass.Successful(_) =>
            __stats_open.SuccessCounter.incr()
          case com.twitter.finagle.service.ResponseClass.Failed(_) =>
            __stats_open.FailuresCounter.incr()
            response match {
              case com.twitter.util.Throw(ex) =>
                setServiceName(ex)
                __stats_open.FailuresScope.counter(ex.getClass.getName).incr()
              case _ =>
            }
          case _ =>
        }
      }
    }
  }

  def readNextDataBlock(sessionId: String): com.twitter.util.Future[DataResult] = {
    __stats_readNextDataBlock.RequestsCounter.incr()
    val inputArgs = DataReaderService.ReadNextDataBlock.Args(sessionId)
    // Create SerDe context which will be injected into local context for deserialization
    // on client side.
    val serdeCtx = new com.twitter.finagle.thrift.DeserializeCtx[DataResult](inputArgs, ReadNextDataBlockDataReaderServiceReplyDeserializer)
    com.twitter.finagle.context.Contexts.local.let(
      com.twitter.finagle.thrift.DeserializeCtx.Key,
      serdeCtx,
      com.twitter.finagle.thrift.Headers.Request.Key,
      com.twitter.finagle.thrift.Headers.Request.newValues
    ) {
      val serialized = encodeRequest("ReadNextDataBlock", inputArgs)
      this.service(serialized).flatMap { response =>
        com.twitter.util.Future.const(serdeCtx.deserialize(response))
      }.respond { response =>
        val classified = responseClassifier.applyOrElse(com.twitter.finagle.service.ReqRep(inputArgs, response), com.twitter.finagle.service.ResponseClassifier.Default)
        classified match {
          case com.twitter.finagle.service.ResponseClass.Successful(_) =>
            __stats_readNextDataBlock.SuccessCounter.incr()
          case com.twitter.finagle.service.ResponseClass.Failed(_) =>
            __stats_readNextDataBlock.FailuresCounter.incr()
            response match {
              case com.twitter.util.Throw(ex) =>
                setServiceName(ex)
                __stats_readNextDataBlock.FailuresScope.counter(ex.getClass.getName).incr()
              case _ =>
            }
          case _ =>
        }
      }
    }
  }

  def closeConnection(sessionId: String): com.twitter.util.Future[Unit] = {
    __stats_closeConnection.RequestsCounter.incr()
    val inputArgs = DataReaderService.CloseConnection.Args(sessionId)
    // Create SerDe context which will be injected into local context for deserialization
    // on client side.
    val serdeCtx = new com.twitter.finagle.thrift.DeserializeCtx[Unit](inputArgs, CloseConnectionDataReaderServiceReplyDeserializer)
    com.twitter.finagle.context.Contexts.local.let(
      com.twitter.finagle.thrift.DeserializeCtx.Key,
      serdeCtx,
      com.twitter.finagle.thrift.Headers.Request.Key,
      com.twitter.finagle.thrift.Headers.Request.newValues
    ) {
      val serialized = encodeRequest("CloseConnection", inputArgs)
      this.service(serialized).flatMap { response =>
        com.twitter.util.Future.const(serdeCtx.deserialize(response))
      }.respond { response =>
        val classified = responseClassifier.applyOrElse(com.twitter.finagle.service.ReqRep(inputArgs, response), com.twitter.finagle.service.ResponseClassifier.Default)
        classified match {
          case com.twitter.finagle.service.ResponseClass.Successful(_) =>
            __stats_closeConnection.SuccessCounter.incr()
          case com.twitter.finagle.service.ResponseClass.Failed(_) =>
            __stats_closeConnection.FailuresCounter.incr()
            response match {
              case com.twitter.util.Throw(ex) =>
                setServiceName(ex)
                __stats_closeConnection.FailuresScope.counter(ex.getClass.getName).incr()
              case _ =>
            }
          case _ =>
        }
      }
    }
  }

  def openMetadata(parameters: ConnectionParameters): com.twitter.util.Future[String] = {
    __stats_openMetadata.RequestsCounter.incr()
    val inputArgs = DataReaderService.OpenMetadata.Args(parameters)
    // Create SerDe context which will be injected into local context for deserialization
    // on client side.
    val serdeCtx = new com.twitter.finagle.thrift.DeserializeCtx[String](inputArgs, OpenMetadataDataReaderServiceReplyDeserializer)
    com.twitter.finagle.context.Contexts.local.let(
      com.twitter.finagle.thrift.DeserializeCtx.Key,
      serdeCtx,
      com.twitter.finagle.thrift.Headers.Request.Key,
      com.twitter.finagle.thrift.Headers.Request.newValues
    ) {
      val serialized = encodeRequest("OpenMetadata", inputArgs)
      this.service(serialized).flatMap { response =>
        com.twitter.util.Future.const(serdeCtx.deserialize(response))
      }.respond { response =>
        val classified = responseClassifier.applyOrElse(com.twitter.finagle.service.ReqRep(inputArgs, response), com.twitter.finagle.service.ResponseClassifier.Default)
        classified match {
          case com.twitter.finagle.service.ResponseClass.Successful(_) =>
            __stats_openMetadata.SuccessCounter.incr()
          case com.twitter.finagle.service.ResponseClass.Failed(_) =>
            __stats_openMetadata.FailuresCounter.incr()
            response match {
              case com.twitter.util.Throw(ex) =>
                setServiceName(ex)
                __stats_openMetadata.FailuresScope.counter(ex.getClass.getName).incr()
              case _ =>
            }
          case _ =>
        }
      }
    }
  }

  def getConnectorDetails(sessionId: String): com.twitter.util.Future[scala.collection.Map[String, String]] = {
    __stats_getConnectorDetails.RequestsCounter.incr()
    val inputArgs = DataReaderService.GetConnectorDetails.Args(sessionId)
    // Create SerDe context which will be injected into local context for deserialization
    // on client side.
    val serdeCtx = new com.twitter.finagle.thrift.DeserializeCtx[scala.collection.Map[String, String]](inputArgs, GetConnectorDetailsDataReaderServiceReplyDeserializer)
    com.twitter.finagle.context.Contexts.local.let(
      com.twitter.finagle.thrift.DeserializeCtx.Key,
      serdeCtx,
      com.twitter.finagle.thrift.Headers.Request.Key,
      com.twitter.finagle.thrift.Headers.Request.newValues
    ) {
      val serialized = encodeRequest("GetConnectorDetails", inputArgs)
      this.service(serialized).flatMap { response =>
        com.twitter.util.Future.const(serdeCtx.deserialize(response))
      }.respond { response =>
        val classified = responseClassifier.applyOrElse(com.twitter.finagle.service.ReqRep(inputArgs, response), com.twitter.finagle.service.ResponseClassifier.Default)
        classified match {
          case com.twitter.finagle.service.ResponseClass.Successful(_) =>
            __stats_getConnectorDetails.SuccessCounter.incr()
          case com.twitter.finagle.service.ResponseClass.Failed(_) =>
            __stats_getConnectorDetails.FailuresCounter.incr()
            response match {
              case com.twitter.util.Throw(ex) =>
                setServiceName(ex)
                __stats_getConnectorDetails.FailuresScope.counter(ex.getClass.getName).incr()
              case _ =>
            }
          case _ =>
        }
      }
    }
  }

  def getDatabaseNames(sessionId: String): com.twitter.util.Future[Seq[String]] = {
    __stats_getDatabaseNames.RequestsCounter.incr()
    val inputArgs = DataReaderService.GetDatabaseNames.Args(sessionId)
    // Create SerDe context which will be injected into local context for deserialization
    // on client side.
    val serdeCtx = new com.twitter.finagle.thrift.DeserializeCtx[Seq[String]](inputArgs, GetDatabaseNamesDataReaderServiceReplyDeserializer)
    com.twitter.finagle.context.Contexts.local.let(
      com.twitter.finagle.thrift.DeserializeCtx.Key,
      serdeCtx,
      com.twitter.finagle.thrift.Headers.Request.Key,
      com.twitter.finagle.thrift.Headers.Request.newValues
    ) {
      val serialized = encodeRequest("GetDatabaseNames", inputArgs)
      this.service(serialized).flatMap { response =>
        com.twitter.util.Future.const(serdeCtx.deserialize(response))
      }.respond { response =>
        val classified = responseClassifier.applyOrElse(com.twitter.finagle.service.ReqRep(inputArgs, response), com.twitter.finagle.service.ResponseClassifier.Default)
        classified match {
          case com.twitter.finagle.service.ResponseClass.Successful(_) =>
            __stats_getDatabaseNames.SuccessCounter.incr()
          case com.twitter.finagle.service.ResponseClass.Failed(_) =>
            __stats_getDatabaseNames.FailuresCounter.incr()
            response match {
              case com.twitter.util.Throw(ex) =>
                setServiceName(ex)
                __stats_getDatabaseNames.FailuresScope.counter(ex.getClass.getName).incr()
              case _ =>
            }
          case _ =>
        }
      }
    }
  }

  def getPreviewSql(sessionId: String, schema: String, table: String): com.twitter.util.Future[String] = {
    __stats_getPreviewSql.RequestsCounter.incr()
    val inputArgs = DataReaderService.GetPreviewSql.Args(sessionId, schema, table)
    // Create SerDe context which will be injected into local context for deserialization
    // on client side.
    val serdeCtx = new com.twitter.finagle.thrift.DeserializeCtx[String](inputArgs, GetPreviewSqlDataReaderServiceReplyDeserializer)
    com.twitter.finagle.context.Contexts.local.let(
      com.twitter.finagle.thrift.DeserializeCtx.Key,
      serdeCtx,
      com.twitter.finagle.thrift.Headers.Request.Key,
      com.twitter.finagle.thrift.Headers.Request.newValues
    ) {
      val serialized = encodeRequest("GetPreviewSql", inputArgs)
      this.service(serialized).flatMap { response =>
        com.twitter.util.Future.const(serdeCtx.deserialize(response))
      }.respond { response =>
        val classified = responseClassifier.applyOrElse(com.twitter.finagle.service.ReqRep(inputArgs, response), com.twitter.finagle.service.ResponseClassifier.Default)
        classified match {
          case com.twitter.finagle.service.ResponseClass.Successful(_) =>
            __stats_getPreviewSql.SuccessCounter.incr()
          case com.twitter.finagle.service.ResponseClass.Failed(_) =>
            __stats_getPreviewSql.FailuresCounter.incr()
            response match {
              case com.twitter.util.Throw(ex) =>
                setServiceName(ex)
                __stats_getPreviewSql.FailuresScope.counter(ex.getClass.getName).incr()
              case _ =>
            }
          case _ =>
        }
      }
    }
  }

  def getPreviewData(sessionId: String, query: EtlQuery, numberOfRows: Int): com.twitter.util.Future[java.nio.ByteBuffer] = {
    __stats_getPreviewData.RequestsCounter.incr()
    val inputArgs = DataReaderService.GetPreviewData.Args(sessionId, query, numberOfRows)
    // Create SerDe context which will be injected into local context for deserialization
    // on client side.
    val serdeCtx = new com.twitter.finagle.thrift.DeserializeCtx[java.nio.ByteBuffer](inputArgs, GetPreviewDataDataReaderServiceReplyDeserializer)
    com.twitter.finagle.context.Contexts.local.let(
      com.twitter.finagle.thrift.DeserializeCtx.Key,
      serdeCtx,
      com.twitter.finagle.thrift.Headers.Request.Key,
      com.twitter.finagle.thrift.Headers.Request.newValues
    ) {
      val serialized = encodeRequest("GetPreviewData", inputArgs)
      this.service(serialized).flatMap { response =>
        com.twitter.util.Future.const(serdeCtx.deserialize(response))
      }.respond { response =>
        val classified = responseClassifier.applyOrElse(com.twitter.finagle.service.ReqRep(inputArgs, response), com.twitter.finagle.service.ResponseClassifier.Default)
        classified match {
          case com.twitter.finagle.service.ResponseClass.Successful(_) =>
            __stats_getPreviewData.SuccessCounter.incr()
          case com.twitter.finagle.service.ResponseClass.Failed(_) =>
            __stats_getPreviewData.FailuresCounter.incr()
            response match {
              case com.twitter.util.Throw(ex) =>
                setServiceName(ex)
                __stats_getPreviewData.FailuresScope.counter(ex.getClass.getName).incr()
              case _ =>
            }
          case _ =>
        }
      }
    }
  }

  def getAllTablesSchema(sessionId: String, schemaName: String): com.twitter.util.Future[Seq[EtlTableSchema]] = {
    __stats_getAllTablesSchema.RequestsCounter.incr()
    val inputArgs = DataReaderService.GetAllTablesSchema.Args(sessionId, schemaName)
    // Create SerDe context which will be injected into local context for deserialization
    // on client side.
    val serdeCtx = new com.twitter.finagle.thrift.DeserializeCtx[Seq[EtlTableSchema]](inputArgs, GetAllTablesSchemaDataReaderServiceReplyDeserializer)
    com.twitter.finagle.context.Contexts.local.let(
      com.twitter.finagle.thrift.DeserializeCtx.Key,
      serdeCtx,
      com.twitter.finagle.thrift.Headers.Request.Key,
      com.twitter.finagle.thrift.Headers.Request.newValues
    ) {
      val serialized = encodeRequest("GetAllTablesSchema", inputArgs)
      this.service(serialized).flatMap { response =>
        com.twitter.util.Future.const(serdeCtx.deserialize(response))
      }.respond { response =>
        val classified = responseClassifier.applyOrElse(com.twitter.finagle.service.ReqRep(inputArgs, response), com.twitter.finagle.service.ResponseClassifier.Default)
        classified match {
          case com.twitter.finagle.service.ResponseClass.Successful(_) =>
            __stats_getAllTablesSchema.SuccessCounter.incr()
          case com.twitter.finagle.service.ResponseClass.Failed(_) =>
            __stats_getAllTablesSchema.FailuresCounter.incr()
            response match {
              case com.twitter.util.Throw(ex) =>
                setServiceName(ex)
                __stats_getAllTablesSchema.FailuresScope.counter(ex.getClass.getName).incr()
              case _ =>
            }
          case _ =>
        }
      }
    }
  }

  def getTableSchema(sessionId: String, schemaName: String, tableName: String, sql: String, fetchRelations: Boolean): com.twitter.util.Future[EtlTableSchema] = {
    __stats_getTableSchema.RequestsCounter.incr()
    val inputArgs = DataReaderService.GetTableSchema.Args(sessionId, schemaName, tableName, sql, fetchRelations)
    // Create SerDe context which will be injected into local context for deserialization
    // on client side.
    val serdeCtx = new com.twitter.finagle.thrift.DeserializeCtx[EtlTableSchema](inputArgs, GetTableSchemaDataReaderServiceReplyDeserializer)
    com.twitter.finagle.context.Contexts.local.let(
      com.twitter.finagle.thrift.DeserializeCtx.Key,
      serdeCtx,
      com.twitter.finagle.thrift.Headers.Request.Key,
      com.twitter.finagle.thrift.Headers.Request.newValues
    ) {
      val serialized = encodeRequest("GetTableSchema", inputArgs)
      this.service(serialized).flatMap { response =>
        com.twitter.util.Future.const(serdeCtx.deserialize(response))
      }.respond { response =>
        val classified = responseClassifier.applyOrElse(com.twitter.finagle.service.ReqRep(inputArgs, response), com.twitter.finagle.service.ResponseClassifier.Default)
        classified match {
          case com.twitter.finagle.service.ResponseClass.Successful(_) =>
            __stats_getTableSchema.SuccessCounter.incr()
          case com.twitter.finagle.service.ResponseClass.Failed(_) =>
            __stats_getTableSchema.FailuresCounter.incr()
            response match {
              case com.twitter.util.Throw(ex) =>
                setServiceName(ex)
                __stats_getTableSchema.FailuresScope.counter(ex.getClass.getName).incr()
              case _ =>
            }
          case _ =>
        }
      }
    }
  }

  val GetManifestDataReaderServiceReplyDeserializer: Array[Byte] => com.twitter.util.Try[String] =
    (response: Array[Byte]) => {
      val result = decodeResponse(response, DataReaderService.GetManifest.Result)
      result.firstException() match {
        case Some(exception) => com.twitter.util.Throw(setServiceName(exception))
        case _ =>
          result.successField match {
            case Some(value) => com.twitter.util.Return(value)
            case None => com.twitter.util.Throw(missingResult("GetManifest"))
          }
      }
    }
  val TestConnectionDataReaderServiceReplyDeserializer: Array[Byte] => com.twitter.util.Try[Unit] =
    (response: Array[Byte]) => {
      val result = decodeResponse(response, DataReaderService.TestConnection.Result)
      result.firstException() match {
        case Some(exception) => com.twitter.util.Throw(setServiceName(exception))
        case _ =>
          result.successField match {
            case Some(value) => com.twitter.util.Return(value)
            case None => com.twitter.util.Throw(missingResult("TestConnection"))
          }
      }
    }
  val CountDataReaderServiceReplyDeserializer: Array[Byte] => com.twitter.util.Try[Long] =
    (response: Array[Byte]) => {
      val result = decodeResponse(response, DataReaderService.Count.Result)
      result.firstException() match {
        case Some(exception) => com.twitter.util.Throw(setServiceName(exception))
        case _ =>
          result.successField match {
            case Some(value) => com.twitter.util.Return(value)
            case None => com.twitter.util.Throw(missingResult("Count"))
          }
      }
    }
  val OpenDataReaderServiceReplyDeserializer: Array[Byte] => com.twitter.util.Try[String] =
    (response: Array[Byte]) => {
      val result = decodeResponse(response, DataReaderService.Open.Result)
      result.firstException() match {
        case Some(exception) => com.twitter.util.Throw(setServiceName(exception))
        case _ =>
          result.successField match {
            case Some(value) => com.twitter.util.Return(value)
            case None => com.twitter.util.Throw(missingResult("Open"))
          }
      }
    }
  val ReadNextDataBlockDataReaderServiceReplyDeserializer: Array[Byte] => com.twitter.util.Try[DataResult] =
    (response: Array[Byte]) => {
      val result = decodeResponse(response, DataReaderService.ReadNextDataBlock.Result)
      result.firstException() match {
        case Some(exception) => com.twitter.util.Throw(setServiceName(exception))
        case _ =>
          result.successField match {
            case Some(value) => com.twitter.util.Return(value)
            case None => com.twitter.util.Throw(missingResult("ReadNextDataBlock"))
          }
      }
    }
  val CloseConnectionDataReaderServiceReplyDeserializer: Array[Byte] => com.twitter.util.Try[Unit] =
    (response: Array[Byte]) => {
      val result = decodeResponse(response, DataReaderService.CloseConnection.Result)
      result.firstException() match {
        case Some(exception) => com.twitter.util.Throw(setServiceName(exception))
        case _ =>
          result.successField match {
            case Some(value) => com.twitter.util.Return(value)
            case None => com.twitter.util.Throw(missingResult("CloseConnection"))
          }
      }
    }
  val OpenMetadataDataReaderServiceReplyDeserializer: Array[Byte] => com.twitter.util.Try[String] =
    (response: Array[Byte]) => {
      val result = decodeResponse(response, DataReaderService.OpenMetadata.Result)
      result.firstException() match {
        case Some(exception) => com.twitter.util.Throw(setServiceName(exception))
        case _ =>
          result.successField match {
            case Some(value) => com.twitter.util.Return(value)
            case None => com.twitter.util.Throw(missingResult("OpenMetadata"))
          }
      }
    }
  val GetConnectorDetailsDataReaderServiceReplyDeserializer: Array[Byte] => com.twitter.util.Try[scala.collection.Map[String, String]] =
    (response: Array[Byte]) => {
      val result = decodeResponse(response, DataReaderService.GetConnectorDetails.Result)
      result.firstException() match {
        case Some(exception) => com.twitter.util.Throw(setServiceName(exception))
        case _ =>
          result.successField match {
            case Some(value) => com.twitter.util.Return(value)
            case None => com.twitter.util.Throw(missingResult("GetConnectorDetails"))
          }
      }
    }
  val GetDatabaseNamesDataReaderServiceReplyDeserializer: Array[Byte] => com.twitter.util.Try[Seq[String]] =
    (response: Array[Byte]) => {
      val result = decodeResponse(response, DataReaderService.GetDatabaseNames.Result)
      result.firstException() match {
        case Some(exception) => com.twitter.util.Throw(setServiceName(exception))
        case _ =>
          result.successField match {
            case Some(value) => com.twitter.util.Return(value)
            case None => com.twitter.util.Throw(missingResult("GetDatabaseNames"))
          }
      }
    }
  val GetPreviewSqlDataReaderServiceReplyDeserializer: Array[Byte] => com.twitter.util.Try[String] =
    (response: Array[Byte]) => {
      val result = decodeResponse(response, DataReaderService.GetPreviewSql.Result)
      result.firstException() match {
        case Some(exception) => com.twitter.util.Throw(setServiceName(exception))
        case _ =>
          result.successField match {
            case Some(value) => com.twitter.util.Return(value)
            case None => com.twitter.util.Throw(missingResult("GetPreviewSql"))
          }
      }
    }
  val GetPreviewDataDataReaderServiceReplyDeserializer: Array[Byte] => com.twitter.util.Try[java.nio.ByteBuffer] =
    (response: Array[Byte]) => {
      val result = decodeResponse(response, DataReaderService.GetPreviewData.Result)
      result.firstException() match {
        case Some(exception) => com.twitter.util.Throw(setServiceName(exception))
        case _ =>
          result.successField match {
            case Some(value) => com.twitter.util.Return(value)
            case None => com.twitter.util.Throw(missingResult("GetPreviewData"))
          }
      }
    }
  val GetAllTablesSchemaDataReaderServiceReplyDeserializer: Array[Byte] => com.twitter.util.Try[Seq[EtlTableSchema]] =
    (response: Array[Byte]) => {
      val result = decodeResponse(response, DataReaderService.GetAllTablesSchema.Result)
      result.firstException() match {
        case Some(exception) => com.twitter.util.Throw(setServiceName(exception))
        case _ =>
          result.successField match {
            case Some(value) => com.twitter.util.Return(value)
            case None => com.twitter.util.Throw(missingResult("GetAllTablesSchema"))
          }
      }
    }
  val GetTableSchemaDataReaderServiceReplyDeserializer: Array[Byte] => com.twitter.util.Try[EtlTableSchema] =
    (response: Array[Byte]) => {
      val result = decodeResponse(response, DataReaderService.GetTableSchema.Result)
      result.firstException() match {
        case Some(exception) => com.twitter.util.Throw(setServiceName(exception))
        case _ =>
          result.successField match {
            case Some(value) => com.twitter.util.Return(value)
            case None => com.twitter.util.Throw(missingResult("GetTableSchema"))
          }
      }
    }

  private[this] val scopedStats = if (serviceName != "") stats.scope(serviceName) else stats
}
