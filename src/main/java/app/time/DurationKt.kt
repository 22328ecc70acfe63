/*
 * Converts between kotlin.time.Duration and java.time.Duration in both directions: one way splits
 * the value into whole seconds plus a nanosecond remainder, the other adds the two parts back
 * together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.time

import kotlin.SinceKotlin
import kotlin.WasExperimental
import kotlin.internal.InlineOnly
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.toDuration
import java.time.Duration as JavaDuration

/**
 * The split keeps the sub-second part, e.g. 1.5 seconds becomes ofSeconds(1, 500000000).
 */
@WasExperimental(ExperimentalTime::class)
@SinceKotlin("1.6")
@InlineOnly
inline fun Duration.toJavaDuration(): JavaDuration =
JavaDuration.ofSeconds(this.inWholeSeconds, this.nanosecondsComponent.toLong())

/**
 * 将 java.time.Duration 转化为 kotlin.time.Duration.
 */
@WasExperimental(ExperimentalTime::class)
@SinceKotlin("1.6")
@InlineOnly
inline fun JavaDuration.toKotlinDuration(): Duration =
(seconds).toDuration(DurationUnit.SECONDS) + (nano).toDuration(DurationUnit.NANOSECONDS)
