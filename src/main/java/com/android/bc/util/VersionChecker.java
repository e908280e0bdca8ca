/*
 * Fetches the newest app version from a server over HTTP and compares its code with this build's,
 * and offers a dialog that sends the user to the app's store page. execute sends one asynchronous
 * request, whose callback parses the JSON and sets the settings flag. The static dialog methods
 * run separately and share only the once-per-run flag sIsUpdateAsked.
 */
package com.android.bc.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.bc.BuildConfig;
import com.android.bc.R;
import com.android.bc.global.GlobalApplication;
import com.android.bc.info.InfoManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the version server for the newest version of the app. The server answers
 * {"versionCode": 201, "versionName": "2.3.15.1"}; a code above this build's marks the settings
 * with a new version, which GlobalApplication announces with E_BC_CMD_NEW_VERSION_STATE_CHANGE.
 */
public class VersionChecker
{
    private static final String TAG = "VersionChecker";
    
    /**
     * The prompt on start is shown once per run of the app.
     */
    private static boolean sIsUpdateAsked = false;
    
    /**
     * Applied as OkHttp's call timeout, which covers the whole call from sending the request to
     * reading the body.
     */
    private final int mTimeoutMs;
    
    /**
     * Gson fills these fields by matching their names to the JSON keys, so renaming them stops
     * them being filled.
     */
    private static class VersionBean
    {
        int versionCode;
        String versionName;
    }
    
    /**
     * @param timeoutMs the longest the whole check may take
     */
    public VersionChecker(Context context, int timeoutMs)
    {
        mTimeoutMs = timeoutMs;
    }
    
    /**
     * Starts the check in the background.
     */
    public void execute()
    {
        // Built from the app's shared client with newBuilder, so it keeps that client's settings
        // and connection pool and only adds this checker's own call timeout.
        OkHttpClient client = GlobalApplication.getInstance()
            .getGlobalOkHttpClient()
            .newBuilder()
            .callTimeout(mTimeoutMs, TimeUnit.MILLISECONDS)
            .build();
        Request request = new Request.Builder().url(InfoManager.getUpdateVersionUrl()).build();
        // enqueue returns at once. The callbacks run later on an OkHttp worker thread, not on the
        // caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Log.e(TAG, "(onFailure) --- version check failed: " + e.getMessage());
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String body = response.body().string();
                if (!response.isSuccessful())
                {
                    Log.e(TAG, "(onResponse) --- version server answered " + response.code());
                    return;
                }
                try
                {
                    VersionBean version = new Gson().fromJson(body, VersionBean.class);
                    Log.d(TAG, "(onResponse) --- newest version " + version.versionName);
                    // For example, a server code of 201 against a build code of 200 sets the flag
                    // to true, while 200 against 200 sets it to false, so a successful check can
                    // also clear an earlier mark.
                    GlobalApplication.getInstance()
                        .setIsShowHasNewVersionInSettings(version.versionCode > BuildConfig.VERSION_CODE);
                }
                catch (Exception e)
                {
                    // Reached when Gson cannot parse the body, or when the body parses to null so
                    // that reading versionName throws. The flag then keeps its previous value.
                    Log.e(TAG, "(onResponse) --- bad version answer: " + body);
                }
            }
        });
    }
    
    /**
     * Asks whether to update, once per run of the app.
     */
    public static void showWhetherUpdateAppDialog(Activity activity)
    {
        // The flag is static and is set before the dialog is attempted, so later calls in the same
        // process return here even if the first dialog was skipped because the activity was
        // finishing.
        if (sIsUpdateAsked)
        {
            return;
        }
        sIsUpdateAsked = true;
        showUpgradeDialog(activity);
    }
    
    /**
     * Offers the update; OK opens the app's page in the store.
     */
    public static void showUpgradeDialog(final Activity activity)
    {
        if (activity.isFinishing())
        {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(R.string.update_app_dialog_title)
            .setMessage(R.string.update_app_dialog_message)
            .setPositiveButton(R.string.update_app_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    goToGooglePlay(activity);
                }
            })
            .setNegativeButton(R.string.common_dialog_cancel_button, null)
            .show();
    }
    
    public static void goToGooglePlay(Activity activity)
    {
        String packageName = activity.getPackageName();
        try
        {
            // The market scheme opens the store app. If nothing handles it, the
            // ActivityNotFoundException leads to the same page opened in a browser.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        }
        catch (ActivityNotFoundException e)
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
