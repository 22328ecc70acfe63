/*
 * Captures ResponseData<out Any>, a wildcard-argument form, as a runtime generic Type.
 */
package com.velmebex.express.amazon.order.data

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken as a_2

class SecondResponseWildcardToken : a_2<ResponseData<out Any>>()
