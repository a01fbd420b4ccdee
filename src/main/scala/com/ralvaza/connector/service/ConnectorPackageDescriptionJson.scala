/*
 * Holds a connector package's provider, jar name and optional file list.
 */
package com.ralvaza.connector.service

case class ConnectorPackageDescriptionJson(provider: String,
                                           connectorJar: String,
                                           files: Option[List[String]])
