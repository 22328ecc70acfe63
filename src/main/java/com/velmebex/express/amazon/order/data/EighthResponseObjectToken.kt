package com.velmebex.express.amazon.order.data

import com.velmebex.core.net.ResponseData
import jc.a_2

/**
 * Fixes the a_2 type argument to ResponseData<Any> for this token.
 */
class EighthResponseObjectToken : a_2<ResponseData<Any>>()
