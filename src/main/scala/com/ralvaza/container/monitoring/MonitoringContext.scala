package com.ralvaza.container.monitoring

import java.util.UUID

import com.ralvaza.container.launcher.configuration.ConnectorDescriptor
import com.ralvaza.container.thrift.api.EtlQuery

/**
 * What the monitoring log entries of one client session carry: the connector, a session-wide id,
 * the session's times and, for data sessions, what was read so far.
 */
object MonitoringContext {

  sealed trait Context {
    def descriptor: ConnectorDescriptor
    def contextId: String
    def startTime: Long
    def endTime: Option[Long]
  }

  /**
   * A data session (open, readNextDataBlock, closeConnection).
   */
  case class DataContext(descriptor: ConnectorDescriptor,
                         etlQuery: EtlQuery,
                         contextId: String = "",
                         startTime: Long = 0L,
                         endTime: Option[Long] = None,
                         numChunks: Int = 0,
                         totalSize: Long = 0L) extends Context

  /**
   * A metadata session (openMetadata and the schema, preview and details calls on it).
   */
  case class MetadataContext(descriptor: ConnectorDescriptor,
                             contextId: String = "",
                             startTime: Long = 0L,
                             endTime: Option[Long] = None,
                             additionalInfo: Map[String, String] = Map.empty) extends Context

  def startWithDataContext(ctx: DataContext): DataContext =
    ctx.copy(contextId = UUID.randomUUID().toString, startTime = System.currentTimeMillis())

  def startWithMetadataContext(ctx: MetadataContext): MetadataContext =
    ctx.copy(contextId = UUID.randomUUID().toString, startTime = System.currentTimeMillis())

  /**
   * The same session with the details of the current call.
   */
  def continueWithContext(ctx: MetadataContext, additionalInfo: Map[String, String] = Map.empty): MetadataContext =
    ctx.copy(additionalInfo = additionalInfo)

  def endWithContext(ctx: Context): Context = ctx match {
    case data: DataContext => data.copy(endTime = Some(System.currentTimeMillis()))
    case metadata: MetadataContext => metadata.copy(endTime = Some(System.currentTimeMillis()))
  }

  def updateDataContextOnReadBlock(ctx: DataContext, blockSize: Int): DataContext =
    ctx.copy(numChunks = ctx.numChunks + 1, totalSize = ctx.totalSize + blockSize)

  /**
   * Every entry of the context.
   */
  def toMap(ctx: Context): Map[String, String] = {
    val times = ctx.endTime.map(end => Map("endTime" -> end.toString, "duration" -> (end - ctx.startTime).toString))
      .getOrElse(Map.empty)
    val specific = ctx match {
      case data: DataContext => Map("numChunks" -> data.numChunks.toString, "totalSize" -> data.totalSize.toString)
      case metadata: MetadataContext => metadata.additionalInfo
    }
    toMapPartial(ctx) ++ times ++ specific
  }

  /**
   * The entries known when the session starts.
   */
  def toMapPartial(ctx: Context): Map[String, String] = {
    val common = Map(
      "provider" -> ctx.descriptor.provider,
      "connectorVersion" -> ctx.descriptor.version,
      "contextId" -> ctx.contextId,
      "startTime" -> ctx.startTime.toString)
    ctx match {
      case data: DataContext =>
        common ++ Map("contextType" -> "data", "tableName" -> data.etlQuery.table,
          "schemaName" -> data.etlQuery.schema, "sql" -> data.etlQuery.sqlExpression)
      case _: MetadataContext =>
        common ++ Map("contextType" -> "metadata")
    }
  }
}
