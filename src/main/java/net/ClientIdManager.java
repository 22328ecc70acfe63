/*
 * Supplies two device identifiers. One is a random client id, generated on first request and
 * persisted in its own preferences file, so it survives restarts. The other is the platform
 * ANDROID_ID. Both read the application context from ApplicationHolder, which must be ready before
 * the first call.
 */
package net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import com.velmebex.core.app.ApplicationHolder;
import java.util.UUID;

/**
 * The device's identity sent to the server: a client id made once and kept, and the Android id.
 */
public final class ClientIdManager {

    private static final ClientIdManager INSTANCE = new ClientIdManager();

    private String clientId;

    private ClientIdManager() {
    }

    public static ClientIdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads on first use cannot each generate and store a different id.
     * Later calls return the cached field without touching preferences.
     */
    public synchronized String getClientId() {
        if (clientId == null) {
            SharedPreferences prefs = ApplicationHolder.INSTANCE.applicationContext()
                    .getSharedPreferences("client_id", Context.MODE_PRIVATE);
            clientId = prefs.getString("client_id", null);
            if (clientId == null) {
                // A UUID without its dashes is 32 hexadecimal characters.
                clientId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("client_id", clientId).apply();
            }
        }
        return clientId;
    }

    @SuppressLint("HardwareIds")
    public String getClientSd() {
        String id = Settings.Secure.getString(
                ApplicationHolder.INSTANCE.applicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
