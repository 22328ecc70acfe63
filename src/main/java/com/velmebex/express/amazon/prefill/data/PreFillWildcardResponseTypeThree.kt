/*
 * Covariant ResponseData type token, the fallback in PreFillResumeCallbackThree's error parsing.
 */
package com.velmebex.express.amazon.prefill.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class PreFillWildcardResponseTypeThree : TypeToken<ResponseData<out Any>>()
