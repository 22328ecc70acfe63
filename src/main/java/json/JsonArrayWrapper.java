/*
 * Wraps org.json's JSONArray so callers read elements without handling JSONException. Parse and
 * access failures are rethrown as IllegalArgumentException, carrying the original message and
 * cause. Elements that are objects come back as JsonObjectWrapper, so a document can be walked
 * with the two wrappers alone.
 */
package json;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array read with unchecked failures, like JsonObjectWrapper.
 */
public class JsonArrayWrapper {
    private final JSONArray array;

    public JsonArrayWrapper(String json) {
        this(parse(json));
    }

    /** The JSON form of a list of beans. */
    public JsonArrayWrapper(Iterable<?> list) {
        // Gson writes the list as text, which is then parsed again. A null list becomes the text
        // null, which parse rejects with IllegalArgumentException.
        this(new Gson().toJson(list));
    }

    /**
     * Package-private so JsonObjectWrapper can wrap an array it already holds without parsing
     * again.
     */
    JsonArrayWrapper(JSONArray array) {
        this.array = array;
    }

    private static JSONArray parse(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public int length() {
        return array.length();
    }

    public JsonObjectWrapper getJSONObject(int index) {
        try {
            return new JsonObjectWrapper(array.getJSONObject(index));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public String getString(int index) {
        try {
            return array.getString(index);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
