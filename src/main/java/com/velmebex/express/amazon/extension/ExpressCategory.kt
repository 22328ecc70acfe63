/*
 * Express categories, each carrying a fixed integer code. Code 3 is not assigned.
 */
package com.velmebex.express.amazon.extension

enum class ExpressCategory(val value: Int) {
    COMMON(1),//普通件
    SPEED(2),
    BULKY(4),//大件
    FRUIT(5),
    HAPPY_RETURN(6)
}
