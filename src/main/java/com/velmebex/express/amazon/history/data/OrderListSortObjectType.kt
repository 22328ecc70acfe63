/*
 * Gson type token, tried first, for ResponseData with a nullable payload.
 */
package com.velmebex.express.amazon.history.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class OrderListSortObjectType : TypeToken<ResponseData<Any?>>() {}
