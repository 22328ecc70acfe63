/*
 * Gson type token capturing ResponseData<Any>; ResponseCallbackB parses error bodies with it.
 */
package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as TypeReference

internal class ObjectTypeTokenB : TypeReference<ResponseData<Any>>()
