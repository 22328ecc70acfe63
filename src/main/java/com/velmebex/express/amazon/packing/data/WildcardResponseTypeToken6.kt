/*
 * Gson type token whose generic supertype carries ResponseData<out Any> into runtime.
 */
package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as TypeReference

class WildcardResponseTypeToken6 : TypeReference<ResponseData<out Any>>()
