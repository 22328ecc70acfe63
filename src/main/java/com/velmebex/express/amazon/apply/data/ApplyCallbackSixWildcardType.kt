/*
 * Captures ResponseData with a wildcard argument as a runtime Type.
 */
package com.velmebex.express.amazon.apply.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as TypeHolder

class ApplyCallbackSixWildcardType : TypeHolder<ResponseData<out Any>>()
