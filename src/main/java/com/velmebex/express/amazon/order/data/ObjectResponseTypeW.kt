/*
 * Gson type token that captures ResponseData<Any>, the first choice in OrderResumeCallbackW.
 */
package com.velmebex.express.amazon.order.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class ObjectResponseTypeW : TypeToken<ResponseData<Any>>()
