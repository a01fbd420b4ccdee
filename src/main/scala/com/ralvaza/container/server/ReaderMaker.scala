package com.ralvaza.container.server

import com.ralvaza.container.readers.SyncronizedReader

class ReaderMaker(expr: () => SyncronizedReader) {
  // Indicates if the result has already been memoized
  var initialized = false
  // The cached result
  var reader: SyncronizedReader = _

  def makeOrGetMemoized(): SyncronizedReader = {
    if (!initialized) {
      // Set only after expr returns, so if expr throws, the next call runs it again.
      reader = expr()
      initialized = true
    }
    reader
  }

  def get: () => SyncronizedReader = expr
}
