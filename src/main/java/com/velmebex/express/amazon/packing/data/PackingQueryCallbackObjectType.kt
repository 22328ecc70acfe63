package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData

/**
 * Its type is tried first when PackingQueryCallback parses an error body.
 */
internal class PackingQueryCallbackObjectType : jc.a_2<ResponseData<Any>>()
