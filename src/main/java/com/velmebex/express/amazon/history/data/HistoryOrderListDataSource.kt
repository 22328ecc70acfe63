package com.velmebex.express.amazon.history.data

import com.velmebex.express.qualifiers.AmazonRetrofit
import com.velmebex.express.qualifiers.ShopRetrofit
import javax.inject.Inject
import retrofit2.Retrofit

/**
 * Both parameters are Retrofit, so the qualifiers decide which instance each receives.
 */
class HistoryOrderListDataSource @Inject constructor(
    @AmazonRetrofit val retrofit: Retrofit,
    @ShopRetrofit val shopRetrofit: Retrofit
)
