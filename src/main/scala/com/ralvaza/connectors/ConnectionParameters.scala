package com.ralvaza.connectors

import java.util

import scala.collection.JavaConversions._
import scala.util.{Failure, Success, Try}

object ConnectionParameters {

  case class MongoNode(host: String, port: Int)

  object MongoNode {
    // Parses a "host:port" node description
    def apply(node: String): MongoNode = {
      // Parts after a second colon are ignored ("h:1:2" gives port 1). A missing port part throws
      // rather than using a default.
      val splitNode = node.split(':')
      new MongoNode(splitNode(0), splitNode(1).toInt)
    }
  }

  case class MongoConnectionParameters(
      atlas: Boolean,
      replicaNodes: List[MongoNode],
      database: String,
      authMechanism: String,
      replicaSetName: Option[String],
      serviceName: Option[String],
      authSource: String,
      userName: Option[String],
      password: Option[String],
      SSL: Option[Boolean],
      trustStore: Option[String],
      trustStorePassword: Option[String],
      simbaLogLevel: Option[Int],
      simbaLogPath: Option[String],
      batchSize: Option[String],
      connectTimeout: Option[Long],
      defaultColumnStringLength: Option[Int],
      socketTimeout: Option[Int],
      localMetadataTable: Option[Boolean],
      localMetadataFile: Option[String],
      samplingLimit: Option[Int],
      samplingStepSize: Option[Int],
      samplingStrategy: Option[String],
      rawConnectionString: Option[String]
  )

  def createConnectionParameters(
      properties: java.util.Map[String, String]): MongoConnectionParameters = {
    def getNonEmpty(properties: java.util.Map[String, String], key: String): Option[String] = {
      // Both a missing key and an empty value become None.
      val value = properties.getOrElse(key, "")
      if (value.nonEmpty) Some(value) else None
    }

    lazy val hostK: String =
      // "Server" wins over "hostK". Spaces are stripped so lists like "a, b" split into clean host
      // names.
      properties.getOrDefault("Server", properties.getOrDefault("hostK", "localhost")).replace(" ", "")
    // A missing key makes get return null, so toInt throws inside the Try; that, or any
    // non-numeric value, falls back to 27017.
    lazy val portK: Int = Try(properties.get("portK").toInt).toOption.getOrElse(27017)
    Try {
      if (hostK.contains(',')) {
        // A node with its own ":port" keeps that port; the others get portK. A non-numeric port
        // throws here and ends up at the Failure branch.
        hostK.split(',').map(node => if (node.contains(':')) MongoNode(node) else MongoNode(node, portK)).toList
      } else {
        MongoNode(hostK, portK) :: Nil
      }
    } match {
      case Success(nodes) =>
        MongoConnectionParameters(
          atlas = nodes.length > 1,
          replicaNodes = nodes,
          database = properties.getOrDefault("databaseK", "admin"),
          authMechanism = properties.getOrDefault("authMechanismK", "None"),
          replicaSetName = getNonEmpty(properties, "replicaSetNameK"),
          serviceName = getNonEmpty(properties, "serviceNameK"),
          authSource = properties.getOrDefault("authSourceK", "admin"),
          userName = getNonEmpty(properties, "userName"),
          password = getNonEmpty(properties, "password"),
          SSL = Try(properties.get("useSSLK").toBoolean).toOption,
          trustStore = getNonEmpty(properties, "trustStoreK"),
          trustStorePassword = getNonEmpty(properties, "trustStorePassK"),
          simbaLogLevel = Try(properties.get("simbaLogLevelK").toInt).toOption,
          simbaLogPath = getNonEmpty(properties, "simbaLogPathK"),
          batchSize = getNonEmpty(properties, "batchSizeK"),
          connectTimeout = Try(properties.get("connectTimeoutK").toLong).toOption,
          defaultColumnStringLength =
            Try(properties.get("defaultColumnStringLengthK").toInt).toOption,
          socketTimeout = Try(properties.get("socketTimeoutK").toInt).toOption,
          localMetadataTable = Try(properties.get("localMetadataTableK").toBoolean).toOption,
          localMetadataFile = Try(properties.getOrDefault("localMetadataFileK", "none")).toOption,
          samplingLimit = Try(properties.get("samplingLimitK").toInt).toOption,
          samplingStepSize = Try(properties.get("samplingStepSizeK").toInt).toOption,
          samplingStrategy = getNonEmpty(properties, "samplingStragegyK"),
          rawConnectionString = getNonEmpty(properties, "rawConnectionString")
        )
      // Every node-parsing error becomes this one exception, and the original cause is dropped.
      case Failure(_) => throw new IllegalArgumentException("Illegal address argument.")
    }
  }

  def buildConnectionString(connectionParameters: MongoConnectionParameters): String = {
    // A raw connection string replaces the whole built URL, and every other field is ignored.
    if (connectionParameters.rawConnectionString.isDefined) {
      connectionParameters.rawConnectionString.getOrElse("");
    } else {
      val plain = connectionParameters.authMechanism == "PLAIN"
      // Credentials only go into the URL with PLAIN authentication
      def ifPlain(param: String) = if (plain) param else ""
      // AuthSource and service name are left out with PLAIN authentication
      def ifNotPlain(param: String) = if (plain) "" else param
      lazy val credentials =
        // With PLAIN and no credentials set, this still emits ":@".
        s"${connectionParameters.userName.getOrElse("")}:${connectionParameters.password.getOrElse("")}@"
      lazy val nodesList =
        s"${connectionParameters.replicaNodes.map(e => s"${e.host}:${e.port}").mkString(",")}/"
      lazy val authMechanism = toEntry("AuthMechanism", connectionParameters.authMechanism)
      lazy val database = s"${connectionParameters.database}?"
      lazy val authSource = toEntry("AuthSource", connectionParameters.authSource)
      lazy val replicaSetName = optToEntry("ReplicaSet", connectionParameters.replicaSetName)
      lazy val serviceName = optToEntry("gssapiServiceName", connectionParameters.serviceName)
      lazy val ssl = optToEntry("SSL", connectionParameters.SSL)
      lazy val trustStore = optToEntry("sslTrustStore", connectionParameters.trustStore)
      lazy val trustStorePassword =
        optToEntry("sslTrustStorePwd", connectionParameters.trustStorePassword)
      lazy val simbaLogLevel = optToEntry("LogLevel", connectionParameters.simbaLogLevel)
      lazy val simbaLogPath = optToEntry("LogPath", connectionParameters.simbaLogPath)
      lazy val batchSize = optToEntry("BatchSize", connectionParameters.batchSize)
      lazy val connectTimeout = optToEntry("connectTimeoutMS", connectionParameters.connectTimeout)
      lazy val defaultStringColumnLength =
        optToEntry("DefaultStringColumnLength", connectionParameters.defaultColumnStringLength)
      lazy val socketTimeout = optToEntry("SocketTimeout", connectionParameters.socketTimeout)
      lazy val localMetadataTable =
        optToEntry("LocalMetadataTable", connectionParameters.localMetadataTable)
      lazy val localMetadataFile =
        optToEntry("LocalMetadataFile", connectionParameters.localMetadataFile)
      lazy val samplingLimit = optToEntry("SamplingLimit", connectionParameters.samplingLimit)
      lazy val samplingStepSize =
        optToEntry("SamplingStepSize", connectionParameters.samplingStepSize)
      lazy val samplingStrategy =
        optToEntry("SamplingStrategy", connectionParameters.samplingStrategy)
      lazy val utcEnable = "EnableUTCTimeZone=true;"
      s"jdbc:mongodb://${ifPlain(credentials)}$nodesList$database" +
        s"$authMechanism${ifNotPlain(authSource)}" +
        s"$replicaSetName${ifNotPlain(serviceName)}$ssl$trustStore$trustStorePassword" +
        s"$simbaLogLevel$simbaLogPath$batchSize$connectTimeout$defaultStringColumnLength$socketTimeout" +
        s"$localMetadataTable$localMetadataFile$samplingLimit$samplingStepSize$samplingStrategy$utcEnable"
    }
  }

  /**
   * Each entry ends with ';' so entries can be concatenated directly. Values are inserted without
   * escaping.
   */
  private def toEntry[A](key: String, value: A): String = s"$key=${value.toString};"

  /**
   * None gives an empty string, so that option simply disappears from the URL.
   */
  private def optToEntry[A](key: String, maybeValue: Option[A]): String =
    maybeValue.map(value => s"$key=$value;").getOrElse("")
}
