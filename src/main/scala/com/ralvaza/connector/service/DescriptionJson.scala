/*
 * Immutable value holding a required version string and four optional settings.
 */
package com.ralvaza.connector.service

/**
 * Every field except version is an Option, so callers must handle None.
 */
case class DescriptionJson(
    version: String,
    jvmParameters: Option[List[String]],
    startAsUser: Option[Boolean],
    javaPath: Option[String],
    numberOfProcesses: Option[Int]
)
