/*
 * Captures ResponseData<out Any>, the type that OrderDataSourceCallbackFour tries second.
 */
package com.velmebex.express.amazon.order.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as TypeHolder

class OrderDataSourceCallbackFourWildcardToken : TypeHolder<ResponseData<out Any>>()
