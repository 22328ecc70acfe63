/*
 * Declares exactly two first-page template choices as enum constants.
 */
package com.velmebex.express.amazon.print

enum class FirstPageTemplate {NOT_HAVE_OTHER_FEE, SETTLEMENT_TERMINAL}
