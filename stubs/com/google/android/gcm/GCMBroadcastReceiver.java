// Stand-in for the old GCM client library (com.google.android.gcm), which no registry serves:
// the receiver of push messages sent to the app (action com.google.android.c2dm.intent.RECEIVE),
// which hands each one to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        startIntentService(context, intent);
    }

    static void startIntentService(Context context, Intent intent) {
        intent.setComponent(new ComponentName(context.getPackageName(),
                context.getPackageName() + ".GCMIntentService"));
        context.startService(intent);
    }
}
