/*
 * Holds small file and string helpers: deleting cached signature images, keeping only the digits
 * of a string, removing whitespace and zero-width characters, and resolving a Uri to a filesystem
 * path. The cleanup reads the application's external cache directory through
 * ExpressApplication.instance() and returns early when that directory or its listing is absent.
 */
package app.util2

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.velmebex.core.app.ExpressApplication
import java.io.File
import java.util.regex.Matcher
import java.util.regex.Pattern

fun clearSignerImage() {
    val externalCacheDir = ExpressApplication.instance().externalCacheDir ?: return
    val folderPath: String = externalCacheDir.absolutePath
    if (folderPath == null||folderPath.length == 0){
        return
    }
    val folder = File( ExpressApplication.instance().getExternalCacheDir()?.getAbsolutePath().toString() + File.separator)
    if (!folder.exists()) {
        return
    }
    val companyFiles = folder.listFiles()
    if (companyFiles == null || companyFiles.size == 0) {
        return
    }
    // Only entries directly inside the cache folder are examined, because subfolders are not
    // descended into. Any path ending in signer.jpg is deleted, including a name such as
    // xsigner.jpg.
    for (i in companyFiles.indices) {
        val name: String = companyFiles[i].getPath()
        if (name.endsWith("signer.jpg")) {
            companyFiles[i].delete()
        }
    }
}

/**
 * 保留数字
 */
fun keepDigital(oldString: String): String {
    // In Java regex, \d matches only ASCII 0 to 9, so "TH-12a3" becomes "123" and an input with no
    // digits becomes "".
    val buffer = StringBuffer()
    val p: Pattern = Pattern.compile("\\d")//将正则表达式封装成对象
    val m: Matcher = p.matcher(oldString)//获取查找指定模式的匹配器
    while (m.find()) {//每次只能获取到一个数据，所以循环
        buffer.append(m.group())
    }
    val newString: String = buffer.toString()
    return newString
}

fun replaceSpecialStr(str: String?): String {
    var s: String = if (null != str) {
        // The \s* alternative also matches empty runs, and replacing those with "" has no effect,
        // so " a b\n" becomes "ab". Null input yields "".
        val p = Pattern.compile("\\s*|\r|\n|\t")
        val m = p.matcher(str)
        m.replaceAll("")
    } else ""

    // Zero-width characters are not matched by \s, so they are stripped separately afterwards.
    s = s.replace("\\u200B".toRegex(), "")            // 零宽空格
    s = s.replace("\\u200C".toRegex(), "")           // 零宽非连字
    s = s.replace("\\u200D".toRegex(), "")           // 零宽连字


    return s
}


@SuppressLint("Range")
fun getRealFilePath( context: Context, uri: Uri?): String? {
    if ( null == uri ) return null
    val scheme = uri.scheme
    var data: String? = null
    // A Uri without a scheme, or with the file scheme, returns its path directly. A content Uri is
    // looked up below. Any other scheme, or a null uri, returns null.
    if ( scheme == null )
        data = uri.path
    else if ( ContentResolver.SCHEME_FILE == scheme ) {
        data = uri.path
    } else if ( ContentResolver.SCHEME_CONTENT == scheme ) {
        // Only the DATA column of the first row is read. use closes the cursor, and a missing row
        // or column leaves the result null.
        val cursor = context.contentResolver.query( uri, arrayOf( MediaStore.Images.ImageColumns.DATA ), null, null, null )
        if ( null != cursor ) {
            cursor.use {
                if ( cursor.moveToFirst() ) {
                    val index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA )
                    if ( index > -1 ) {
                        data = cursor.getString( index )
                    }
                }
            }
        }
    }
    return data
}
