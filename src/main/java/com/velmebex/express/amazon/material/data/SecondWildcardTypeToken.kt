package com.velmebex.express.amazon.material.data

import com.velmebex.core.net.ResponseData
import typeref.TypeRef

/**
 * Fallback token for ResponseData<out Any>, used only when the exact token throws.
 */
class SecondWildcardTypeToken : TypeRef<ResponseData<out Any>>()
