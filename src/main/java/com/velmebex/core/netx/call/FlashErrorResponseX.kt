package com.velmebex.core.netx.call

/**
 * A failed envelope (code, message, data) carried as a Throwable, so a call can throw it and its
 * caller can turn it into a Fail.
 */
class FlashErrorResponseX(
    val code: Int,
    override val message: String,
    val data: Any?
) : Throwable(message)
