/*
 * Holds a shared InputNumberView.InputValidator that overrides only maxValue. Any other members
 * keep the interface's defaults.
 */
package com.velmebex.widget.input

object DefaultValidators {
    /**
     * Accepts any text and caps numbers only at Long.MAX_VALUE.
     */
    val defaultValidator: InputNumberView.InputValidator = object : InputNumberView.InputValidator {
        override fun maxValue(): Long {
            return Long.MAX_VALUE
        }
    }
}
