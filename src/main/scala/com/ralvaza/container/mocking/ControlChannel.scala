/*
 * Starts a Thrift server that lets remote clients register, list, delete and reset mock objects
 * held in one shared MockFactory. Local code reaches the same factory through checkpoint.
 * initControlChannel must run before checkpoint or any remote call, because both fields stay null
 * until then. Later calls to initControlChannel replace the factory and drop every registered
 * mock.
 */
package com.ralvaza.container.mocking

import com.ralvaza.container.thrift.mocking.{CallbackHost, MockControl, MockObjectCallBack}
import com.twitter.finagle.{ListeningServer, Thrift}
import com.twitter.util.Future
import org.apache.logging.log4j.LogManager

import scala.util.{Failure, Success, Try}

object ControlChannel {
  val logger = LogManager.getLogger()

  /**
   * Created by initControlChannel, and shared by the Thrift handlers and the ControlChannelMocking
   * returned by checkpoint.
   */
  private var mockFactory:MockFactory = _

  private var point: ControlChannelMocking = _

  /**
   * A port of 0 skips the server but still sets up the factory, so checkpoint works and null is
   * returned. A failed bind is only logged and also yields null.
   */
  def initControlChannel(port:Int): ListeningServer = {
    mockFactory = new MockFactory()
    point = new ControlChannelMocking(mockFactory)
    var server:ListeningServer = null
    if (port != 0) {
      Try {
        server = Thrift.server.serveIface(s"localhost:$port", new ControlChannelMockControl())
      } match {
        case Success(_) =>
          logger.info(s"[ControlChannel] Control channel started on port $port")
        case Failure(ex) =>
          logger.error(s"[ControlChannel] Failed to start control channel on $port port, exception $ex")
      }
    }
    server
  }

  /**
   * Only mockFactory is tested, but initControlChannel assigns it and point together.
   */
  def checkpoint:ControlChannelMocking = {
    if (mockFactory == null) {
      logger.error("[ControlChannel] Please init control channel first")
      throw new RuntimeException("Please init control channel first")
    }
    point
  }

  private class ControlChannelMockControl() extends MockControl[Future] {
    override def createMockObject(name: String, priority: Int, callbackHost: CallbackHost): Future[Boolean] = {
      Future {
        logger.info(s"[ControlChannel] Create mock object with name $name, priority $priority, callback $callbackHost")
        // Registering an existing name replaces its entry rather than adding a second one.
        mockFactory.createMockObjects(name, priority, callbackHost)
        true
      }
    }

    override def deleteMockObject(name: String, host: CallbackHost): Future[Boolean] = {
      Future {
        logger.info(s"[ControlChannel] Delete mock object with name $name, callback $host")
        mockFactory.deleteMockObject(name, host)
      }
    }

    override def listMockObjects(): Future[Seq[MockObjectCallBack]] = {
      Future {
        logger.info(s"[ControlChannel] List mock objects")
        mockFactory.getMockObjects
      }
    }

    override def resetAllMockObjects(host: CallbackHost): Future[Boolean] = Future {
      logger.info(s"[ControlChannel] Reset all mocks, host $host")
      // The host argument is ignored and every name is cleared.
      mockFactory.resetAllMockObjects()
      true

    }
  }

}
