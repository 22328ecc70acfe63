/*
 * Fallback Gson token for ResponseData<out Any>, used by OrderResumeCallbackY when the plain token
 * throws.
 */
package com.velmebex.express.amazon.order.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class WildcardResponseTypeY : TypeToken<ResponseData<out Any>>()
