package com.ralvaza.container.staging

import com.ralvaza.container.readers.DataResultReader

class ReaderMaker(expr: () => DataResultReader) {
  var initialized = false
  var reader: DataResultReader = null

  def makeOrGetMemoized(): DataResultReader = {
    if (!initialized) {
      // Set before expr runs, so a throwing expr is never re-run.
      initialized = true
      reader = expr()
    }
    reader
  }

  def get: () => DataResultReader = expr

}
