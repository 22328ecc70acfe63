package com.velmebex.express.amazon.apply.data

import com.velmebex.core.net.ResponseData
import reflect.TypeHolder

/**
 * Holds the ResponseData<Any> type used to parse error bodies.
 */
class ApplyCallbackFourObjectType : TypeHolder<ResponseData<Any>>()
