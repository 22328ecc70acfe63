/*
 * Wraps a BaseResponse in a Throwable so an error response can be thrown or passed as an
 * exception.
 */
package com.velmebex.core.net.call

import net.BaseResponse

data class FlashErrorResponse(
    val errorResponse: BaseResponse
): Throwable()
