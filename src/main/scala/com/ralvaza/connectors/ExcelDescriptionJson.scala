package com.ralvaza.connectors

/**
  * Holds main plugin info
  * @param provider plugin class name
  * @param displayName plugin display name
  * @param version plugin version
  * @param category plugin supplier
  * @param isAccumulativeSupported is accumulative load supported
  * @param isZipBombCheckingEnabled is zip bomb checking enabled
  * @param maxFileSize max file size
  * @param trimValues is used to remove leading and trailing whitespaces from csv and xlsx readers
  */
case class ExcelDescriptionJson(provider: String, displayName: String, version: String, category: String, isAccumulativeSupported: Option[Boolean],
                                isZipBombCheckingEnabled: Option[Boolean], maxFileSize: Option[String], trimValues: Option[Boolean])

/**
  * Holds any type of payload with internal file version
  * @param fileVersion content format version
  * @tparam A type of payload
  */
case class Versioned[A](fileVersion: String, configurationType: String, payload: A)
