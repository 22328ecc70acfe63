/*
 * Holds the star-projected ResponseData type that SixthResponseCallback falls back to for Gson
 * parsing.
 */
package com.velmebex.express.amazon.print.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class SixthWildcardToken : TypeToken<ResponseData<*>>()
