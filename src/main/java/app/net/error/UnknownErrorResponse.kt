/*
 * Error value whose code defaults to -1000; the message must always be passed in.
 */
package app.net.error

import net.BaseResponse

data class UnknownErrorResponse(
    override var code: Int = -1000,
    override var message: String,
) : BaseResponse()
