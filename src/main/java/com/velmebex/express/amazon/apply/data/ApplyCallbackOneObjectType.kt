/*
 * Captures ResponseData<Any> as a runtime Type for Gson parsing.
 */
package com.velmebex.express.amazon.apply.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as TypeHolder

class ApplyCallbackOneObjectType : TypeHolder<ResponseData<Any>>()
