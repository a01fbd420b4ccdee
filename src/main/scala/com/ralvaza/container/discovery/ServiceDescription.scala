/*
 * Connector description that DiscoveryService serializes to JSON; optional capability flags hold
 * stringified booleans.
 */
package com.ralvaza.container.discovery

case class ServiceDescription(Name: String,
  IsAccumulativeSupported: Boolean,
  Category: String,
  IsLiveSupported: Option[String],
  IsCountableSupported: Option[String],
  IsWebECMSupported: Option[String]
  )
