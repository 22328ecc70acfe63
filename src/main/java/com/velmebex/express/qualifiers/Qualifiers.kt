package com.velmebex.express.qualifiers

import javax.inject.Qualifier

/** The Retrofit on the shop-counter API (url type "amazon-common"). */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AmazonRetrofit

/** The Retrofit on the user gateway (url type "amazon-shop"). */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ShopRetrofit

/** A second Retrofit on the shop-counter API. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ByRetrofit

/** The application interceptors of the shared OkHttp client. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class Interceptors

/** The network interceptors of the shared OkHttp client. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class NetworkInterceptors
