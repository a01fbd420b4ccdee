/*
 * Converts Curator service instances to and from JSON bytes by way of the flat
 * CustomServiceInstance case class, using json4s. Service types travel as integer codes, and the
 * URI spec travels as its built string and is parsed back into a UriSpec.
 */
package com.ralvaza.discovery

import org.apache.curator.x.discovery.UriSpec
import org.apache.curator.x.discovery.ServiceInstance
import org.apache.curator.x.discovery.ServiceType
import org.apache.curator.x.discovery.details.InstanceSerializer
import org.json4s.DefaultFormats

class CustomInstanceSerializer[T] extends InstanceSerializer[T] {

  import org.json4s.native.Serialization.read
  import org.json4s.native.Serialization.write

  implicit val formats: DefaultFormats.type = DefaultFormats

  override def serialize(instance: ServiceInstance[T]): Array[Byte] = {
    // The payload is cast to InstanceDetails, so it must be one; the bytes use the platform
    // default charset, as does decoding.
    val customServiceInstance = CustomServiceInstance(
      instance.getName,
      instance.getId,
      instance.getAddress,
      instance.getPort,
      instance.getSslPort,
      instance.getPayload.asInstanceOf[InstanceDetails],
      instance.getRegistrationTimeUTC,
      serviceTypeToInt(instance.getServiceType),
      instance.buildUriSpec
    )
    write(customServiceInstance).getBytes
  }

  override def deserialize(bytes: Array[Byte]): ServiceInstance[T] = {
    implicit val formats = org.json4s.native.Serialization.formats(org.json4s.NoTypeHints)
    val customInstance = read[CustomServiceInstance](new String(bytes))
    new ServiceInstance[T](
      customInstance.Name,
      customInstance.Id,
      customInstance.Address,
      customInstance.Port,
      customInstance.SSLPort,
      customInstance.Payload.asInstanceOf[T],
      customInstance.RegistrationTimeUtc,
      intToServiceType(customInstance.Type),
      new UriSpec(customInstance.URISpec)
    )
  }

  /**
   * Codes must stay in step with intToServiceType: DYNAMIC 0, STATIC 1, PERMANENT 2.
   */
  private def serviceTypeToInt(serviceType: ServiceType): Int = serviceType match {
    case ServiceType.DYNAMIC => 0
    case ServiceType.STATIC => 1
    case ServiceType.PERMANENT => 2
    case _ => -1
  }

  private def intToServiceType(typeNumber: Int): ServiceType= typeNumber match {
    case 0 => ServiceType.DYNAMIC
    case 1 => ServiceType.STATIC
    case 2 => ServiceType.PERMANENT
    // Any other code, including the -1 written for an unmatched type, reads back as DYNAMIC.
    case _ => ServiceType.DYNAMIC
  }
}
