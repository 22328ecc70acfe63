/*
 * Downloads a JSON address configuration over HTTP into the app's private files directory, reads
 * it back as a JSON object and rebuilds the address table from it. The three calls chain through
 * the file "resource_config_file": downloadConfigFile writes it, readConfigData parses it, and
 * refreshDb takes that result, flattens its "countries" array into one row per postal code and
 * replaces the table. Every failure is printed and reported as false or null.
 */
package com.velmebex.express.amazon.util

import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.address_lib.AddressDao
import com.velmebex.express.address_lib.AddressTableItem
import com.velmebex.express.address_lib.ResCountryListConfigData
import com.velmebex.express.address_lib.flashAppDatabaseAddress
import com.google.gson.Gson
import org.json.JSONObject as JsonRecord
import okhttp3.OkHttpClient
import okhttp3.Request
import com.google.gson.reflect.TypeToken as TypeHolder
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

object AddressConfigLoader {

    /**
     * 下载配置文件
     * 保存在私有存储区：resource_config_file
     */
    fun downloadConfigFile(downloadUrl: String): Boolean {
        //下载配置
        val request =
            Request.Builder().url(downloadUrl).addHeader("Content-Type", "application/json")
                .build()

        // readLine strips line terminators, so the stored text is the body with its line breaks
        // removed.
        val bufferReader = StringBuilder()
        // Declared outside the try so the finally block can close whichever streams were opened.
        var bufferedReader: BufferedReader? = null
        var bos: BufferedWriter? = null
        try {
            // 链接服务器发出请求
            val call = OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.MINUTES)//设置连接超时时间
                .build().newCall(request)
            val response = call.execute()
            // A non-2xx status closes the response and returns false before any file is opened, so
            // an earlier saved file is kept.
            if (!response.isSuccessful) {
                response.close()
                return false
            }
            // 得到服务器返回的数据响应
            val inputStream = response.body!!.byteStream()
            bufferedReader = BufferedReader(InputStreamReader(inputStream))

            var len: String? = ""
            // also copies each line into len before the null check, so the loop ends at end of
            // stream.
            while (bufferedReader.readLine().also { len = it } != null) {
                bufferReader.append(len)
            }
            // The whole body is held in memory before writing. FileWriter without append replaces
            // any earlier file, so it is opened only after the whole body has been read.
            // 文件存在私有存储区
            bos = BufferedWriter(
                FileWriter(File(
                    ExpressApplication.instance().filesDir,
                    "resource_config_file"
                ))
            )
            bos.write(bufferReader.toString())
            bos.flush()
        } catch (e: Exception) {
            // Any failure, including a null body, returns false; a failure before the writer opens
            // leaves the old file intact.
            e.printStackTrace()
            return false
        } finally { // 流要关闭
            // Each close has its own try, so an error closing the reader still lets the writer
            // close.
            try {
                bufferedReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                bos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return true
    }

    /**
     * 读取地址数据配置
     */
    @Throws(IOException::class)
    fun readConfigData(): JsonRecord? {
        val file = File(ExpressApplication.instance().filesDir, "resource_config_file")
        // Null here means no download has succeeded yet.
        if (!file.exists()) {
            return null
        }
        var inputStream: BufferedInputStream? = null
        return try {
            inputStream = BufferedInputStream(FileInputStream(file))
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer, 0, buffer.size)
            // Decodes with the platform default charset, the same one InputStreamReader used when
            // the file was written.
            val data = String(buffer, Charset.defaultCharset())
            // Malformed text throws JSONException, which the catch turns into null.
            JsonRecord(data)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // An IOException from close escapes this finally, which is why the method declares
            // @Throws.
            inputStream?.close()
        }
    }

    /**
     * 重新加载地址配置
     */
    fun refreshDb(bean: JsonRecord?) {
        if (bean == null) {
            return
        }
        // A null record or one without a "countries" array leaves the table unchanged.
        val items = bean.optJSONArray("countries") ?: return
        // The anonymous TypeToken subclass keeps the List element type at runtime, so Gson builds
        // ResCountryListConfigData items.
        val typeToken = object : TypeHolder<List<ResCountryListConfigData>>() {}.type
        val clist: List<ResCountryListConfigData> = Gson().fromJson(items.toString(), typeToken)
        var addressItems: List<AddressTableItem> = emptyList()
        clist.forEach { country ->
            country.provinces.forEach { addressPvc ->
                addressPvc.cities.forEach { city ->
                    city.districts.forEach { district ->
                        district.postal_codes.forEach {
                            // One row per postal code: a country with two cities, each with one
                            // district of three codes, yields six rows; districts without codes
                            // add none. Each code goes through toInt(), and an exception here ends
                            // the method before the table is cleared.
                            addressItems = addressItems + AddressTableItem(
                                country_name = country.name,
                                country_code = country.code,
                                province_name = addressPvc.name,
                                province_code = addressPvc.code,
                                city_name = city.name,
                                city_code = city.code,
                                district_name = district.name,
                                district_code = district.code,
                                postal_code = it.toInt().toString()
                            )
                        }

                    }
                }
            }
        }

        val addressDao: AddressDao = flashAppDatabaseAddress.addressDao()
        // Rows are cleared only after the full list is built, then replaced wholesale.
        addressDao.clearAll()
        addressDao.insertAll(addressItems)
    }

}
