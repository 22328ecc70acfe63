/*
 * Static string store over one private preferences file. injectContext must run before any read or
 * write, because prefs() uses the stored context on every call.
 */
package profile;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value settings of the app (server choice, locale, resource version ...), kept in
 * shared preferences.
 */
public final class ProfileStore {

    private static final String NAME = "app_profile";

    private static Context context;

    private ProfileStore() {
    }

    public static void injectContext(Context ctx) {
        context = ctx;
    }

    public static void addCustomAppProfile(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getCustomAppProfile(String key) {
        // Returns null for a key that was never written.
        return prefs().getString(key, null);
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
