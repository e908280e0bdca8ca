/*
 * Shows a dialog anchored to the bottom of the screen with a month calendar for picking a playback
 * date. It opens on the date stored in the app-wide PlaybackSelInfo, or on today if there is none.
 * It passes month changes and date taps to a PlaybackCalendarDelegate. On confirm it writes the
 * chosen date back into PlaybackSelInfo before calling confirmClick; cancel only notifies the
 * delegate. The delegate must be set before onViewCreated to receive the initial month, and
 * setHighlightDates has an effect only after onViewCreated has found the calendar.
 */
package com.android.bc.playback;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.devicemanager.Channel;
import com.android.bc.global.GlobalApplication;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.Calendar;
import java.util.List;

public class PlaybackCalendarFragment extends DialogFragment
        implements OnDateSelectedListener,
        OnMonthChangedListener {

    private static final String TAG = "PlaybackCalendarFragment";
    private MaterialCalendarView mMaterialCalendarView;
    private PlaybackCalendarDelegate mPlaybackCalendarDelegate;
    private RelativeLayout mCalendarTitleBar;
    private Handler mUiHandler;
    private Button mConfirmButton;
    private Button mCancelButton;
    private TextView textView;

    private Channel mChannel;
    private OnMonthChangedListener mOnMonthChangedListener;
    private OnDateSelectedListener mOnDateSelectedListener;

    private Context mContext;

    /**
     * Starts as a resource id; onCreateView replaces it with the resolved color value, which is
     * what later calls pass as a color.
     */
    private int mSelectionColor = R.color.preview_text_bg_color;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSelectionColor = getResources().getColor(R.color.preview_text_bg_color);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.calendar_animate_dialog);
        return inflater.inflate(R.layout.dialog_basic, container, false);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses the calendar style and closes on a touch outside it.
        Dialog dialog = new Dialog(getActivity(), R.style.CustomCalendarDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart () {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUiHandler = new Handler();
        mCalendarTitleBar = (RelativeLayout) view.findViewById(R.id.calendar_title_bar);
        mMaterialCalendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        mMaterialCalendarView.setSelectionColor(getResources().getColor(R.color.playback_file_type_green));
        mMaterialCalendarView.setHighLightTextColor(mSelectionColor);
        // show dates of other months, out of range and disabled ones
        mMaterialCalendarView.setShowOtherDates(7);


        mMaterialCalendarView.setOnDateChangedListener(this);
        mMaterialCalendarView.setOnMonthChangedListener(this);

        int screenWidth = GlobalApplication.getInstance().getScreenWidth();
        // Seven tiles per row fill the width. For example, a 1080 px screen gives 154 px tiles.
        int widthItem = screenWidth / 7;
        float heightItem = getResources().getDimension(R.dimen.playback_calendar_height);
        // The cast applies before the division, so a 400.5 px dimension becomes 400 and then 50 px
        // per tile; the title bar below gets the same height.
        int heightItems = (int) heightItem / 8;
        mMaterialCalendarView.setTileWidth(widthItem);
        mMaterialCalendarView.setTileHeight(heightItems);
        mCalendarTitleBar.getLayoutParams().height = heightItems;

        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        PlaybackSelInfo playbackSelInfo = GlobalApplication.getInstance().getPlaybackSelInfo();
        Calendar calendar = Calendar.getInstance();
        // Without a stored date the calendar opens on today's date.
        if (playbackSelInfo != null && playbackSelInfo.getDateOfRecordSelected() != null) {
            calendar = playbackSelInfo.getDateOfRecordSelected();
        }

        final Calendar mFinalCalendar = calendar;
        mMaterialCalendarView.setCurrentDate(CalendarDay.from(mFinalCalendar), false);

        // Created in onViewCreated on the main thread, the handler runs this 800 ms later,
        // selecting the date and moving to its month a second time.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMaterialCalendarView.setSelectedDate(mFinalCalendar);
                mMaterialCalendarView.setCurrentDate(CalendarDay.from(mFinalCalendar), false);
            }
        },800);

        // The opening month is reported once here in the same way as a swipe, so the delegate can
        // load that month's data; a missing delegate is only logged.
        if (mPlaybackCalendarDelegate != null) {
            mPlaybackCalendarDelegate.onMonthChanged(CalendarDay.from(mFinalCalendar));
        } else {
            Log.e(TAG, "(onViewCreated) --- mPlaybackCalendarDelegate is null");
        }

        mConfirmButton = (Button) view.findViewById(R.id.playback_search_time_confirm_button);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlaybackCalendarDelegate == null) {
                    Log.e(TAG, "(onClick) ---mPlaybackCalendarDelegate is null");
                } else {
                    CalendarDay calendarDay = mMaterialCalendarView.getSelectedDate();
                    if (calendarDay == null) {
                        // If nothing is selected, the date the dialog opened on is confirmed
                        // instead.
                        calendarDay = CalendarDay.from(mFinalCalendar);
                    }

                    PlaybackSelInfo playbackSelInfo = GlobalApplication.getInstance().getPlaybackSelInfo();
                    if (playbackSelInfo != null) {
                        // The stored date is updated before the callback, so a delegate that reads
                        // PlaybackSelInfo sees the new value.
                        playbackSelInfo.setDateOfRecordSelected(calendarDay.getCalendar());
                    }
                    mPlaybackCalendarDelegate.confirmClick(calendarDay);
                }
            }
        });

        mCancelButton = (Button) view.findViewById(R.id.playback_search_time_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlaybackCalendarDelegate == null) {
                    Log.e(TAG, "(onClick) ---mPlaybackCalendarDelegate is null");
                } else {
                    mPlaybackCalendarDelegate.cancelClick();
                }

            }
        });

    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        if (mPlaybackCalendarDelegate != null) {
            mPlaybackCalendarDelegate.onMonthChanged(date);
        }
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        if (mPlaybackCalendarDelegate != null) {
            mPlaybackCalendarDelegate.onDateSelected(date, selected);
        }
    }

    public MaterialCalendarView getMaterialCalendarView() {
        return mMaterialCalendarView;
    }

    public PlaybackCalendarDelegate getPlaybackCalendarDelegate() {
        return mPlaybackCalendarDelegate;
    }

    public void setPlaybackCalendarDelegate(PlaybackCalendarDelegate playbackCalendarDelegate) {
        mPlaybackCalendarDelegate = playbackCalendarDelegate;
    }

    /**
     * Before onViewCreated the calendar is null, so the dates are logged away rather than kept;
     * otherwise the highlight text color is applied again with them.
     */
    public void setHighlightDates(List<CalendarDay> highlightDates) {
        if (mMaterialCalendarView == null) {
            Log.e(TAG, "(setHighlightDates) --- is null");
        } else {
            mMaterialCalendarView.setHighLightDate(highlightDates);
            mMaterialCalendarView.setHighLightTextColor(mSelectionColor);
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface PlaybackCalendarDelegate {
        void onMonthChanged(CalendarDay date);

        void onDateSelected(CalendarDay date, boolean selected);

        void confirmClick(CalendarDay calendarDay);

        void cancelClick();
    }
}
