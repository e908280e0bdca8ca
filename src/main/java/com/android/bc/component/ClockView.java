/*
 * Draws an analog clock face with hour, minute and second hands and a digital time line under it,
 * showing the phone's time shifted by offsets taken from a BCSYSGeneral. setTime stores the gap
 * between that time and the phone time, and every onDraw adds the hour, minute and second gaps to
 * a fresh Calendar, so the clock keeps ticking on its own. onDraw also starts a one-second Timer
 * whose ticks post invalidate to the UI handler, which leads to the next onDraw. Each hand is
 * painted on its own full-size off-screen bitmap, and the three are layered onto the view.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.android.bc.global.GlobalApplication;
import com.android.bc.sdkdata.remoteConfig.GeneralInfo.BCSYSGeneral;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义带走字动画时钟控件，可以根据设置中的校准时间，与实际时间做校准
 */
public class ClockView extends View {

    public interface onHourChangeListener {
        void onHourChanged();
    }

    private static final int MARK_LENGTH = 20;
    private static final int DEFAULT_SIZE = 400;
    private static final int MARK_WIDTH = 8;
    /**
     * Stroke widths in pixels for the hand paints set up in init.
     */
    private static final int HOUR_LINE_WIDTH = 10;
    private static final int MINUTE_LINE_WIDTH = 6;
    private static final int SECOND_LINE_WIDTH = 4;
    private static final int MARK_GAP = 12;

    /**
     * Geometry filled in by onSizeChanged and read by onDraw; it is all 0 before the first size
     * change.
     */
    private int centerX;
    private int centerY;
    private int radius;
    private Calendar mCalendar;
    private Bitmap hourBitmap, minuteBitmap, secondBitmap;
    private Canvas hourCanvas, minuteCanvas, secondCanvas;
    private Paint circlePaint;
    private Paint circleStrokePaint;
    private Paint markPaint;
    private Paint hourPaint, minutePaint, secondPaint;
    private int hourLineLength;
    private int minuteLineLength;
    private int secondLineLength;
    /**
     * Time fields of the last drawn frame; onDraw also uses mHourOfDay as the previous hour for
     * its hour-change check.
     */
    private int mMinute;
    private int mHour12;
    private int mHourOfDay;
    private int mSecond;
    private Paint mTextPaint;

    // 相对于当前时间的小时差
    private int mHourInterval;
    // 相对于当前时间的分钟差
    private int mMinuteInterval;
    // 相对于当前时间的秒差
    private int mSecondInterval;
    // 相对于当前时间的年差
    private int mYearInterval;
    // 相对于当前时间的月差
    private int mMonthInterval;
    // 相对于当前时间的日差
    private int mDayInterval;

    /**
     * True shows 12-hour text with an am/pm suffix; set by setTime or setTimeFormat.
     */
    private boolean mIs12hoursFormat;

    private onHourChangeListener mListener;

    private int mCircleColor = Color.parseColor("#F2F2F2");
    private int mHourColor = Color.parseColor("#666666");
    private int mMinuteColor = Color.parseColor("#666666");
    private int mSecondColor = Color.parseColor("#ff9966");
    private int mQuarterMarkColor = Color.parseColor("#B5B5B5");
    private int mMinuteMarkColor = Color.parseColor("#EBEBEB");

    private boolean isDrawCenterCircle = false;

    /**
     * These getters return values from the most recent onDraw or setTime, and stay 0 until those
     * have run.
     */
    public int getHour12() {
        return mHour12;
    }

    public int getSecond() {
        return mSecond;
    }

    public int getHourOfDay() {
        return mHourOfDay;
    }

    public int getMinuteInterval() {
        return mMinuteInterval;
    }

    public int getHourInterval() {
        return mHourInterval;
    }

    public int getSecondInterval() {
        return mSecondInterval;
    }

    public int getYearInterval() {
        return mYearInterval;
    }

    public int getMonthInterval() {
        return mMonthInterval;
    }

    public int getDayInterval() {
        return mDayInterval;
    }

    public int getMinute() {
        return mMinute;
    }

    public ClockView(Context context) {
        super(context);
        init();
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        // The 40px inset leaves room below the face for the text drawn at centerY + radius + 30.
        // For a 400x400 view: radius 160, hour hand 80, minute and second hands 120.
        radius = Math.min(w, h) / 2 - 40;

        hourLineLength = radius / 2;
        minuteLineLength = radius * 3 / 4;
        secondLineLength = radius * 3 / 4;

        // Bitmaps cover the whole view so the hands are drawn in view coordinates and rotate about
        // the same center; they are reallocated on every size change.
        hourBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        hourCanvas = new Canvas(hourBitmap);

        minuteBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        minuteCanvas = new Canvas(minuteBitmap);

        secondBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        secondCanvas = new Canvas(secondBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        canvas.drawCircle(centerX, centerY, radius, circleStrokePaint);

        // Calendar.add carries negative or overflowing offsets into the higher fields. Example:
        // device at 09:58:10 while the phone reads 10:02:40 gives offsets -1 h, +56 min, -30 s,
        // which turn 10:02:40 back into 09:58:10.
        mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.HOUR, mHourInterval);
        mCalendar.add(Calendar.MINUTE, mMinuteInterval);
        mCalendar.add(Calendar.SECOND, mSecondInterval);

        // mHourOfDay still holds the previous frame's hour, so this check must run before it is
        // reassigned below; on the first draw it is 0, so the listener fires then too unless the
        // hour is 0. A listener must be set before this point is reached.
        if (mHourOfDay != mCalendar.get(Calendar.HOUR_OF_DAY)) {
            mListener.onHourChanged();
        }

        // Calendar.HOUR runs 0 to 11, so noon and midnight are shown as 12 in 12-hour format.
        mHour12 = mCalendar.get(Calendar.HOUR) == 0 ? 12 : mCalendar.get(Calendar.HOUR);
        // AM_PM is 0 for AM and 1 for PM, which picks the suffix below.
        int ampm = mCalendar.get(Calendar.AM_PM);
        mMinute = mCalendar.get(Calendar.MINUTE);
        mSecond = mCalendar.get(Calendar.SECOND);
        mHourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
        // 24-hour text such as 14:05:09; in 12-hour mode the same moment reads 02:05:09 pm.
        String time = String.format("%02d:%02d:%02d",
                mHourOfDay, mMinute, mSecond);
        if (mIs12hoursFormat) {
            if (ampm == 0) {
                time = String.format("%02d:%02d:%02d am",
                                mHour12, mMinute, mSecond);
            } else {
                time = String.format("%02d:%02d:%02d pm",
                                mHour12, mMinute, mSecond);
            }
        }
        canvas.drawText(time, centerX, centerY + radius + 30, mTextPaint);


        // save/restore keeps each frame's rotation from piling onto the next, and the CLEAR fill
        // erases the previous hand first.
        hourCanvas.save();
        hourCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // 30 degrees per hour plus half a degree per minute, clockwise from 12 o'clock: 3:30 gives
        // 90 + 15 = 105 degrees, and hour 12 gives 360, the same as 0.
        hourCanvas.rotate(mHour12 * 30 + mMinute * 0.5f, centerX, centerY);
        hourCanvas.drawLine(centerX, centerY, centerX, centerY - hourLineLength, hourPaint);
        if (isDrawCenterCircle) {
            hourCanvas.drawCircle(centerX, centerY, 20f, hourPaint);
        }
        hourCanvas.restore();

        minuteCanvas.save();
        minuteCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // 6 degrees per minute plus 0.1 per second: 15 min 30 s gives 93 degrees.
        minuteCanvas.rotate(mMinute * 6 + mSecond * 0.1f, centerX, centerY);
        minuteCanvas.drawLine(centerX, centerY, centerX, centerY - minuteLineLength, minutePaint);
        if (isDrawCenterCircle) {
            minuteCanvas.drawCircle(centerX, centerY, 12f, minutePaint);
        }
        minuteCanvas.restore();

        secondCanvas.save();
        secondCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        secondCanvas.rotate(mSecond * 6, centerX, centerY);
        secondCanvas.drawLine(centerX, centerY, centerX, centerY - secondLineLength, secondPaint);
        if (isDrawCenterCircle) {
            secondCanvas.drawCircle(centerX, centerY, 8f, secondPaint);
        }
        secondCanvas.restore();

        // This order puts the second hand above the minute hand and that above the hour hand.
        canvas.drawBitmap(hourBitmap, 0, 0, null);
        canvas.drawBitmap(minuteBitmap, 0, 0, null);
        canvas.drawBitmap(secondBitmap, 0, 0, null);

        // Called on every draw, but startTimer only creates a Timer while none exists, so this
        // just resumes ticking after stopTimer.
        startTimer();
    }

    /**
     * Non-null while ticking; stopTimer clears it so startTimer can build a new one.
     */
    Timer mTimer;

    public void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            // A new wrapper task is scheduled each time because a java.util TimerTask can be
            // scheduled only once; the shared mTimerTask is only called from it, so it survives a
            // stop and restart. The first tick fires at once, then every 1000 ms.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mTimerTask.run();
                }
            }, 0, 1*1000);
        }
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer thread, so invalidate is posted to the application's UI handler
            // instead of being called here.
            GlobalApplication.getInstance().getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    };

    private void init() {
        // Placeholder until onDraw or setTime replaces it.
        mCalendar = Calendar.getInstance();

        mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(30);
        mTextPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(mCircleColor);

        circleStrokePaint = new Paint();
        circleStrokePaint.setAntiAlias(true);
        circleStrokePaint.setStyle(Paint.Style.STROKE);
        circleStrokePaint.setColor(Color.parseColor("#cccccc"));

        markPaint = new Paint();
        markPaint.setAntiAlias(true);
        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStrokeWidth(MARK_WIDTH);

        hourPaint = new Paint();
        hourPaint.setAntiAlias(true);
        hourPaint.setColor(mHourColor);
        hourPaint.setStyle(Paint.Style.FILL);
        hourPaint.setStrokeCap(Paint.Cap.ROUND);
        hourPaint.setStrokeWidth(HOUR_LINE_WIDTH);

        minutePaint = new Paint();
        minutePaint.setAntiAlias(true);
        minutePaint.setColor(mMinuteColor);
        minutePaint.setStyle(Paint.Style.FILL);
        minutePaint.setStrokeCap(Paint.Cap.ROUND);
        minutePaint.setStrokeWidth(MINUTE_LINE_WIDTH);

        secondPaint = new Paint();
        secondPaint.setAntiAlias(true);
        secondPaint.setColor(mSecondColor);
        secondPaint.setStyle(Paint.Style.FILL);
        secondPaint.setStrokeCap(Paint.Cap.ROUND);
        secondPaint.setStrokeWidth(SECOND_LINE_WIDTH);
    }

    public void setTime(BCSYSGeneral sysGeneral) {
        mIs12hoursFormat = sysGeneral.mTimeFormat.getValue() == BCSYSGeneral.BC_TIME_FMT_E.OSD_TIME_12.getValue();

        mCalendar = Calendar.getInstance();

        // Offsets are device value minus phone value and may be negative; onDraw applies only the
        // hour, minute and second ones.
        mHourInterval = sysGeneral.mHour - mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinuteInterval = sysGeneral.mMin - mCalendar.get(Calendar.MINUTE);
        mSecondInterval = sysGeneral.mSecond - mCalendar.get(Calendar.SECOND);
        mYearInterval = sysGeneral.mYear - mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the extra -1 gives 0 when mMonth counts from 1 and both
        // name the same month.
        mMonthInterval = sysGeneral.mMonth - mCalendar.get(Calendar.MONTH) - 1;
        mDayInterval = sysGeneral.mDay - mCalendar.get(Calendar.DATE);
    }

    public void syncTime() {
        // Zero offsets make the clock follow the phone's own time from the next frame on.
        mHourInterval = 0;
        mMinuteInterval = 0;
        mSecondInterval = 0;
        mYearInterval = 0;
        mMonthInterval = 0;
        mDayInterval = 0;
    }

    public void setTimeFormat(int format) {
        // Only 1 selects 12-hour mode; every other value means 24-hour.
        if (format == 1) {
            mIs12hoursFormat =  true;
        } else {
            mIs12hoursFormat =  false;
        }
    }

    public void setOnHourChangeListener(onHourChangeListener listener) {
        mListener = listener;
    }
}
