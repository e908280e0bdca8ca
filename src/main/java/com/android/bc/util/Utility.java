package com.android.bc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MotionEvent;

import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalApplication;
import com.android.bc.info.InfoManager;
import com.android.bc.sdkdata.device.BC_NET_TYPE;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the whole app: resources and sizes, shared-preference data, MD5,
 * network state, files, dates, text spans and touch geometry.
 */
public class Utility
{
    private static final String TAG = "Utility";

    /**
     * Two clicks closer than this many milliseconds count as one fast click.
     */
    private static final long FAST_CLICK_DURATION = 800;
    private static long sLastClickTime = 0;

    /**
     * The format of the record file times that the SDK reports, for example "2017-03-21 08:05:00".
     */
    private static final String SDK_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getResString(int resId)
    {
        return GlobalApplication.getInstance().getResources().getString(resId);
    }

    public static float dip2px(float dpValue)
    {
        return dip2px(GlobalApplication.getInstance(), dpValue);
    }

    public static float dip2px(Context context, float dpValue)
    {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }

    public static float sp2px(float spValue)
    {
        return spValue * GlobalApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * @return the lower-case hex MD5 of the UTF-8 bytes, or "" when it cannot be made
     */
    public static String getMD5(String source)
    {
        if (null == source)
        {
            return "";
        }
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(source.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes)
            {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    private static SharedPreferences getSharedPreferences(Context context)
    {
        String fileName = InfoManager.SHARE_FILE_NAME;
        GlobalApplication application = GlobalApplication.getInstance();
        if ((null != application) && (null != application.getAppClient())
            && !application.getAppClient().getShareFileName().isEmpty())
        {
            fileName = application.getAppClient().getShareFileName();
        }
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Saves a String, Integer, Boolean, Float or Long under the key in the app's share file.
     */
    public static void setShareFileData(Context context, String key, Object data)
    {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        if (data instanceof Integer)
        {
            editor.putInt(key, (Integer)data);
        }
        else if (data instanceof Boolean)
        {
            editor.putBoolean(key, (Boolean)data);
        }
        else if (data instanceof Float)
        {
            editor.putFloat(key, (Float)data);
        }
        else if (data instanceof Long)
        {
            editor.putLong(key, (Long)data);
        }
        else
        {
            editor.putString(key, (null == data) ? null : data.toString());
        }
        editor.apply();
    }

    /**
     * Reads the key with the type of the default value, which is returned when nothing is saved.
     */
    public static Object getShareFileData(Context context, String key, Object defaultData)
    {
        SharedPreferences preferences = getSharedPreferences(context);
        if (defaultData instanceof Integer)
        {
            return preferences.getInt(key, (Integer)defaultData);
        }
        else if (defaultData instanceof Boolean)
        {
            return preferences.getBoolean(key, (Boolean)defaultData);
        }
        else if (defaultData instanceof Float)
        {
            return preferences.getFloat(key, (Float)defaultData);
        }
        else if (defaultData instanceof Long)
        {
            return preferences.getLong(key, (Long)defaultData);
        }
        return preferences.getString(key, (null == defaultData) ? null : defaultData.toString());
    }

    public static BC_NET_TYPE getNetworkType(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (null == manager) ? null : manager.getActiveNetworkInfo();
        if ((null == info) || !info.isConnected())
        {
            return BC_NET_TYPE.BCSDK_NET_TYPE_NONE;
        }
        switch (info.getType())
        {
            case ConnectivityManager.TYPE_WIFI:
                return BC_NET_TYPE.BCSDK_NET_TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return BC_NET_TYPE.BCSDK_NET_TYPE_ETHER;
            case ConnectivityManager.TYPE_MOBILE:
                return BC_NET_TYPE.BCSDK_NET_TYPE_3G4G;
            default:
                return BC_NET_TYPE.BCSDK_NET_TYPE_NONE;
        }
    }

    /**
     * @return a short name of the current network: "WIFI", "ETHERNET", "MOBILE" or "NONE"
     */
    public static String getNetworkState(Context context)
    {
        switch (getNetworkType(context))
        {
            case BCSDK_NET_TYPE_WIFI:
                return "WIFI";
            case BCSDK_NET_TYPE_ETHER:
                return "ETHERNET";
            case BCSDK_NET_TYPE_3G4G:
                return "MOBILE";
            default:
                return "NONE";
        }
    }

    public static boolean ensureDirectoryExist(String path)
    {
        if ((null == path) || path.isEmpty())
        {
            return false;
        }
        File directory = new File(path);
        if (directory.isDirectory())
        {
            return true;
        }
        return directory.mkdirs();
    }

    public static boolean removeFile(String path)
    {
        if (null == path)
        {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    public static void threadSleep(long milliseconds)
    {
        try
        {
            Thread.sleep(milliseconds);
        }
        catch (InterruptedException e)
        {
            Log.e(TAG, "(threadSleep) --- interrupted");
        }
    }

    public static boolean isInList(int index, int size)
    {
        return (index >= 0) && (index < size);
    }

    /**
     * @return true when this click follows the last one too closely and should be ignored
     */
    public static synchronized boolean isFastClick()
    {
        long now = System.currentTimeMillis();
        boolean isFast = (now - sLastClickTime) < FAST_CLICK_DURATION;
        if (!isFast)
        {
            sLastClickTime = now;
        }
        return isFast;
    }

    public static String getCurrentLanguage(Context context)
    {
        Locale locale = context.getResources().getConfiguration().locale;
        return (null == locale) ? "en" : locale.getLanguage();
    }

    /**
     * @param timeString an SDK time such as "2017-03-21 08:05:00"
     * @return the calendar, or null when the text does not parse
     */
    public static Calendar getCalendarByString(String timeString)
    {
        try
        {
            Date date = new SimpleDateFormat(SDK_TIME_FORMAT, Locale.US).parse(timeString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        }
        catch (Exception e)
        {
            Log.e(TAG, "(getCalendarByString) --- error time string " + timeString);
            return null;
        }
    }

    public static boolean isSameDay(Calendar first, Calendar second)
    {
        if ((null == first) || (null == second))
        {
            return false;
        }
        return (first.get(Calendar.YEAR) == second.get(Calendar.YEAR))
            && (first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR));
    }

    public static int getCalendarTotalSeconds(Calendar calendar)
    {
        return (calendar.get(Calendar.HOUR_OF_DAY) * 3600) + (calendar.get(Calendar.MINUTE) * 60)
            + calendar.get(Calendar.SECOND);
    }

    public static String getDateChString(Date date)
    {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA).format(date);
    }

    public static String getDateEnString(Date date)
    {
        return new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US).format(date);
    }

    /**
     * Makes the given part bold wherever it occurs in the source text of the builder.
     */
    public static void boldPartOfTextView(SpannableStringBuilder builder, String source, String part)
    {
        int start = (null == source || null == part || part.isEmpty()) ? -1 : source.indexOf(part);
        while (start >= 0)
        {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + part.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = source.indexOf(part, start + part.length());
        }
    }

    /**
     * @return a builder of the text with the first occurrence of the part in the given colour, or
     *         null when the part is not in the text
     */
    public static SpannableStringBuilder highlightPartOfTextView(String text, String part, int colorResId)
    {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        return highlightPartOfTextView(builder, text, part, colorResId) ? builder : null;
    }

    public static boolean highlightPartOfTextView(SpannableStringBuilder builder, String text, String part,
        int colorResId)
    {
        int start = (null == text || null == part || part.isEmpty()) ? -1 : text.indexOf(part);
        if (start < 0)
        {
            return false;
        }
        int color = GlobalApplication.getInstance().getResources().getColor(colorResId);
        builder.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }

    /**
     * Distance between the first two pointers of the event.
     */
    public static float spacing(MotionEvent event)
    {
        if (event.getPointerCount() < 2)
        {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt((x * x) + (y * y));
    }

    /**
     * Horizontal distance between the first two pointers, as the time bar zooms along x only.
     */
    public static float spacingTwoPoint(MotionEvent event)
    {
        if (event.getPointerCount() < 2)
        {
            return 0;
        }
        return Math.abs(event.getX(0) - event.getX(1));
    }

    public static PointF getMidPoint(MotionEvent event)
    {
        if (event.getPointerCount() < 2)
        {
            return new PointF(event.getX(), event.getY());
        }
        return new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    public static float getMatrixXScale(Matrix matrix)
    {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Baseline y that centres one line of text of the paint on the given y.
     */
    public static float getDrawTextRealY(Paint paint, float centerY)
    {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return centerY - ((fontMetrics.ascent + fontMetrics.descent) / 2);
    }

    /**
     * Arm type of a device from its abilities: Device.DEVICE_SUPPORT_RF with an RF alarm,
     * Device.DEVICE_SUPPORT_PUSH_NOT_RF with push alarms only, else Device.DEVICE_NO_ARM.
     */
    public static int getDeviceAlarmType(boolean isSupportPushAlarm, boolean isSupportRfAlarm, boolean isCanPush)
    {
        if (isSupportRfAlarm)
        {
            return Device.DEVICE_SUPPORT_RF;
        }
        if (isSupportPushAlarm && isCanPush)
        {
            return Device.DEVICE_SUPPORT_PUSH_NOT_RF;
        }
        return Device.DEVICE_NO_ARM;
    }
}
