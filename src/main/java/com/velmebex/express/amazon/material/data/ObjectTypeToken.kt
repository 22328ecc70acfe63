/*
 * Captures the type ResponseData<Any> as a reflection Type that Gson can use to parse JSON.
 */
package com.velmebex.express.amazon.material.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<ResponseData<Any>>()
