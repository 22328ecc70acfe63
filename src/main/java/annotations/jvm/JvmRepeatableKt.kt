/*
 * Makes Java's Repeatable annotation usable from Kotlin as JvmRepeatable.
 */
package annotations.jvm

@SinceKotlin("1.6")
typealias JvmRepeatable = java.lang.annotation.Repeatable
