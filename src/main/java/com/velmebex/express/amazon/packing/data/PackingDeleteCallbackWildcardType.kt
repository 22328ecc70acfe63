package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData

/**
 * Its type is used by PackingDeleteCallback only if the ResponseData<Any> type throws.
 */
internal class PackingDeleteCallbackWildcardType : jc.a_2<ResponseData<*>>()
