/*
 * Gives callers an unchecked view of org.json's JSONObject. The get methods throw
 * IllegalArgumentException with the JSONException as its cause, while optString, optNumber, has
 * and keySet answer without throwing. Nested objects and arrays come back wrapped, so whole
 * documents are read through JsonObjectWrapper and JsonArrayWrapper alone. Beans enter as Gson
 * text that is parsed back into a JSONObject.
 */
package json;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A JSON object read with unchecked failures: a missing key or a value of the wrong type throws
 * IllegalArgumentException instead of the checked JSONException.
 */
public class JsonObjectWrapper {
    private final JSONObject object;

    public JsonObjectWrapper(String json) {
        this(parse(json));
    }

    /** The JSON form of a bean's fields. */
    public JsonObjectWrapper(Object bean) {
        // Gson's text is parsed again. A null bean becomes the text null, which JSONObject
        // rejects, so the constructor throws IllegalArgumentException.
        this(new Gson().toJson(bean));
    }

    /**
     * Package-private entry used by getJSONObject, here and in JsonArrayWrapper, to wrap an object
     * that is already parsed.
     */
    JsonObjectWrapper(JSONObject object) {
        this.object = object;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public int getInt(String key) {
        try {
            // org.json coerces where it can: the string "5" and the number 5.9 both give 5. A
            // missing key or a non-numeric string throws.
            return object.getInt(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public boolean getBoolean(String key) {
        try {
            return object.getBoolean(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public String getString(String key) {
        try {
            return object.getString(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public JsonObjectWrapper getJSONObject(String key) {
        try {
            return new JsonObjectWrapper(object.getJSONObject(key));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public JsonArrayWrapper getJSONArray(String key) {
        try {
            return new JsonArrayWrapper(object.getJSONArray(key));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** The string under key, or "" when absent. */
    public String optString(String key) {
        return object.optString(key);
    }

    /** The number under key, or null when absent or not a number. */
    public Number optNumber(String key) {
        Object value = object.opt(key);
        // Strings are not converted here, so "5" gives null, although getInt would return 5 for
        // the same key.
        return value instanceof Number ? (Number) value : null;
    }

    public boolean has(String key) {
        return object.has(key);
    }

    public Set<String> keySet() {
        // Copied into a LinkedHashSet so the result keeps the order keys() yields and can be
        // iterated independently of the iterator.
        Set<String> keys = new LinkedHashSet<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
