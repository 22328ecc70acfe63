/*
 * Three fixed second-page template choices, keyed by freight, insurance, COD or material.
 */
package com.velmebex.express.amazon.print

enum class SecondPageTemplate {
    HAVE_FREIGHT_OR_INSURE,
    HAVE_COD_OR_MATERIAL,
    HAVE_FREIGHT_AND_COD
}
