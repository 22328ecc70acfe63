/*
 * Captures ResponseData<Any> as a reflective Type that Gson can use as a parse target.
 */
package com.velmebex.express.amazon.history.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as a_2

class ListCallbackHObjectTypeToken : a_2<ResponseData<Any>>()
