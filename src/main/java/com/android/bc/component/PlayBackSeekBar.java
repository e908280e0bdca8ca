/*
 * Draws a horizontal playback timeline as an Android View. The moment in mCurrentTimeDate always
 * sits at the horizontal center. Recorded files from mFileInfos appear as colored bars on a
 * baseline, with tick marks labeled HH : mm and a red current-time line drawn over them. Every
 * pixel-to-second conversion uses mBaseLenght (pixels per hour at scale 1, derived from the width
 * of a sample label) times mScale, so drawing, dragging and the visible time window share one
 * ratio. A one-finger drag shifts mCurrentTimeDate and a pinch changes mScale between 1 and 60,
 * which selects the tick density; gestures and the formatted time on each draw are reported to the
 * IPBSeekBarInterface delegate. Lookup methods search mFileInfos for the file covering a time, the
 * following file, or the file to play from.
 */
package com.android.bc.component;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.bc.R;
import com.android.bc.devicemanager.RemoteFileInfo;
import com.android.bc.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * All geometry is recomputed in onDraw from the view size, so the per-orientation sizes and colors
 * kept in fields take effect on the next draw after they change.
 */
public class PlayBackSeekBar extends View {
    // PlayBackSeekBar landscape mode
    public static final float LANDSCAPE_MARGIN_TOP = 5f;

    /**
     * Sizes in this block are in dp and are converted with Utility.dip2px inside the refresh
     * methods; every landscape variant is used whenever the mode is anything other than portrait.
     */
    public static final float MARGIN_LEFT = 0f;

    public static final float MARGIN_TOP = 0f;

    /**
     * A zero height means portrait has no time band: the current-time line then runs from the
     * baseline up to mCurTimeBgTop, and this view draws no time text in that orientation.
     */
    public static final float CURR_TIME_BG_HEIGHT = 0f;

    public static final float CURR_TIME_BG_LANDSCAPE_HEIGHT = 15f;

    public static final float CURR_TIME_TEXT_SIZE = 13f;

    public static final float CURR_TIME_TEXT_LANDSCAPE_SIZE = 10f;

    public static final float FILE_VIEW_ITEM_HEIGHT = 8f;

    public static final float FILE_VIEW_LANDSCAPE_ITEM_HEIGHT = 8f;

    public static final float GRADUATION_TEXT_SIZE = 8f;

    public static final float GRADUATION_LANDSCAPE_TEXT_SIZE = 8f;

    public static final float GRADUATION_TEXT_MARGIN = 8f;

    public static final float GRADUATION_LANDSCAPE_TEXT_MARGIN = 4f;

    public static final float GRADUATION_ITEM_HEIGHT = 8f;

    public static final float GRADUATION_LANDSCAPE_ITEM_HEIGHT = 8f;

    /**
     * Upper clamp for mScale during a pinch; at this scale an hour spans 60 times mBaseLenght
     * pixels and is split into 60 one-minute ticks.
     */
    public static final float GRADUATION_MAX_SCALE = 60f;

    private static final String TAG = "PlayBackSeekBar";

    /**
     * mBaseLenght * mScale pixels stand for this many seconds, which is the ratio used by
     * oneSecondToPix and onePixToSecond.
     */
    public static final int GRADUATION_ONE_HOUR_SECONDS = 3600;

    /**
     * Sample label whose measured width sizes the whole scale; it has the same layout as the "HH :
     * mm" pattern used for tick labels.
     */
    public static final String GRADUATION_ITEM = "00 : 00";

    // touch mode
    public static final int TOUCH_MODE_DRAG = 0;

    /**
     * Entered when a second finger goes down; while in this mode, MOVE events change mScale
     * instead of the time.
     */
    public static final int TOUCH_MODE_SCALE = 1;

    /**
     * Set after UP or POINTER_UP, so a finger still down after a pinch ends moves nothing until a
     * new ACTION_DOWN.
     */
    public static final int TOUCH_MODE_NONE = 2;

    // scale mode
    public static final int GRADUATION_MODE_1_HOUR = 1;

    /**
     * Each mode value is the number of ticks per hour, so 2 gives 30-minute steps;
     * getGraduationCountByScale returns these same numbers, and refreshBaseLengthByTextSize uses
     * the 1-minute and 2-minute values as a factor of 2.
     */
    public static final int GRADUATION_MODE_30_MIN = 2;

    public static final int GRADUATION_MODE_15_MIN = 4;

    public static final int GRADUATION_MODE_5_MIN = 12;

    public static final int GRADUATION_MODE_2_MIN = 30;

    public static final int GRADUATION_MODE_1_MIN = 60;

    /**
     * Shared by every draw call; text size, alignment, stroke width and color persist between
     * calls, so each drawing step sets what it needs before drawing.
     */
    private Paint mPaint;

    // scale
    private float mScale = 1f;

    // touch event
    private int mTouchMode;

    /**
     * Reference x of the drag; it is advanced by the pixels of whole seconds already applied
     * rather than reset on each MOVE.
     */
    private float mDownX;

    private float mMoveX;

    private float mNewDistance;

    /**
     * Finger spacing captured at the second pointer down; later spacings are divided by it to get
     * the pinch ratio.
     */
    private float mOldDistance;

    /**
     * mScale at the start of the pinch, multiplied by the pinch ratio; it is also overwritten with
     * the bound when the scale is clamped.
     */
    private float mOldScale;

    // ================== margin for UI =======================

    // margin left
    private float mMarginLeft;

    // margin top
    private float mMarginTop;

    // ================== toolbar bg ==========================

    // tool bar bg
    private RectF mToolbarBg;

    // tool bar bg color
    private int mToolbarBgColor;

    // ================== file view ===========================

    // file view bg
    private RectF mFileViewBg;

    // file view height
    private float mFileViewHeight;

    // file view color
    private int mFileViewColor;

    // ================ graduation ============================

    // graduation item height
    private float mGraduationItemHeight;

    // graduation text size
    private float mGraduationItemTextSize;

    // graduation text margin
    private float mGraduationItemTextMargin;

    // graduation color
    private int mGraduationColor;

    // ================== seek bar ============================

    // current time bg
    private RectF mCurTimeBg;

    // current time bg height
    private float mCurTimeBgHeight;

    // current time bg color
    private int mCurTimeBgColor;

    // current time bg left
    private float mCurTimeBgLeft;

    // current time bg top
    private float mCurTimeBgTop;

    // the line of current time
    private float mCurTimeLineLeft;

    /**
     * Top of the red line, set to the baseline; the line runs from here up to the bottom of the
     * time band.
     */
    private float mCurTimeLineTop;

    private int mCurTimeLineColor;

    // current time
    private Calendar mCurrentTimeDate;

    // current time text left
    private float mCurTimeTextLeft;

    // current time text top
    private float mCurTimeTextTop;

    // current time text size
    private float mCurTimeTextSize;

    // current time text color
    private int mCurTimeTextColor;

    // ===================== file list ========================
    private ArrayList<RemoteFileInfo> mFileInfos;

    // ==================== graduation ========================

    // x position of the current time line
    private float mCurTimePosition;

    /**
     * 5/4 of the label width, rounded down by integer arithmetic; doubling it gives mBaseLenght.
     */
    private int mSmallestLength;

    /**
     * Width in pixels of GRADUATION_ITEM at the graduation text size; also used to center labels
     * in portrait.
     */
    private int mStringWidth;

    /**
     * Pixels per hour at scale 1. For example, a label width of 40 gives mSmallestLength 50 and
     * mBaseLenght 100, so at scale 1 one pixel is 36 seconds.
     */
    private float mBaseLenght;

    /**
     * Left end of the baseline, equal to mMarginLeft; the baseline ends the same distance from the
     * right edge.
     */
    private float mGraduationBottomX;

    /**
     * Y of the baseline on which file bars sit and from which ticks rise; it is set from the view
     * height on each draw.
     */
    private float mGraduationBottomY;

    // ==================== about orientation ===================

    private int mOrientationMode = Configuration.ORIENTATION_PORTRAIT;
    // ================= interface ===============================
    private IPBSeekBarInterface mSeekDelegate;

    // ================= other attribute ============================
    private boolean mIsPlaybackOpen;

    /**
     * Selection last passed through getFilesOfType; getFileViewColorByType reads it to color files
     * whose type is "All".
     */
    private ArrayList<String> mSelectedFileTypes;
    /**
     * When true, setFileInfo keeps the list unfiltered and every bar gets one fixed color.
     */
    private boolean mIsIPCDevice = false;

    /**
     * Every constructor ends in initViews, so fields are ready before the first draw, using
     * portrait as the starting orientation.
     */
    public PlayBackSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public PlayBackSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayBackSeekBar(Context context) {
        super(context);
        initViews();
    }

    /**
     * Builds all paint and rectangle objects and loads the orientation-dependent sizes; calling it
     * again also replaces the file list and selection with empty ones.
     */
    public void initViews() {
        mPaint = new Paint();

        // Must run before refreshCurTimeBgTop, which adds mMarginTop to the band top.
        refreshMarginTop(mOrientationMode);
        mMarginLeft = Utility.dip2px(MARGIN_LEFT);
        mToolbarBg = new RectF();
        mToolbarBgColor = getResources().getColor(R.color.transparent);

        mCurTimeBg = new RectF();
        refreshCurTimeBgColor(mOrientationMode);
        refreshCurTimeBgTop(mOrientationMode);
        // MARGIN_LEFT is added here without dp conversion on top of the converted margin.
        mCurTimeBgLeft = mMarginLeft + MARGIN_LEFT;
        refreshCurTimeBgHeight(mOrientationMode);

        // initial current time
        if (mCurrentTimeDate == null) {
            // The time starts at the current device time; a repeated call to initViews keeps the
            // existing one.
            Log.d(TAG, "(initViews) --- mCurrentTimeDate == null");
            mCurrentTimeDate = Calendar.getInstance();
        }
        mCurTimeTextColor = getResources().getColor(R.color.white);
        refreshCurTimeTextSize(mOrientationMode);

        mFileViewColor = getResources().getColor(R.color.preview_text_bg_color);
        refreshFileViewHeight(mOrientationMode);
        mFileViewBg = new RectF();
        refreshGraduationColor(mOrientationMode);
        refreshGraduationItemHeight(mOrientationMode);
        refreshGraduationItemTextMargin(mOrientationMode);
        refreshGraduationItemTextSize(mOrientationMode);
        mCurTimeLineColor = getResources().getColor(R.color.red);

        // No gesture is in progress until ACTION_DOWN or ACTION_POINTER_DOWN arrives.
        mTouchMode = TOUCH_MODE_NONE;
        mOldDistance = 0;
        mNewDistance = 0;
        mOldScale = 0;

        mFileInfos = new ArrayList<RemoteFileInfo>();
        mIsPlaybackOpen = false;
        mSelectedFileTypes = new ArrayList<String>();

    }

    /**
     * Sums the width of each character rounded up, so the result can slightly exceed the measured
     * width of the whole string; a null or empty string gives 0.
     */
    public static int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * Only stores the mode; sizes and colors keep their old values until
     * refreshUiAfterOrientationChange runs.
     */
    public void setOrientationMode(int orientationMode) {
        this.mOrientationMode = orientationMode;
    }

    /**
     * Stores the mode and reloads every orientation-dependent size and color, keeping margin
     * before band top; nothing is redrawn until a later invalidate such as refreshViews.
     */
    public void refreshUiAfterOrientationChange(int orientationMode) {
        setOrientationMode(orientationMode);
        refreshMarginTop(orientationMode);
        refreshCurTimeBgColor(orientationMode);
        refreshCurTimeBgHeight(orientationMode);
        refreshCurTimeBgTop(orientationMode);
        refreshFileViewHeight(orientationMode);
        refreshCurTimeTextSize(orientationMode);
        refreshGraduationColor(orientationMode);
        refreshGraduationItemHeight(orientationMode);
        refreshGraduationItemTextMargin(orientationMode);
        refreshGraduationItemTextSize(orientationMode);
    }

    /**
     * Both branches use the same size; the call below also sets mPaint's text size and recomputes
     * mStringWidth and mBaseLenght, which changes every pixel-second ratio.
     */
    private void refreshGraduationItemTextSize(int orientationMode) {
        if (Configuration.ORIENTATION_PORTRAIT == orientationMode) {
            mGraduationItemTextSize = Utility.dip2px(GRADUATION_TEXT_SIZE);
            refreshBaseLengthByTextSize(mPaint, mGraduationItemTextSize);
        } else {
            mGraduationItemTextSize = Utility.dip2px(GRADUATION_TEXT_SIZE);
            refreshBaseLengthByTextSize(mPaint, mGraduationItemTextSize);
        }
    }

    private void refreshGraduationItemTextMargin(int orientationMode) {
        if (Configuration.ORIENTATION_PORTRAIT == orientationMode) {
            mGraduationItemTextMargin = Utility.dip2px(GRADUATION_TEXT_MARGIN);
        } else {
            mGraduationItemTextMargin = Utility.dip2px(GRADUATION_LANDSCAPE_TEXT_MARGIN);
        }
    }

    private void refreshGraduationItemHeight(int orientationMode) {
        if (Configuration.ORIENTATION_PORTRAIT == orientationMode) {
            mGraduationItemHeight = Utility.dip2px(GRADUATION_ITEM_HEIGHT);
        } else {
            mGraduationItemHeight = Utility.dip2px(GRADUATION_LANDSCAPE_ITEM_HEIGHT);
        }
    }

    /**
     * Ticks and baseline are black in portrait and white in landscape.
     */
    private void refreshGraduationColor(int orientationMode) {
        if (Configuration.ORIENTATION_PORTRAIT == orientationMode) {
            mGraduationColor = getResources().getColor(R.color.black);
        } else {
            mGraduationColor = getResources().getColor(R.color.white);
        }
    }

    private void refreshCurTimeTextSize(int orientationMode) {
        if (Configuration.ORIENTATION_PORTRAIT == orientationMode) {
            mCurTimeTextSize = Utility.dip2px(CURR_TIME_TEXT_SIZE);
        } else {
            mCurTimeTextSize = Utility.dip2px(CURR_TIME_TEXT_LANDSCAPE_SIZE);
        }
    }

    private void refreshFileViewHeight(int orientationMode) {
        if (Configuration.ORIENTATION_PORTRAIT == orientationMode) {
            mFileViewHeight = Utility.dip2px(FILE_VIEW_ITEM_HEIGHT);
        } else {
            mFileViewHeight = Utility.dip2px(FILE_VIEW_LANDSCAPE_ITEM_HEIGHT);
        }
    }

    /**
     * Depends on mMarginTop, so refreshMarginTop has to run first.
     */
    private void refreshCurTimeBgTop(int orientationMode) {
        if (Configuration.ORIENTATION_PORTRAIT == orientationMode) {
            mCurTimeBgTop = mMarginTop + MARGIN_TOP;
        } else {
            mCurTimeBgTop = mMarginTop + MARGIN_TOP;
        }
    }

    private void refreshCurTimeBgHeight(int orientationMode) {
        if (Configuration.ORIENTATION_PORTRAIT == orientationMode) {
            mCurTimeBgHeight = Utility.dip2px(CURR_TIME_BG_HEIGHT);
        } else {
            mCurTimeBgHeight = Utility.dip2px(CURR_TIME_BG_LANDSCAPE_HEIGHT);
        }
    }

    /**
     * In landscape the band is transparent, so only its text is visible over the bars.
     */
    private void refreshCurTimeBgColor(int orientationMode) {
        if (Configuration.ORIENTATION_PORTRAIT == orientationMode) {
            mCurTimeBgColor = getResources().getColor(R.color.preview_text_bg_color);
        } else {
            mCurTimeBgColor = getResources().getColor(R.color.transparent);
        }
    }

    private void refreshMarginTop(int orientationMode) {
        if (Configuration.ORIENTATION_PORTRAIT == orientationMode) {
            mMarginTop = Utility.dip2px(MARGIN_TOP);
        } else {
            mMarginTop = Utility.dip2px(LANDSCAPE_MARGIN_TOP);
        }
    }

    /**
     * The result is stored in fields and the given paint keeps the new text size; a null paint
     * leaves mStringWidth and mBaseLenght unchanged.
     */
    private void refreshBaseLengthByTextSize(Paint p, float testSize) {
        if (p == null) {
            Log.e(TAG, "(refreshTextSizeLength) ---mPaint is null");
        } else {
            p.setTextSize(testSize);

            mStringWidth = getTextWidth(p, GRADUATION_ITEM);
            mSmallestLength = mStringWidth * 5 / 4; // half hour 's length
            // Integer arithmetic: mSmallestLength 50 gives 50 * 60 / 30 = 100 pixels per hour
            // before conversion to float.
            float oneHourLength = (mSmallestLength * GRADUATION_MODE_1_MIN / GRADUATION_MODE_2_MIN); // one
                                                                                                     // hour,half
                                                                                                     // hour
            mBaseLenght = oneHourLength;
        }

    }

    /**
     * Only schedules onDraw; callers use it after changing time, scale, files or orientation.
     */
    public void refreshViews() {
        invalidate();
    }

    /**
     * Draws in this order: transparent background, then in landscape the time band and text, then
     * the file bars, the baseline, the ticks and finally the red current-time line on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // The current time is always drawn at the horizontal middle; everything else is positioned
        // relative to it.
        mCurTimePosition = getWidth() / 2f;

        mGraduationBottomX = mMarginLeft;// left of graduation

        // draw tool bar bg
        mPaint.setColor(mToolbarBgColor);
        // mToolbarBg is reused for the landscape band below, so it only holds the whole-view
        // bounds during this first drawRect.
        mToolbarBg.set(0, 0, viewWidth, viewHeight);
        canvas.drawRect(mToolbarBg, mPaint);

        String curentTimeString;

        // current time
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            // Chinese locales get Utility's Chinese date string; all other locales get the English
            // one.
            curentTimeString = Utility.getDateChString(mCurrentTimeDate.getTime());
        } else {
            curentTimeString = Utility.getDateEnString(mCurrentTimeDate.getTime());
        }
        // ############################ Landscape #########################//
        // ----------- draw current time bg, text ----------------//
        if (mOrientationMode == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the baseline sits at 4/5 of the height, leaving room above it for the
            // band, ticks and labels.
            mGraduationBottomY = (4 * viewHeight) / 5f;
            mPaint.setColor(mCurTimeBgColor);
            // The band spans the width minus the left offset on both sides, from mCurTimeBgTop
            // down by mCurTimeBgHeight.
            mToolbarBg.set(mCurTimeBgLeft, mCurTimeBgTop, viewWidth - mCurTimeBgLeft,
                    mCurTimeBgTop + mCurTimeBgHeight);
            canvas.drawRect(mToolbarBg, mPaint);

            // current time
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(mCurTimeTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setStrokeWidth(3);

            // current time text
            mPaint.setColor(mCurTimeTextColor);
            // With center alignment this x puts the middle of the text at the view's center.
            mCurTimeTextLeft = (mMarginLeft + (viewWidth / 2f));
            float tmpCurTimeTextTop = mCurTimeBgTop + (mCurTimeBgHeight / 2f);
            // The y passed to drawText comes from Utility.getDrawTextRealY applied to the band's
            // vertical middle.
            mCurTimeTextTop = Utility.getDrawTextRealY(mPaint, tmpCurTimeTextTop);
            canvas.drawText(curentTimeString, mCurTimeTextLeft, mCurTimeTextTop, mPaint);
        } else { // ############################ portrait #########################//
            // Integer division: a height of 80 puts the baseline at 400 / 8 = 50.
            mGraduationBottomY = (5 * viewHeight / 8);// bottom of graduation
        }
        // reset current time text
        if (mSeekDelegate != null) {
            // The delegate receives the formatted time on every draw, including while dragging, so
            // it can show the time outside this view.
            mSeekDelegate.refreshCurrentTime(curentTimeString);
        }

        // file item
        Calendar theLeftCalendar = (Calendar) this.mCurrentTimeDate.clone();
        Calendar theRightCalendar = (Calendar) this.mCurrentTimeDate.clone();
        int halfWidthSecond = (int) this.pixToSecond(viewWidth / 2);
        theLeftCalendar.add(Calendar.SECOND, -halfWidthSecond);
        theRightCalendar.add(Calendar.SECOND, halfWidthSecond);

        // draw file info length
        for (int i = 0; i < mFileInfos.size(); i++) {
            RemoteFileInfo remoteFileItem = mFileInfos.get(i);
            if (remoteFileItem != null) {
                Calendar startFileCalendar = remoteFileItem.getFileStartTime();
                Calendar endFileCalendar = remoteFileItem.getFileEndTime();
                // Files wholly outside the window are skipped; the rest are clipped to the window
                // below so bars never extend past the view edges.
                if (endFileCalendar.before(theLeftCalendar)
                        || startFileCalendar.after(theRightCalendar)) {
                    continue;
                }

                Calendar startDrawFileTime;
                if (startFileCalendar.before(theLeftCalendar)) {
                    startDrawFileTime = (Calendar) theLeftCalendar.clone();
                } else {
                    startDrawFileTime = (Calendar) startFileCalendar.clone();
                }

                Calendar endDrawFileTime;
                if (endFileCalendar.after(theRightCalendar)) {
                    endDrawFileTime = (Calendar) theRightCalendar.clone();
                } else {
                    endDrawFileTime = (Calendar) endFileCalendar.clone();
                }
                long startMilSec = startDrawFileTime.getTimeInMillis();
                long endMilSec = endDrawFileTime.getTimeInMillis();
                long curentMilSec = this.mCurrentTimeDate.getTimeInMillis();
                // Seconds from clipped start to the current time become pixels left of center. A
                // file from 9:00 to 11:00 at current time 10:00, with 100 pixels per hour and
                // width 1000, gives startX 400 and endX 600; a start after the current time gives
                // a negative distance and a bar right of center.
                float startDis = secondToPix((int) ((curentMilSec - startMilSec) / 1000));
                float fileDis = secondToPix((int) ((endMilSec - startMilSec) / 1000));

                float startX = mCurTimePosition - startDis;
                float endX = startX + fileDis;

                // IPC devices keep this single color; other devices color by file type.
                int color = getResources().getColor(R.color.preview_text_bg_color);
                if (!mIsIPCDevice) {
                    color = getFileViewColorByType(remoteFileItem);
                }
                mPaint.setColor(color);

                drawFileView(canvas, mPaint, startX, endX);
            }
        }
        // set color of graduation
        mPaint.setColor(mGraduationColor);

        // draw the line of graduation
        canvas.drawLine(mGraduationBottomX, mGraduationBottomY, (viewWidth - mGraduationBottomX),
                mGraduationBottomY, mPaint);

        // ----draw graduation item by format time ----- //
        int count = getGraduationCountByScale(mScale);
        // The count is at least 1 for every scale, so this check only matters if
        // getGraduationCountByScale changes.
        if (count != 0) {
            // the length of every two graduation items
            float graduationLength = mBaseLenght * mScale / count;

            // the second of every tow graduation items
            int graduationSecond = GRADUATION_ONE_HOUR_SECONDS / count;
            // graduationLength is zero when mBaseLenght is zero, such as before text widths can be
            // measured; in that case no ticks or current-time line are drawn.
            if (0f == graduationLength || graduationSecond == 0) {
                Log.e(TAG, "(onDraw) --- graduationLength is 0 or graduationSecond is 0");
            } else {
                // current second of one day
                int totalSec = Utility.getCalendarTotalSeconds(mCurrentTimeDate);

                // second before current time
                int beforeCurTimeSecond = totalSec % graduationSecond;

                // distance of current time before the neighbouring graduation
                float beforeCurDis = this.secondToPix(beforeCurTimeSecond);

                // num of the graduation before current time
                int beforeCount = (int) ((mCurTimePosition - beforeCurDis) / graduationLength);

                // num of the graduation after current time
                int afterCount = (int) ((viewWidth / 2 + beforeCurDis) / graduationLength);

                // draw item before current time
                for (int i = 0; i < beforeCount + 1; i++) {
                    // position of graduation item
                    float itemPosition = mCurTimePosition - beforeCurDis - i * graduationLength;
                    // Ticks fall on multiples of graduationSecond in the day. At 10:07:30 with
                    // scale 5 and mBaseLenght 100, steps are 900 seconds and 125 pixels,
                    // beforeCurTimeSecond is 450 and beforeCurDis 62.5. With width 1000,
                    // beforeCount is 3, so this loop draws 10:00, 9:45, 9:30 and 9:15 at x 437.5,
                    // 312.5, 187.5 and 62.5.
                    Calendar tmpCalendar = (Calendar) this.mCurrentTimeDate.clone();
                    // The label comes from subtracting seconds from a copy of the current time, so
                    // ticks before midnight show the previous day's hours.
                    tmpCalendar.add(Calendar.SECOND, -beforeCurTimeSecond - i * graduationSecond);
                    // graduation item text
                    String itemString = calendarFormatHourAndMinString(tmpCalendar);

                    drawGraduationItem(canvas, mPaint, itemPosition, mGraduationBottomY, itemString);
                }
                // draw item after current time
                for (int j = 1; j < afterCount + 1; j++) {
                    // position of graduation item
                    float itemPosition = mCurTimePosition - beforeCurDis
                            + j * graduationLength;
                    // Starts at 1 because the tick at j = 0 was drawn by the first loop; in the
                    // 10:07:30 example afterCount is (500 + 62.5) / 125 = 4, giving 10:15 to 11:00
                    // at x 562.5 to 937.5.
                    Calendar tmpCalendar = (Calendar) this.mCurrentTimeDate.clone();
                    tmpCalendar.add(Calendar.SECOND, -beforeCurTimeSecond + j * graduationSecond);
                    // graduation item text
                    String itemString = calendarFormatHourAndMinString(tmpCalendar);

                    drawGraduationItem(canvas, mPaint, itemPosition, mGraduationBottomY, itemString);
                }

                // ----------draw the line of current time -------- //
                // current time line
                mPaint.setColor(mCurTimeLineColor);
                // Drawn last so the red line lies over the bars and ticks.
                mCurTimeLineLeft = mCurTimePosition;
                mCurTimeLineTop = mGraduationBottomY;// top of current time line
                // In portrait the band height is 0, so the line runs from the baseline up to the
                // band top.
                float curTimeEndTop = mCurTimeBgTop + mCurTimeBgHeight;// bottom
                                                                       // of
                                                                       // current
                                                                       // time
                                                                       // line

                canvas.drawLine(mCurTimeLineLeft, mCurTimeLineTop, mCurTimeLineLeft, curTimeEndTop,
                        mPaint);
            }
        }
    }

    /**
     * Maps scale to ticks per hour. Scale 5 gives 4 ticks, or 15-minute steps. For any scale of at
     * least 1 the count never exceeds the scale, so tick spacing (mBaseLenght * scale / count)
     * stays at least mBaseLenght, about 2.5 label widths, and labels do not overlap. Scale 11.9
     * with 4 ticks gives 297.5 pixels per step at mBaseLenght 100.
     */
    public int getGraduationCountByScale(float scale) {
        int ret;
        if (scale < 1f) {
            ret = 1;
        } else if (scale >= 1f && scale < 2f) {
            ret = 1;
        } else if (scale >= 2f && scale < 4f) {
            ret = 2;
        } else if (scale >= 4f && scale < 12f) {
            ret = 4;
        } else if (scale >= 12f && scale < 30f) {
            ret = 12;
        } else if (scale >= 30f && scale < 60f) {
            ret = 30;
        } else {
            ret = 60;
        }
        return ret;
    }

    /**
     * Also records the selection in mSelectedFileTypes as a side effect; the returned list is new
     * but holds the same file objects.
     */
    private ArrayList<RemoteFileInfo> getFilesOfType(ArrayList<RemoteFileInfo> fileInfos,
            ArrayList<String> selectedFileType) {
        this.mSelectedFileTypes = selectedFileType;
        ArrayList<RemoteFileInfo> selectedFileInfos = new ArrayList<RemoteFileInfo>();
        for (int i = 0; i < fileInfos.size(); i++) {
            // Type strings must match exactly; files of type "All" are kept whatever is selected.
            if (selectedFileType.contains(fileInfos.get(i).getFileType())
                    || "All".equals(fileInfos.get(i).getFileType())) {
                selectedFileInfos.add(fileInfos.get(i));
            }
        }
        return selectedFileInfos;
    }

    /**
     * Chooses the bar color from the file type: "SChedule" uses the base color, "Manual" green and
     * "Alarm" orange. Unknown types use the base color, and a null file is transparent.
     */
    private int getFileViewColorByType(RemoteFileInfo remoteFileItem) {
        int color;
        if (remoteFileItem == null) {
            Log.e(TAG, "(getFileViewColorByType) --- is null");
            color = getResources().getColor(R.color.transparent);
        } else {
            String fileType = remoteFileItem.getFileType();
            if ("SChedule".equals(fileType)) {
                color = getResources().getColor(R.color.preview_text_bg_color);
            } else if ("Manual".equals(fileType)) {
                color = getResources().getColor(R.color.playback_file_type_green);
            } else if ("Alarm".equals(fileType)) {
                color = getResources().getColor(R.color.playback_file_type_orange);
            } else if ("All".equals(fileType)) {
                // An "All" file takes the color of the single selected type; with two selected,
                // orange wins if "Alarm" is among them, and any other count uses the base color.
                if (mSelectedFileTypes.size() == 1) {
                    if (mSelectedFileTypes.contains("Alarm")) {
                        color = getResources().getColor(R.color.playback_file_type_orange);
                    } else if (mSelectedFileTypes.contains("Manual")) {
                        color = getResources().getColor(R.color.playback_file_type_green);
                    } else { // Schedule
                        color = getResources().getColor(R.color.preview_text_bg_color);
                    }
                } else if (mSelectedFileTypes.size() == 2) {
                    // alarm takes precedence
                    if (mSelectedFileTypes.contains("Alarm")) {
                        color = getResources().getColor(R.color.playback_file_type_orange);
                    } else if (mSelectedFileTypes.contains("SChedule")) {
                        color = getResources().getColor(R.color.preview_text_bg_color);
                    } else {
                        color = getResources().getColor(R.color.preview_text_bg_color);
                    }
                } else {
                    color = getResources().getColor(R.color.preview_text_bg_color);
                }
            } else { // Other types
                color = getResources().getColor(R.color.preview_text_bg_color);
            }
        }
        return color;
    }

    /**
     * One finger drags the time and a second finger switches to pinch scaling; each mode change
     * and step is reported to the delegate when one is set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            // Fires only for a second or later pointer; spacing and scale are captured here as the
            // baseline for the whole pinch.
            case MotionEvent.ACTION_POINTER_DOWN:
                mOldDistance = Utility.spacingTwoPoint(event);
                mOldScale = mScale;
                mTouchMode = TOUCH_MODE_SCALE;
                if (TOUCH_MODE_SCALE == mTouchMode) {
                    if (mSeekDelegate != null) {
                        mSeekDelegate.scaleStart();
                    } else {
                        Log.e(TAG, "(onTouchEvent) --- mSeekDelegate is null");
                    }
                }
                break;

            // seekStart receives the live mCurrentTimeDate object, which later MOVE events change
            // in place.
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mTouchMode = TOUCH_MODE_DRAG;
                if (mSeekDelegate != null) {
                    mSeekDelegate.seekStart(mCurrentTimeDate);
                } else {
                    Log.e(TAG, "(onTouchEvent) --- mSeekDelegate is null");
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (mTouchMode == TOUCH_MODE_DRAG) {

                    mMoveX = event.getX();
                    float dMoveX = mMoveX - mDownX;
                    // At 36 seconds per pixel, dragging 10 pixels gives 360 seconds.
                    float dMoveSecond = pixToSecond(dMoveX);
                    // Deltas are incremental. The reference advances only by the pixels of the
                    // whole seconds applied, so any remainder carries into the next MOVE.
                    mDownX += secondToPix((int) dMoveSecond);
                    // Time moves opposite to the finger: dragging right moves the timeline back,
                    // so a 10-pixel drag right shows a time 6 minutes earlier.
                    mCurrentTimeDate.add(Calendar.SECOND, -(int) dMoveSecond);

                    if (mSeekDelegate != null) {
                        mSeekDelegate.seekMove(mCurrentTimeDate);
                    } else {
                        Log.e(TAG, "(onTouchEvent) --- mSeekDelegate is null");
                    }

                    invalidate();

                } else if (TOUCH_MODE_SCALE == mTouchMode) {
                    mNewDistance = Utility.spacingTwoPoint(event);
                    // Ratio of current to starting finger spacing; spreading fingers to twice the
                    // starting distance doubles the starting scale.
                    float newScale = mNewDistance / mOldDistance;
                    this.mScale = mOldScale * newScale;
                    // After clamping, later moves in the same pinch multiply the bound instead of
                    // the scale at pinch start.
                    if (mScale < 1f) {
                        this.mScale = 1f;
                        mOldScale = 1f;
                    } else if (mScale > GRADUATION_MAX_SCALE) {
                        this.mScale = GRADUATION_MAX_SCALE;
                        mOldScale = GRADUATION_MAX_SCALE;
                    }

                    invalidate();
                } else if (TOUCH_MODE_NONE == mTouchMode) {
                }

                break;
            // seekStop is sent only if the gesture is still a drag; a gesture that became a pinch
            // ends without it.
            case MotionEvent.ACTION_UP:
                if (mTouchMode == TOUCH_MODE_DRAG) {
                    if (mSeekDelegate != null) {
                        mSeekDelegate.seekStop(mCurrentTimeDate);
                    } else {
                        Log.e(TAG, "(onTouchEvent) --- mSeekDelegate is null");
                    }
                }
                mTouchMode = TOUCH_MODE_NONE;

                break;
            // Lifting either pinch finger ends scaling, and the remaining finger does nothing
            // until a new gesture starts.
            case MotionEvent.ACTION_POINTER_UP:
                if (TOUCH_MODE_SCALE == mTouchMode) {
                    if (mSeekDelegate != null) {
                        mSeekDelegate.scaleEnd();
                    } else {
                        Log.e(TAG, "(onTouchEvent) --- mSeekDelegate is null");
                    }
                }
                mTouchMode = TOUCH_MODE_NONE;

                break;
            default:
                break;
        }
        // Every event is consumed, so this view receives the full gesture stream once touched.
        return true;
    }

    /**
     * Returns an empty string for a null calendar.
     */
    public String calendarFormatHourAndMinString(Calendar calendar) {
        String timeString = "";
        if (calendar == null) {
            Log.e(TAG, "(calendarFormatHourAndMinString) --- calendar is null");
        } else {
            // A new formatter is built on each call, using the default locale and time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH : mm");
            timeString = dateFormat.format(calendar.getTime());
        }

        return timeString;
    }

    /**
     * The bar fills the strip of mFileViewHeight directly above the baseline between the two x
     * values.
     */
    public void drawFileView(Canvas canvas, Paint paint, float startX, float endX) {
        if (canvas == null || paint == null) {
            Log.d(TAG, "(drawFileView) --- canvas is null");
        } else {
            float fileTop = mGraduationBottomY - mFileViewHeight;
            // if less than 1 pix ,draw as 1 pix
            float fileLeft = startX;
            // Bars narrower than one pixel are widened to exactly one pixel so very short files
            // stay visible.
            float f = endX - startX < 1.0f ? startX + 1.0f : endX;
            mFileViewBg.set(fileLeft, fileTop, f, mGraduationBottomY);
            canvas.drawRect(mFileViewBg, paint);
        }
    }

    /**
     * Draws a tick rising mGraduationItemHeight above the baseline and its label a further text
     * margin above the tick top.
     */
    public void drawGraduationItem(Canvas canvas, Paint paint, float itemX, float itemY,
            String itemText) {
        if (canvas == null || paint == null) {
            Log.d(TAG, "(drawGraduationItem) --- canvas is null");
        } else {
            // Reset on each tick because the landscape time text leaves a different size on the
            // shared paint.
            paint.setTextSize(mGraduationItemTextSize);
            float endY = itemY - mGraduationItemHeight;
            float textY = endY - mGraduationItemTextMargin;

            canvas.drawLine(itemX, itemY, itemX, endY, paint);
            float textCenterX = itemX;
            // In portrait the label is shifted left by half its width; landscape relies on the
            // center alignment onDraw set on the shared paint.
            if (mOrientationMode == Configuration.ORIENTATION_PORTRAIT) {
                textCenterX = itemX - (mStringWidth / 2);
            }
            canvas.drawText(itemText, textCenterX, textY, paint);
        }
    }

    /**
     * Pixels per second; with mBaseLenght 100 at scale 1 this is 100 / 3600, about 0.028.
     */
    public float oneSecondToPix() {
        return mBaseLenght * this.mScale / GRADUATION_ONE_HOUR_SECONDS;
    }

    /**
     * Inverse of oneSecondToPix; at mBaseLenght 100 and scale 1 one pixel is 36 seconds.
     */
    public float onePixToSecond() {
        float itemLength = mBaseLenght * this.mScale;
        return GRADUATION_ONE_HOUR_SECONDS / itemLength;
    }

    /**
     * Takes whole seconds, so callers truncate millisecond differences before converting.
     */
    public float secondToPix(int second) {

        return second * oneSecondToPix();
    }

    public float pixToSecond(float pix) {
        return onePixToSecond() * pix;
    }

    /**
     * Linear search returning the first file whose start and end both include the time, or -1.
     * With files 10:00 to 10:30 and 10:30 to 11:00, the time 10:30 matches the first one.
     */
    public int getFileIndexByTime(Calendar calendar, ArrayList<RemoteFileInfo> remoteFileInfos) {
        int fileIndex = -1;
        if (calendar == null || remoteFileInfos == null) {
            Log.e(TAG, "(getFileIndexByTime) --- calendar is null");
        } else {
            for (int i = 0; i < remoteFileInfos.size(); i++) {
                RemoteFileInfo fileItem = remoteFileInfos.get(i);
                Calendar startFileTime = fileItem.getFileStartTime();
                Calendar endFileTime = fileItem.getFileEndTime();
                if ((calendar.compareTo(startFileTime) >= 0) && (calendar.compareTo(endFileTime) <= 0)) {
                    fileIndex = i;
                    break;
                }
            }
        }
        return fileIndex;
    }

    /**
     * Returns the list's own object rather than a copy, or null when no file covers the current
     * time.
     */
    public RemoteFileInfo getCurrentTimeFileInfo() {
        RemoteFileInfo remoteFileInfo = null;
        int index = getFileIndexByTime(mCurrentTimeDate, mFileInfos);
        if (-1 != index) {
            remoteFileInfo = mFileInfos.get(index);
        }
        return remoteFileInfo;
    }

    /**
     * Returns the file to play at the current time, or null if none covers it. If the next file
     * also contains the current time, this moves mCurrentTimeDate one second past the current
     * file's end and returns the next file; at 10:00:00 with the current file ending at 10:00:30,
     * the time becomes 10:00:31. No redraw is requested.
     */
    public RemoteFileInfo getPlaybackFileInfo() {
        RemoteFileInfo remoteFileInfo = null;
        int index = getFileIndexByTime(mCurrentTimeDate, mFileInfos);

        if (-1 != index) {
            RemoteFileInfo currentFileInfo = mFileInfos.get(index);
            int nextIndex = index + 1;
            if (Utility.isInList(nextIndex, mFileInfos.size())) {
                remoteFileInfo = mFileInfos.get(nextIndex);
                Calendar curEndTime = currentFileInfo.getFileEndTime();

                // current time lies in both files: jump past the end of the current one
                if (currentFileInfo.isTimeInFile(mCurrentTimeDate) &&
                        remoteFileInfo.isTimeInFile(mCurrentTimeDate)) {
                    long dxTime = (curEndTime.getTimeInMillis() - mCurrentTimeDate.getTimeInMillis()) / 1000;
                    mCurrentTimeDate.add(Calendar.SECOND, (int) (1 + dxTime));
                    return remoteFileInfo;
                }
            }
            remoteFileInfo = currentFileInfo;
        }
        return remoteFileInfo;
    }

    /**
     * True when getFileIndexByTime finds a covering file; null arguments give false.
     */
    public boolean getIsInFileList(Calendar calendar, ArrayList<RemoteFileInfo> remoteFileInfos) {
        boolean isInFileList = false;
        if (calendar == null || remoteFileInfos == null) {
            Log.e(TAG, "(getIsInFileList) --- calendar is null");
        } else {
            isInFileList = (-1 == getFileIndexByTime(calendar, remoteFileInfos)) ? false : true;
        }
        return isInFileList;
    }

    /**
     * If the time lies inside a file, returns the index after it, or -1 at the end of the list.
     * Otherwise returns the first file, in list order, that starts after the time, or -1 if none
     * does.
     */
    public int getNextFile(Calendar calendar, ArrayList<RemoteFileInfo> remoteFileInfos) {
        int nextFileIndex = -1;
        if (calendar == null || remoteFileInfos == null) {
            Log.e(TAG, "(getNextFile) --- calendar is null");
        } else {
            int fileIndex = getFileIndexByTime(calendar, remoteFileInfos);
            if (-1 == fileIndex) {

                for (int i = 0; i < remoteFileInfos.size(); i++) {
                    RemoteFileInfo fileItem = remoteFileInfos.get(i);
                    Calendar startFileTime = fileItem.getFileStartTime();
                    if (startFileTime.after(calendar)) {
                        nextFileIndex = i;
                        break;
                    }
                }

            } else {
                int tmpIndex = fileIndex + 1;

                if (tmpIndex >= remoteFileInfos.size()) {
                    nextFileIndex = -1;
                } else {
                    nextFileIndex = tmpIndex;
                }
            }
        }
        return nextFileIndex;
    }

    /**
     * Next file relative to the current time, or null when getNextFile finds none.
     */
    public RemoteFileInfo getNextFileFileInfo() {
        RemoteFileInfo remoteFileInfo = null;
        int index = getNextFile(mCurrentTimeDate, mFileInfos);
        if (-1 != index) {
            remoteFileInfo = mFileInfos.get(index);
        }
        return remoteFileInfo;
    }

    /**
     * Same inclusive match as getFileIndexByTime but over mFileInfos, returning a clone of the
     * first matching file, or null if none matches.
     */
    public RemoteFileInfo getFileInfoByCalendar(Calendar calendar) {
        RemoteFileInfo remoteFileInfo = null;
        if (calendar == null) {
            Log.e(TAG, "(getFileInfoByCalendar) --- calendar is null");
        } else {

            for (int i = 0; i < mFileInfos.size(); i++) {
                RemoteFileInfo item = mFileInfos.get(i);
                Calendar startCalendar = item.getFileStartTime();
                Calendar endCalendar = item.getFileEndTime();
                if ((calendar.compareTo(startCalendar) >= 0)
                        && (calendar.compareTo(endCalendar) <= 0)) {
                    remoteFileInfo = (RemoteFileInfo) item.clone();
                    break;
                }
            }
        }
        return remoteFileInfo;

    }

    /**
     * A null delegate is allowed; touch handling then logs instead of calling back.
     */
    public void setIPBSeekBarInterface(IPBSeekBarInterface seekBarInterface) {
        mSeekDelegate = seekBarInterface;
    }

    /**
     * Returns the live list held by this view, not a copy.
     */
    public ArrayList<RemoteFileInfo> getmFileInfos() {
        return mFileInfos;
    }

    /**
     * A null selection leaves the current list untouched. A null file list clears the bars but
     * does not request a redraw; otherwise the list is stored and the view redraws.
     */
    public void setFileInfo(ArrayList<RemoteFileInfo> fileInfos,
            ArrayList<String> selectedFileType) {
        // selected file type
        if (selectedFileType == null) {
            Log.e(TAG, "(setFileInfos) --- selectedFileType is null");
        } else {
            if (fileInfos == null) {
                mFileInfos.clear();
            } else {
                if (mIsIPCDevice) {
                    // IPC devices keep the caller's list object, unfiltered; mSelectedFileTypes is
                    // not updated on this path.
                    mFileInfos = fileInfos;
                } else {
                    mFileInfos = getFilesOfType(fileInfos, selectedFileType);
                }
                invalidate();
            }
        }
    }

    /**
     * Read when setFileInfo filters and when onDraw picks bar colors, so it should be set before
     * the files are passed in.
     */
    public void setIsIPCDevice(boolean isIPCDevice) {
        this.mIsIPCDevice = isIPCDevice;
    }

    /**
     * Returns the live object; drags and getPlaybackFileInfo change it in place.
     */
    public Calendar getCurrentTimeDate() {
        return mCurrentTimeDate;
    }

    /**
     * Null is ignored; the given object is stored and later changed in place by drags and
     * getPlaybackFileInfo.
     */
    public void setCurrentTimeDate(Calendar currentTimeDate) {
        if (currentTimeDate != null) {
            this.mCurrentTimeDate = currentTimeDate;
        }
    }

    /**
     * The flag is only stored and returned here.
     */
    public boolean isIsPlaybackOpen() {
        return mIsPlaybackOpen;
    }

    public void setIsPlaybackOpen(boolean isPlaybackOpen) {
        this.mIsPlaybackOpen = isPlaybackOpen;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * No clamping and no redraw here; values below 1 or above 60 are kept until a pinch clamps
     * them.
     */
    public void setScale(float scale) {
        this.mScale = scale;
    }

    /**
     * Callback contract for the host: seek calls get the live current-time Calendar, scale calls
     * bracket a pinch, and refreshCurrentTime gets the formatted time on each draw.
     */
    public interface IPBSeekBarInterface {

        /**
         * Called on ACTION_DOWN, before any change to the time.
         */
        int seekStart(Calendar calendar);

        int seekMove(Calendar calendar);

        int seekStop(Calendar calendar);

        int scaleStart();

        int scaleMove();

        int scaleEnd();

        /**
         * Receives the locale-dependent date string built in onDraw.
         */
        void refreshCurrentTime(String timeString);

    }
}
