package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData

/**
 * Its type is tried first when PackingCallback parses an error body.
 */
internal class PackingCallbackObjectType : jc.a_2<ResponseData<Any>>()
