package com.ralvaza.jdbclib

import com.ralvaza.connectors.TableType

object ApiAdapters {
  /**
   * A table type as databases name it ("TABLE", "BASE TABLE", "VIEW", "SYSTEM VIEW", ...): views are
   * views, everything else a table.
   */
  def tableTypeStr2Obj(tableType: String): TableType =
    if (tableType != null && tableType.toUpperCase.contains("VIEW")) TableType.View else TableType.Table
}
