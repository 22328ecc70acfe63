/*
 * Gson type token for ResponseData with a star-projected payload type.
 */
package com.velmebex.express.amazon.packing.data

import com.google.gson.reflect.TypeToken
import com.velmebex.core.net.ResponseData

internal class PackingStatusCallbackWildcardType : TypeToken<ResponseData<*>>()
