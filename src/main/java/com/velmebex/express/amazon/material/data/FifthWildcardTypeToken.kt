/*
 * Captures ResponseData<out Any> as a runtime Type, the wildcard fallback token.
 */
package com.velmebex.express.amazon.material.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as TypeRef

class FifthWildcardTypeToken : TypeRef<ResponseData<out Any>>()
