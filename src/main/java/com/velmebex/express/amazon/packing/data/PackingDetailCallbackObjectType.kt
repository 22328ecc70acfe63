package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData

/**
 * Its type is tried first when PackingDetailCallback parses an error body.
 */
internal class PackingDetailCallbackObjectType : jc.a_2<ResponseData<Any>>()
