/*
 * Captures ResponseData<Any> as a full generic Type for Gson parsing.
 */
package com.velmebex.express.amazon.prefill.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class ResponseObjectType : TypeToken<ResponseData<Any>>() {

}
