/*
 * Flat record the serializer writes as JSON; constructor parameter names become the JSON keys, so
 * renaming one changes the stored format.
 */
package com.ralvaza.discovery

case class CustomServiceInstance(
                                Name: String,
                                Id: String,
                                Address: String,
                                Port: java.lang.Integer,
                                SSLPort: java.lang.Integer,
                                Payload: InstanceDetails,
                                RegistrationTimeUtc: Long,
                                Type: Int,
                                URISpec: String
                              )
