/*
 * Captures ResponseData<Any> as a runtime generic type for Gson parsing.
 */
package com.velmebex.express.amazon.order.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as TypeHolder

class OrderDataSourceCallbackOneObjectToken : TypeHolder<ResponseData<Any>>()
