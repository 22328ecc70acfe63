/*
 * Keeps the logged-in user's data in one process-wide instance. The data is stored as JSON under a
 * single key in a private SharedPreferences file, with an in-memory cache in front. Saving updates
 * the cache and commits synchronously; reading returns the cache or parses the stored JSON on
 * first use; clearing wipes both. The instance is built inside a nested holder object and exposed
 * lazily through the companion.
 */
package com.velmebex.express.amazon.login

import android.content.SharedPreferences
import android.text.TextUtils
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.login.data.model.LoginResData
import com.google.gson.Gson

class UserDataServiceFileImpl private constructor() {
    private val preferences: SharedPreferences

    fun clearUserInfo() {
        preferences.edit().clear().apply()
        cachedUserInfo = null
    }

    fun getUserInfo(): LoginResData? {
        if (cachedUserInfo != null) {
            return cachedUserInfo
        }
        var user = preferences.getString(USER_KEY, null)
        // With no stored string or an empty one, the cache stays null and null is returned.
        if (!TextUtils.isEmpty(user)) {
            cachedUserInfo = Gson().fromJson(user, LoginResData::class.java)
        }
        return cachedUserInfo
    }

    val userInfo: LoginResData? @JvmName("userInfo") get() = getUserInfo()

    fun saveUserInfo(userInfo: LoginResData?): Boolean {
        cachedUserInfo = userInfo
        // commit writes synchronously and returns whether the write succeeded, unlike the apply
        // used when clearing.
        return preferences.edit().putString(USER_KEY, Gson().toJson(userInfo)).commit()
    }

    companion object {
        /**
         * Null here means nothing is loaded yet or no user is stored; getUserInfo checks it before
         * touching preferences.
         */
        protected var cachedUserInfo: LoginResData? = null
        const val USER_KEY = "user"
        const val USER_FILE_NAME = "user_file"
        val instance by lazy {
            InstanceHolder.getInstance()
        }

        @JvmName("sharedInstance") fun getInstance() = instance
    }

    init {
        // Mode 0 is Context.MODE_PRIVATE.
        preferences = ExpressApplication.instance().getSharedPreferences(USER_FILE_NAME, 0)
    }

    // 静态内部类构造单例模式
    private object InstanceHolder {
        private val instance = UserDataServiceFileImpl()

        internal fun getInstance() = instance
    }
}
