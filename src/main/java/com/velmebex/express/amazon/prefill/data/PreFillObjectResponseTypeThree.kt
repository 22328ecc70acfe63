/*
 * Gson type token for ResponseData with an Any payload, used by PreFillResumeCallbackThree.
 */
package com.velmebex.express.amazon.prefill.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class PreFillObjectResponseTypeThree : TypeToken<ResponseData<Any>>()
