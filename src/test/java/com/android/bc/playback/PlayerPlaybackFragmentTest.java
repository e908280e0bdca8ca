/*
 * Drives the playback tab of MainActivity against simulated cameras added with
 * DeviceConfigJobsTest.addCamera, using waitFor for every result that arrives asynchronously. Each
 * test opens its devices, switches to PlayerPlaybackFragment through enterPlayback, and then
 * checks the file search, playing and closing, sound, snapshot, recording, calendar search,
 * channel choice, type filters, stream choice or landscape seeking. enterPlayback sets mController
 * and mActivity, which click(int), assertOnScreen and the landscape change read, so it must run
 * first in every test. The tests compare getPlayebackStatus with 6 after a play tap and with 3
 * alongside a closed playback channel.
 */
package com.android.bc.playback;

import static com.android.bc.deviceconfig.DeviceConfigJobsTest.addCamera;
import static com.android.bc.deviceconfig.DeviceConfigJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.api.JniAPI;
import com.android.bc.component.PlayBackSeekBar;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.RemoteFileInfo;
import com.android.bc.global.GlobalApplication;
import com.android.bc.realplay.ChannelSelFragment;
import com.android.bc.realplay.PlayerPreviewFragment;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import com.android.bc.api.SimProbe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

/**
 * Playback as MainActivity hosts it (PlayerFragment, then PlayerPlaybackFragment) on the simulated
 * cameras of stubs/com/android/bc/api/cameras.json: Garden (IPC, recordings today, 1, 2, 4, 7 and
 * 12 days ago at 07:30-07:45 Alarm, 12:00-12:30 SChedule, 18:10-18:12 Manual) and Shop NVR.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPlaybackFragmentTest {
    /** Other tests may have changed the simulated cameras (a formatted disk loses its recordings). */
    @Before
    public void freshCameras() {
        // Runs before enterPlayback opens any device, so every file search in a test reads the
        // reloaded recordings.
        SimProbe.reloadCameras();
    }

    /**
     * Days before today on which Garden has recordings, with 0 meaning today; gardenDaysIn turns
     * them into the calendar days expected to be highlighted.
     */
    private static final int[] GARDEN_DAYS = {0, 1, 2, 4, 7, 12};

    /**
     * Kept so that the landscape test can deliver a configuration change to the same activity.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    /** Starts the app in the player and taps the playback tab once the cameras are open. */
    private PlayerPlaybackFragment enterPlayback(Device... devices) {
        // Set before the activity is built, so setup already sees it.
        GlobalApplication.getInstance().setIsGoToPlayer(true);
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        for (Device device : devices) {
            // Each device is opened and waited for before the playback tab is tapped, so the
            // fragment's first search finds every device open.
            device.openDeviceInDeviceHandler();
            assertTrue(waitFor(device::isDeviceOpen));
        }
        click(mActivity.findViewById(R.id.preview_mode_player_layout));
        assertTrue(mActivity.getIsInPlaybackPlayer());
        // The fragment is looked up in the support FragmentManager under its class name as tag.
        return (PlayerPlaybackFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag(PlayerPlaybackFragment.class.getName());
    }

    private static void click(View view) {
        view.performClick();
        // Idling after the click runs the handlers and fragment transactions the click posted, so
        // callers can assert right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(mActivity.findViewById(id));
    }

    /**
     * Only hour, minute and second are set; the milliseconds stay those of now, which the HH:MM:SS
     * strings from hms never show.
     */
    private static Calendar today(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar;
    }

    private static String hms(Calendar calendar) {
        // %tT formats the time of day in 24-hour form, for example 07:30:00.
        return String.format("%tT", calendar);
    }

    private static Channel playbackChannel() {
        // Reads the channel that the app-wide playback selection currently points at.
        return GlobalApplication.getInstance().getPlaybackSelInfo().getGlChannel();
    }

    /** Drags the seek bar so that its time moves to the given time. */
    private static void dragTo(PlayBackSeekBar seekBar, Calendar time) {
        // seconds is the shown time minus the target, and dividing by onePixToSecond turns it into
        // pixels. For example, from 07:30:00 to a target of 12:10:00, seconds is -16800; if
        // onePixToSecond returned 60, dx would be -280 and the finger would move left.
        float seconds = (seekBar.getCurrentTimeDate().getTimeInMillis() - time.getTimeInMillis()) / 1000f;
        float dx = seconds / seekBar.onePixToSecond();
        long now = SystemClock.uptimeMillis();
        // Down, move and up, with the move and the up both at 100 + dx and all at one y, make a
        // single horizontal drag; the idle afterwards runs whatever the drag posted.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A control that a user can tap lies inside the window. */
    private void assertOnScreen(int id) {
        View view = mActivity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The control's bottom, its top in the window plus its height, must not pass the decor
        // view's height; a control at y 500 with height 80 fits a 1280-pixel window.
        assertTrue(view.isShown() && view.getHeight() > 0
                && at[1] + view.getHeight() <= mActivity.getWindow().getDecorView().getHeight());
    }

    /**
     * Null when no file is set as playing; otherwise the file's start as HH:MM:SS.
     */
    private static String playingFileStart(Channel channel) {
        RemoteFileInfo file = channel.getCurPlaybackFileInfo();
        return null == file ? null : hms(file.getFileStartTime());
    }

    /** The days the calendar shows highlighted. */
    private static TreeSet<Integer> highlighted(View view, int color) {
        // Walks the view tree depth-first, and each TextView drawn in the given color adds its
        // text as a day number. Any such text must be a plain number, since Integer.valueOf throws
        // otherwise. The sorted set keeps each day once, so it compares equal to gardenDaysIn's
        // set regardless of view order.
        TreeSet<Integer> days = new TreeSet<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                days.addAll(highlighted(((ViewGroup) view).getChildAt(i), color));
            }
        } else if (view instanceof TextView && ((TextView) view).getCurrentTextColor() == color) {
            days.add(Integer.valueOf(((TextView) view).getText().toString()));
        }
        return days;
    }

    private static TreeSet<Integer> gardenDaysIn(Calendar month) {
        TreeSet<Integer> days = new TreeSet<>();
        // On the 5th of a month, days 0, 1, 2 and 4 ago give 5, 4, 3 and 1, while 7 and 12 ago
        // fall in the previous month and are left out.
        for (int daysAgo : GARDEN_DAYS) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -daysAgo);
            // Year is compared too, so the same month of another year never counts.
            if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH) && day.get(Calendar.YEAR) == month.get(Calendar.YEAR)) {
                days.add(day.get(Calendar.DAY_OF_MONTH));
            }
        }
        return days;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void enteringFindsTodaysFilesAndPlayShowsFramesWithSoundSnapshotAndRecord() {
        Device garden = addCamera("Garden", "EUCAMGARDEN00001", "garden123", 1);
        PlayerPlaybackFragment playback = enterPlayback(garden);
        Channel channel = garden.getChannelAtIndex(0);
        // On entering playback, the only camera's first channel becomes the playback channel.
        assertSame(channel, playbackChannel());
        PlayBackSeekBar seekBar = mActivity.findViewById(R.id.playback_tools_time_seek_bar);
        // the day shown is today, from its first recording on
        assertTrue(waitFor(() -> 3 == channel.getRemoteFiles().size() && "07:30:00".equals(hms(seekBar.getCurrentTimeDate()))));
        // Index 2, the last of today's three files, still carries today's date.
        assertEquals(Calendar.getInstance().get(Calendar.DATE), channel.getRemoteFiles().get(2).getFileStartTime().get(Calendar.DATE));
        // in portrait the video leaves the date bar and the play button on the phone's screen
        assertOnScreen(R.id.playback_seek_bar_time_layout);
        assertOnScreen(R.id.playback_play_ctrl_layout);

        click(R.id.playback_play_ctrl_layout);
        assertTrue(waitFor(() -> 6 == playback.getPlayebackStatus()));
        // The seek bar moving past 07:30:00 shows that frames are being played, not just that the
        // status changed.
        assertTrue(waitFor(() -> seekBar.getCurrentTimeDate().after(today(7, 30, 0))));
        assertNotNull(channel.getPlaybackFrameData());
        // While playback is open, isCanOpen reports false.
        assertFalse(playback.isCanOpen());

        click(R.id.playback_sound_layout);
        assertTrue(playback.isSoundOpen());
        assertTrue(waitFor(() -> null != channel.getPlaybackAudioData()));

        click(R.id.playback_caperture_layout);
        // The snapshot is found by a prefix of device name, channel number CH01 for index 0, and
        // playback; exactly one such file must exist.
        File[] snaps = new File(GlobalApplication.getInstance().getAppSnapFolder())
                .listFiles((dir, name) -> name.startsWith("Garden_CH01_playback_"));
        assertEquals(1, snaps.length);

        click(R.id.playback_record_layout);
        assertTrue(channel.getIsPlaybackRecord());
        // The second tap stops the recording, and the toast confirms the file was saved.
        click(R.id.playback_record_layout);
        assertFalse(channel.getIsPlaybackRecord());
        assertEquals(mActivity.getString(R.string.live_page_record_save_succeeded), ShadowToast.getTextOfLatestToast());

        // Tapping the play control while playing closes the channel's playback.
        click(R.id.playback_play_ctrl_layout);
        assertTrue(waitFor(() -> 3 == playback.getPlayebackStatus() && !channel.getIsPlayBackOpen()));

        // the camera stops sending: 20 s without a frame closes the playback
        click(R.id.playback_play_ctrl_layout);
        assertTrue(waitFor(() -> 6 == playback.getPlayebackStatus()));
        // Cloned so that later changes to the Calendar the bar returns cannot move the reference
        // point.
        Calendar shown = (Calendar) seekBar.getCurrentTimeDate().clone();
        assertTrue(waitFor(() -> seekBar.getCurrentTimeDate().after(shown)));
        // Stopping through JniAPI bypasses the fragment, so only its frame wait can notice that
        // frames stopped.
        JniAPI.nativePlaybackStop(garden.getDeviceHandle(), 0);
        // Advancing the clock by FRAME_WAIT_TIME plus 500 ms moves it just past the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlayerPlaybackFragment.FRAME_WAIT_TIME + 500));
        assertTrue(waitFor(() -> 3 == playback.getPlayebackStatus() && !channel.getIsPlayBackOpen()));
    }

    @Test
    public void calendarHighlightsTheMonthsRecordedDaysAndSearchesTheConfirmedDay() {
        Device garden = addCamera("Garden", "EUCAMGARDEN00001", "garden123", 1);
        enterPlayback(garden);
        Channel channel = garden.getChannelAtIndex(0);
        assertTrue(waitFor(() -> 3 == channel.getRemoteFiles().size()));

        // Tapping the date opens PlaybackCalendarFragment, which lives in the framework
        // FragmentManager rather than the support one used for playback.
        click(R.id.playback_seek_bar_time_layout);
        PlaybackCalendarFragment calendarFragment = (PlaybackCalendarFragment) mActivity.getFragmentManager()
                .findFragmentByTag(PlaybackCalendarFragment.class.getName());
        assertNotNull(calendarFragment);
        MaterialCalendarView calendarView = calendarFragment.getMaterialCalendarView();
        // Highlighted days are told apart from others only by this text color.
        int color = mActivity.getResources().getColor(R.color.preview_text_bg_color);
        Calendar month = Calendar.getInstance();
        // waitFor is needed because the month's recorded days arrive from an asynchronous query.
        assertTrue(waitFor(() -> gardenDaysIn(month).equals(highlighted(calendarView, color))));

        // another month: its own days are asked for and highlighted
        Calendar lastMonth = Calendar.getInstance();
        // Day 1, then one month back, gives the first day of last month for setCurrentDate to
        // show.
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(Calendar.MONTH, -1);
        calendarView.setCurrentDate(CalendarDay.from(lastMonth), false);
        // The first entry of the device's day info carries the month of its latest answer, so a
        // match means the query for lastMonth has returned.
        assertTrue(waitFor(() -> lastMonth.get(Calendar.MONTH)
                == garden.getRecordFileDayInfo().get(0).getStartTime().get(Calendar.MONTH)));
        // Idling after the answer lets the highlights drawn from it be applied before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gardenDaysIn(lastMonth), highlighted(calendarView, color));

        Calendar fourDaysAgo = Calendar.getInstance();
        fourDaysAgo.add(Calendar.DAY_OF_MONTH, -4);
        calendarView.setSelectedDate(fourDaysAgo);
        // Confirming searches the selected day, so all three files found must carry the date of
        // four days ago.
        click(calendarFragment.getView().findViewById(R.id.playback_search_time_confirm_button));
        assertTrue(waitFor(() -> 3 == channel.getRemoteFiles().size()
                && fourDaysAgo.get(Calendar.DATE) == channel.getRemoteFiles().get(0).getFileStartTime().get(Calendar.DATE)));

        // refresh searches the same day again
        int sequence = GlobalApplication.getInstance().getPlaybackSelInfo().getSearchSequence();
        click(R.id.playback_refresh_file_button);
        assertTrue(waitFor(() -> sequence + 1 == GlobalApplication.getInstance().getPlaybackSelInfo().getSearchSequence()
                && 3 == channel.getRemoteFiles().size()));
        assertEquals(fourDaysAgo.get(Calendar.DATE), channel.getRemoteFiles().get(0).getFileStartTime().get(Calendar.DATE));
    }

    @Test
    public void confirmingBeforeTheCalendarSelectsItsDaySearchesTheShownDay() {
        Device garden = addCamera("Garden", "EUCAMGARDEN00001", "garden123", 1);
        enterPlayback(garden);
        Channel channel = garden.getChannelAtIndex(0);
        assertTrue(waitFor(() -> 3 == channel.getRemoteFiles().size()));

        // confirmed straight away, before the calendar marks the shown day as selected
        int sequence = GlobalApplication.getInstance().getPlaybackSelInfo().getSearchSequence();
        // The sequence is read before the calendar opens, so a rise of exactly one shows that the
        // confirm alone started a search.
        click(R.id.playback_seek_bar_time_layout);
        PlaybackCalendarFragment calendarFragment = (PlaybackCalendarFragment) mActivity.getFragmentManager()
                .findFragmentByTag(PlaybackCalendarFragment.class.getName());
        click(calendarFragment.getView().findViewById(R.id.playback_search_time_confirm_button));
        assertTrue(waitFor(() -> sequence + 1 == GlobalApplication.getInstance().getPlaybackSelInfo().getSearchSequence()
                && 3 == channel.getRemoteFiles().size()));
        // The shown day was today, so today's files are what the search returns.
        assertEquals(Calendar.getInstance().get(Calendar.DATE), channel.getRemoteFiles().get(0).getFileStartTime().get(Calendar.DATE));
    }

    @Test
    public void theLiveAndPlaybackTabsLeaveAChannelListThroughTheBackStack() {
        Device garden = addCamera("Garden", "EUCAMGARDEN00001", "garden123", 1);
        PlayerPlaybackFragment playback = enterPlayback(garden);
        FragmentManager fragments = mActivity.getSupportFragmentManager();

        // playback's channel list, then the live tab: live shows and nothing is left to go back to
        click(R.id.player_channel_sel_button);
        assertNotNull(fragments.findFragmentByTag(PlaybackSelFragment.class.getName()));
        // Switching tabs while playback's channel list is open pops that list, and the playback
        // fragment is only hidden, not removed.
        click(R.id.preview_mode_preview_layout);
        assertEquals(0, fragments.getBackStackEntryCount());
        assertTrue(playback.isHidden());

        // live's channel list, then the playback tab: playback shows
        click(R.id.player_channel_sel_button);
        assertNotNull(fragments.findFragmentByTag(ChannelSelFragment.class.getName()));
        // Returning to playback removes live's channel list and hides the live preview, again
        // leaving nothing on the back stack.
        click(R.id.preview_mode_player_layout);
        assertFalse(playback.isHidden());
        assertTrue(fragments.findFragmentByTag(PlayerPreviewFragment.class.getName()).isHidden());
        assertNull(fragments.findFragmentByTag(ChannelSelFragment.class.getName()));
        assertEquals(0, fragments.getBackStackEntryCount());
    }

    @Test
    public void aChosenChannelIsSearchedAndTheTypeFiltersAndStreamApply() {
        Device garden = addCamera("Garden", "EUCAMGARDEN00001", "garden123", 1);
        Device nvr = addCamera("Shop NVR", "NVRSHOP00000042", "nvr4321", 4);
        PlayerPlaybackFragment playback = enterPlayback(garden, nvr);
        assertSame(garden.getChannelAtIndex(0), playbackChannel());

        click(R.id.player_channel_sel_button);
        ExpandableListView list = mActivity.findViewById(R.id.playback_selector_listview);
        // One group per opened device: Garden first, then the NVR.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Child 2 of group 1 is the NVR's channel at index 2, and its view is clicked as if
        // tapped; the navigation bar's right button then confirms the choice.
        click(list.getExpandableListAdapter().getChildView(1, 2, false, null, list));
        click(mActivity.findViewById(R.id.player_playback_sel_navigationbar).findViewById(R.id.base_right_button));
        assertTrue(mActivity.getIsInPlaybackPlayer());
        Channel channel = nvr.getChannelAtIndex(2);
        assertSame(channel, playbackChannel());
        assertTrue(waitFor(() -> 3 == channel.getRemoteFiles().size()));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.choose_type_layout).getVisibility());

        PlayBackSeekBar seekBar = mActivity.findViewById(R.id.playback_tools_time_seek_bar);
        // The taps toggle types independently: from Alarm, SChedule and Manual, alarm drops Alarm,
        // normal drops SChedule, and alarm again brings Alarm back. The bar keeps its file order
        // throughout.
        click(R.id.alarm_type_layout);
        assertEquals(List.of("SChedule", "Manual"), types(seekBar.getmFileInfos()));
        click(R.id.normal_type_layout);
        assertEquals(List.of("Manual"), types(seekBar.getmFileInfos()));
        click(R.id.alarm_type_layout);
        assertEquals(List.of("Alarm", "Manual"), types(seekBar.getmFileInfos()));

        // the clear stream asks for the main stream's files
        int sequence = GlobalApplication.getInstance().getPlaybackSelInfo().getSearchSequence();
        // The clear button switches playback to the main stream and starts exactly one new search
        // for it.
        click(R.id.playback_clear_button);
        assertFalse(playback.isUseSubStream());
        assertEquals(PlaybackSelInfo.MAIN_RECORD_STREAM_TYPE, GlobalApplication.getInstance().getPlaybackSelInfo().getStreamType());
        assertTrue(waitFor(() -> sequence + 1 == GlobalApplication.getInstance().getPlaybackSelInfo().getSearchSequence()
                && 3 == channel.getRemoteFiles().size()));
    }

    /**
     * Lists each file's type in the order the seek bar holds them.
     */
    private static List<String> types(List<RemoteFileInfo> files) {
        List<String> types = new ArrayList<>();
        for (RemoteFileInfo file : files) {
            types.add(file.getFileType());
        }
        return types;
    }

    /** Native graphics measure the seek bar's labels, which set its pixels per second. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inLandscapeADragSeeksToTheFileAtThatTimeOrTheNextAndPlayGoesOnToTheNextFile() {
        Device garden = addCamera("Garden", "EUCAMGARDEN00001", "garden123", 1);
        PlayerPlaybackFragment playback = enterPlayback(garden);
        Channel channel = garden.getChannelAtIndex(0);
        PlayBackSeekBar portraitBar = mActivity.findViewById(R.id.playback_tools_time_seek_bar);
        assertTrue(waitFor(() -> 3 == channel.getRemoteFiles().size() && "07:30:00".equals(hms(portraitBar.getCurrentTimeDate()))));
        click(R.id.playback_play_ctrl_layout);
        assertTrue(waitFor(() -> 6 == playback.getPlayebackStatus()));

        // Requesting landscape alone does not change the configuration here, so the test delivers
        // a landscape copy of the current one itself.
        click(R.id.playback_full_screen_button);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mActivity.getRequestedOrientation());
        Configuration landscape = new Configuration(mActivity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        mController.configurationChange(landscape);
        assertTrue(playback.isLandScape());
        PlaybackLandScapeSeekBar landscapeBar = mActivity.findViewById(R.id.playback_landscape_toolbar);
        assertEquals(View.VISIBLE, landscapeBar.getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.playback_toolbar_layout).getVisibility());
        // From here on the landscape toolbar's own seek bar is dragged, since the portrait toolbar
        // is gone.
        PlayBackSeekBar seekBar = landscapeBar.getPlaybackSeekBar();

        // inside a file: playback reopens there
        dragTo(seekBar, today(12, 10, 0));
        assertTrue(waitFor(() -> "12:00:00".equals(playingFileStart(channel)) && 6 == playback.getPlayebackStatus()));
        // between files: on to the start of the next one
        dragTo(seekBar, today(15, 0, 0));
        assertEquals("18:10:00", hms(seekBar.getCurrentTimeDate()));
        assertTrue(waitFor(() -> "18:10:00".equals(playingFileStart(channel)) && 6 == playback.getPlayebackStatus()));
        // after the last file: playback closes
        dragTo(seekBar, today(20, 0, 0));
        assertTrue(waitFor(() -> 3 == playback.getPlayebackStatus() && !channel.getIsPlayBackOpen()));

        // near the end of a file, playing goes on to the next file
        dragTo(seekBar, today(7, 44, 56));
        click(R.id.playback_landscape_play);
        assertTrue(waitFor(() -> "12:00:00".equals(playingFileStart(channel)) && 6 == playback.getPlayebackStatus()));
    }
}
