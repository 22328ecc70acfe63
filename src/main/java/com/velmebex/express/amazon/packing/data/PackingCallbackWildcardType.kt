/*
 * Gson type token for ResponseData with a star-projected data type.
 */
package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class PackingCallbackWildcardType : TypeToken<ResponseData<*>>()
