/*
 * Captures ResponseData<Any> as a runtime Type for Gson error parsing.
 */
package com.velmebex.core.image

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class ObjectResponseTypeToken : TypeToken<ResponseData<Any>>()
