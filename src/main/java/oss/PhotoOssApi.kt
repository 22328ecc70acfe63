/*
 * Retrofit endpoints that fetch OSS upload or access data for one or several files; every method
 * takes its full URL at call time through @Url.
 */
package oss

import com.velmebex.core.image.ImageUploadCommonBody
import com.velmebex.core.image.OssFileData
import com.velmebex.core.net.ResponseData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface PhotoOssApi {

    @POST
    fun commonPhotoOssPre(@Url url: String, @Body body: ImageUploadCommonBody): Call<ResponseData<List<OssFileData>>>

    @POST
    fun commonPhotoOssPres(
        @Url url: String,
        @Body body: List<ImageUploadCommonBody>
    ): Call<ResponseData<List<OssFileData>>>

    @GET
    fun getPhotoOssPre(@Url url: String, @Query("fileName") fileName: String): Call<ResponseData<OssFileData>>

    @GET
    fun getPhotosOssPre(@Url url: String, @Query("fileNames") fileName: String): Call<ResponseData<List<OssFileData>>>
}
