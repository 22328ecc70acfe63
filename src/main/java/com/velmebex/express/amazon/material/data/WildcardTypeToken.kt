/*
 * Captures ResponseData with an out-projected payload as a reflection Type for Gson.
 */
package com.velmebex.express.amazon.material.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class WildcardTypeToken : TypeToken<ResponseData<out Any>>()
