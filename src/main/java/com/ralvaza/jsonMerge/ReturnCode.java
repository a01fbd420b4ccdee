package com.ralvaza.jsonMerge;

/**
 * Standard return codes to the process call.
 */
public enum ReturnCode {
  /**
   * Ordinals are the process exit codes 0 to 3, so reordering or inserting constants changes them.
   */
  Success,
  BadArguments,
  IOError,
  GeneralError
}
