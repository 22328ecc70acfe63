package com.velmebex.express.amazon.print.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

// Gson type of an error body
class SixthObjectToken : TypeToken<ResponseData<Any>>()
