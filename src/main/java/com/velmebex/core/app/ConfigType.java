/*
 * Plain keys with no values of their own; each names one setting stored and read by key.
 */
package com.velmebex.core.app;

/** The keys of ExpressConfig's settings. */
public enum ConfigType {
    API_HOST,
    CONFIG_READY,
    HANDLER,
    INTERCEPTOR,
    LOADER_DELAYED,
    NETWORKINTERCEPTOR
}
