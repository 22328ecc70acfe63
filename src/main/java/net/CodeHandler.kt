/*
 * Contract for a handler that reacts to a response code with its request.
 */
package net

import com.velmebex.core.net.CodeType
import okhttp3.Request

  interface CodeHandler {
        suspend fun handle(code: Int, message: String?, data: Any?, request: Request):Boolean?
        val handleCode: Int
        val codeType: CodeType

    }
