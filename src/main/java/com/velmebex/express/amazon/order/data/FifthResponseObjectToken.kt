/*
 * Captures ResponseData<Any> as a runtime generic Type by subclassing Gson's TypeToken.
 */
package com.velmebex.express.amazon.order.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as a_2

class FifthResponseObjectToken : a_2<ResponseData<Any>>()
