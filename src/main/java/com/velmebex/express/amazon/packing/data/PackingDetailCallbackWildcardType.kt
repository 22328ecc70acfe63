package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData

/**
 * Its type is used by PackingDetailCallback only if the ResponseData<Any> type throws.
 */
internal class PackingDetailCallbackWildcardType : jc.a_2<ResponseData<*>>()
