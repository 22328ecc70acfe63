/*
 * Attaches each OSS result held in the Ref to the local file whose file_name is the same.
 */
package com.velmebex.core.image

import kotlin.jvm.internal.Ref

private class AsyncMultipleUploadsOssMatcher(
    private val ossInfoList: Ref.ObjectRef<List<OssFileData>>,
    private val localFileDataList: List<LocalFileData>
) {
    //为每个OSS结果找到同名的本地文件并写入其副本
    fun matchOssInfo() {
        ossInfoList.element.forEach {
            // first throws NoSuchElementException if no name matches, and with duplicate names
            // only the earliest local entry gets the copy.
            val localFileData = localFileDataList.first { ld ->
                ld.file_name == it.file_name
            }
            localFileData.ossFileData = it.copy()
        }
    }
}
