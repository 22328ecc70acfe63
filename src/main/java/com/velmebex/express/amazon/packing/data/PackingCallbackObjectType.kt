/*
 * Gson type token for ResponseData whose data is read as Any.
 */
package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class PackingCallbackObjectType : TypeToken<ResponseData<Any>>()
