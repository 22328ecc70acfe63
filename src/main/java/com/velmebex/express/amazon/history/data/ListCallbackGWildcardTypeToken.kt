/*
 * Captures star-projected ResponseData<*> as a Type, the fallback Gson parse target.
 */
package com.velmebex.express.amazon.history.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as a_2

class ListCallbackGWildcardTypeToken : a_2<ResponseData<*>>()
