/*
 * Retrofit service for device authentication: each method posts the given body to its endpoint and
 * returns an unexecuted Call whose result wraps LoginResData in ResponseData.
 */
package com.velmebex.express.amazon.login.data

import com.velmebex.core.net.ResponseData
import com.velmebex.express.amazon.login.data.model.LoginBody
import com.velmebex.express.amazon.login.data.model.LoginResData
import com.velmebex.express.amazon.login.data.model.ReLoginBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface LoginApi {

    @POST("auth/ka/new_device_login")
    fun login(@Body body: LoginBody?): Call<ResponseData<LoginResData>>

    /**
     * Returns the same response type as login; only the endpoint and body type differ.
     */
    @POST("auth/ka/device_relogin")
    fun checkLogin(@Body userInfo: ReLoginBody?): Call<ResponseData<LoginResData>>

}
