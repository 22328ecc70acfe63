/*
 * Response wrapper carrying a typed data payload and an optional requestId.
 */
package com.velmebex.core.net

import net.BaseResponse

open class ResponseData<T>(open val data: T,val requestId:String? = "") : BaseResponse()
