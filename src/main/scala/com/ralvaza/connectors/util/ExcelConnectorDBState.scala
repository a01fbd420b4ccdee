/*
 * Holds Excel connector state: a list of file names, a wrapper config and a boolean flag, all with
 * defaults, the flag true.
 */
package com.ralvaza.connectors.util

import com.ralvaza.common.excelwrapper.util.ExcelWrapperConfig

case class ExcelConnectorDBState(
    filesList: List[String] = List(),
    config: ExcelWrapperConfig = ExcelWrapperConfig(),
    unionAll: Boolean = true
)
