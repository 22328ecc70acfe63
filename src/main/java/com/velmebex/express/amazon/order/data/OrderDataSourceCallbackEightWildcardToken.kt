/*
 * Captures ResponseData<out Any> as a runtime generic type for Gson.
 */
package com.velmebex.express.amazon.order.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as TypeHolder

class OrderDataSourceCallbackEightWildcardToken : TypeHolder<ResponseData<out Any>>()
