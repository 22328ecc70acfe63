/*
 * Keeps the app's downloaded JSON config and some process-wide settings: the UI language pair, the
 * country string and two Bluetooth printer name and address pairs. downloadConfigFile saves the
 * server's JSON under filesDir, readConfigData parses that file, and updateConfig loads it into
 * configData and re-derives country and language. The getters call updateConfig themselves while
 * configData is still null, then read arrays and i18n labels from it. downloadConfigFile never
 * touches configData, so a newly downloaded file takes effect only after updateConfig runs again.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.velmebex.express.amazon.util

import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.address_lib.AddressTableItem
import com.velmebex.express.address_lib.ResCountryListConfigData
import com.velmebex.express.address_lib.flashAppDatabaseAddress
import com.velmebex.express.amazon.R
import com.velmebex.express.configuration.data.ConfigItem
import com.google.gson.Gson
import app.locale.LocaleHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import com.google.gson.reflect.TypeToken as JsonTypeToken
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

class AppConfig private constructor() {

    private object InstanceHolder {
        private val instance = AppConfig()
        fun getInstance(): AppConfig {
            return instance
        }
    }


    companion object {
        const val CONFIG_FILE: String = "resource_config_file"

        /**
         * LANGUAGE picks the block inside the config's i18n object, and acceptLanguage is the
         * hyphenated form of the same choice; updateLanguage sets them together.
         */
        var LANGUAGE = "th"
        var acceptLanguage = "th" //zh-CN, en, th 	// zh-CN 是简体中文

        /**
         * Assigned only in updateConfig, so reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var country: String

        var LATITUDE: String? = null

        var isDirty = true
        var name = ""
            private set
        var address = ""
            private set

        private var configData: JSONObject? = null

        /**
         * key for config
         */
        const val RES_VERSION_KEY = "resversion"
        const val RESOURCE_URL_KEY = "resource_url"
        const val DB_REFRESHED_KEY = "db_refreshed"
        const val UPCOUNTRY_POSTAL_CODES_KEY = "upcountry_postal_codes"
        const val LOCATION_KEY = "location"
        const val REJECTION_CATEGORY_KEY = "rejection_category"
        const val RESTRICT_RULE_KEY = "restrict_rule"

        fun instance(): AppConfig {
            return InstanceHolder.getInstance()
        }

        fun updateBt(name: String, address: String) {
            this.address = address
            this.name = name
        }

        /**
         * True only when both name and address are non-empty, so updateBt with an empty string
         * counts as disconnected.
         */
        fun isConnect() = address.isNotEmpty() && name.isNotEmpty()

        /** The channel-6 label printer, kept apart from the receipt printer above. */
        var name711 = ""
            private set
        var address711 = ""
            private set

        fun updateBt711(name: String, address: String) {
            this.address711 = address
            this.name711 = name
        }

        fun isConnect711() = address711.isNotEmpty() && name711.isNotEmpty()

        /**
         * Maps the locale language to the pair: zh gives zh_CN and zh-CN, en gives en, and every
         * other language falls back to th.
         */
        fun updateLanguage() {
            if (LocaleHelper.getLocal().language.equals("zh", true)) {
                LANGUAGE = "zh_CN"
                acceptLanguage = "zh-CN"
            } else if (LocaleHelper.getLocal().language.equals("en", true)) {
                LANGUAGE = "en"
                acceptLanguage = "en"
            } else {
                LANGUAGE = "th"
                acceptLanguage = "th"
            }
        }

    }

    /**
     * Reads configData.i18n[LANGUAGE][key], which is null when configData, i18n or the language
     * block is missing and an empty string when only the key is absent.
     */
    private fun getI18nString(key: String): String? {
        return configData?.optJSONObject("i18n")?.optJSONObject(LANGUAGE)?.optString(key)
    }

    /**
     * Blocking call on the caller's thread, so it must not run on the Android main thread. Returns
     * false for a non-2xx status or any exception, and true once the body has replaced the file.
     */
    fun downloadConfigFile(downloadUrl: String): Boolean {
        val request: Request = Request.Builder()
            .url(downloadUrl)
            .addHeader("Content-Type", "application/json")
            .build()


        var httpReader: BufferedReader? = null
        var configWriter: BufferedWriter? = null
        return try {
            // Only the connect timeout is set, to one hundred minutes; read and write timeouts
            // stay at OkHttp's defaults.
            val client = OkHttpClient.Builder().connectTimeout(100, TimeUnit.MINUTES).build()
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                response.body()?.close()
                return false
            }
            val responseBody = response.body()!!
            httpReader = BufferedReader(InputStreamReader(responseBody.byteStream()))

            val configFile = File(ExpressApplication.instance().filesDir, CONFIG_FILE)
            // FileWriter truncates the existing config file when it is opened, so it is opened only
            // after the whole body has been read.
            var line: String? = ""
            var readData = ""
            // Lines are joined without their line breaks, which keeps JSON valid because breaks
            // between tokens are only whitespace.
            line = httpReader.readLine()
            while (line != null) {
                readData += line
                line = httpReader.readLine()
            }
            configWriter = BufferedWriter(FileWriter(configFile))
            configWriter.write(readData)
            configWriter.flush()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            try {
                httpReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                configWriter?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /** The upcountry postal-code rule of the config file, as the JSON the rate calculator reads. */
    fun getConfigUpcoutry(): String? {
        // If the file is missing, configData stays null and the result is null.
        if (configData == null) {
            updateConfig()
        }
        return configData?.optJSONArray(UPCOUNTRY_POSTAL_CODES_KEY)?.toString()
    }

    /**
     * Each entry under itemKey is read as an int for the label key and as a long for the id. For
     * example, with LANGUAGE en and rejection_category = [3], the label comes from
     * i18n.en["rejection_category.3"] and the result holds ConfigItem(3, label). Returns null when
     * itemKey holds no array.
     */
    fun getConfigItemListFromJson(itemKey: String): MutableList<ConfigItem>? {
        if(configData == null) {
            updateConfig()
        }
        // Runs even when configData is already loaded, so labels follow the current locale.
        updateLanguage()
        val itemList = mutableListOf<ConfigItem>()
        var dataJson: JSONArray = configData?.optJSONArray(itemKey) ?: return null
        for (index in 0 until dataJson.length()) {
            val itemName = getI18nString("$itemKey.${dataJson.optInt(index)}") ?: ""
            val configItem = ConfigItem(dataJson.optLong(index), itemName)
            itemList.add(configItem)
        }
        return itemList
    }

    /** Read the config data
     *@return JSONObject with the config file content
     */
    fun readConfigData(): JSONObject? {
        val resourceFile = File(ExpressApplication.instance().filesDir, CONFIG_FILE)
        // Null when the file is absent or its content does not parse as a JSON object.
        return if (!resourceFile.exists()) {
            null
        } else try {
            BufferedInputStream(FileInputStream(resourceFile)).use { bis ->
                val buffer = ByteArray(bis.available())
                bis.read(buffer, 0, buffer.size)
                JSONObject(String(buffer, Charset.defaultCharset()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Replaces the address table with one row per postal code from obj's countries array. A null
     * obj, or one without that array, leaves the table untouched. One province with two districts
     * of three codes each yields six rows.
     */
    fun refreshDb(obj:JSONObject?) {
        val data = obj?.optJSONArray("countries") ?: return
        val resultSet: List<ResCountryListConfigData> = Gson().fromJson(
            data.toString(),
            CountryListType().type
        )
        var total: List<AddressTableItem> = listOf()
        // Every row carries the names and codes of all its ancestors. Each postal code goes
        // through toInt, so only its integer value is stored.
        resultSet.forEach { country ->
            country.provinces.forEach { province ->
                province.cities.forEach { city ->
                    city.districts.forEach { districts ->
                        districts.postal_codes.forEach { pCode ->
                            AddressTableItem(
                                country_name = country.name,
                                country_code = country.code,
                                province_name = province.name,
                                province_code = province.code,
                                city_name = city.name,
                                city_code = city.code,
                                district_name = districts.name,
                                district_code = districts.code,
                                postal_code = pCode.toInt().toString()
                            ).let {
                                total = total.plus(it)
                            }
                        }
                    }
                }
            }
        }


        // clearAll runs first, so the table afterwards holds only this call's rows, or nothing if
        // the tree had no postal codes.
        flashAppDatabaseAddress.addressDao().apply {
            clearAll()
            insertAll(total)
        }
    }

    fun updateConfig() {
        configData = readConfigData()

        country = ExpressApplication.instance().resources.getString(R.string.country)

        updateLanguage()
    }

    /**
     * Subclass that keeps the generic list type at runtime, so Gson can build
     * ResCountryListConfigData elements.
     */
    class CountryListType : JsonTypeToken<List<ResCountryListConfigData?>?>()
}
