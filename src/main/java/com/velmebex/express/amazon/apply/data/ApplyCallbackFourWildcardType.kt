package com.velmebex.express.amazon.apply.data

import com.velmebex.core.net.ResponseData
import reflect.TypeHolder

/**
 * Fallback type, read only when the ApplyCallbackFourObjectType lookup throws.
 */
class ApplyCallbackFourWildcardType : TypeHolder<ResponseData<out Any>>()
