package com.velmebex.express.task

/**
 * Only ImagePath is required; objectKey and url may stay null.
 */
data class ImageInfo(
        var ImagePath: String,                //图片路径
        var imageObjectKey: String?,      //图片 objectKey
        var imageUrl: String? //图片 url
)
