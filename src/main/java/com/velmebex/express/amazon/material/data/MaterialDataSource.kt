package com.velmebex.express.amazon.material.data

import com.velmebex.express.qualifiers.ShopRetrofit
import javax.inject.Inject
import retrofit2.Retrofit

/**
 * The ShopRetrofit qualifier selects which of several Retrofit bindings gets injected.
 */
class MaterialDataSource @Inject constructor(@ShopRetrofit val retrofit: Retrofit)
