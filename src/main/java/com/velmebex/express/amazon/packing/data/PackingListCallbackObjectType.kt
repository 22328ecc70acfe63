/*
 * Gson type token for ResponseData parameterised with Any, captured through subclassing.
 */
package com.velmebex.express.amazon.packing.data

import com.google.gson.reflect.TypeToken
import com.velmebex.core.net.ResponseData

internal class PackingListCallbackObjectType : TypeToken<ResponseData<Any>>()
