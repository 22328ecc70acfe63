/*
 * Gson type token that captures the star-projected type ResponseData<*> at runtime.
 */
package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as TypeReference

internal class WildcardTypeTokenH : TypeReference<ResponseData<*>>()
