/*
 * Stand-in for Google Cloud Messaging of Google Play services (not the real library). It reaches
 * no Google server: the registration id is made from the sender id and this device's ANDROID_ID,
 * so it is the same on every call and changes with either of them.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * Returns this device's registration id for the sender.
     */
    public String register(String senderId) throws IOException {
        if (TextUtils.isEmpty(senderId)) {
            throw new IOException("INVALID_SENDER");
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((senderId + ":" + androidId).getBytes(StandardCharsets.UTF_8))
                .toString();
    }
}
