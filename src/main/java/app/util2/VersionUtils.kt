/*
 * Shortens the app version string and compares dotted numeric version strings.
 */
package app.util2

import android.util.Log
import appinfo.AppInfo
import java.util.regex.Pattern

// 截取_的左边
fun getSimplifyVersion(): String {
    var appVersion = AppInfo.getVersion()
    val index = appVersion.indexOf("_")
    // Only the part before the first underscore is kept, so "2.3.1_beta" gives "2.3.1"; without an
    // underscore the whole version is returned.
    if (index != -1) {
        appVersion = appVersion.substring(0, index)
    }
    Log.e("-------------okhttp",appVersion)
    return appVersion
}


/**
 * 版本号比较
 *
 * @param v1 需要比较的版本号
 * @param v2 需要比较的版本号
 * @return 0代表相等，1代表v1大于v2，2代表v1小于v2，-1代表版本号不合法
 */
fun versionCompare(v1: String, v2: String): Int {
    val regex = "\\d+(\\.\\d+)*"
    val pattern: Pattern = Pattern.compile(regex)
    // Only dot-separated digit groups are accepted, so "1.2a" or "" returns -1.
    return if (pattern.matcher(v1).matches() && pattern.matcher(v2).matches()){
        val versionArr1: Array<String> =
            v1.split(".").toTypedArray()
        val versionArr2: Array<String> =
            v2.split(".").toTypedArray()
        var idx = 0
        var minLength = Math.min(versionArr1.size, versionArr2.size)
        var diff = 0
        // Groups are compared as integers and the loop stops at the first difference, so "1.10"
        // against "1.9" gives a diff of 1 and a result of 1.
        while (idx < minLength
            && (versionArr1[idx].toInt() - versionArr2[idx].toInt()).also {
                diff = it
            } == 0
        ) {
            ++idx
        }
        if (diff != 0) {
            if (diff > 0) {
                return 1
            }
            return 2
        }
        // When all shared groups are equal, the longer version counts as greater, so "1.2.0"
        // against "1.2" returns 1.
        diff = versionArr1.size - versionArr2.size
        if (diff == 0) {
            0
        } else if (diff > 0) {
            1
        } else {
            2
        }

    }else{
        -1
    }

}
