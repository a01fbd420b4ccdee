/*
 * Immutable settings for the launcher, nested so that ContainerConfiguration() with no arguments
 * carries every default below.
 */
package com.ralvaza.container.launcher.configuration

case class ContainerConfiguration(asyncReaderParameters: AsyncReaderParameters = AsyncReaderParameters())

/**
 * Each field has a default, so callers may name only the values they override.
 */
case class AsyncReaderParameters(queueSize: Int = 4096,
                                 readTimeout: Long = 60000,
                                 idleTimeout: Long = 20000,
                                 sleepDuration: Long = 100,
                                 poolSize: Int = 1000)
