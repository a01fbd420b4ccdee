package com.ralvaza.container.thrift.api

import java.nio.ByteBuffer

import com.twitter.finagle.{Filter, Service, SimpleFilter, SourcedException, Thrift}
import com.twitter.finagle.service.{ReqRep, ResponseClass, ResponseClassifier}
import com.twitter.finagle.stats.{Counter, NullStatsReceiver, StatsReceiver}
import com.twitter.finagle.thrift.RichServerParam
import com.twitter.finagle.tracing.Trace
import com.twitter.io.Buf
import com.twitter.scrooge.{ProtocolExceptionResponse => ProtocolException, RichResponse, SuccessfulResponse => SuccessfulResult, TReusableBuffer, ThriftExceptionResponse => ThriftExceptionResult, ThriftMethod, ThriftStruct}
import com.twitter.util.{Future, Return, Throw, Throwables}
import org.apache.thrift.{TApplicationException, TException}
import org.apache.thrift.protocol.{TMessage, TMessageType, TProtocol, TProtocolException, TProtocolFactory, TProtocolUtil, TType}
import org.apache.thrift.transport.TMemoryInputTransport
import scala.collection.{Map, Seq, mutable}

@javax.annotation.Generated(value = Array("com.twitter.scrooge.Compiler"))
class FinagleService(
  iface: DataReaderService[Future],
  serverParam: RichServerParam
)
  extends Service[Array[Byte], Array[Byte]] {

  private[this] object ThriftMethodStats {
    def apply(stats: StatsReceiver): ThriftMethodStats = ThriftMethodStats(
      stats.counter("requests"),
      stats.counter("success"),
      stats.counter("failures"),
      stats.scope("failures")
    )
  }

  private[this] case class ThriftMethodStats(
    requestsCounter: Counter,
    successCounter: Counter,
    failuresCounter: Counter,
    failuresScope: StatsReceiver)

  private[this] def protocolFactory: TProtocolFactory = serverParam.protocolFactory

  /**
   * The label to use in stats, defaults to the name on the interface.
   */
  def serviceName: String = serverParam.serviceName

  /**
   * Assigns a [[com.twitter.finagle.service.ResponseClass]] to the given responses.
   * Used to compute the per-method success and failure stats.
   */
  private[this] def responseClassifier: PartialFunction[ReqRep, ResponseClass] =
    serverParam.responseClassifier

  private[this] def stats: StatsReceiver = serverParam.serverStats

  private[this] def maxReusableBufferSize: Int = serverParam.maxThriftBufferSize

  def this(
    iface: DataReaderService[Future],
    protocolFactory: TProtocolFactory,
    stats: StatsReceiver,
    maxThriftBufferSize: Int,
    serviceName: String
  ) =
    this(
      iface,
      RichServerParam(protocolFactory, serviceName, maxThriftBufferSize, stats)
    )

  def this(
    iface: DataReaderService[Future],
    protocolFactory: TProtocolFactory,
    stats: StatsReceiver,
    maxThriftBufferSize: Int
  ) =
    this(iface, protocolFactory, stats, maxThriftBufferSize, "DataReaderService")

  def this(iface: DataReaderService[Future], protocolFactory: TProtocolFactory) =
    this(iface, protocolFactory, NullStatsReceiver, Thrift.param.maxThriftBufferSize)

  private[this] val tlReusableBuffer = new TReusableBuffer(maxThriftBufferSize = maxReusableBufferSize)

  val serviceMap: mutable.HashMap[String, Service[(TProtocol, Int), Array[Byte]]] =
    new mutable.HashMap[String, Service[(TProtocol, Int), Array[Byte]]]()

  /**
   * Prepopulate the service map with (function name, function service) pairs.
   */
  def addService(name: String, service: Service[(TProtocol, Int), Array[Byte]]): Unit = {
    serviceMap.update(name, service)
  }

  @throws(classOf[TException])
  final def exception(
    name: String,
    seqid: Int,
    code: Int,
    message: String
  ): Buf = {
    val x = new TApplicationException(code, message)
    val memoryBuffer = tlReusableBuffer.get()
    try {
      val oprot = protocolFactory.getProtocol(memoryBuffer)

      oprot.writeMessageBegin(new TMessage(name, TMessageType.EXCEPTION, seqid))
      x.write(oprot)
      oprot.writeMessageEnd()
      oprot.getTransport.flush()
      Buf.ByteArray.Shared(memoryBuffer.getArray(), 0, memoryBuffer.length())
    } finally {
      tlReusableBuffer.reset()
    }
  }

  final def reply(
    name: String,
    seqid: Int,
    result: ThriftStruct
  ): Buf = {
    val memoryBuffer = tlReusableBuffer.get()
    try {
      val oprot = protocolFactory.getProtocol(memoryBuffer)

      oprot.writeMessageBegin(new TMessage(name, TMessageType.REPLY, seqid))
      result.write(oprot)
      oprot.writeMessageEnd()

      oprot.getTransport.flush()
      Buf.ByteArray.Shared(memoryBuffer.getArray(), 0, memoryBuffer.length())
    } finally {
      tlReusableBuffer.reset()
    }
  }

  final override def apply(request: Array[Byte]): Future[Array[Byte]] = {
    val inputTransport = new TMemoryInputTransport(request)
    val iprot = protocolFactory.getProtocol(inputTransport)

    try {
      val msg = iprot.readMessageBegin()
      serviceMap.get(msg.name) match {
        case Some(svc) =>
          svc((iprot, msg.seqid))
        case _ =>
          TProtocolUtil.skip(iprot, TType.STRUCT)
          Future.value(Buf.ByteArray.Owned.extract(exception(msg.name, msg.seqid, TApplicationException.UNKNOWN_METHOD,
            "Invalid method name: '" + msg.name + "'")))
      }
    } catch {
      case e: Exception => Future.exception(e)
    }
  }

  private[this] def missingResult(name: String): TApplicationException = new TApplicationException(
    TApplicationException.MISSING_RESULT,
    name + " failed: unknown result"
  )

  private[this] def setServiceName(ex: Throwable): Throwable = {
    if (serviceName == "") ex else {
      ex match {
        case srcEx: SourcedException =>
          srcEx.serviceName = serviceName
          srcEx
        case _ => ex
      }
    }
  }

  private[this] def recordResponse(
    reqRep: ReqRep,
    methodStats: ThriftMethodStats
  ): Unit = {
    responseClassifier.applyOrElse(reqRep, ResponseClassifier.Default) match {
      case ResponseClass.Successful(_) =>
        methodStats.successCounter.incr()
      case ResponseClass.Failed(_) =>
        methodStats.failuresCounter.incr()
        reqRep.response match {
          case Throw(ex) =>
            methodStats.failuresScope.counter(Throwables.mkString(ex): _*).incr()
          case _ =>
        }
    }
  }

  final def perMethodStatsFilter(
    method: ThriftMethod
  ): Filter[
    (TProtocol, Int),
    Array[Byte],
    (TProtocol, Int),
    RichResponse[method.Args, method.Result]
  ] = {
    val methodStats = ThriftMethodStats(
      (if (serviceName == "") stats else stats.scope(serviceName))
        .scope(method.name)
    )
    new Filter[
      (TProtocol, Int),
      Array[Byte],
      (TProtocol, Int),
      RichResponse[method.Args, method.Result]
    ] {
      override def apply(
        request: (TProtocol, Int),
        service: Service[(TProtocol, Int), RichResponse[method.Args, method.Result]]
      ): Future[Array[Byte]] = {
        methodStats.requestsCounter.incr()
        service(request).respond { response =>
          recordResponse(ReqRep(request, response), methodStats)
        }.map { richResponse =>
          Buf.ByteArray.Owned.extract(richResponse.response)
        }
      }
    }
  }

  {
    val statsFilter = perMethodStatsFilter(DataReaderService.GetManifest)
    val methodService = new Service[DataReaderService.GetManifest.Args, String] {
      def apply(args: DataReaderService.GetManifest.Args): Future[String] = {
        if (Trace.isActivelyTracing) {
          Trace.recordRpc("GetManifest")
        }
        iface.getManifest(args.srv)
      }
    }
    // Protocol errors are answered with a PROTOCOL_ERROR application exception.
    val protocolExnFilter = new SimpleFilter[
      (TProtocol, Int),
      RichResponse[DataReaderService.GetManifest.Args, DataReaderService.GetManifest.Result]
    ] {
      override def apply(
        request: (TProtocol, Int),
        service: Service[(TProtocol, Int), RichResponse[DataReaderService.GetManifest.Args, DataReaderService.GetManifest.Result]]
      ): Future[RichResponse[DataReaderService.GetManifest.Args, DataReaderService.GetManifest.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val res = service(request)
        res transform {
          case Throw(e: TProtocolException) =>
            iprot.readMessageEnd()
            Future.value(
              new ProtocolException[DataReaderService.GetManifest.Args, DataReaderService.GetManifest.Result](
                null,
                exception("GetManifest", seqid, TApplicationException.PROTOCOL_ERROR, e.getMessage),
                new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage)))
          case _ =>
            res
        }
      }
    }
    val serdeFilter = new Filter[
      (TProtocol, Int),
      RichResponse[DataReaderService.GetManifest.Args, DataReaderService.GetManifest.Result],
      DataReaderService.GetManifest.Args,
      String
    ] {
      def apply(
        request: (TProtocol, Int),
        service: Service[DataReaderService.GetManifest.Args, String]
      ): Future[RichResponse[DataReaderService.GetManifest.Args, DataReaderService.GetManifest.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val args = DataReaderService.GetManifest.Args.decode(iprot)
        iprot.readMessageEnd()
        val res = service(args)
        res transform {
          case Return(value) =>
            val methodResult = DataReaderService.GetManifest.Result(Some(value))
            Future.value(new SuccessfulResult(args, reply("GetManifest", seqid, methodResult), methodResult))
          case Throw(e: InvalidRequestException) =>
            val methodResult = DataReaderService.GetManifest.Result(exception = Some(e))
            Future.value(new ThriftExceptionResult(args, reply("GetManifest", seqid, methodResult), e))
          case t @ Throw(_) =>
            Future.const(t.cast)
        }
      }
    }

    addService("GetManifest", statsFilter.andThen(protocolExnFilter).andThen(serdeFilter).andThen(methodService))
  }

  {
    val statsFilter = perMethodStatsFilter(DataReaderService.TestConnection)
    val methodService = new Service[DataReaderService.TestConnection.Args, Unit] {
      def apply(args: DataReaderService.TestConnection.Args): Future[Unit] = {
        if (Trace.isActivelyTracing) {
          Trace.recordRpc("TestConnection")
        }
        iface.testConnection(args.parameters)
      }
    }
    val protocolExnFilter = new SimpleFilter[
      (TProtocol, Int),
      RichResponse[DataReaderService.TestConnection.Args, DataReaderService.TestConnection.Result]
    ] {
      override def apply(
        request: (TProtocol, Int),
        service: Service[(TProtocol, Int), RichResponse[DataReaderService.TestConnection.Args, DataReaderService.TestConnection.Result]]
      ): Future[RichResponse[DataReaderService.TestConnection.Args, DataReaderService.TestConnection.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val res = service(request)
        res transform {
          case Throw(e: TProtocolException) =>
            iprot.readMessageEnd()
            Future.value(
              new ProtocolException[DataReaderService.TestConnection.Args, DataReaderService.TestConnection.Result](
                null,
                exception("TestConnection", seqid, TApplicationException.PROTOCOL_ERROR, e.getMessage),
                new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage)))
          case _ =>
            res
        }
      }
    }
    val serdeFilter = new Filter[
      (TProtocol, Int),
      RichResponse[DataReaderService.TestConnection.Args, DataReaderService.TestConnection.Result],
      DataReaderService.TestConnection.Args,
      Unit
    ] {
      def apply(
        request: (TProtocol, Int),
        service: Service[DataReaderService.TestConnection.Args, Unit]
      ): Future[RichResponse[DataReaderService.TestConnection.Args, DataReaderService.TestConnection.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val args = DataReaderService.TestConnection.Args.decode(iprot)
        iprot.readMessageEnd()
        val res = service(args)
        res transform {
          case Return(_) =>
            val methodResult = DataReaderService.TestConnection.Result()
            Future.value(new SuccessfulResult(args, reply("TestConnection", seqid, methodResult), methodResult))
          case Throw(e: InvalidParametersException) =>
            val methodResult = DataReaderService.TestConnection.Result(Some(e))
            Future.value(new ThriftExceptionResult(args, reply("TestConnection", seqid, methodResult), e))
          case t @ Throw(_) =>
            Future.const(t.cast)
        }
      }
    }

    addService("TestConnection", statsFilter.andThen(protocolExnFilter).andThen(serdeFilter).andThen(methodService))
  }

  {
    val statsFilter = perMethodStatsFilter(DataReaderService.Count)
    val methodService = new Service[DataReaderService.Count.Args, Long] {
      def apply(args: DataReaderService.Count.Args): Future[Long] = {
        if (Trace.isActivelyTracing) {
          Trace.recordRpc("Count")
        }
        iface.count(args.parameters, args.query)
      }
    }
    val protocolExnFilter = new SimpleFilter[
      (TProtocol, Int),
      RichResponse[DataReaderService.Count.Args, DataReaderService.Count.Result]
    ] {
      override def apply(
        request: (TProtocol, Int),
        service: Service[(TProtocol, Int), RichResponse[DataReaderService.Count.Args, DataReaderService.Count.Result]]
      ): Future[RichResponse[DataReaderService.Count.Args, DataReaderService.Count.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val res = service(request)
        res transform {
          case Throw(e: TProtocolException) =>
            iprot.readMessageEnd()
            Future.value(
              new ProtocolException[DataReaderService.Count.Args, DataReaderService.Count.Result](
                null,
                exception("Count", seqid, TApplicationException.PROTOCOL_ERROR, e.getMessage),
                new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage)))
          case _ =>
            res
        }
      }
    }
    val serdeFilter = new Filter[
      (TProtocol, Int),
      RichResponse[DataReaderService.Count.Args, DataReaderService.Count.Result],
      DataReaderService.Count.Args,
      Long
    ] {
      def apply(
        request: (TProtocol, Int),
        service: Service[DataReaderService.Count.Args, Long]
      ): Future[RichResponse[DataReaderService.Count.Args, DataReaderService.Count.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val args = DataReaderService.Count.Args.decode(iprot)
        iprot.readMessageEnd()
        val res = service(args)
        res transform {
          case Return(value) =>
            val methodResult = DataReaderService.Count.Result(Some(value))
            Future.value(new SuccessfulResult(args, reply("Count", seqid, methodResult), methodResult))
          case Throw(e: InvalidParametersException) =>
            val methodResult = DataReaderService.Count.Result(exception = Some(e))
            Future.value(new ThriftExceptionResult(args, reply("Count", seqid, methodResult), e))
          case t @ Throw(_) =>
            Future.const(t.cast)
        }
      }
    }

    addService("Count", statsFilter.andThen(protocolExnFilter).andThen(serdeFilter).andThen(methodService))
  }

  {
    val statsFilter = perMethodStatsFilter(DataReaderService.Open)
    val methodService = new Service[DataReaderService.Open.Args, String] {
      def apply(args: DataReaderService.Open.Args): Future[String] = {
        if (Trace.isActivelyTracing) {
          Trace.recordRpc("Open")
        }
        iface.open(args.parameters, args.query)
      }
    }
    val protocolExnFilter = new SimpleFilter[
      (TProtocol, Int),
      RichResponse[DataReaderService.Open.Args, DataReaderService.Open.Result]
    ] {
      override def apply(
        request: (TProtocol, Int),
        service: Service[(TProtocol, Int), RichResponse[DataReaderService.Open.Args, DataReaderService.Open.Result]]
      ): Future[RichResponse[DataReaderService.Open.Args, DataReaderService.Open.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val res = service(request)
        res transform {
          case Throw(e: TProtocolException) =>
            iprot.readMessageEnd()
            Future.value(
              new ProtocolException[DataReaderService.Open.Args, DataReaderService.Open.Result](
                null,
                exception("Open", seqid, TApplicationException.PROTOCOL_ERROR, e.getMessage),
                new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage)))
          case _ =>
            res
        }
      }
    }
    val serdeFilter = new Filter[
      (TProtocol, Int),
      RichResponse[DataReaderService.Open.Args, DataReaderService.Open.Result],
      DataReaderService.Open.Args,
      String
    ] {
      def apply(
        request: (TProtocol, Int),
        service: Service[DataReaderService.Open.Args, String]
      ): Future[RichResponse[DataReaderService.Open.Args, DataReaderService.Open.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val args = DataReaderService.Open.Args.decode(iprot)
        iprot.readMessageEnd()
        val res = service(args)
        res transform {
          case Return(value) =>
            val methodResult = DataReaderService.Open.Result(Some(value))
            Future.value(new SuccessfulResult(args, reply("Open", seqid, methodResult), methodResult))
          case Throw(e: InvalidRequestException) =>
            val methodResult = DataReaderService.Open.Result(exception = Some(e))
            Future.value(new ThriftExceptionResult(args, reply("Open", seqid, methodResult), e))
          case t @ Throw(_) =>
            Future.const(t.cast)
        }
      }
    }

    addService("Open", statsFilter.andThen(protocolExnFilter).andThen(serdeFilter).andThen(methodService))
  }

  {
    val statsFilter = perMethodStatsFilter(DataReaderService.ReadNextDataBlock)
    val methodService = new Service[DataReaderService.ReadNextDataBlock.Args, DataResult] {
      def apply(args: DataReaderService.ReadNextDataBlock.Args): Future[DataResult] = {
        if (Trace.isActivelyTracing) {
          Trace.recordRpc("ReadNextDataBlock")
        }
        iface.readNextDataBlock(args.sessionId)
      }
    }
    val protocolExnFilter = new SimpleFilter[
      (TProtocol, Int),
      RichResponse[DataReaderService.ReadNextDataBlock.Args, DataReaderService.ReadNextDataBlock.Result]
    ] {
      override def apply(
        request: (TProtocol, Int),
        service: Service[(TProtocol, Int), RichResponse[DataReaderService.ReadNextDataBlock.Args, DataReaderService.ReadNextDataBlock.Result]]
      ): Future[RichResponse[DataReaderService.ReadNextDataBlock.Args, DataReaderService.ReadNextDataBlock.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val res = service(request)
        res transform {
          case Throw(e: TProtocolException) =>
            iprot.readMessageEnd()
            Future.value(
              new ProtocolException[DataReaderService.ReadNextDataBlock.Args, DataReaderService.ReadNextDataBlock.Result](
                null,
                exception("ReadNextDataBlock", seqid, TApplicationException.PROTOCOL_ERROR, e.getMessage),
                new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage)))
          case _ =>
            res
        }
      }
    }
    val serdeFilter = new Filter[
      (TProtocol, Int),
      RichResponse[DataReaderService.ReadNextDataBlock.Args, DataReaderService.ReadNextDataBlock.Result],
      DataReaderService.ReadNextDataBlock.Args,
      DataResult
    ] {
      def apply(
        request: (TProtocol, Int),
        service: Service[DataReaderService.ReadNextDataBlock.Args, DataResult]
      ): Future[RichResponse[DataReaderService.ReadNextDataBlock.Args, DataReaderService.ReadNextDataBlock.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val args = DataReaderService.ReadNextDataBlock.Args.decode(iprot)
        iprot.readMessageEnd()
        val res = service(args)
        res transform {
          case Return(value) =>
            val methodResult = DataReaderService.ReadNextDataBlock.Result(Some(value))
            Future.value(new SuccessfulResult(args, reply("ReadNextDataBlock", seqid, methodResult), methodResult))
          case Throw(e: TimedOutException) =>
            val methodResult = DataReaderService.ReadNextDataBlock.Result(timedOut = Some(e))
            Future.value(new ThriftExceptionResult(args, reply("ReadNextDataBlock", seqid, methodResult), e))
          case Throw(e: InvalidRequestException) =>
            val methodResult = DataReaderService.ReadNextDataBlock.Result(invalidRequest = Some(e))
            Future.value(new ThriftExceptionResult(args, reply("ReadNextDataBlock", seqid, methodResult), e))
          case t @ Throw(_) =>
            Future.const(t.cast)
        }
      }
    }

    addService("ReadNextDataBlock", statsFilter.andThen(protocolExnFilter).andThen(serdeFilter).andThen(methodService))
  }

  {
    val statsFilter = perMethodStatsFilter(DataReaderService.CloseConnection)
    val methodService = new Service[DataReaderService.CloseConnection.Args, Unit] {
      def apply(args: DataReaderService.CloseConnection.Args): Future[Unit] = {
        if (Trace.isActivelyTracing) {
          Trace.recordRpc("CloseConnection")
        }
        iface.closeConnection(args.sessionId)
      }
    }
    val protocolExnFilter = new SimpleFilter[
      (TProtocol, Int),
      RichResponse[DataReaderService.CloseConnection.Args, DataReaderService.CloseConnection.Result]
    ] {
      override def apply(
        request: (TProtocol, Int),
        service: Service[(TProtocol, Int), RichResponse[DataReaderService.CloseConnection.Args, DataReaderService.CloseConnection.Result]]
      ): Future[RichResponse[DataReaderService.CloseConnection.Args, DataReaderService.CloseConnection.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val res = service(request)
        res transform {
          case Throw(e: TProtocolException) =>
            iprot.readMessageEnd()
            Future.value(
              new ProtocolException[DataReaderService.CloseConnection.Args, DataReaderService.CloseConnection.Result](
                null,
                exception("CloseConnection", seqid, TApplicationException.PROTOCOL_ERROR, e.getMessage),
                new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage)))
          case _ =>
            res
        }
      }
    }
    val serdeFilter = new Filter[
      (TProtocol, Int),
      RichResponse[DataReaderService.CloseConnection.Args, DataReaderService.CloseConnection.Result],
      DataReaderService.CloseConnection.Args,
      Unit
    ] {
      def apply(
        request: (TProtocol, Int),
        service: Service[DataReaderService.CloseConnection.Args, Unit]
      ): Future[RichResponse[DataReaderService.CloseConnection.Args, DataReaderService.CloseConnection.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val args = DataReaderService.CloseConnection.Args.decode(iprot)
        iprot.readMessageEnd()
        val res = service(args)
        res transform {
          case Return(_) =>
            val methodResult = DataReaderService.CloseConnection.Result()
            Future.value(new SuccessfulResult(args, reply("CloseConnection", seqid, methodResult), methodResult))
          case t @ Throw(_) =>
            Future.const(t.cast)
        }
      }
    }

    addService("CloseConnection", statsFilter.andThen(protocolExnFilter).andThen(serdeFilter).andThen(methodService))
  }

  {
    val statsFilter = perMethodStatsFilter(DataReaderService.OpenMetadata)
    val methodService = new Service[DataReaderService.OpenMetadata.Args, String] {
      def apply(args: DataReaderService.OpenMetadata.Args): Future[String] = {
        if (Trace.isActivelyTracing) {
          Trace.recordRpc("OpenMetadata")
        }
        iface.openMetadata(args.parameters)
      }
    }
    val protocolExnFilter = new SimpleFilter[
      (TProtocol, Int),
      RichResponse[DataReaderService.OpenMetadata.Args, DataReaderService.OpenMetadata.Result]
    ] {
      override def apply(
        request: (TProtocol, Int),
        service: Service[(TProtocol, Int), RichResponse[DataReaderService.OpenMetadata.Args, DataReaderService.OpenMetadata.Result]]
      ): Future[RichResponse[DataReaderService.OpenMetadata.Args, DataReaderService.OpenMetadata.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val res = service(request)
        res transform {
          case Throw(e: TProtocolException) =>
            iprot.readMessageEnd()
            Future.value(
              new ProtocolException[DataReaderService.OpenMetadata.Args, DataReaderService.OpenMetadata.Result](
                null,
                exception("OpenMetadata", seqid, TApplicationException.PROTOCOL_ERROR, e.getMessage),
                new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage)))
          case _ =>
            res
        }
      }
    }
    val serdeFilter = new Filter[
      (TProtocol, Int),
      RichResponse[DataReaderService.OpenMetadata.Args, DataReaderService.OpenMetadata.Result],
      DataReaderService.OpenMetadata.Args,
      String
    ] {
      def apply(
        request: (TProtocol, Int),
        service: Service[DataReaderService.OpenMetadata.Args, String]
      ): Future[RichResponse[DataReaderService.OpenMetadata.Args, DataReaderService.OpenMetadata.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val args = DataReaderService.OpenMetadata.Args.decode(iprot)
        iprot.readMessageEnd()
        val res = service(args)
        res transform {
          case Return(value) =>
            val methodResult = DataReaderService.OpenMetadata.Result(Some(value))
            Future.value(new SuccessfulResult(args, reply("OpenMetadata", seqid, methodResult), methodResult))
          case Throw(e: InvalidRequestException) =>
            val methodResult = DataReaderService.OpenMetadata.Result(exception = Some(e))
            Future.value(new ThriftExceptionResult(args, reply("OpenMetadata", seqid, methodResult), e))
          case t @ Throw(_) =>
            Future.const(t.cast)
        }
      }
    }

    addService("OpenMetadata", statsFilter.andThen(protocolExnFilter).andThen(serdeFilter).andThen(methodService))
  }

  {
    val statsFilter = perMethodStatsFilter(DataReaderService.GetConnectorDetails)
    val methodService = new Service[DataReaderService.GetConnectorDetails.Args, Map[String, String]] {
      def apply(args: DataReaderService.GetConnectorDetails.Args): Future[Map[String, String]] = {
        if (Trace.isActivelyTracing) {
          Trace.recordRpc("GetConnectorDetails")
        }
        iface.getConnectorDetails(args.sessionId)
      }
    }
    val protocolExnFilter = new SimpleFilter[
      (TProtocol, Int),
      RichResponse[DataReaderService.GetConnectorDetails.Args, DataReaderService.GetConnectorDetails.Result]
    ] {
      override def apply(
        request: (TProtocol, Int),
        service: Service[(TProtocol, Int), RichResponse[DataReaderService.GetConnectorDetails.Args, DataReaderService.GetConnectorDetails.Result]]
      ): Future[RichResponse[DataReaderService.GetConnectorDetails.Args, DataReaderService.GetConnectorDetails.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val res = service(request)
        res transform {
          case Throw(e: TProtocolException) =>
            iprot.readMessageEnd()
            Future.value(
              new ProtocolException[DataReaderService.GetConnectorDetails.Args, DataReaderService.GetConnectorDetails.Result](
                null,
                exception("GetConnectorDetails", seqid, TApplicationException.PROTOCOL_ERROR, e.getMessage),
                new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage)))
          case _ =>
            res
        }
      }
    }
    val serdeFilter = new Filter[
      (TProtocol, Int),
      RichResponse[DataReaderService.GetConnectorDetails.Args, DataReaderService.GetConnectorDetails.Result],
      DataReaderService.GetConnectorDetails.Args,
      Map[String, String]
    ] {
      def apply(
        request: (TProtocol, Int),
        service: Service[DataReaderService.GetConnectorDetails.Args, Map[String, String]]
      ): Future[RichResponse[DataReaderService.GetConnectorDetails.Args, DataReaderService.GetConnectorDetails.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val args = DataReaderService.GetConnectorDetails.Args.decode(iprot)
        iprot.readMessageEnd()
        val res = service(args)
        res transform {
          case Return(value) =>
            val methodResult = DataReaderService.GetConnectorDetails.Result(Some(value))
            Future.value(new SuccessfulResult(args, reply("GetConnectorDetails", seqid, methodResult), methodResult))
          case Throw(e: InvalidRequestException) =>
            val methodResult = DataReaderService.GetConnectorDetails.Result(exception = Some(e))
            Future.value(new ThriftExceptionResult(args, reply("GetConnectorDetails", seqid, methodResult), e))
          case t @ Throw(_) =>
            Future.const(t.cast)
        }
      }
    }

    addService("GetConnectorDetails", statsFilter.andThen(protocolExnFilter).andThen(serdeFilter).andThen(methodService))
  }

  {
    val statsFilter = perMethodStatsFilter(DataReaderService.GetDatabaseNames)
    val methodService = new Service[DataReaderService.GetDatabaseNames.Args, Seq[String]] {
      def apply(args: DataReaderService.GetDatabaseNames.Args): Future[Seq[String]] = {
        if (Trace.isActivelyTracing) {
          Trace.recordRpc("GetDatabaseNames")
        }
        iface.getDatabaseNames(args.sessionId)
      }
    }
    val protocolExnFilter = new SimpleFilter[
      (TProtocol, Int),
      RichResponse[DataReaderService.GetDatabaseNames.Args, DataReaderService.GetDatabaseNames.Result]
    ] {
      override def apply(
        request: (TProtocol, Int),
        service: Service[(TProtocol, Int), RichResponse[DataReaderService.GetDatabaseNames.Args, DataReaderService.GetDatabaseNames.Result]]
      ): Future[RichResponse[DataReaderService.GetDatabaseNames.Args, DataReaderService.GetDatabaseNames.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val res = service(request)
        res transform {
          case Throw(e: TProtocolException) =>
            iprot.readMessageEnd()
            Future.value(
              new ProtocolException[DataReaderService.GetDatabaseNames.Args, DataReaderService.GetDatabaseNames.Result](
                null,
                exception("GetDatabaseNames", seqid, TApplicationException.PROTOCOL_ERROR, e.getMessage),
                new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage)))
          case _ =>
            res
        }
      }
    }
    val serdeFilter = new Filter[
      (TProtocol, Int),
      RichResponse[DataReaderService.GetDatabaseNames.Args, DataReaderService.GetDatabaseNames.Result],
      DataReaderService.GetDatabaseNames.Args,
      Seq[String]
    ] {
      def apply(
        request: (TProtocol, Int),
        service: Service[DataReaderService.GetDatabaseNames.Args, Seq[String]]
      ): Future[RichResponse[DataReaderService.GetDatabaseNames.Args, DataReaderService.GetDatabaseNames.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val args = DataReaderService.GetDatabaseNames.Args.decode(iprot)
        iprot.readMessageEnd()
        val res = service(args)
        res transform {
          case Return(value) =>
            val methodResult = DataReaderService.GetDatabaseNames.Result(Some(value))
            Future.value(new SuccessfulResult(args, reply("GetDatabaseNames", seqid, methodResult), methodResult))
          case Throw(e: InvalidRequestException) =>
            val methodResult = DataReaderService.GetDatabaseNames.Result(exception = Some(e))
            Future.value(new ThriftExceptionResult(args, reply("GetDatabaseNames", seqid, methodResult), e))
          case t @ Throw(_) =>
            Future.const(t.cast)
        }
      }
    }

    addService("GetDatabaseNames", statsFilter.andThen(protocolExnFilter).andThen(serdeFilter).andThen(methodService))
  }

  {
    val statsFilter = perMethodStatsFilter(DataReaderService.GetPreviewSql)
    val methodService = new Service[DataReaderService.GetPreviewSql.Args, String] {
      def apply(args: DataReaderService.GetPreviewSql.Args): Future[String] = {
        if (Trace.isActivelyTracing) {
          Trace.recordRpc("GetPreviewSql")
        }
        iface.getPreviewSql(args.sessionId, args.schema, args.table)
      }
    }
    val protocolExnFilter = new SimpleFilter[
      (TProtocol, Int),
      RichResponse[DataReaderService.GetPreviewSql.Args, DataReaderService.GetPreviewSql.Result]
    ] {
      override def apply(
        request: (TProtocol, Int),
        service: Service[(TProtocol, Int), RichResponse[DataReaderService.GetPreviewSql.Args, DataReaderService.GetPreviewSql.Result]]
      ): Future[RichResponse[DataReaderService.GetPreviewSql.Args, DataReaderService.GetPreviewSql.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val res = service(request)
        res transform {
          case Throw(e: TProtocolException) =>
            iprot.readMessageEnd()
            Future.value(
              new ProtocolException[DataReaderService.GetPreviewSql.Args, DataReaderService.GetPreviewSql.Result](
                null,
                exception("GetPreviewSql", seqid, TApplicationException.PROTOCOL_ERROR, e.getMessage),
                new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage)))
          case _ =>
            res
        }
      }
    }
    val serdeFilter = new Filter[
      (TProtocol, Int),
      RichResponse[DataReaderService.GetPreviewSql.Args, DataReaderService.GetPreviewSql.Result],
      DataReaderService.GetPreviewSql.Args,
      String
    ] {
      def apply(
        request: (TProtocol, Int),
        service: Service[DataReaderService.GetPreviewSql.Args, String]
      ): Future[RichResponse[DataReaderService.GetPreviewSql.Args, DataReaderService.GetPreviewSql.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val args = DataReaderService.GetPreviewSql.Args.decode(iprot)
        iprot.readMessageEnd()
        val res = service(args)
        res transform {
          case Return(value) =>
            val methodResult = DataReaderService.GetPreviewSql.Result(Some(value))
            Future.value(new SuccessfulResult(args, reply("GetPreviewSql", seqid, methodResult), methodResult))
          case Throw(e: InvalidRequestException) =>
            val methodResult = DataReaderService.GetPreviewSql.Result(exception = Some(e))
            Future.value(new ThriftExceptionResult(args, reply("GetPreviewSql", seqid, methodResult), e))
          case t @ Throw(_) =>
            Future.const(t.cast)
        }
      }
    }

    addService("GetPreviewSql", statsFilter.andThen(protocolExnFilter).andThen(serdeFilter).andThen(methodService))
  }

  {
    val statsFilter = perMethodStatsFilter(DataReaderService.GetPreviewData)
    val methodService = new Service[DataReaderService.GetPreviewData.Args, ByteBuffer] {
      def apply(args: DataReaderService.GetPreviewData.Args): Future[ByteBuffer] = {
        if (Trace.isActivelyTracing) {
          Trace.recordRpc("GetPreviewData")
        }
        iface.getPreviewData(args.sessionId, args.query, args.numberOfRows)
      }
    }
    val protocolExnFilter = new SimpleFilter[
      (TProtocol, Int),
      RichResponse[DataReaderService.GetPreviewData.Args, DataReaderService.GetPreviewData.Result]
    ] {
      override def apply(
        request: (TProtocol, Int),
        service: Service[(TProtocol, Int), RichResponse[DataReaderService.GetPreviewData.Args, DataReaderService.GetPreviewData.Result]]
      ): Future[RichResponse[DataReaderService.GetPreviewData.Args, DataReaderService.GetPreviewData.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val res = service(request)
        res transform {
          case Throw(e: TProtocolException) =>
            iprot.readMessageEnd()
            Future.value(
              new ProtocolException[DataReaderService.GetPreviewData.Args, DataReaderService.GetPreviewData.Result](
                null,
                exception("GetPreviewData", seqid, TApplicationException.PROTOCOL_ERROR, e.getMessage),
                new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage)))
          case _ =>
            res
        }
      }
    }
    val serdeFilter = new Filter[
      (TProtocol, Int),
      RichResponse[DataReaderService.GetPreviewData.Args, DataReaderService.GetPreviewData.Result],
      DataReaderService.GetPreviewData.Args,
      ByteBuffer
    ] {
      def apply(
        request: (TProtocol, Int),
        service: Service[DataReaderService.GetPreviewData.Args, ByteBuffer]
      ): Future[RichResponse[DataReaderService.GetPreviewData.Args, DataReaderService.GetPreviewData.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val args = DataReaderService.GetPreviewData.Args.decode(iprot)
        iprot.readMessageEnd()
        val res = service(args)
        res transform {
          case Return(value) =>
            val methodResult = DataReaderService.GetPreviewData.Result(Some(value))
            Future.value(new SuccessfulResult(args, reply("GetPreviewData", seqid, methodResult), methodResult))
          case Throw(e: UnavailableException) =>
            val methodResult = DataReaderService.GetPreviewData.Result(exception = Some(e))
            Future.value(new ThriftExceptionResult(args, reply("GetPreviewData", seqid, methodResult), e))
          case t @ Throw(_) =>
            Future.const(t.cast)
        }
      }
    }

    addService("GetPreviewData", statsFilter.andThen(protocolExnFilter).andThen(serdeFilter).andThen(methodService))
  }

  {
    val statsFilter = perMethodStatsFilter(DataReaderService.GetAllTablesSchema)
    val methodService = new Service[DataReaderService.GetAllTablesSchema.Args, Seq[EtlTableSchema]] {
      def apply(args: DataReaderService.GetAllTablesSchema.Args): Future[Seq[EtlTableSchema]] = {
        if (Trace.isActivelyTracing) {
          Trace.recordRpc("GetAllTablesSchema")
        }
        iface.getAllTablesSchema(args.sessionId, args.schemaName)
      }
    }
    val protocolExnFilter = new SimpleFilter[
      (TProtocol, Int),
      RichResponse[DataReaderService.GetAllTablesSchema.Args, DataReaderService.GetAllTablesSchema.Result]
    ] {
      override def apply(
        request: (TProtocol, Int),
        service: Service[(TProtocol, Int), RichResponse[DataReaderService.GetAllTablesSchema.Args, DataReaderService.GetAllTablesSchema.Result]]
      ): Future[RichResponse[DataReaderService.GetAllTablesSchema.Args, DataReaderService.GetAllTablesSchema.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val res = service(request)
        res transform {
          case Throw(e: TProtocolException) =>
            iprot.readMessageEnd()
            Future.value(
              new ProtocolException[DataReaderService.GetAllTablesSchema.Args, DataReaderService.GetAllTablesSchema.Result](
                null,
                exception("GetAllTablesSchema", seqid, TApplicationException.PROTOCOL_ERROR, e.getMessage),
                new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage)))
          case _ =>
            res
        }
      }
    }
    val serdeFilter = new Filter[
      (TProtocol, Int),
      RichResponse[DataReaderService.GetAllTablesSchema.Args, DataReaderService.GetAllTablesSchema.Result],
      DataReaderService.GetAllTablesSchema.Args,
      Seq[EtlTableSchema]
    ] {
      def apply(
        request: (TProtocol, Int),
        service: Service[DataReaderService.GetAllTablesSchema.Args, Seq[EtlTableSchema]]
      ): Future[RichResponse[DataReaderService.GetAllTablesSchema.Args, DataReaderService.GetAllTablesSchema.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val args = DataReaderService.GetAllTablesSchema.Args.decode(iprot)
        iprot.readMessageEnd()
        val res = service(args)
        res transform {
          case Return(value) =>
            val methodResult = DataReaderService.GetAllTablesSchema.Result(Some(value))
            Future.value(new SuccessfulResult(args, reply("GetAllTablesSchema", seqid, methodResult), methodResult))
          case Throw(e: UnavailableException) =>
            val methodResult = DataReaderService.GetAllTablesSchema.Result(exception = Some(e))
            Future.value(new ThriftExceptionResult(args, reply("GetAllTablesSchema", seqid, methodResult), e))
          case t @ Throw(_) =>
            Future.const(t.cast)
        }
      }
    }

    addService("GetAllTablesSchema", statsFilter.andThen(protocolExnFilter).andThen(serdeFilter).andThen(methodService))
  }

  {
    val statsFilter = perMethodStatsFilter(DataReaderService.GetTableSchema)
    val methodService = new Service[DataReaderService.GetTableSchema.Args, EtlTableSchema] {
      def apply(args: DataReaderService.GetTableSchema.Args): Future[EtlTableSchema] = {
        if (Trace.isActivelyTracing) {
          Trace.recordRpc("GetTableSchema")
        }
        iface.getTableSchema(args.sessionId, args.schemaName, args.tableName, args.sql, args.fetchRelations)
      }
    }
    val protocolExnFilter = new SimpleFilter[
      (TProtocol, Int),
      RichResponse[DataReaderService.GetTableSchema.Args, DataReaderService.GetTableSchema.Result]
    ] {
      override def apply(
        request: (TProtocol, Int),
        service: Service[(TProtocol, Int), RichResponse[DataReaderService.GetTableSchema.Args, DataReaderService.GetTableSchema.Result]]
      ): Future[RichResponse[DataReaderService.GetTableSchema.Args, DataReaderService.GetTableSchema.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val res = service(request)
        res transform {
          case Throw(e: TProtocolException) =>
            iprot.readMessageEnd()
            Future.value(
              new ProtocolException[DataReaderService.GetTableSchema.Args, DataReaderService.GetTableSchema.Result](
                null,
                exception("GetTableSchema", seqid, TApplicationException.PROTOCOL_ERROR, e.getMessage),
                new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage)))
          case _ =>
            res
        }
      }
    }
    val serdeFilter = new Filter[
      (TProtocol, Int),
      RichResponse[DataReaderService.GetTableSchema.Args, DataReaderService.GetTableSchema.Result],
      DataReaderService.GetTableSchema.Args,
      EtlTableSchema
    ] {
      def apply(
        request: (TProtocol, Int),
        service: Service[DataReaderService.GetTableSchema.Args, EtlTableSchema]
      ): Future[RichResponse[DataReaderService.GetTableSchema.Args, DataReaderService.GetTableSchema.Result]] = {
        val iprot = request._1
        val seqid = request._2
        val args = DataReaderService.GetTableSchema.Args.decode(iprot)
        iprot.readMessageEnd()
        val res = service(args)
        res transform {
          case Return(value) =>
            val methodResult = DataReaderService.GetTableSchema.Result(Some(value))
            Future.value(new SuccessfulResult(args, reply("GetTableSchema", seqid, methodResult), methodResult))
          case Throw(e: NotFoundException) =>
            val methodResult = DataReaderService.GetTableSchema.Result(notFound = Some(e))
            Future.value(new ThriftExceptionResult(args, reply("GetTableSchema", seqid, methodResult), e))
          case Throw(e: InvalidRequestException) =>
            val methodResult = DataReaderService.GetTableSchema.Result(invalidRequest = Some(e))
            Future.value(new ThriftExceptionResult(args, reply("GetTableSchema", seqid, methodResult), e))
          case t @ Throw(_) =>
            Future.const(t.cast)
        }
      }
    }

    addService("GetTableSchema", statsFilter.andThen(protocolExnFilter).andThen(serdeFilter).andThen(methodService))
  }
}
