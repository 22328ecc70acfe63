/*
 * Gson fallback type token: ResponseData with an out-projected nullable payload.
 */
package com.velmebex.express.amazon.history.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class OrderListExportWildcardType : TypeToken<ResponseData<out Any?>>()
