/*
 * Thread-safe registry of mock objects keyed by name.
 */
package com.ralvaza.container.mocking

import com.ralvaza.container.thrift.mocking.{CallbackHost, MockObjectCallBack}

import scala.collection.concurrent.TrieMap

class MockFactory {

  /**
   * Each value is a list, but createMockObjects always stores a one-element list.
   */
  val mockObjects: TrieMap[String, List[MockObject]] = new TrieMap

  /**
   * Flattens all lists into read-only Thrift views exposing host, name and priority.
   */
  def getMockObjects:Seq[MockObjectCallBack] = mockObjects.values.flatten.toList.map{ mo =>
    new MockObjectCallBack {
      override def callbackHost: CallbackHost = mo.host
      override def name: String = mo.name
      override def priority: Int = mo.priority
    }
  }

  def resetAllMockObjects():Unit = mockObjects.clear()

  def getMockObject(name:String):Option[List[MockObject]] = mockObjects.get(name)

  def createMockObjects(name:String, priority:Int, callbackHost: CallbackHost):Unit =
    mockObjects.put(name, List(new MockObject(name, priority, callbackHost)))

  /**
   * Removes by name alone, whatever the host. Returns false when the name was absent.
   */
  def deleteMockObject(name:String, callbackHost: CallbackHost):Boolean = mockObjects.remove(name).isDefined
}
