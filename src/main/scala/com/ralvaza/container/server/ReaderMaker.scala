package com.ralvaza.container.server

import com.ralvaza.container.readers.SyncronizedReader

class ReaderMaker(expr: () => SyncronizedReader) {
  // Indicates if the result has already been memoized
  var initialized = false
  // The cached result
  var reader: SyncronizedReader = _

  def makeOrGetMemoized(): SyncronizedReader = {
    if (!initialized) {
      // Set before expr runs, so if expr throws, later calls return null and never retry.
      initialized = true
      reader = expr()
    }
    reader
  }

  def get: () => SyncronizedReader = expr
}
