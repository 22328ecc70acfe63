/*
 * Type token capturing ResponseData<*> for Gson, used when the Any token fails.
 */
package com.velmebex.express.amazon.packing.data

import com.google.gson.reflect.TypeToken
import com.velmebex.core.net.ResponseData

internal class PackingDetailCallbackWildcardType : TypeToken<ResponseData<*>>()
