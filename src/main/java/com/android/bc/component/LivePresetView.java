/*
 * Draws a vertical picker of preset names that the user drags up and down, with a round preset
 * badge on the left showing the item count and a call button on the right. Names passed to setData
 * become ItemObject rows stacked one unit height apart. A drag shifts every row's transient
 * offset; on release the offset is committed and the row in the centre band is eased into place on
 * a background thread. Rows are shared between the UI thread and those worker threads through the
 * view's monitor, and workers request redraws by posting to a Handler. Tapping the call button
 * reports the centred row's id to the delegate.
 */
package com.android.bc.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.bc.R;
import com.android.bc.util.Utility;

import java.util.ArrayList;

/**
 * Keeps two coordinate systems: the centre overlay is laid out from getHeight(), while selection
 * and visibility use mControlHeight (mItemNumber * mUnitHeight). The centred row lines up with the
 * overlay only when the view's height equals that product.
 */
public class LivePresetView extends View {

    private static final String TAG = "LivePresetView";

    /**
     * Receives the call-button click, and may be null, in which case clicks are dropped.
     */
    private IPresetViewDelegate mDelegate;

    /**
     * A release counts as a quick fling when the finger moved more than this many pixels
     * vertically within QUICK_FLING_INTERVAL milliseconds of touching down.
     */
    private static final int QUICK_FLING_DISTANCE = 100;
    private static final int QUICK_FLING_INTERVAL = 200;
    //number of unit heights to move on a quick fling.
    private static final int AUTO_MOVE_NUMBER = 5;

    //the handler to refresh.
    private Handler mHandler = new Handler();

    /**
     * True while the current gesture is treated as a vertical drag; it also decides whether
     * onTouchEvent keeps receiving the gesture.
     */
    private boolean mIsScrolling = false;

    /**
     * mItemList holds the drawn rows built from mDataList, whose index becomes each row's id.
     */
    private ArrayList<ItemObject> mItemList = new ArrayList<>();
    private ArrayList<String> mDataList = new ArrayList<>();

    //total x and y of the control
    private float mControlHeight, mControlWidth;

    //calculate quick fling.
    private long mDownTime = 0;

    /**
     * Touch-down position; drag offsets and call-button hits are both measured from it rather than
     * from the current point.
     */
    private int mDownX, mDownY;

    private Paint mCirclePaint;
    private RectF mCircleRect;
    private float mCircleRadius;
    /**
     * Static, so every instance shares the same badge diameter, and likewise the call-button sizes
     * below.
     */
    private static int mCircleSize = (int) Utility.dip2px(65);
    private PointF mNumberCircleCenter;
    private Paint mNumberCirclePaint;
    private float mNumberCircleRadius = Utility.dip2px(10);
    private Rect mNumberBound;
    private float mNumberTextSize = Utility.sp2px(11);
    private TextPaint mNumberPaint;
    private Bitmap mCirclePresetBitmap;
    private Rect mCirclePresetBitmapRect;
    private RectF mSmallCircleRect;
    private Paint mCallBtnPaint;
    private RectF mCallBtnRect;
    private static int mCallBtnWidth = (int) Utility.dip2px(50);
    private static int mCallBtnHeight = (int) Utility.dip2px(40);
    private static int mCallBtnRadius = (int) Utility.dip2px(8);
    private String mCallBtnTitle;
    private Rect mCallBtnTitleBounds;
    private TextPaint mCallBtnTitlePaint;
    private RectF mCenterRect;
    private Paint mCenterRectPaint;
    private RectF mCenterClipRect;
    private Rect mCenterTitleBound;
    private TextPaint mCenterTitlePaint;

    //(row up)center circle background color.
    private int mCircleBackground = Color.GRAY;

    //center circle background color
    private int mCenterCircleColor = Color.GRAY;

    /**
     * Fill color of the rounded call button on the right edge.
     */
    private int mCallBtnBackgroundColor = Color.GRAY;

    //divider line color
    private int mLineColor = Color.BLACK;

    //height of divider line
    private float mLineHeight = 2;

    //item font size in normal state.
    private float mNormalFont = 14;

    //item font size in selected state.
    private float mSelectedFont = 20;

    //default unit height.
    private int mUnitHeight = 50;

    //number of visible items.
    private int mItemNumber = 7;

    //normal line text color.
    private int mNormalColor = Color.BLACK;

    //selected line text color.
    private int mSelectedTextColor = Color.RED;

    // the height of mask.
    private float mMaskHeight = 48;

    //if WheelView is enable
    private boolean mIsEnable = true;

    //set current position of list, deal with fling.
    private boolean mNeedToMoveToSelected = true;

    //set if mItemList can clear.
    private boolean mIsClearing = false;

    /**
     * Each constructor reads attributes first, because initData lays rows out with the resulting
     * mUnitHeight.
     */
    public LivePresetView(Context context) {
        super(context);
        init(context, null);
        initData();
    }

    public LivePresetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        initData();
    }

    public LivePresetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        initData();
    }

    /**
     * Reads each styled value by index from the WheelView styleable, falling back to the field's
     * current default when the attribute is absent. The recycle call must come after the last
     * read. Geometry that depends on the view's size is filled in later by onSizeChanged.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        mUnitHeight = (int) attr.getDimension(0, mUnitHeight);
        mItemNumber = attr.getInt(1, mItemNumber);
        mNormalFont = attr.getDimension(3, mNormalFont);
        mSelectedFont = attr.getDimension(8, mSelectedFont);
        mNormalColor = attr.getColor(2, mNormalColor);
        mSelectedTextColor = attr.getColor(4, mSelectedTextColor);
        mCircleBackground = attr.getColor(5, mCircleBackground);
        mCenterCircleColor = attr.getColor(6, mCenterCircleColor);
        mCallBtnBackgroundColor = attr.getColor(7, mCallBtnBackgroundColor);
        mLineColor = attr.getColor(9, mLineColor);
        mLineHeight = attr.getDimension(10, mLineHeight);
        mMaskHeight = attr.getDimension(11, mMaskHeight);
        mNeedToMoveToSelected = attr.getBoolean(12, true);
        mIsEnable = attr.getBoolean(13, true);
        attr.recycle();

        // With the default unit height of 50 this gives a radius of 37.5 and a logical control
        // height of 7 * 50 = 350.
        mCircleRadius = mUnitHeight * 3 / 4f;
        mControlHeight = mItemNumber * mUnitHeight;

        mCirclePresetBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.preview_preset_circle_bg);
        mCirclePresetBitmapRect =
                new Rect(0, 0, mCirclePresetBitmap.getWidth(), mCirclePresetBitmap.getHeight());
        mNumberCircleCenter = new PointF();
        mNumberBound = new Rect();

        mCallBtnTitle = context.getResources().getString(R.string.live_page_toolbar_preset_call_button);
        mCallBtnTitleBounds = new Rect();

        mCircleRect = new RectF();
        mSmallCircleRect = new RectF();
        mCallBtnRect = new RectF();
        mCenterRect = new RectF();
        mCenterClipRect = new RectF();
        mCenterTitleBound = new Rect();
    }

    /**
     * Rebuilds rows from mDataList, stacked from the top so row i has y = i * mUnitHeight and id =
     * i. mIsClearing makes the synchronized draw methods skip drawing while the list is being
     * rebuilt. From the constructors mDataList is still empty, so no rows exist until setData.
     */
    private synchronized void initData() {
        mIsClearing = true;
        mItemList.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            ItemObject item = new ItemObject();
            item.id = i;
            item.itemText = mDataList.get(i);
            item.x = 0;
            item.y = mUnitHeight * i;
            mItemList.add(item);
        }
        mIsClearing = false;
    }

    /**
     * Lays out the left badge, the call button and the centre bar, all vertically centred on the
     * real view height. The centre bar starts at the badge's horizontal middle and extends
     * mCallBtnRadius into the button. Selected text is clipped to mCenterClipRect, which starts at
     * the badge's right edge so it never paints over the badge.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "(onSizeChanged) --- widht:" + w + " height:" + h);

        mControlWidth = this.getWidth();
        float startX = 0;
        int circleSize = mCircleSize;
        mCircleRect.set(startX, (getHeight() - circleSize) / 2, startX + circleSize,
                (getHeight() - circleSize) / 2 + circleSize);
        // The 2dp inset shrinks the badge so the preset bitmap sits inside a visible ring, and the
        // count bubble is centred near the inner circle's lower right.
        float offset = Utility.dip2px(2);
        mSmallCircleRect.set(mCircleRect.left + offset, mCircleRect.top + offset, mCircleRect.right - offset,
                mCircleRect.bottom - offset);
        mNumberCircleCenter.set(mSmallCircleRect.right - mNumberCircleRadius - offset,
                mSmallCircleRect.bottom - offset);
        mCallBtnRect.set(getWidth() - mCallBtnWidth, (getHeight() - mCallBtnHeight) / 2, getWidth(),
                (getHeight() + mCallBtnHeight) / 2);
        mCenterRect
                .set(circleSize / 2, (getHeight() - mCallBtnHeight) / 2, getWidth() - mCallBtnWidth + mCallBtnRadius,
                        (getHeight() + mCallBtnHeight) / 2);
        mCenterClipRect.set(circleSize, (getHeight() - mCallBtnHeight) / 2,
                getWidth() - mCallBtnWidth + mCallBtnRadius, (getHeight() + mCallBtnHeight) / 2);
    }

    /**
     * Order matters: all rows are drawn in normal style, the opaque centre overlay then covers the
     * middle, and the selected row is redrawn last in the larger font so it stays visible above
     * the overlay.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawList(canvas);
        drawCenterCircle(canvas);
        drawSelectedList(canvas);
    }

    /**
     * Draws the call button before the white centre bar. The bar's right end overlaps the button
     * by the corner radius, so only the button's right corners stay rounded. Paints are created
     * lazily on first draw and reused.
     */
    private void drawCenterCircle(Canvas canvas) {
        if (mCallBtnPaint == null) {
            mCallBtnPaint = new Paint();
            mCallBtnPaint.setAntiAlias(true);
            mCallBtnPaint.setStyle(Paint.Style.FILL);
        }
        mCallBtnPaint.setColor(mCallBtnBackgroundColor);
        canvas.drawRoundRect(mCallBtnRect, mCallBtnRadius, mCallBtnRadius, mCallBtnPaint);
        if (mCallBtnTitlePaint == null) {
            mCallBtnTitlePaint = new TextPaint();
            mCallBtnTitlePaint.setColor(Color.WHITE);
            mCallBtnTitlePaint.setAntiAlias(true);
            mCallBtnTitlePaint.setTextSize(mSelectedFont);
        }
        mCallBtnTitlePaint.getTextBounds(mCallBtnTitle, 0, mCallBtnTitle.length(), mCallBtnTitleBounds);
        // Adding half the corner radius before halving shifts the title a quarter of the radius to
        // the right, toward the part of the button not covered by the bar. The baseline is half
        // the text height below the button's vertical centre.
        canvas.drawText(mCallBtnTitle,
                mCallBtnRect.left + (mCallBtnRect.width() + mCallBtnRadius / 2 - mCallBtnTitleBounds.width()) / 2,
                mCallBtnRect.top + (mCallBtnRect.height() + mCallBtnTitleBounds.height()) / 2, mCallBtnTitlePaint);

        if (mCenterRectPaint == null) {
            mCenterRectPaint = new Paint();
            mCenterRectPaint.setAntiAlias(true);
            mCenterRectPaint.setStyle(Paint.Style.FILL);
            mCenterRectPaint.setColor(Color.WHITE);
        }
        canvas.drawRect(mCenterRect, mCenterRectPaint);

        // With no rows, a message is centred in the bar instead, nudged right by a quarter of the
        // badge size.
        if (mItemList.size() == 0) {
            if (mCenterTitlePaint == null) {
                mCenterTitlePaint = new TextPaint();
                mCenterTitlePaint.setColor(Color.BLACK);
                mCenterTitlePaint.setAntiAlias(true);
                mCenterTitlePaint.setTextSize(mSelectedFont);
            }
            String noPositiontText = getResources().getString(R.string.live_page_toolbar_preset_set_no_positions);
            mCenterTitlePaint.getTextBounds(noPositiontText, 0, noPositiontText.length(), mCenterTitleBound);
            canvas.drawText(noPositiontText,
                    mCenterRect.left + (mCenterRect.width() - mCenterTitleBound.width()) / 2 + mCircleSize / 4f,
                    mCenterRect.top + (mCenterRect.height() + mCenterTitleBound.height()) / 2, mCenterTitlePaint);
        }

        if (mCirclePaint == null) {
            mCirclePaint = new Paint();
            mCirclePaint.setAntiAlias(true);
            mCirclePaint.setStyle(Paint.Style.FILL);
        }
        mCirclePaint.setColor(mCircleBackground);
        mCirclePaint.setStrokeWidth(mLineHeight);
        canvas.drawRoundRect(mCircleRect, mCircleRect.width() / 2, mCircleRect.height() / 2, mCirclePaint);

        // The bitmap is drawn with the badge paint, so that paint's color does not tint it and
        // only its anti-alias setting applies.
        canvas.drawBitmap(mCirclePresetBitmap, mCirclePresetBitmapRect, mSmallCircleRect, mCirclePaint);
        // The count bubble shows the number of rows. For example, three presets draw "3" centred
        // on mNumberCircleCenter.
        if (mItemList.size() > 0) {
            if (mNumberCirclePaint == null) {
                mNumberCirclePaint = new Paint();
                mNumberCirclePaint.setAntiAlias(true);
                mNumberCirclePaint.setColor(getResources().getColor(R.color.preset_number_bg_color));
                mNumberCirclePaint.setStyle(Paint.Style.FILL);
            }
            canvas.drawCircle(mNumberCircleCenter.x, mNumberCircleCenter.y, mNumberCircleRadius, mNumberCirclePaint);

            if (mNumberPaint == null) {
                mNumberPaint = new TextPaint();
                mNumberPaint.setAntiAlias(true);
                mNumberPaint.setTextSize(mNumberTextSize);
                mNumberPaint.setColor(Color.WHITE);
            }
            String number = String.format("%d", mItemList.size());
            mNumberPaint.getTextBounds(number, 0, number.length(), mNumberBound);
            canvas.drawText(number, mNumberCircleCenter.x - mNumberBound.width() / 2,
                    mNumberCircleCenter.y + mNumberBound.height() / 2, mNumberPaint);
        }
    }

    /**
     * Draws every row in normal style. Exceptions from drawing are printed and swallowed, so one
     * bad frame does not stop later ones.
     */
    private synchronized void drawList(Canvas canvas) {
        if (!mIsClearing) {
            try {
                for (ItemObject item : mItemList) {
                    item.drawSelf(canvas, (int) mCenterClipRect.width(), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws only rows outside the selection band, in normal style.
     */
    private synchronized void drawUnselectedList(Canvas canvas) {
        if (!mIsClearing) {
            try {
                for (ItemObject item : mItemList) {
                    if (!item.isSelected()) {
                        item.drawSelf(canvas, (int) mCenterClipRect.width(), false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws only rows inside the selection band, passing onlyAmplify so their normal-size text
     * is not drawn a second time.
     */
    private synchronized void drawSelectedList(Canvas canvas) {
        if (!mIsClearing) {
            try {
                for (ItemObject item : mItemList) {
                    if (item.isSelected()) {
                        item.drawSelf(canvas, (int) mCenterClipRect.width(), true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Paints two bands mMaskHeight tall at the top and bottom of the logical control height, each
     * filled through a vertical gradient shader.
     */
    private void drawMask(Canvas canvas) {
        //up shader
        Shader shader = new LinearGradient(0, 0, 0, mMaskHeight, 0xf2f2f2, 0xf2f2f2, Shader.TileMode.MIRROR);
        Paint paint = new Paint();
        paint.setShader(shader);
        canvas.drawRect(0, 0, mControlWidth, mMaskHeight, paint);

        //down shader
        Shader shader2 = new LinearGradient(0, mControlHeight - mMaskHeight, 0, mControlHeight, 0xf2f2f2, 0xf2f2f2,
                Shader.TileMode.MIRROR);
        Paint paint2 = new Paint();
        paint2.setShader(shader2);
        canvas.drawRect(0, mControlHeight - mMaskHeight, mControlWidth, mControlHeight, paint2);
    }

    /**
     * When disabled, every event is consumed and ignored. The return value decides whether the
     * view keeps receiving the gesture. A touch-down that is neither inside the centre clip area
     * horizontally nor on the call button returns false, so the rest of that gesture never reaches
     * this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsEnable) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                // Only a down inside the text column starts a scroll, and the parent is asked not
                // to intercept touches so an enclosing scroller cannot take the drag.
                mIsScrolling = mDownX > mCenterClipRect.left && mDownX < mCenterClipRect.right;
                getParent().requestDisallowInterceptTouchEvent(mIsScrolling);
                mDownTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                // Gestures that began on the call button never scroll. Otherwise the drag is
                // vertical only while vertical travel exceeds horizontal, and each step sets the
                // rows' offset to the total distance from the down point rather than adding to it.
                if (!mCallBtnRect.contains(mDownX, mDownY)) {
                    mIsScrolling = Math.abs(x - mDownX) < Math.abs(y - mDownY);
                    getParent().requestDisallowInterceptTouchEvent(mIsScrolling);
                    if (mIsScrolling) {
                        actionMove(y - mDownY);
                        onSelectListener();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is settled like a slow release, so rows never stay between
                // positions.
                if (!mCallBtnRect.contains(mDownX, mDownY)) {
                    actionUp(y - mDownY);
                    noEmpty();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The click goes by where the finger went down, not where it lifted, and reports
                // the first selected row from the top.
                if (mCallBtnRect.contains(mDownX, mDownY)) {
                    Log.d(TAG, "(onTouchEvent) --- call click");
                    if (mDelegate != null) {
                        for (ItemObject item : mItemList) {
                            if (item.isSelected()) {
                                mDelegate.btnCallClicked(item.id);
                                break;
                            }
                        }
                    }
                } else {
                    // Holds the absolute vertical travel. For example, 150px in 120ms is a fling,
                    // while 150px in 300ms or 80px in 120ms is a normal release.
                    long downDeltaTime = Math.abs(y - mDownY);
                    if (System.currentTimeMillis() - mDownTime < QUICK_FLING_INTERVAL
                            && downDeltaTime > QUICK_FLING_DISTANCE) {
                        goonMove(y - mDownY);
                    } else {
                        actionUp(y - mDownY);
                        noEmpty();
                    }
                }
                break;
        }

        return (mIsScrolling || mCallBtnRect.contains(mDownX, mDownY)) ? true : false;
    }

    /**
     * Runs the fling on a new thread. It steps the offset 10px every 5ms up to AUTO_MOVE_NUMBER *
     * mUnitHeight, which is 250 with defaults, in the drag's direction. setMove replaces the
     * offset, so the fling starts from zero rather than from the finger's last offset.
     */
    private synchronized void goonMove(final int subY) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int factor = 10;
                int i = 0;
                for (i = 0; i < AUTO_MOVE_NUMBER * mUnitHeight; i += factor) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    int moveMore;
                    if (subY > 0) {
                        moveMore = i;
                    } else {
                        moveMore = i * (-1);
                    }
                    actionThreadMove(moveMore);
                }
                // The loop exits with i already at 250, one step past the last applied value, so
                // backing off by one factor commits exactly the 240 that was last shown before
                // snapping.
                int moreMove;
                if (subY > 0) {
                    moreMove = i - factor;
                } else {
                    moreMove = i * (-1) + factor;
                }
                actionUp(moreMove);

                noEmpty();

            }
        }).start();
    }

    /**
     * Only acts when mNeedToMoveToSelected is set. If no row lies in the band, the first row's
     * distance to the centre tells which end overshot. A negative value means the first row sits
     * below the centre, so the list moves up by that amount. Otherwise the last row is brought to
     * the centre. For example, three rows at y = 0, 50, 100 with the default sizes move down by
     * 150 - 100 = 50, centring the last row.
     */
    private synchronized void noEmpty() {
        if (mNeedToMoveToSelected) {
            boolean hasSelected = false;
            for (ItemObject item : mItemList) {
                if (item.isSelected()) {
                    hasSelected = true;
                    break;
                }
            }
            //No item selected: snap the first or the last item to the center.
            if (false == hasSelected) {
                if (mItemList.size() != 0) {
                    int moreMoveSelected = (int) mItemList.get(0).moveToSelected();
                    if (moreMoveSelected < 0) {
                        defaultMove(moreMoveSelected);
                    } else {
                        defaultMove((int) mItemList.get(mItemList.size() - 1).moveToSelected());
                    }
                }
            }
        }
    }

    /**
     * Runs on the UI thread during a drag, so it can invalidate directly.
     */
    private synchronized void actionMove(int subY) {
        for (ItemObject item : mItemList) {
            item.setMove(subY);
        }
        this.invalidate();
    }

    /**
     * Like actionMove, but used from worker threads, so the redraw is posted to the handler.
     */
    private synchronized void actionThreadMove(int subY) {
        for (ItemObject item : mItemList) {
            item.setMove(subY);
        }
        handlerInvalidate();
    }

    /**
     * Settles a release. When the drag went down it picks the topmost row in the band; otherwise
     * it picks the bottommost, because two neighbouring rows can both be in the band at once. The
     * snap distance is measured before newY commits the drag, then the remainder is eased in by
     * slowMove.
     */
    private synchronized void actionUp(int subY) {
        int moreMove = 0;
        // Slide up or down.
        if (subY > 0) {
            for (int i = 0; i < mItemList.size(); i++) {
                if (mItemList.get(i).isSelected()) {
                    moreMove = (int) mItemList.get(i).moveToSelected();
                    break;
                }
            }
        } else {
            for (int i = mItemList.size() - 1; i >= 0; i--) {
                if (mItemList.get(i).isSelected()) {
                    moreMove = (int) mItemList.get(i).moveToSelected();
                    break;
                }
            }
        }

        for (ItemObject item : mItemList) {
            item.newY(subY);
        }

        slowMove(moreMove);
        handlerInvalidate();
    }

    /**
     * Eases the rows by num pixels, one pixel every 2ms on a new thread. Each step holds the
     * view's monitor while it updates the rows. Tracing num = 3: steps of 1, 1 and then the
     * remainder 1 give 3 in total. With num = 0 the first pass applies (-1 + 1) * -1 = 0 and
     * stops.
     */
    private synchronized void slowMove(final int num) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int m = num > 0 ? num : num * (-1);
                int direction = num > 0 ? 1 : -1;
                int numPerInterval = 1;
                do {
                    m = m - numPerInterval;
                    if (m <= 0) {
                        synchronized (LivePresetView.this) {
                            for (ItemObject item : mItemList) {
                                item.newY((m + numPerInterval) * direction);
                            }
                        }
                        handlerInvalidate();
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    } else {
                        synchronized (LivePresetView.this) {
                            for (ItemObject item : mItemList) {
                                item.newY(numPerInterval * direction);
                            }
                        }
                        handlerInvalidate();

                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } while (true);
            }
        }).start();
    }

    /**
     * Shifts every row at once with no animation, then posts a redraw so it may be called from any
     * thread.
     */
    private synchronized void defaultMove(int subY) {
        for (ItemObject item : mItemList) {
            item.newY(subY);
        }
        handlerInvalidate();
    }

    /**
     * invalidate must run on the thread that owns the view, so worker threads post it through
     * mHandler. That handler was created on the thread that constructed the view.
     */
    private void handlerInvalidate() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    private void onSelectListener() {
        if (mDelegate == null) {
            return;
        }
    }

    /**
     * Returns the id of the first row from the top in the selection band, or -1 when none is there
     * or the list is empty.
     */
    public int getSelectedIndex() {
        int index = -1;
        for (ItemObject item : mItemList) {
            if (item.isSelected()) {
                index = item.id;
                break;
            }
        }
        return index;
    }

    /**
     * A row's drawn top edge is y + move. y is the committed position and move is the offset of
     * the drag in progress, which newY folds away.
     */
    private class ItemObject {
        public int id = 0;
        public String itemText = "";
        public int x = 0;
        public int y = 0;
        public int move = 0;

        private TextPaint textPaint;
        private Rect textRect;
        private Rect scaleTextRect;

        /**
         * maxWidth is the clip width, so text is cut with an ellipsis to fit the centre column.
         * Each call stores the ellipsized text back into itemText, so getItemText returns the
         * shortened string after the first draw.
         */
        public void drawSelf(Canvas canvas, int maxWidth, boolean onlyAmplify) {
            if (textPaint == null) {
                textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
            }

            if (textRect == null) {
                textRect = new Rect();
            }

            if (scaleTextRect == null) {
                scaleTextRect = new Rect();
            }

            textPaint.setColor(mNormalColor);
            textPaint.setTextSize(mNormalFont);
            itemText = (String) TextUtils.ellipsize(itemText, textPaint, maxWidth, TextUtils.TruncateAt.END);
            textPaint.getTextBounds(itemText, 0, itemText.length(), textRect);

            // isInView reads textRect, so it relies on the getTextBounds call just above having
            // filled it in.
            if (isInView()) {
                //x is static(start from 0); y when move up, move down y is changed.
                //Not selected items show here.
                float textLeftX = x + mControlWidth / 2 - textRect.width() / 2 + mCircleSize / 4;
                if (!onlyAmplify) {
                    // The baseline is half the unit height plus half the text height below the
                    // row's top, which centres the text in its slot. Horizontally the text is
                    // centred on the control's width, then shifted right by a quarter of the badge
                    // size.
                    canvas.drawText(itemText, textLeftX, y + move + mUnitHeight / 2 + textRect.height() / 2, textPaint);
                }
                //selected items show here.
                if (this.isSelected()) {
                    // The larger selected text is clipped to mCenterClipRect, so only the part
                    // inside the centre bar shows. save and restore keep the clip from affecting
                    // the rest of the frame.
                    canvas.save();
                    Path path = new Path();
                    path.addRect(mCenterClipRect, Path.Direction.CW);
                    canvas.clipPath(path, Region.Op.INTERSECT);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setColor(mCircleBackground);
                    textPaint.setColor(mSelectedTextColor);
                    textPaint.setTextSize(mSelectedFont);
                    itemText = (String) TextUtils.ellipsize(itemText, textPaint, maxWidth, TextUtils.TruncateAt.END);
                    textPaint.getTextBounds(itemText, 0, itemText.length(), scaleTextRect);
                    float scaleTextLeftX = x + mControlWidth / 2 - scaleTextRect.width() / 2 + mCircleSize / 4;
                    canvas.drawText(itemText, scaleTextLeftX, y + move + mUnitHeight / 2 + scaleTextRect.height() / 2,
                            textPaint);
                    canvas.restore();
                }
            }
        }

        //items outside the control's height are not drawn.
        public boolean isInView() {
            // A row is skipped once its top is below the logical height, or once its text baseline
            // is above the top edge.
            if (y + move > mControlHeight) {
                return false;
            }
            if (y + move + mUnitHeight / 2 + textRect.height() / 2 < 0) {
                return false;
            }
            return true;
        }

        /**
         * Sets the offset absolutely; repeated calls do not add up.
         */
        public void setMove(int m) {
            this.move = m;
        }

        /**
         * Commits an offset into y. Any pending move is discarded, not added, so callers pass the
         * full amount they want applied.
         */
        public void newY(int move) {
            this.move = 0;
            this.y += move;
        }

        /**
         * Uses a band from centre - unit/2 + lineHeight to centre + unit/2 - lineHeight, which is
         * 152 to 198 with defaults. A row counts as selected when its top edge is in the band, its
         * bottom edge is in the band, or it spans the whole band. A row at top 150 is selected
         * through the third case, since its bottom at 200 is past 198.
         */
        public boolean isSelected() {
            /*
            *                  _ _                      _ _
            *                _       selected1        _       selected2
            *               _____________________________
            * 
            * 
            *               _       selected3_         _       selected4
            *               _ _ _ _ _ _ _ _ _ _ _ _
            *                  _                     _ _
            *                _       selected5        _       selected6	
            **/
            if (((y + move >= mControlHeight / 2 - mUnitHeight / 2 + mLineHeight) //selected1
                    && (y + move <= mControlHeight / 2 + mUnitHeight / 2 - mLineHeight))
                    || ((y + move + mUnitHeight >= mControlHeight / 2 - mUnitHeight / 2 + mLineHeight) //selected2
                    && (y + move + mUnitHeight <= mControlHeight / 2 + mUnitHeight / 2 - mLineHeight))
                    || ((y + move <= mControlHeight / 2 - mUnitHeight / 2 + mLineHeight) //selected3
                    && (y + move + mUnitHeight >= mControlHeight / 2 + mUnitHeight / 2 - mLineHeight))) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Gives the signed shift that puts this row's top at centre - unit/2, so the row sits
         * centred. With defaults that is 150 - (y + move): positive moves the row down, negative
         * moves it up.
         */
        public float moveToSelected() {
            return mControlHeight / 2 - mUnitHeight / 2 - (y + move);
        }
    }

    /**
     * Stores the caller's list, rebuilds the rows and centres a row when none lies in the band. It
     * does not redraw; refreshData adds the invalidate.
     */
    public void setData(ArrayList<String> list) {
        this.mDataList = list;
        initData();
        noEmpty();
    }

    public void refreshData(ArrayList<String> list) {
        this.setData(list);
        this.invalidate();
    }

    /**
     * Gives the same result as getSelectedIndex: the topmost selected row's id, or -1.
     */
    public int getSelected() {
        for (ItemObject item : mItemList) {
            if (item.isSelected()) {
                return item.id;
            }
        }

        return -1;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    /**
     * While disabled, onTouchEvent consumes touches without moving rows or clicking the button.
     */
    public void setEnable(boolean enable) {
        this.mIsEnable = enable;
    }

    /**
     * Indexes outside the rows are ignored. Otherwise the row jumps straight to the centre; for
     * example, index 2 at y = 100 moves every row down by 50.
     */
    public void setDefault(int index) {
        if (index < 0 || index >= mItemList.size()) {
            return;
        }

        ItemObject item = this.mItemList.get(index);
        float moreMoveSelected = item.moveToSelected();
        this.defaultMove((int) moreMoveSelected);
    }

    public int getListSize() {
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * mItemList is never null, so an index outside the rows throws from ArrayList.get instead of
     * returning the empty string.
     */
    public String getItemText(int index) {
        return mItemList == null ? "" : mItemList.get(index).itemText;
    }

    public void setDelegate(IPresetViewDelegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * Called on the UI thread when the call button is released. The argument is the centred row's
     * id, which equals its index in the list passed to setData.
     */
    public interface IPresetViewDelegate {
        void btnCallClicked(int index);
    }
}
