/*
 * Calls back to a remote host for each checkpoint and acts on the returned instruction: throw,
 * exit the process, or just log.
 */
package com.ralvaza.container.mocking

import com.ralvaza.container.thrift.mocking.{CallbackHost, InvokeAction, InvokeChannel, InvokeResult}
import com.twitter.finagle.Thrift
import com.twitter.util.Await
import org.apache.logging.log4j.LogManager

class MockObject (val name:String, val priority:Int, val host:CallbackHost) {
  val logger = LogManager.getLogger()

  def onInvokeResult(function:String, parameters:Map[String,String]): Unit = {
    // Builds a new client on every call, then blocks until the callback host answers and closes it.
    val thriftClient = Thrift.client.build[InvokeChannel.MethodPerEndpoint](s"${host.host}:${host.port}")
    val invocationResult = thriftClient.invoke(name, function, parameters)
    // The finally block closes the client even when the call fails or times out.
    val response: InvokeResult = try Await.result(invocationResult) finally thriftClient.asClosable.close()

    invokeActionFromResponse(response)
  }

  private def invokeActionFromResponse(response:InvokeResult) :Unit = {

    response.action match {
      // The exception message is the type name sent by the host.
      case InvokeAction.ThrowException =>
        logger.info("[ControlChannel] Action throw exception ")
        throw new Exception(response.exceptionType.get)
      // This stops the JVM with exit status 0, not an error code.
      case InvokeAction.CrashProcess => System.exit(0)
      case _ => logger.info(s"[ControlChannel] Received ${response.action} action")
    }
  }
}
