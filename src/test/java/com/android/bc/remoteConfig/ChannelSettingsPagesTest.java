/*
 * Opens the settings pages of simulated cameras, through the inherited openSettings, clickRow and
 * waitForPage helpers, and checks that each setting changed on a page reaches the camera. Each
 * test opens a camera's settings by UID and password, opens a page by its row label, changes a
 * value through the page's views or handlers, saves where the page needs it and waits for the
 * progress bar to go. Most then call reopenSettings and check the value read back through
 * GlobalAppManager's edit channel or edit device. freshCameras reloads the simulated cameras
 * before every test, so earlier changes do not carry over. Static helpers find list rows and day
 * rows inside the page layouts.
 */
package com.android.bc.remoteConfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.remoteConfig.OutputSchedule.PushScheduleFragment;
import com.android.bc.deviceconfig.RemoteScheduleItemControl;
import com.android.bc.devicemanager.Channel;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.sdkdata.remoteConfig.motion.Sensitivity;

import com.android.bc.api.JniAPI;
import com.android.bc.api.SimProbe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The pages of the settings rows that set up one channel, opened from a stand-in camera's settings
 * as the app opens them: each reads a setting from the camera, changes it and reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSettingsPagesTest extends RemoteSettingsTestBase {
    /** Other tests may have changed the simulated cameras (a formatted disk loses its recordings). */
    @Before
    public void freshCameras() {
        SimProbe.reloadCameras();
    }

    /** Clicks row index of a page list and returns whether its switch is on afterwards. */
    private static boolean clickListRow(ListView list, int index) {
        // The row view comes from the adapter with no convert view, then is clicked.
        RemoteItemLayout row = (RemoteItemLayout) list.getAdapter().getView(index, null, list);
        row.performClick();
        // The row is built again after the click, so the switch state is read from the adapter's
        // current data rather than from the clicked view.
        return ((RemoteItemLayout) list.getAdapter().getView(index, null, list)).getCheckButton().isSelected();
    }

    /** The first day row of a week schedule view. */
    private static RemoteScheduleItemControl firstDay(View view) {
        // Depth-first search: the view itself first, then each child in order; null when no day
        // row exists below it.
        if (view instanceof RemoteScheduleItemControl) {
            return (RemoteScheduleItemControl) view;
        }
        // The instanceof test is in the loop condition, so a leaf view skips the loop and yields
        // null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RemoteScheduleItemControl day = firstDay(((android.view.ViewGroup) view).getChildAt(i));
            if (null != day) {
                return day;
            }
        }
        return null;
    }

    private Channel editChannel() {
        // The channel the settings pages are editing, set when a page or channel is opened.
        return GlobalAppManager.getInstance().getEditChannel();
    }

    /** The rows of a list page. */
    private static LinearLayout choices(Fragment page) {
        // Every list page here holds its choice rows in the same container; the page's view must
        // already be created.
        return (LinearLayout) page.getView().findViewById(R.id.remote1_choice_list);
    }

    @Test
    public void displayDateIsSetAndItsPositionPicked() throws Exception {
        openSettings("EUCAMGARDEN00001", "garden123");
        clickRow(R.string.remote_config_page_video_section_display_label);
        waitForPage(DisplayFragment.class);
        RemoteItemLayout dateItem = (RemoteItemLayout) mActivity.findViewById(R.id.display_date_toggle_item);
        // State before the click, so the read-back below can expect its opposite.
        boolean isDateShown = dateItem.getCheckButton().isSelected();
        dateItem.performClick();
        // Each change is sent at once; the progress bar going away marks the end of the send.
        waitForProgressGone();

        mActivity.findViewById(R.id.choose_date_position_item).performClick();
        // Row 5 is picked, and the read-back below expects the date position to equal that same
        // index.
        choices(waitForPage(OSDShowPositionSelFragment.class)).getChildAt(5).performClick();
        waitForPage(DisplayFragment.class);
        waitForProgressGone();

        // Reopening reads the settings from the camera again, so the checks below see what the
        // camera stored.
        reopenSettings();
        clickRow(R.string.remote_config_page_video_section_display_label);
        waitForPage(DisplayFragment.class);
        assertEquals(!isDateShown, ((RemoteItemLayout) mActivity.findViewById(R.id.display_date_toggle_item)).getCheckButton().isSelected());
        assertEquals(5, editChannel().getChannelRemoteManager().getOSDData().getDatePosition());
    }

    @Test
    public void antiFlickerListShowsTheCheckMarkOfTheSelectedItem() throws Exception {
        openSettings("EUCAMGARDEN00001", "garden123");
        clickRow(R.string.remote_config_page_video_section_display_label);
        waitForPage(DisplayFragment.class);
        LinearLayout antiFlicker = (LinearLayout) mActivity.findViewById(R.id.anti_flicker_select_view);
        // The list is expected to hold four items once shown.
        waitFor(() -> antiFlicker.isShown() && antiFlicker.getChildCount() == 4);
        int checked = 0;
        for (int i = 0; i < antiFlicker.getChildCount(); i++) {
            CheckedTextView item = (CheckedTextView) antiFlicker.getChildAt(i);
            if (item.isChecked()) {
                checked++;
                // Alpha 255 draws the check mark fully; 0 hides it, so only the checked item shows
                // a mark.
                assertEquals(255, item.getCheckMarkDrawable().getAlpha());
            } else {
                assertEquals(0, item.getCheckMarkDrawable().getAlpha());
            }
        }
        // Exactly one item may be checked.
        assertEquals(1, checked);
    }

    @Test
    public void encodeChoicesComeFromTheStreamsTableAndAreSaved() throws Exception {
        openSettings("EUCAMGARDEN00001", "garden123");
        clickRow(R.string.remote_config_page_video_section_quality_label);
        // Waits both for the encode data to load and for the loading bar to hide, before the page
        // is used.
        waitFor(() -> editChannel().getChannelRemoteManager().getEncodeCurrentSel() != null
                && mActivity.findViewById(R.id.base_page_cancel_progress_bar).getVisibility() != View.VISIBLE);
        EncodeFragment encodePage = waitForPage(EncodeFragment.class);

        encodePage.selResolutionItemClick();
        LinearLayout resolutions = choices(waitForPage(EncodeResolutionSelFragment.class));
        // The main stream offers two resolutions.
        assertEquals(2, resolutions.getChildCount());
        resolutions.getChildAt(1).performClick();
        waitForPage(EncodeFragment.class);
        // Picking index 1 updates the main stream's config straight away, before any save.
        assertEquals(1, editChannel().getChannelRemoteManager().getEncodeCurrentSel().getMainEncodeSel().getEncodeCFG().getResolutionID());

        // the sub stream offers the frame rates of its own table
        editChannel().getChannelRemoteManager().getEncodeCurrentSel().setStreamSel(EncodeAdapter.STREAM_SUB);
        encodePage.selFrameItemClick();
        LinearLayout frameRates = choices(waitForPage(EncodeFrameSelFragment.class));
        // The sub stream's own table gives four frame rates.
        assertEquals(4, frameRates.getChildCount());
        frameRates.getChildAt(3).performClick();
        waitForPage(EncodeFragment.class);

        // The title's right button sends the encode settings to the camera.
        encodePage.rightButtonClick();
        waitForProgressGone();
        reopenSettings();
        clickRow(R.string.remote_config_page_video_section_quality_label);
        // After reopening, the sub stream frame rate must read back as 4 and the main resolution
        // as index 1.
        waitFor(() -> editChannel().getChannelRemoteManager().getEncodeCurrentSel() != null
                && 4 == editChannel().getChannelRemoteManager().getEncodeCurrentSel().getSubEncodeSel().getEncodeCFG().getFrameRate());
        assertEquals(1, editChannel().getChannelRemoteManager().getEncodeCurrentSel().getMainEncodeSel().getEncodeCFG().getResolutionID());
    }

    @Test
    public void motionEmailIsSavedAndSensitivityPeriodsStayInOrder() throws Exception {
        openSettings("EUCAMPORCH0001", "12345");
        clickRow(R.string.remote_config_page_alarm_section_md_settings_item_label);
        waitFor(() -> editChannel().getChannelRemoteManager().getMDDetector() != null);
        MotionFragment motionPage = waitForPage(MotionFragment.class);
        // Email flag before the toggle, so the read-back can expect its opposite.
        boolean isEmail = editChannel().getChannelRemoteManager().getMDDetector().getIsSendEmail();
        motionPage.mdSendEmailItemClick();

        motionPage.mdSensitivityItemClick();
        DeviceConfigRemoteMDsensitivitySelFragment sensitivityPage = waitForPage(DeviceConfigRemoteMDsensitivitySelFragment.class);
        // moving the end of the first period past the later ones pushes them along
        mActivity.findViewById(R.id.time_one_end).performClick();
        // The time picker callback sets the end of period one to 20:30; the picker view argument
        // is passed as null.
        sensitivityPage.onTimeSet(null, 20, 30);
        sensitivityPage.onBackPressed();
        waitForPage(MotionFragment.class);
        ArrayList<Sensitivity> periods = editChannel().getChannelRemoteManager().getMDDetector().getSensitivities();
        // Compared as minutes since midnight: 20 * 60 + 30 = 1230; period two is squeezed to start
        // and end at 20:30, and period four starts there too.
        assertEquals(20 * 60 + 30, periods.get(1).getStartHour() * 60 + periods.get(1).getStartMin());
        assertEquals(20 * 60 + 30, periods.get(1).getEndHour() * 60 + periods.get(1).getEndMin());
        assertEquals(20 * 60 + 30, periods.get(3).getStartHour() * 60 + periods.get(3).getStartMin());
        // moving the end of the third period back before the first pulls both back
        motionPage.mdSensitivityItemClick();
        sensitivityPage = waitForPage(DeviceConfigRemoteMDsensitivitySelFragment.class);
        mActivity.findViewById(R.id.time_three_end).performClick();
        sensitivityPage.onTimeSet(null, 3, 0);
        // Ending period three at 03:00 pulls period one's end back to 03:00 as well.
        assertEquals("03:00", ((TextView) mActivity.findViewById(R.id.time_one_end)).getText().toString());
        sensitivityPage.onBackPressed();
        waitForPage(MotionFragment.class);

        // Saves the motion settings, sensitivity periods included.
        motionPage.rightButtonClick();
        waitForProgressGone();
        reopenSettings();
        clickRow(R.string.remote_config_page_alarm_section_md_settings_item_label);
        waitFor(() -> editChannel().getChannelRemoteManager().getMDDetector() != null
                && (!isEmail) == editChannel().getChannelRemoteManager().getMDDetector().getIsSendEmail());
        // After the save and reopen, period three (index 2) starts at hour 3.
        assertEquals(3, editChannel().getChannelRemoteManager().getMDDetector().getSensitivities().get(2).getStartHour());
    }

    @Test
    public void sensitivityPageOfACameraWithThreePeriodsTakesASliderMoveAndATimeTap() throws Exception {
        openSettings("EUCAMPORCH0001", "12345");
        // the camera keeps three sensitivity periods, not four
        int[] schedule = new int[7 * 24];
        Arrays.fill(schedule, 1);
        // Writes the motion config straight to the camera with three-element period arrays, so the
        // page must cope with a period count other than four.
        JniAPI.nativeRemoteSetMotionCfg(mDevice.getDeviceHandle(), 0, true, new int[]{0, 8, 16}, new int[]{0, 0, 0},
                new int[]{7, 15, 23}, new int[]{59, 59, 59}, new int[]{50, 50, 50}, schedule, new byte[]{1},
                false, false, true);
        clickRow(R.string.remote_config_page_alarm_section_md_settings_item_label);
        waitFor(() -> editChannel().getChannelRemoteManager().getMDDetector() != null);
        MotionFragment motionPage = waitForPage(MotionFragment.class);
        // The page reads back exactly the three periods written above.
        assertEquals(3, editChannel().getChannelRemoteManager().getMDDetector().getSensitivities().size());

        motionPage.mdSensitivityItemClick();
        waitForPage(DeviceConfigRemoteMDsensitivitySelFragment.class);
        ((SeekBar) mActivity.findViewById(R.id.seek_one)).setProgress(10);
        mActivity.findViewById(R.id.time_one_end).performClick();
    }

    @Test
    public void scheduleDayIsCopiedToThePickedDaysOnly() throws Exception {
        openSettings("EUCAMPORCH0001", "12345");
        clickRow(R.string.remote_config_page_alarm_section_md_settings_item_label);
        waitFor(() -> editChannel().getChannelRemoteManager().getMDDetector() != null);
        MotionFragment motionPage = waitForPage(MotionFragment.class);
        motionPage.mdScheduleItemClick();
        DeviceConfigRemoteMDScheduleFragment schedulePage = waitForPage(DeviceConfigRemoteMDScheduleFragment.class);
        RemoteScheduleItemControl monday = (RemoteScheduleItemControl) choices(schedulePage).getChildAt(1);
        // The hour cells follow the row's first child, so child 1 + 7 is hour 7; the click turns
        // it off.
        monday.getChildAt(1 + 7).performClick();
        assertTrue(!monday.getIsLeftSel());

        DeviceConfigRemoteScheduleCopyToFragment copyTo = new DeviceConfigRemoteScheduleCopyToFragment();
        Bundle arguments = new Bundle();
        // DayIndex 1 names Monday, the row just edited, as the day to copy from.
        arguments.putInt("DayIndex", 1);
        arguments.putInt("SCHEDULE_TYPE", DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_MD);
        copyTo.setArguments(arguments);
        schedulePage.goToSubFragment(copyTo, DeviceConfigRemoteScheduleCopyToFragment.class.getName());
        // Row 3 is the only day picked as a copy target.
        choices(waitForPage(DeviceConfigRemoteScheduleCopyToFragment.class)).getChildAt(3).performClick();
        // The right button copies the day and returns to the schedule page.
        copyTo.onTitleRightButtonClick();
        waitForPage(DeviceConfigRemoteMDScheduleFragment.class);

        // The table has 24 slots per day, so day d covers slots d * 24 to d * 24 + 23.
        int[] table = editChannel().getChannelRemoteManager().getMDDetector().getTimeTable();
        int[] expected = new int[24];
        Arrays.fill(expected, 1);
        expected[7] = 0;
        // Day 3, slots 72 to 95, must equal Monday: all 1 except hour 7.
        assertArrayEquals(expected, java.util.Arrays.copyOfRange(table, 3 * 24, 4 * 24));
        // Slot 2 * 24 + 7 = 55 keeps 1, so a day not picked is left unchanged.
        assertEquals(1, table[2 * 24 + 7]);
        assertTrue(((RemoteScheduleItemControl) choices(schedulePage).getChildAt(2)).getIsLeftSel());
    }

    @Test
    public void recordOverwriteAndPostRecordAreSaved() throws Exception {
        openSettings("EUCAMGARDEN00001", "garden123");
        clickRow(R.string.remote_config_page_storage_section_record_item_label);
        // Record settings belong to the device, not the channel, so the wait reads the edit
        // device.
        waitFor(() -> GlobalAppManager.getInstance().getEditDevice().getDeviceRemoteManager().getRecord() != null);
        RecordPageFragment recordPage = waitForPage(RecordPageFragment.class);
        ListView list = (ListView) mActivity.findViewById(R.id.md_listview);
        // Row 1 is the overwrite switch; its state after the click is what the read-back must
        // show.
        boolean isOverWrite = clickListRow(list, 1);

        recordPage.postRecordItemClick();
        waitForPage(RecordPostFragment.class);
        // The read-back below expects a post-record value of 60 after this item is picked.
        mActivity.findViewById(R.id.remote_record_post_5_item).performClick();
        waitForPage(RecordPageFragment.class);
        // Saves overwrite and post-record together.
        recordPage.rightButtonClick();
        waitForProgressGone();

        reopenSettings();
        clickRow(R.string.remote_config_page_storage_section_record_item_label);
        waitFor(() -> GlobalAppManager.getInstance().getEditDevice().getDeviceRemoteManager().getRecord() != null
                && 60 == GlobalAppManager.getInstance().getEditDevice().getDeviceRemoteManager().getRecord().getPostRecord());
        assertEquals(isOverWrite, GlobalAppManager.getInstance().getEditDevice().getDeviceRemoteManager().getRecord().getIsOverWrite());
    }

    @Test
    public void rfAlarmSwitchIsSentAndReadBack() throws Exception {
        openSettings("EUCAMPORCH0001", "12345");
        clickRow(R.string.remote_config_page_alarm_section_rf_settings_item_label);
        LinearLayout rows = choices(waitForPage(RFFragment.class));
        // Switch state of row 3 before the click; the row sends its change at once.
        boolean isPush = ((RemoteItemLayout) rows.getChildAt(3)).getCheckButton().isSelected();
        rows.getChildAt(3).performClick();
        waitForProgressGone();

        // the schedule page saves the week: Sunday off
        rows.getChildAt(1).performClick();
        RFSchedulePageLayout schedule = (RFSchedulePageLayout) waitForPage(HasRightBtnRFScheduleFragment.class).getView()
                .findViewById(R.id.remote_config_rf_schedule_page);
        // Clicking the first child of the first day row turns the whole day off, as the table
        // check below shows.
        firstDay(schedule).getChildAt(0).performClick();
        // The schedule page's own navigation bar right button saves the week.
        schedule.getNavigationBar().getRightButton().performClick();
        waitForProgressGone();

        reopenSettings();
        clickRow(R.string.remote_config_page_alarm_section_rf_settings_item_label);
        assertEquals(!isPush, ((RemoteItemLayout) choices(waitForPage(RFFragment.class)).getChildAt(3)).getCheckButton().isSelected());
        int[] table = GlobalAppManager.getInstance().getEditDevice().getRFDetector().getTimeTable();
        // Day 0, slots 0 to 23, is all zero; slot 24, the first hour of the next day, stays 1.
        assertArrayEquals(new int[24], java.util.Arrays.copyOfRange(table, 0, 24));
        assertEquals(1, table[24]);
    }

    @Test
    public void pushScheduleHourIsSavedAndReadBack() throws Exception {
        openSettings("EUCAMGARDEN00001", "garden123");
        clickRow(R.string.remote_config_page_notification_section_push_schedule_item_label);
        // The push schedule belongs to the channel and is read back through its push task info.
        RemoteListPageFragment schedulePage = waitForPage(PushScheduleFragment.class);
        // Friday 09:00 off
        ((RemoteScheduleItemControl) choices(schedulePage).getChildAt(5)).getChildAt(1 + 9).performClick();
        // The title's right button sends the schedule to the camera.
        schedulePage.onTitleRightButtonClick();
        waitForProgressGone();

        reopenSettings();
        clickRow(R.string.remote_config_page_notification_section_push_schedule_item_label);
        waitForPage(PushScheduleFragment.class);
        // Slot 5 * 24 + 9 = 129 is day row 5, hour 9, the cell clicked as child 1 + 9.
        assertEquals(0, editChannel().getChannelRemoteManager().getPushTaskInfo().getTimeTable()[5 * 24 + 9]);
    }

    @Test
    public void soundOfAPickedChannelIsSetOnThatChannel() throws Exception {
        // A recorder, so the sound page offers a channel selector.
        openSettings("NVRSHOP00000042", "nvr4321");
        clickRow(R.string.remote_config_page_video_section_sound_label);
        waitForPage(SoundFragment.class).getView().findViewById(R.id.channel_sel_layout).performClick();
        // Picking row 2 makes channel 2 the edit channel; the wait that follows checks this before
        // the sound page is used.
        choices(waitForPage(RemoteChannelSelFragment.class)).getChildAt(2).performClick();
        waitFor(() -> 2 == editChannel().getChannelId());
        RemoteItemLayout audioRow = (RemoteItemLayout) choices(waitForPage(SoundFragment.class)).getChildAt(0);
        // Audio state of the picked channel before the toggle.
        boolean isAudio = audioRow.getCheckButton().isSelected();
        audioRow.performClick();
        waitForProgressGone();

        Channel channel2 = GlobalAppManager.getInstance().getCurrentGlobalChannel();
        // The global current channel is the one picked on the selector.
        assertEquals(2, channel2.getChannelId());
        // The audio flag in the main stream's encode config is flipped on that channel.
        assertEquals(!isAudio, channel2.getChannelRemoteManager().getEncodeCurrentSel().getMainEncodeSel().getEncodeCFG().getAudio());
    }
}
