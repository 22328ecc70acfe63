/*
 * Captures ResponseData<Any> as a runtime Type for Gson deserialization.
 */
package com.velmebex.express.amazon.material.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as TypeRef

class SeventhObjectTypeToken : TypeRef<ResponseData<Any>>()
