package com.velmebex.express.amazon.prefill.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

/**
 * Wildcard token, built only if building the Any token throws.
 */
class RefreshWildcardToken : TypeToken<ResponseData<*>>() {

}
