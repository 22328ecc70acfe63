/*
 * Lets shared code reach the app config and the top activity without depending on the concrete
 * Application class.
 */
package com.velmebex.core.app;

import android.app.Activity;

/**
 * What ApplicationHolder reads from the registered Application.
 */
public interface ApplicationService {
    AppConfigInterface getAppConfig();

    Activity getTopActivity();
}
