package com.velmebex.express.amazon.print.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

// Gson type of an error body
class FourthObjectToken : TypeToken<ResponseData<Any>>()
