/*
 * Shared integer constants for response codes, with SUCCESS at 1 and session expiry at -100.
 */
package net

object ResultCode {
    //响应约定各种code编码
    /* 响应成功 */
    const val SUCCESS = 1

    const val SESSION_EXPIRED = -100

    const val CODE_100101 = 100101

    const val CODE_100402 = 100402

    const val CODE_101602 = 101602

    const val CODE_101804 = 101804

    const val CODE_102412 = 102412

    const val CODE_102411 = 102411

    const val CODE_NOT_FOUND = -404

    const val CODE_SERVER_ERROR = -1000
}
