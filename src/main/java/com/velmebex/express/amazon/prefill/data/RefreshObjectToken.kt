/*
 * Gson type token that captures ResponseData<Any> for parsing JSON.
 */
package com.velmebex.express.amazon.prefill.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class RefreshObjectToken : TypeToken<ResponseData<Any>>()
