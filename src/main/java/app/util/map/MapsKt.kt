@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util.map

import kotlin.internal.InlineOnly

/**
 * @suppress
 */
@InlineOnly
@SinceKotlin("1.2")
public inline fun <K, V> Map<out K, V>.getOrDefault2(key: K, defaultValue: V): V =
        (this as Map<K, V>).getOrDefault(key, defaultValue)
/**
 * @suppress
 */
@SinceKotlin("1.2")
@InlineOnly
public inline fun <K, V> MutableMap<out K, out V>.removeEntry(key: K, value: V): Boolean =
        (this as MutableMap<K, V>).remove(key, value)
