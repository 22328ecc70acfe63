/*
 * Captures ResponseData<Any> as a reflective Type for Gson through TypeToken subclassing.
 */
package com.velmebex.express.amazon.history.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as a_2

class ListCallbackGObjectTypeToken : a_2<ResponseData<Any>>()
