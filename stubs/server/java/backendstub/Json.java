// Stands in for the company's backend server: small JSON helpers the stand-in builds its answers with.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Static helpers that build Gson trees from plain Java values and read fields leniently: str, num,
 * bool, array and object return an empty string, zero, false or a new empty array or object when
 * the object is null or the key is absent or JSON null. project copies the keys listed in a spec
 * string and fills absent ones with typed empty values. For keys without a suffix, it turns
 * primitive values into strings.
 */
final class Json {
    private Json() {
    }

    /** An object from key/value pairs; values may be JsonElement, String, Number, Boolean or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        throw new IllegalArgumentException("not a JSON value: " + v);
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /**
     * Copies the keys named by spec from src; a key src lacks (or holds null) gets a typed empty value so the
     * app's non-null Kotlin fields are never null. Spec: space separated keys, suffix :i number, :b boolean,
     * :a array, :o object, :n null; no suffix = string.
     */
    static JsonObject project(JsonObject src, String spec) {
        JsonObject o = new JsonObject();
        for (String item : spec.trim().split("\\s+")) {
            int c = item.indexOf(':');
            String key = c < 0 ? item : item.substring(0, c);
            char type = c < 0 ? 's' : item.charAt(c + 1);
            JsonElement v = src == null ? null : src.get(key);
            if (v == null || v.isJsonNull()) {
                switch (type) {
                    case 'i': v = new JsonPrimitive(0); break;
                    case 'b': v = new JsonPrimitive(false); break;
                    case 'a': v = new JsonArray(); break;
                    case 'o': v = new JsonObject(); break;
                    case 'n': v = JsonNull.INSTANCE; break;
                    default: v = new JsonPrimitive("");
                }
            } else if (type == 's' && v.isJsonPrimitive()) {
                v = new JsonPrimitive(v.getAsString());
            }
            o.add(key, v);
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static long num(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        if (v == null || v.isJsonNull() || !v.isJsonPrimitive()) return 0;
        JsonPrimitive p = v.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
        String s = p.getAsString().trim();
        if (s.isEmpty()) return 0;
        try {
            return Math.round(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        if (v == null || v.isJsonNull() || !v.isJsonPrimitive()) return false;
        JsonPrimitive p = v.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? p.getAsInt() != 0 : "true".equalsIgnoreCase(p.getAsString());
    }

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() && !(o.get(key).isJsonPrimitive() && o.get(key).getAsString().isEmpty());
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
    }

    static JsonObject object(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v != null && v.isJsonObject() ? v.getAsJsonObject() : new JsonObject();
    }
}
