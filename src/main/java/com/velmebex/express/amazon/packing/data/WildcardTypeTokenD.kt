package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import reflect.TypeReference

/**
 * Star-projected ResponseData, read only when ObjectTypeTokenD fails.
 */
internal class WildcardTypeTokenD : TypeReference<ResponseData<*>>()
