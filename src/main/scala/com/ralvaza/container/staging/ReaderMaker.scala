package com.ralvaza.container.staging

import com.ralvaza.container.readers.DataResultReader

class ReaderMaker(expr: () => DataResultReader) {
  var initialized = false
  var reader: DataResultReader = null

  def makeOrGetMemoized(): DataResultReader = {
    if (!initialized) {
      // Set only after expr returns, so if expr throws, the next call runs it again.
      reader = expr()
      initialized = true
    }
    reader
  }

  def get: () => DataResultReader = expr

}
