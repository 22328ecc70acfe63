/*
 * Retrofit endpoint declarations; each method returns an unexecuted Call, and getResource sends
 * the local resource version plus device fields as query parameters.
 */
package com.velmebex.express.amazon.source.data

import com.velmebex.core.net.ResponseData
import com.velmebex.express.amazon.login.data.model.SourceResData
import net.DeviceInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ConfigApi {
  /**
   * No device query map is sent here.
   */
  @GET("configuration/drop_point/version")
  fun version(): Call<ResponseData<String>>

  /**
   * @param resversion 本地资源版本号
   */
  @GET("configuration/resource")
  fun getResource(
    @Query("resversion") resversion: Long,
    @QueryMap commonParams: Map<String, String> = DeviceInfo().convertToMap()
  ): Call<ResponseData<SourceResData>>
}
