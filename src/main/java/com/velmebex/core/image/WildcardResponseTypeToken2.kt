/*
 * Covariant ResponseData capture, the fallback type in UploadResponseCallbackC.
 */
package com.velmebex.core.image

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class WildcardResponseTypeToken2 : TypeToken<ResponseData<out Any>>()
