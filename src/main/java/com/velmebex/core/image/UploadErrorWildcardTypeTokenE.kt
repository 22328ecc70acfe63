package com.velmebex.core.image

import com.velmebex.core.net.ResponseData
import typecapture.ParameterizedTypeCapture

/**
 * Fallback token capturing ResponseData<*>, used only when the Any token fails.
 */
class UploadErrorWildcardTypeTokenE : ParameterizedTypeCapture<ResponseData<*>>()
