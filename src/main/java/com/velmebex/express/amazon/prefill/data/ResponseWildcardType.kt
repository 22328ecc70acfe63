/*
 * Captures ResponseData<*> as a Type, the fallback when ResponseObjectType fails.
 */
package com.velmebex.express.amazon.prefill.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class ResponseWildcardType : TypeToken<ResponseData<*>>() {

}
