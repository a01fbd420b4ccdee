/*
 * Wraps the type-transformation settings, which hold only a list of date pattern strings.
 */
package com.ralvaza.container.launcher.configuration

object TransformationConfig {

  case class TypesTransformation(datePatterns: List[String])
}
