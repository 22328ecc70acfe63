/*
 * Resends requests stored under a request id through the shared OkHttp client, in list order. Each
 * is rebuilt with its saved body and supportOffline(false) and run synchronously, and its file is
 * deleted after the call returns; @Synchronized serializes calls.
 */
@file:Suppress("DEPRECATION_ERROR")

package net

import com.velmebex.core.net.RequestIO
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.ByteString
import java.io.IOException

/**
 * 立刻离线请求请求
 */
class OfflineRequestSender {
    companion object {
        internal const val REQUEST_ID = "request_id"
    }


    /**
     * @param requestId id passed to RequestIO to load the stored requests
     * @return false if sending a request failed
     */
    @Synchronized
    @Throws(IOException::class)
    fun process(requestId: String?): Boolean {
        // No stored list means nothing to send, which counts as success.
        val requests: List<PendingRequest> = RequestIO.instance().deSerializeRequests(requestId)
            ?: return true
        for (pendingRequest in requests) {
            val request = pendingRequest.request

            // GET gets no body; other methods need one, so a missing stored body becomes empty.
            val isBodyEmpty: Boolean = (request.method == "GET")
            val body = if (isBodyEmpty) null else
                if (null == pendingRequest.body) RequestBody.create(
                    null,
                    byteArrayOf()
                ) else
                    pendingRequest.body.let {
                        RequestBody.create(
                            MediaType.parse(it.contentType),
                            ByteString.encodeUtf8(it.content)
                        )
                    }
            val newRequest = request.newBuilder()
                .supportOffline(false)
                .method(request.method, body)
                .build()
            try {
                // Only a thrown exception counts as failure; an HTTP error status still deletes
                // the file.
                HttpClientProvider.clientInstance.newCall(newRequest)
                    .execute().close()
                if (pendingRequest.file != null && pendingRequest.file!!.exists())
                    pendingRequest.file!!.delete()
            } catch (e: Exception) {
                e.printStackTrace()
                // Stops at the first failure, leaving later requests unsent and their files kept.
                return false
            }
        }
        return true
    }
}
