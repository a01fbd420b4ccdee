/*
 * Declares one immutable record type, compared and hashed field by field.
 */
package com.ralvaza.discovery

/**
 * Nothing checks the fields, so any Int or String, even null, is accepted.
 */
case class InstanceDetails(Provider: String, Version: String, ConnectorId: Int, Port: Int, Transport: Int, Protocol: Int, Platform: Int, MoreParams: Map[String,String])
