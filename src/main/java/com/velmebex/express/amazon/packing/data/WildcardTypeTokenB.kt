/*
 * Gson type token for ResponseData<*>, ResponseCallbackB's fallback after the Any token.
 */
package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as TypeReference

internal class WildcardTypeTokenB : TypeReference<ResponseData<*>>()
