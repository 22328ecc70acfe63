/*
 * Gson type token whose generic supertype carries ResponseData<Any> into runtime.
 */
package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as TypeReference

class ResponseTypeToken8 : TypeReference<ResponseData<Any>>()
