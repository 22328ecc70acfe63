package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData

/**
 * Its type is tried first when PackingUpdateCallback parses an error body.
 */
internal class PackingUpdateCallbackObjectType : jc.a_2<ResponseData<Any>>()
