package com.velmebex.express.amazon.apply.data

import com.velmebex.core.net.ResponseData
import reflect.TypeHolder

/**
 * Fallback type, read only when the ApplyCallbackTwoObjectType lookup throws.
 */
class ApplyCallbackTwoWildcardType : TypeHolder<ResponseData<out Any>>()
