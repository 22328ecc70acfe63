package com.velmebex.express.amazon.order.data

import com.velmebex.express.qualifiers.AmazonRetrofit
import com.velmebex.express.qualifiers.ShopRetrofit
import javax.inject.Inject
import retrofit2.Retrofit

/**
 * Both parameters are Retrofit, so the qualifiers decide which binding each receives.
 */
class OrderDataSource @Inject constructor(
        @AmazonRetrofit val retrofit: Retrofit,
        @ShopRetrofit val shopRetrofit: Retrofit
)
