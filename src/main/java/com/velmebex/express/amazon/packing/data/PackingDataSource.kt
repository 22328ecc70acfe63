package com.velmebex.express.amazon.packing.data

import com.velmebex.express.qualifiers.AmazonRetrofit
import javax.inject.Inject
import retrofit2.Retrofit

class PackingDataSource @Inject constructor(
    @AmazonRetrofit val retrofit: Retrofit
)
