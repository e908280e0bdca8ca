/*
 * Drives MainActivity under Robolectric through live view: cameras are added and channels chosen,
 * the app is brought into the player, and each test works the PlayerPreviewFragment's views and
 * then polls with waitFor until channel state, or the simulated camera as read through SimProbe,
 * reflects the action. Every helper that looks up views or fragments reads the shared mActivity,
 * so startLive or the test must build the activity first. Touches are built by hand at a view's
 * centre, optionally shifted right. The PTZ and talk tests end by switching the camera login to
 * "guest" to check the path where admin rights are missing.
 */
package com.android.bc.realplay;

import static com.android.bc.deviceconfig.DeviceConfigJobsTest.addCamera;
import static com.android.bc.deviceconfig.DeviceConfigJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.api.SimProbe;
import com.android.bc.component.BCModalDialog;
import com.android.bc.component.BaseFrameLayout;
import com.android.bc.component.LiveFrameLayout;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.passwordmanager.LocalPasswordControl;
import com.android.bc.realplay.PREVIEW_DEF.SCREEN_MODE;
import com.android.bc.sdkdata.device.BC_NET_TYPE;
import com.android.bc.sdkdata.talk.BC_TALK_STATE_E;
import com.android.bc.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Live view as MainActivity hosts it (PlayerFragment, then PlayerPreviewFragment) on the simulated
 * cameras of stubs/com/android/bc/api/cameras.json.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPreviewFragmentTest {
    private static final String NVR_UID = "NVRSHOP00000042";
    private static final String GARDEN_UID = "EUCAMGARDEN00001";
    /**
     * Preview status that playing() compares each channel against; any other value counts as not
     * playing.
     */
    private static final int PLAYING = -3;

    /**
     * Set by startLive or directly by a test; preview(), click() and all view lookups go through
     * it.
     */
    private MainActivity mActivity;

    /** The saved choice of live channels, as the channel page saves it. */
    private static void choose(Channel... channels) {
        for (Channel channel : channels) {
            // Only the in-memory flag is set here; the database write below stores all channels at
            // once after every one is marked.
            channel.setIsSelected(Channel.IS_SELECTED);
        }
        // Stores the flags, so the activity built afterwards starts from this saved choice.
        GlobalAppManager.getInstance().updateDBAllChannels();
    }

    /** Starts the app in the player, as it does when live channels are saved. */
    private PlayerPreviewFragment startLive() {
        // Must be set before the activity is built, because setup() runs create, start and resume
        // in one go.
        GlobalApplication.getInstance().setIsGoToPlayer(true);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the fragment and its player must exist before the result is usable; preview() is
        // looked up again on every poll, and the assertion fails the test if waitFor gives up.
        assertTrue(waitFor(() -> preview() != null && preview().getPreviewPlayer() != null));
        return preview();
    }

    /** The Garden camera alone, chosen and playing live. */
    private Channel playGarden() {
        // Index 0 of a one-channel device, added with its password.
        Channel cam = addCamera("Garden", GARDEN_UID, "garden123", 1).getChannelAtIndex(0);
        choose(cam);
        startLive();
        // Returns only once the channel reports PLAYING, so callers can act on a live stream
        // straight away.
        assertTrue(waitFor(() -> playing(cam)));
        return cam;
    }

    private PlayerPreviewFragment preview() {
        // Found by its class-name tag; the result is null until MainActivity has added the
        // fragment, which the waiting callers rely on.
        return (PlayerPreviewFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag(PlayerPreviewFragment.class.getName());
    }

    private void click(int id) {
        View view = mActivity.findViewById(id);
        // On a missing view the failure message is the id's resource entry name, so it names the
        // view that was not in the current layout.
        assertNotNull(mActivity.getResources().getResourceEntryName(id), view);
        view.performClick();
        // Runs the main-looper tasks the click posted, so their effects are done before the test's
        // next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean playing(Channel... channels) {
        for (Channel channel : channels) {
            // One channel off PLAYING makes the whole check false; with no channels given the
            // result is true.
            if (PLAYING != channel.getPreviewStatus()) {
                return false;
            }
        }
        return true;
    }

    /** The frame a cell last handed to its GLFrameSurface. */
    private static Object frameOf(LiveFrameLayout cell) {
        try {
            // getDeclaredField sees only fields declared on the class it is called on, so the
            // lookup names BaseFrameLayout rather than the LiveFrameLayout subclass.
            java.lang.reflect.Field field = BaseFrameLayout.class.getDeclaredField("mImageData");
            field.setAccessible(true);
            return field.get(cell);
        } catch (ReflectiveOperationException e) {
            // Turned into an AssertionError so a renamed field fails the test without each caller
            // handling a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The OK button of the dialog the name is typed in. */
    private static View okButtonOf(LocalPasswordControl control) {
        View view = control.getDescriptTextView();
        // Climbs the parent chain from the description text until it reaches the enclosing
        // BCModalDialog; the loop expects such an ancestor to exist.
        while (!(view instanceof BCModalDialog)) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.bc_modal_dialog_positive_button);
    }

    private static void touch(View view, int action) {
        // Offset 0 touches the exact centre.
        touch(view, action, 0);
    }

    /** A touch the given distance right of the view's centre. */
    private static void touch(View view, int action, float right) {
        // Down time and event time are both 0 and meta state 0; x is the horizontal centre plus
        // the offset and y the vertical centre, so for a 200-pixel-wide view and right = 80, x =
        // 100 + 80 = 180.
        MotionEvent event = MotionEvent.obtain(0, 0, action, view.getWidth() / 2f + right, view.getHeight() / 2f, 0);
        // Dispatched rather than passed to onTouchEvent, so an OnTouchListener on the view sees
        // the event first, as it would on a device.
        view.dispatchTouchEvent(event);
        // Returns the event to the pool it was obtained from.
        event.recycle();
    }

    @Test
    public void chosenChannelsAreSavedAndPlayInTheirCellsWithBitrate() {
        Device nvr = addCamera("Shop NVR", NVR_UID, "nvr4321", 4);
        Device garden = addCamera("Garden", GARDEN_UID, "garden123", 1);
        // Built without setIsGoToPlayer, so the player is reached through gotoPreviewFragment and
        // the channel selector.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mActivity.gotoPreviewFragment();
        click(R.id.player_channel_sel_button);
        assertTrue(waitFor(() -> mActivity.findViewById(R.id.channel_selector_list_view) != null));

        ExpandableListView list = mActivity.findViewById(R.id.channel_selector_list_view);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // All four channels of the recorder, then not its second one, then the camera.
        adapter.getGroupView(0, true, null, list).findViewById(R.id.channel_listitem_state_imageview).performClick();
        // Child 1 of group 0 is the recorder's second channel; the group click has just marked all
        // four, so this click clears one mark.
        adapter.getChildView(0, 1, false, null, list).performClick();
        adapter.getGroupView(1, false, null, list).findViewById(R.id.channel_listitem_state_imageview).performClick();
        // The underbar's centre button saves the choice and leaves the selector.
        click(R.id.base_underbar_center_button);

        // Recorder channel 1 is missing, and the recorder's channels come before the camera's; the
        // saved list must match in content and order.
        List<Channel> chosen = Arrays.asList(nvr.getChannelAtIndex(0), nvr.getChannelAtIndex(2),
                nvr.getChannelAtIndex(3), garden.getChannelAtIndex(0));
        assertEquals(chosen, GlobalAppManager.getInstance().getPreviewSelChannels());

        assertTrue(waitFor(() -> preview() != null && !preview().isHidden()));
        click(R.id.preview_tab_screen_mode_layout);
        // Four-screen mode puts all four chosen channels on one page, so all of them open.
        click(R.id.preview_toolbar_four_screen_button);
        assertTrue(waitFor(() -> playing(chosen.toArray(new Channel[0]))));
        PreviewPlayer player = preview().getPreviewPlayer();
        for (int i = 0; i < chosen.size(); i++) {
            final int cell = i;
            // Frames arrive only after the channel plays, so each cell is waited on before its
            // frame is compared.
            assertTrue(waitFor(() -> null != frameOf(player.getCellAtIndex(cell))));
            // assertSame checks that cell i shows the very frame object channel i holds, proving
            // cell order follows the chosen list.
            assertSame(chosen.get(i).getPreviewFrameData(), frameOf(player.getCellAtIndex(i)));
        }
        // Cell 3 holds the fourth chosen channel, the Garden camera, so its label is the device
        // name.
        assertEquals("Garden", player.getCellAtIndex(3).getDescriptionView().getText().toString());
        TextView bitrate = preview().getBitRateBar().getBitRateText();
        // Passes only for a text in kbps that does not start with "0.0 ", so a zero rate cannot
        // satisfy it.
        assertTrue(waitFor(() -> bitrate.getText().toString().endsWith(" kbps")
                && !bitrate.getText().toString().startsWith("0.0 ")));
    }

    @Test
    public void savedScreenModeOpensOnlyTheShownPageAndDoubleTapTogglesOneScreen() {
        Device nvr = addCamera("Shop NVR", NVR_UID, "nvr4321", 4);
        Device garden = addCamera("Garden", GARDEN_UID, "garden123", 1);
        choose(nvr.getChannelAtIndex(0), nvr.getChannelAtIndex(1), nvr.getChannelAtIndex(2),
                nvr.getChannelAtIndex(3), garden.getChannelAtIndex(0));
        // Saves four-screen under the ChChoose_Mode key before start, so the fragment opens in
        // that mode without any click.
        Utility.setShareFileData(GlobalApplication.getInstance(), "ChChoose_Mode", SCREEN_MODE.FOUR.getValue());
        PlayerPreviewFragment preview = startLive();
        PreviewPlayer player = preview.getPreviewPlayer();
        Channel cam = garden.getChannelAtIndex(0);

        assertEquals(SCREEN_MODE.FOUR, preview.getScreenMode());
        // Page one holds recorder channels 0 to 3; five channels in four-cell pages give 5 / 4
        // rounded up = 2 pages.
        assertTrue(waitFor(() -> playing(nvr.getChannelAtIndex(0), nvr.getChannelAtIndex(3))));
        assertEquals(2, player.getPagesCount());
        // The camera sits on the page not shown, so it is not opened.
        assertFalse(playing(cam));
        ViewGroup dots = mActivity.findViewById(R.id.player_preview_pageindicator);
        // Dot 1 is shown and dot 2 hidden, one visible dot per page for the two pages.
        assertEquals(View.VISIBLE, dots.getChildAt(1).getVisibility());
        assertEquals(View.GONE, dots.getChildAt(2).getVisibility());

        // The second page: its channel opens and becomes the selected one, the first page closes.
        ((ViewPager) mActivity.findViewById(R.id.preview_liveviewgroup_container)).setCurrentItem(1);
        // Cell index 4 is the first cell of page two (four cells per page), where the camera is
        // placed.
        assertTrue(waitFor(() -> playing(cam) && 4 == player.getSelectedCellIndex()));
        // Channels of the page scrolled away are closed.
        assertFalse(playing(nvr.getChannelAtIndex(0)));

        LiveFrameLayout cell = player.getCellAtIndex(4);
        // The gesture listener is an inner class, so it is created on the cell itself; the test
        // passes a null event.
        cell.new LiveLayoutGestureListener().onDoubleTap(null);
        assertEquals(SCREEN_MODE.ONE, preview.getScreenMode());
        // getScreenModeFromDb reads the stored mode, so the switch to one screen is saved as well
        // as shown.
        assertEquals(SCREEN_MODE.ONE, preview.getScreenModeFromDb());
        cell.new LiveLayoutGestureListener().onDoubleTap(null);
        // A second double tap goes back to four-screen and saves that too.
        assertEquals(SCREEN_MODE.FOUR, preview.getScreenModeFromDb());
    }

    @Test
    public void streamSoundSnapshotAndRecordActOnTheSelectedChannel() {
        Channel cam = playGarden();

        click(R.id.preview_tab_stream_select_layout);
        click(R.id.preview_clear_stream_image);
        // The clear button gives stream type 2 and the channel plays again on it; the fluent
        // button below gives type 0.
        assertTrue(waitFor(() -> playing(cam) && 2 == cam.getStreamType()));
        // The stream choice is also stored for the channel.
        assertEquals(2, cam.getStreamTypeFromDB());
        assertTrue(waitFor(() -> mActivity.findViewById(R.id.preview_clear_stream_layout).isSelected()));
        click(R.id.preview_fluent_stream_image);
        assertTrue(waitFor(() -> playing(cam) && 0 == cam.getStreamType()));

        click(R.id.preview_toolbar_sound);
        assertTrue(preview().getIsSoundOpen());

        click(R.id.preview_toolbar_capture);
        // A snapshot's name starts with the device name, channel number and "live" and ends in
        // .jpg; one press must leave exactly one such file.
        File[] snaps = new File(GlobalApplication.getInstance().getAppSnapFolder())
                .listFiles((dir, name) -> name.startsWith("Garden_CH01_live_") && name.endsWith(".jpg"));
        assertEquals(1, snaps.length);

        click(R.id.preview_toolbar_record);
        // Recording starts asynchronously; both the channel flag and the button's selected state
        // must show it.
        assertTrue(waitFor(() -> cam.getIsPreviewRecord() && mActivity.findViewById(R.id.preview_toolbar_record).isSelected()));
        click(R.id.preview_toolbar_record);
        // The second press stops recording, and the latest toast must be the save-succeeded
        // message.
        assertEquals(mActivity.getString(R.string.live_page_record_save_succeeded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // room for the PTZ page's joystick
    public void ptzAndPresetsNeedAdminAndReachTheCamera() {
        Channel cam = playGarden();
        Device garden = cam.getDevice();

        // Auto scan from the landscape PTZ menu keeps the camera turning; a zoom press ends it.
        View auto = mActivity.findViewById(R.id.ptz_landscape_menu_auto);
        // Down then up makes one press on the auto button.
        touch(auto, MotionEvent.ACTION_DOWN);
        touch(auto, MotionEvent.ACTION_UP);
        // panSpeed reads the simulated camera's pan speed for channel 0; above zero means it is
        // turning.
        assertTrue(waitFor(() -> SimProbe.panSpeed(GARDEN_UID, 0) > 0));
        View zoomIn = mActivity.findViewById(R.id.ptz_landscape_menu_zoom_in);
        touch(zoomIn, MotionEvent.ACTION_DOWN);
        touch(zoomIn, MotionEvent.ACTION_UP);
        assertTrue(waitFor(() -> 0 == SimProbe.panSpeed(GARDEN_UID, 0)));

        // So does a press on the centre of the PTZ page's joystick, after the finger lifts.
        click(R.id.preview_tab_ptz_layout);
        View joystick = mActivity.findViewById(R.id.ptz_click_view);
        // Down, move and up all at the centre: a press with no drag.
        touch(joystick, MotionEvent.ACTION_DOWN);
        touch(joystick, MotionEvent.ACTION_MOVE);
        touch(joystick, MotionEvent.ACTION_UP);

        // Presets: loaded on the preset tab (after the commands above); a name is required to save one.
        click(R.id.preview_segmented_position_button);
        assertTrue(waitFor(() -> View.VISIBLE == mActivity.findViewById(R.id.live_preset_load_succeed_layout).getVisibility()));
        // Checked only now, after the preset page has loaded, that the centre press left the
        // camera turning; the zoom press below stops it again before a preset is set.
        assertTrue(SimProbe.panSpeed(GARDEN_UID, 0) > 0);
        touch(zoomIn, MotionEvent.ACTION_DOWN);
        touch(zoomIn, MotionEvent.ACTION_UP);
        assertTrue(waitFor(() -> 0 == SimProbe.panSpeed(GARDEN_UID, 0)));
        click(R.id.ptz_position_set_button);
        LocalPasswordControl nameDialog = mActivity.getLocalPasswordControl();
        assertTrue(nameDialog.isShowing());
        View ok = okButtonOf(nameDialog);
        // A height above zero shows the dialog has been laid out, so the click acts on a button
        // that is really on screen.
        assertTrue(ok.getHeight() > 0);
        // With the name field empty, OK leaves the dialog open and puts the warning in its
        // description text.
        ok.performClick();
        assertEquals(mActivity.getString(R.string.live_page_toolbar_preset_name_set_null_warning),
                nameDialog.getDescriptTextView().getText().toString());
        nameDialog.getInputEditText1().setText("Gate");
        ok.performClick();
        // The named preset is saved into slot 0 of the channel's preset list.
        assertTrue(waitFor(() -> "Gate".equals(cam.getPTZPresetInfoList().get(0).getiPresetName())));

        // Deleting it asks first.
        click(R.id.preset_detail_button);
        // The detail button opens a popup window; its delete button brings up a confirm
        // AlertDialog, which must be accepted before anything is deleted.
        shadowOf(GlobalApplication.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.preset_delete_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After deletion slot 0 is still in the list, with an empty name.
        assertTrue(waitFor(() -> "".equals(cam.getPTZPresetInfoList().get(0).getiPresetName())));

        // Without admin rights on the camera, PTZ does nothing and says why.
        SimProbe.grantAs(garden.getDeviceHandle(), "guest");
        touch(auto, MotionEvent.ACTION_DOWN);
        assertEquals(mActivity.getString(R.string.common_no_admin_permission_message), ShadowToast.getTextOfLatestToast());
        // The camera stays still: the press was refused before any command went out.
        assertEquals(0, SimProbe.panSpeed(GARDEN_UID, 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // room for the PTZ page's joystick
    public void draggingTheJoystickStraightRightPansUntilReleased() {
        playGarden();

        click(R.id.preview_tab_ptz_layout);
        View joystick = mActivity.findViewById(R.id.ptz_direction_control_view);
        touch(joystick, MotionEvent.ACTION_DOWN);
        // Moves 0.4 of the width right of the centre, to 0.9 of the width: for a 300-pixel view x
        // = 150 + 120 = 270, with no vertical change.
        touch(joystick, MotionEvent.ACTION_MOVE, joystick.getWidth() * 0.4f);
        assertTrue(waitFor(() -> SimProbe.panSpeed(GARDEN_UID, 0) > 0));
        touch(joystick, MotionEvent.ACTION_UP);
        // Lifting the finger stops the pan.
        assertTrue(waitFor(() -> 0 == SimProbe.panSpeed(GARDEN_UID, 0)));
    }

    @Test
    public void inLandscapeEveryStraightDragOnTheVideoPansUntilReleased() {
        playGarden();

        click(R.id.preview_toolbar_fullscreen_button);
        Configuration land = new Configuration(mActivity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Full screen only requests landscape, so the test delivers the landscape configuration
        // change to the activity itself.
        mActivity.onConfigurationChanged(land);
        click(R.id.preview_landscape_ptz);
        View video = mActivity.findViewById(R.id.preview_ptz_direction_container);
        // Two drags in a row check that panning starts again after a release, not only the first
        // time.
        for (int drag = 0; drag < 2; drag++) {
            touch(video, MotionEvent.ACTION_DOWN);
            // A drag 60 pixels straight right of the centre.
            touch(video, MotionEvent.ACTION_MOVE, 60);
            assertTrue(waitFor(() -> SimProbe.panSpeed(GARDEN_UID, 0) > 0));
            touch(video, MotionEvent.ACTION_UP, 60);
            assertTrue(waitFor(() -> 0 == SimProbe.panSpeed(GARDEN_UID, 0)));
        }
    }

    @Test
    public void talkSendsTheMicrophoneToTheCameraAndNeedsAdmin() {
        // The microphone permission is granted before the player starts, so talk can open without
        // a permission prompt.
        shadowOf(GlobalApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Channel cam = playGarden();
        Device garden = cam.getDevice();

        click(R.id.preview_tab_talk_layout);
        // Byte count before talking, so growth can be measured from it.
        long before = SimProbe.talkBytes(GARDEN_UID);
        click(R.id.preview_talk_button);
        // Talk must both report OPENSUCCESS and have sent audio bytes beyond the baseline.
        assertTrue(waitFor(() -> BC_TALK_STATE_E.OPENSUCCESS == garden.getTalkState()
                && SimProbe.talkBytes(GARDEN_UID) > before));
        assertTrue(mActivity.findViewById(R.id.preview_talk_button).isSelected());
        // The "starting talk" overlay, which takes every touch, is gone.
        assertEquals(View.GONE, mActivity.getBaseProgressBar().getVisibility());
        click(R.id.preview_talk_button);
        // A second press closes talk.
        assertTrue(waitFor(() -> BC_TALK_STATE_E.CLOSED == garden.getTalkState()));

        // The noise help page and back.
        click(R.id.too_noisy_entry);
        assertTrue(waitFor(() -> mActivity.findViewById(R.id.talk_help_got_it) != null));
        click(R.id.talk_help_got_it);
        // Pressing got-it on the help page returns to the shown preview.
        assertTrue(waitFor(() -> !preview().isHidden()));

        SimProbe.grantAs(garden.getDeviceHandle(), "guest");
        click(R.id.preview_talk_button);
        assertEquals(mActivity.getString(R.string.common_no_admin_permission_message), ShadowToast.getTextOfLatestToast());
        // The refused press leaves talk closed.
        assertEquals(BC_TALK_STATE_E.CLOSED, garden.getTalkState());
    }

    @Test
    public void cropFullScreenMenusAndNetworkTip() {
        Channel cam = playGarden();
        PlayerPreviewFragment preview = preview();

        // Electronic zoom: the crop page loads the camera's snapshot and plays the crop stream.
        click(R.id.preview_tab_crop_layout);
        assertTrue(waitFor(() -> View.VISIBLE == mActivity.findViewById(R.id.live_crop_view).getVisibility()
                && 4 == cam.getStreamType() && playing(cam)));
        click(R.id.preview_tab_screen_mode_layout);
        // Leaving for the screen-mode tab switches the channel off the crop stream and plays it
        // again.
        assertTrue(waitFor(() -> 4 != cam.getStreamType() && playing(cam)));

        // Full screen: the landscape toolbar and its screen menu replace the portrait tools.
        click(R.id.preview_toolbar_fullscreen_button);
        // Full screen requests landscape; the configuration change below applies it to the layout.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mActivity.getRequestedOrientation());
        Configuration land = new Configuration(mActivity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        mActivity.onConfigurationChanged(land);
        assertEquals(View.GONE, mActivity.findViewById(R.id.player_preview_tool_container).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.preview_landscape_toolbar).getVisibility());
        click(R.id.preview_landscape_screen);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.preview_landscape_screen_sec_menu).getVisibility());
        click(R.id.landscape_nine_screen_button);
        // The landscape screen menu changes the same screen mode the portrait tools do.
        assertEquals(SCREEN_MODE.NINE, preview.getScreenMode());
        // Back is handled by leaving full screen, so it returns true and requests user portrait
        // again.
        assertTrue(preview.onBackPressed());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, mActivity.getRequestedOrientation());

        Configuration port = new Configuration(land);
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        mActivity.onConfigurationChanged(port);
        // the player lays its cells out again, which restarts the page's channels
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With no network the tip appears and the channel stops playing.
        preview.onNetworkChanged(BC_NET_TYPE.BCSDK_NET_TYPE_NONE);
        assertTrue(waitFor(() -> View.VISIBLE == mActivity.findViewById(R.id.preview_network_tip).getVisibility()));
        assertTrue(waitFor(() -> !playing(cam)));
        preview.onNetworkChanged(BC_NET_TYPE.BCSDK_NET_TYPE_WIFI);
        // Wi-Fi brings the channel back and hides the tip.
        assertTrue(waitFor(() -> View.GONE == mActivity.findViewById(R.id.preview_network_tip).getVisibility()
                && playing(cam)));
    }
}
