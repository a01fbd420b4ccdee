/*
 * Lets in-process code fire a named checkpoint that forwards to the callback hosts of the mocks
 * registered under that id.
 */
package com.ralvaza.container.mocking

import org.apache.logging.log4j.LogManager

class ControlChannelMocking(mockFactory: MockFactory) {
  val logger = LogManager.getLogger()

  /**
   * This does nothing when no mock is registered under objectId. Otherwise each mock is called in
   * turn, and any exception it throws reaches the caller.
   */
  def controlCheckPoint(objectId:String, function:String, params:Map[String,String] = Map.empty):Unit =
  {

    logger.debug(s"[ControlChannel] Execute control point $objectId, function $function")
    val mockObjects = mockFactory.getMockObject(objectId)
    if (mockObjects.isDefined) {
      logger.info(s"[ControlChannel] Mock object found. Call onInvokeResult")

      mockObjects.get.foreach { mo =>
        mo.onInvokeResult(function, params)
      }
    }
  }
}
