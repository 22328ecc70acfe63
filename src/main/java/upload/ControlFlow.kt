/*
 * Extension helpers that pick between lambdas by a nullable Boolean or a predicate, plus tryCatch
 * wrappers that run a block and send any Exception to an optional handler; a null Boolean always
 * counts as false.
 */
package upload

/**
 * whatIf runs only when given is exactly true, so both false and null run whatIfNot.
 */
fun <T, R> T.whatIfMap(given: Boolean?, whatIf: (T) -> R, whatIfNot: (T) -> R): R = if (given == true) whatIf(this) else whatIfNot(this)

/**
 * Returns the receiver unchanged so that calls can be chained.
 */
fun Boolean?.whatIf(whatIf: () -> Unit, whatIfNot: () -> Unit): Boolean? {
    if (this == true) {
        whatIf()
    } else {
        whatIfNot()
    }
    return this
}

/**
 * The otherwise value is built before the call whether or not it is used.
 */
fun <T, R> T.whatIfMap(given: Boolean?, otherwise: R, whatIf: (T) -> R): R = if (given == true) whatIf(this) else otherwise

/**
 * Only Exception is caught, so an Error such as OutOfMemoryError still propagates.
 */
inline fun tryCatch(crossinline tryFun: () -> Unit) {
    try {
        tryFun()
    } catch (e: Exception) {
        // exceptions are deliberately ignored
    }
}

inline fun tryCatch(crossinline tryFun: () -> Unit, crossinline catchFun: (e: Exception) -> Unit) {
    try {
        tryFun()
    } catch (e: Exception) {
        catchFun(e)
    }
}

/**
 * finallyFun runs after tryFun or catchFun, even if catchFun throws.
 */
inline fun tryCatch(crossinline tryFun: () -> Unit, crossinline catchFun: (e: Exception) -> Unit, crossinline finallyFun: () -> Unit) {
    try {
        tryFun()
    } catch (e: Exception) {
        catchFun(e)
    } finally {
        finallyFun()
    }
}


/**
 * Returns the receiver, so when the predicate is false the call does nothing.
 */
fun <T> T.whatIf(given: (T) -> Boolean, whatIf: () -> Unit): T {
    if (given(this)) {
        whatIf()
    }
    return this
}

fun <T> T.whatIf(given: Boolean?, whatIf: (T) -> Unit): T {
    if (given == true) {
        whatIf(this)
    }
    return this
}

fun <T> T.whatIf(given: (T) -> Boolean, whatIf: () -> Unit, whatIfNot: () -> Unit): T {
    if (given(this)) {
        whatIf()
    } else {
        whatIfNot()
    }
    return this
}

fun Boolean?.whatIf(whatIf: () -> Unit): Boolean? {
    if (this == true) {
        whatIf()
    }
    return this
}
