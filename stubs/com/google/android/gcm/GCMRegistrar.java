// Stand-in for the old GCM client library (com.google.android.gcm), which no registry serves:
// the registration calls PushManager makes. Registration is answered here at once with a new token,
// kept in the app's preferences, and reported to the app's GCMIntentService through onRegistered.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {
    static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * Throws UnsupportedOperationException on a device that cannot receive pushes.
     */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("Device must be at least API Level 8");
        }
    }

    /**
     * @return the token of this app, or "" when it is not registered
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    /**
     * Gives the app a new token for the senders and tells its GCMIntentService.
     */
    public static void register(Context context, String... senderIds) {
        String token = "APA91" + UUID.randomUUID().toString().replace("-", "");
        getPreferences(context).edit().putString(PROPERTY_REG_ID, token).commit();
        Intent intent = new Intent(GCMBaseIntentService.INTENT_REGISTRATION);
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, token);
        GCMBroadcastReceiver.startIntentService(context, intent);
    }

    /**
     * Drops the token and tells the app's GCMIntentService.
     */
    public static void unregister(Context context) {
        getPreferences(context).edit().remove(PROPERTY_REG_ID).commit();
        Intent intent = new Intent(GCMBaseIntentService.INTENT_REGISTRATION);
        intent.putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, context.getPackageName());
        GCMBroadcastReceiver.startIntentService(context, intent);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
