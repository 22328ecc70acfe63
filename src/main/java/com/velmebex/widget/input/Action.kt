package com.velmebex.widget.input

/**
 * A callback that takes nothing and returns T.
 */
typealias Action<T> = () -> T
