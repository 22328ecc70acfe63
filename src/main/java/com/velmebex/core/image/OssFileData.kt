package com.velmebex.core.image

import androidx.annotation.Keep

@Keep
data class OssFileData(

    val access_key_id: String,

    val bucket_name: String,

    val content_type: String,

    val date: String,

    val endpoint: String,

    val method: String,

    val object_key: String,

    val object_url: String,

    val object_url_th: String?,

    val object_url_x3: String?,

    val signature: String,

    val file_name:String?,

    ) {

  @Keep
  var oss_bucket_type:String? = null
    /**
     * Code outside this class can only read it, and this class never assigns it.
     */
    private set

  /** Folder of the object on OSS; an http(s) URL once it is stored there. */
  @Keep
  val sub_dir: String? = null
}
