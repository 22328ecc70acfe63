package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import typetoken.TypeReference

/**
 * Fallback type ResponseData<out Any>, used when ResponseTypeToken5 fails.
 */
class WildcardResponseTypeToken5 : TypeReference<ResponseData<out Any>>()
