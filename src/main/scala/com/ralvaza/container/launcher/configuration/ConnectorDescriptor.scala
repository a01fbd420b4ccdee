/*
 * Describes a connector as immutable data: five required identity and capability fields, plus
 * optional authentication, staging, type transformation, block size and async reader settings,
 * built from StagingConfig, TransformationConfig and AsyncReaderParameters types.
 */
package com.ralvaza.container.launcher.configuration

import com.ralvaza.container.launcher.configuration.StagingConfig.StagingConfiguration
import com.ralvaza.container.launcher.configuration.TransformationConfig.TypesTransformation

/**
 * Every optional field defaults to None except useAsyncDataReader, which defaults to Some(true),
 * so a descriptor built without naming it still reports the async reader as enabled.
 */
case class ConnectorDescriptor (
                                 provider: String,
                                 displayName: String,
                                 version: String,
                                 category: String,
                                 isAccumulativeSupported: Boolean,
                                 connectorArtifactName: Option[String] = None,
                                 auth: Option[AuthSettings] = None,
                                 useStaging: Option[Boolean] = None,
                                 staging: Option[StagingConfiguration] = None,
                                 // types transformation rules, left undefined when the connector doesn't support them
                                 transformations: Option[TypesTransformation] = None,
                                 isLiveSupported: Option[Boolean] = None,
                                 isCountableSupported: Option[Boolean] = None,
                                 isWebECMSupported: Option[Boolean] = None,
                                 blockSize: Option[Int] = None,
                                 useAsyncDataReader: Option[Boolean] = Some(true),
                                 asyncReaderParameters: Option[AsyncReaderParameters] = None
                               )

/**
 * Holds just the authentication URL string, reached through a descriptor's auth field when one is
 * set.
 */
case class AuthSettings(authURL: String)
