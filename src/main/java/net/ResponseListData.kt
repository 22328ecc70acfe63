/*
 * Response whose data is a nullable list of T items.
 */
package net

data class ResponseListData<T>(
    open val data: List<T>?,
) : BaseResponse()
