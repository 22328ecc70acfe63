package com.velmebex.core.net

/**
 * Which responses a code handler looks at: BIZ codes arrive in successful (2xx) envelopes, NET
 * codes in error (non-2xx) envelopes.
 */
enum class CodeType {
    BIZ, NET
}
