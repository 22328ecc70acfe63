/*
 * Subclassing TypeToken keeps ResponseData<Any> available as a runtime Type for Gson.
 */
package com.velmebex.core.image

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as ParameterizedTypeCapture

class UploadErrorObjectTypeTokenD : ParameterizedTypeCapture<ResponseData<Any>>()
