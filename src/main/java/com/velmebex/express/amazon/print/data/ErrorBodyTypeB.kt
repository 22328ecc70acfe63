/*
 * Captures the star-projected ResponseData type as a Gson type token.
 */
package com.velmebex.express.amazon.print.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class ErrorBodyTypeB : TypeToken<ResponseData<*>>()
