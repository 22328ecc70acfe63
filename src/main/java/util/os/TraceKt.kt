/*
 * Runs a block inside a named trace section and ends the section in finally, so it closes even
 * when the block throws.
 */
package util.os

import androidx.core.os.TraceCompat

@Deprecated(
  message = "Use androidx.tracing.Trace instead",
  replaceWith = ReplaceWith("trace(sectionName)", "androidx.tracing.trace")
)
inline fun <T> trace(sectionName: String, crossinline block: () -> T): T {
  TraceCompat.beginSection(sectionName)
  return try {
    block()
  } finally {
    TraceCompat.endSection()
  }
}
