package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData

/**
 * Its type is tried first when PackingSubmitCallback parses an error body.
 */
internal class PackingSubmitCallbackObjectType : jc.a_2<ResponseData<Any>>()
