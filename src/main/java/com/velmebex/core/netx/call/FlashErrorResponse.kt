package com.velmebex.core.netx.call

/**
 * A non-2xx reply's parsed error body (a ResponseData, or whatever JSON it held) carried as a
 * Throwable.
 */
class FlashErrorResponse(val data: Any?) : Throwable()
