/*
 * Saves okhttp requests as JSON files in the offline_requests external folder and reads them back
 * as PendingRequest objects. serializeRequest writes one file named by a millisecond timestamp and
 * returns that name as the request id. deSerializeRequests loads every .request file, or only
 * those whose names start with the given id, sorted by file name, and attaches each source File.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.velmebex.core.net

import android.text.TextUtils
import com.velmebex.core.app.ApplicationHolder
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import net.ContentBody
import net.PendingRequest
import okhttp3.Request
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileFilter
import java.io.FileReader
import java.io.FileWriter
import java.lang.reflect.Method

class RequestIO {


  fun serializeRequest(request: Request): String {
    val requestBody = request.body().let {
      // Bodies with zero or unknown (-1) length are dropped, so no ContentBody is stored; a kept
      // body must have a content type or the !! throws.
      if (it != null && it.contentLength() <= 0) {
        null
      } else it
    }?.let {
      val buffer = okio.Buffer().apply {
        it.writeTo(this)
      }
      ContentBody(it.contentType()!!.toString(), buffer.readByteString().utf8())
    }


    val json = GsonBuilder().apply {
      // A Method value is written as its name only, or an empty string if null.
      this.registerTypeAdapter(MethodTypeToken().type, JsonSerializer<Method> { src, typeOfSrc, context ->
        JsonPrimitive(src?.name ?: "")
      })
    }.create().toJson(
      PendingRequest(
        request,
        requestBody,
        null
        )
    )

    var file = "${System.currentTimeMillis()}"
    var requestFile =
      "${ApplicationHolder.applicationContext().getExternalFilesDir("offline_requests")}${File.separator}$file.request"
    // createNewFile fails when the name exists, so the id is bumped by one until free, e.g.
    // 1700000000000 taken gives 1700000000001.
    while (!File(requestFile).createNewFile()) {
      file = "${file.toLong() + 1}"
      requestFile =
        "${ApplicationHolder.applicationContext().getExternalFilesDir("offline_requests")}${File.separator}$file.request"
    }
    BufferedWriter(FileWriter(requestFile)).use {
      it.write(json)
    }

    return file
  }

  fun deSerializeRequests(requestId: String?): List<PendingRequest>? {
    val files: Array<out File>? = if (TextUtils.isEmpty(requestId)) ApplicationHolder.applicationContext()
        .getExternalFilesDir("offline_requests")?.listFiles(
            FileFilter {
              isRequestFile(it)
            }
        ) else ApplicationHolder.applicationContext().getExternalFilesDir("offline_requests")
        ?.listFiles(FileFilter { isRequestFileForId(requestId, it) })
    if (files != null && files.isNotEmpty()) {
      files.sort()
      return ArrayList<PendingRequest>().apply {
        for (file in files) {
          BufferedReader(FileReader(file)).use {
            // Only the first line is read; Gson's default toJson output is a single line.
            val json = it.readLine()
            val gsonBuilder = GsonBuilder().apply {
              // Any Class field is rebuilt as String::class.java whatever the JSON holds.
              registerTypeAdapter(ClassTypeToken().type, JsonDeserializer<Class<*>> { _, _, _ ->
                return@JsonDeserializer String::class.java
              })
            }
            add(gsonBuilder.create().fromJson(json, PendingRequest::class.java).apply {
              this.file = file
            })
          }
        }
      }
    }

    // Null, not an empty list, when no file matches or the folder is unavailable.
    return null;

  }


  companion object {
    private var instance: RequestIO? = null
      get() {
        if (field == null) {
          field = RequestIO()
        }

        return field
      }

    fun instance(): RequestIO {
      return instance !!
    }

    private fun isRequestFile(file: File): Boolean {
      return file.name.endsWith(".request")
    }

    private fun isRequestFileForId(id: String?, file: File): Boolean {
      return file.name.endsWith(".request") && file.name.startsWith(id !!);
    }

  }
}
