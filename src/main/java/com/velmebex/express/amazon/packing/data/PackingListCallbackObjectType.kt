package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData

/**
 * Its type is tried first when PackingListCallback parses an error body.
 */
internal class PackingListCallbackObjectType : jc.a_2<ResponseData<Any>>()
