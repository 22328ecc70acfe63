/*
 * Type token capturing ResponseData<Any> for Gson through an anonymous subclass.
 */
package com.velmebex.express.amazon.packing.data

import com.google.gson.reflect.TypeToken
import com.velmebex.core.net.ResponseData

internal class PackingQueryCallbackObjectType : TypeToken<ResponseData<Any>>()
