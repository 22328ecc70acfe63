package com.velmebex.express.amazon.order.data

import com.velmebex.core.net.ResponseData
import jc.a_2

/**
 * Its type is tried first when FirstOrderCallback parses an error body.
 */
class FirstResponseObjectToken : a_2<ResponseData<Any>>()
