/*
 * Collects app-wide settings in a static map keyed by ConfigType names, filled through chained
 * with* calls and read back with getConfiguration. The constructor seeds the map with a false
 * ready flag and the shared Handler. config() flips the flag, and until then getConfiguration
 * throws. The interceptor lists are static and shared, and the map stores references to them
 * rather than snapshots.
 */
package com.velmebex.core.app;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;

public class ExpressConfig {
    public static final HashMap<String, Object> expressConfig = new HashMap<>();
    public static final Handler handler = new Handler();
    public static final ArrayList<Interceptor> interceptors = new ArrayList<>();
    public static final ArrayList<Interceptor> networkInterceptors = new ArrayList<>();

    // Holds the single instance, created on first access
    public static class Holder {
        public static final ExpressConfig INSTANCE = new ExpressConfig();

        public static ExpressConfig get() {
            return INSTANCE;
        }
    }

    public final void checkConfigReady() {
        // Throws a RuntimeException until config() has run after the most recent construction,
        // because every constructor call writes false to the same static map.
        if (!((Boolean) expressConfig.get(ConfigType.CONFIG_READY.name())).booleanValue()) {
            throw new RuntimeException("Configuration  is not ready");
        }
    }

    public final void config() {
        expressConfig.put(ConfigType.CONFIG_READY.name(), Boolean.TRUE);
    }

    public static ExpressConfig getInstance() {
        return Holder.get();
    }

    public final ExpressConfig withApiHost(String str) {
        expressConfig.put(ConfigType.API_HOST.name(), str);
        return this;
    }

    public final ExpressConfig withInterceptor(Interceptor interceptor) {
        ArrayList<Interceptor> arrayList = interceptors;
        // Appends to the shared list, so repeated calls accumulate and duplicates are kept. The
        // map entry points at that same list.
        arrayList.add(interceptor);
        expressConfig.put(ConfigType.INTERCEPTOR.name(), arrayList);
        return this;
    }

    public final ExpressConfig withLoaderDelayed(long delay) {
        expressConfig.put(ConfigType.LOADER_DELAYED.name(), Long.valueOf(delay));
        return this;
    }

    public final ExpressConfig withNetworkInterceptor(Interceptor interceptor) {
        ArrayList<Interceptor> arrayList = networkInterceptors;
        arrayList.add(interceptor);
        expressConfig.put(ConfigType.NETWORKINTERCEPTOR.name(), arrayList);
        return this;
    }

    public final ExpressConfig withInterceptors(ArrayList<Interceptor> arrayList) {
        ArrayList<Interceptor> arrayList2 = interceptors;
        arrayList2.addAll(arrayList);
        expressConfig.put(ConfigType.INTERCEPTOR.name(), arrayList2);
        return this;
    }

    public final ExpressConfig withNetworkInterceptors(ArrayList<Interceptor> arrayList) {
        ArrayList<Interceptor> arrayList2 = networkInterceptors;
        arrayList2.addAll(arrayList);
        expressConfig.put(ConfigType.NETWORKINTERCEPTOR.name(), arrayList2);
        return this;
    }

    /**
     * The cast to T is unchecked, so asking for the wrong type fails with ClassCastException where
     * the caller uses the result. A key that was never set returns null.
     */
    public final <T> T getConfiguration(Enum<ConfigType> configType) {
        checkConfigReady();
        return (T) expressConfig.get(configType.name());
    }

    public HashMap<String, Object> getExpressConfig() {
        return expressConfig;
    }

    public ExpressConfig() {
        expressConfig.put(ConfigType.CONFIG_READY.name(), Boolean.FALSE);
        expressConfig.put(ConfigType.HANDLER.name(), handler);
    }
}
