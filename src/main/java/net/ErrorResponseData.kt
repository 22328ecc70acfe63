/*
 * Error response whose data field is a list of untyped items.
 */
package net

data class ErrorResponseData(
    val data: List<Any>,
) : BaseResponse()
