/*
 * Gson type token for ResponseData<*>, tried by ResponseCallbackE after ObjectTypeTokenE fails.
 */
package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as TypeReference

internal class WildcardTypeTokenE : TypeReference<ResponseData<*>>()
