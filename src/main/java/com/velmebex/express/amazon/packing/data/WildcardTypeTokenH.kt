package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import reflect.TypeReference

/**
 * Star-projected counterpart of ObjectTypeTokenH, recorded in the supertype the same way.
 */
internal class WildcardTypeTokenH : TypeReference<ResponseData<*>>()
