/*
 * Subclassing TypeToken keeps ResponseData<*> available as a runtime Type for Gson.
 */
package com.velmebex.core.image

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as ParameterizedTypeCapture

class UploadErrorWildcardTypeTokenF : ParameterizedTypeCapture<ResponseData<*>>()
