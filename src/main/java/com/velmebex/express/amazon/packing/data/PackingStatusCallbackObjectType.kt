/*
 * Gson type token for ResponseData with an Any payload, captured by subclassing.
 */
package com.velmebex.express.amazon.packing.data

import com.google.gson.reflect.TypeToken
import com.velmebex.core.net.ResponseData

internal class PackingStatusCallbackObjectType : TypeToken<ResponseData<Any>>()
