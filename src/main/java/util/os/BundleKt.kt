/*
 * Builds an Android Bundle from key/value pairs and picks the typed put method from each value's
 * runtime class. Branch order matters: Bundle and CharSequence are matched before the general
 * Parcelable check, and object arrays before the general Serializable check. Any other value falls
 * through to the binder and size types, and otherwise to an IllegalArgumentException that names
 * the type and key.
 */
package util.os

import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

/**
 * Returns a new [Bundle] with the given key/value pairs as elements.
 */
@Suppress("UNCHECKED_CAST")
fun bundleOf(vararg pairs: Pair<String, Any?>) = Bundle(pairs.size).apply {
  // Pairs are applied in order, so a repeated key keeps its last value.
  for ((key, value) in pairs) {
    when (value) {
      null -> {
        // A null value is stored through putString, so the key exists with a null value whatever
        // type was meant.
        putString(key, null)
      }
      is Boolean -> {
        putBoolean(key, value)
      }
      is Byte -> {
        putByte(key, value)
      }
      is Char -> {
        putChar(key, value)
      }
      is Double -> {
        putDouble(key, value)
      }
      is Float -> {
        putFloat(key, value)
      }
      is Int -> {
        putInt(key, value)
      }
      is Long -> {
        putLong(key, value)
      }
      is Short -> {
        putShort(key, value)
      }
      is Bundle -> {
        putBundle(key, value)
      }
      is CharSequence -> {
        putCharSequence(key, value)
      }
      is Parcelable -> {
        putParcelable(key, value)
      }
      is BooleanArray -> {
        putBooleanArray(key, value)
      }
      is ByteArray -> {
        putByteArray(key, value)
      }
      is CharArray -> {
        putCharArray(key, value)
      }
      is DoubleArray -> {
        putDoubleArray(key, value)
      }
      is FloatArray -> {
        putFloatArray(key, value)
      }
      is IntArray -> {
        putIntArray(key, value)
      }
      is LongArray -> {
        putLongArray(key, value)
      }
      is ShortArray -> {
        putShortArray(key, value)
      }
      is Array<*> -> {
        // The element type decides which typed array setter is used
        val componentType = value::class.java.componentType!!
        when {
          Parcelable::class.java.isAssignableFrom(componentType) -> {
            putParcelableArray(key, value as Array<Parcelable>)
          }
          String::class.java.isAssignableFrom(componentType) -> {
            putStringArray(key, value as Array<String>)
          }
          CharSequence::class.java.isAssignableFrom(componentType) -> {
            putCharSequenceArray(key, value as Array<CharSequence>)
          }
          Serializable::class.java.isAssignableFrom(componentType) -> {
            // Any other array of Serializable elements is stored whole, as one serializable value.
            putSerializable(key, value)
          }
          else -> {
            val valueType = componentType.canonicalName
            throw IllegalArgumentException("Illegal value array type $valueType for key \"$key\"")
          }
        }
      }
      is Serializable -> {
        putSerializable(key, value)
      }
      else -> {
        // IBinder is accepted on every API level, but Size and SizeF only from API 21; below that
        // they end in the exception.
        val sdkVersion = Build.VERSION.SDK_INT
        when {
          value is IBinder -> {
            putBinder(key, value)
          }
          sdkVersion >= Build.VERSION_CODES.LOLLIPOP && value is Size -> {
            putSize(key, value)
          }
          sdkVersion >= Build.VERSION_CODES.LOLLIPOP && value is SizeF -> {
            putSizeF(key, value)
          }
          else -> {
            val valueType = value.javaClass.canonicalName
            throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
          }
        }
      }
    }
  }
}
