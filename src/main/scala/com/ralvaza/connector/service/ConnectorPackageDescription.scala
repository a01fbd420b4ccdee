package com.ralvaza.connector.service

/**
  * Describes connector jar package
  *
  * @param connectorName - name of connector
  * @param connectorPath - path to connector package folder
  * @param files - names of files in package
  */
case class ConnectorPackageDescription(connectorName: String,
                                       connectorPath: String,
                                       files: List[String] = Nil,
                                       apiVersion: String)
