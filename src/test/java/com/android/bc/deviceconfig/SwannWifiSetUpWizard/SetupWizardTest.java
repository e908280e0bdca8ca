/*
 * Robolectric tests for SetupWizardActivity's two wizards, each started from a running
 * MainActivity. The wizard's intent is taken from MainActivity's queue of activities started for a
 * result and built as its own activity, because Robolectric does not launch it; mMain and mWizard
 * hold the two. step waits until a given wizard page is on top and shown, then returns its view
 * for clicks. Where MainActivity must react to the end of a wizard, the wizard's result is fed
 * back through receiveResult. SimProbe.reloadCameras runs before each test, so changes one test
 * makes to a camera do not reach the next.
 */
package com.android.bc.deviceconfig.SwannWifiSetUpWizard;

import static com.android.bc.deviceconfig.DeviceConfigJobsTest.addCamera;
import static com.android.bc.deviceconfig.DeviceConfigJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.api.SimProbe;
import com.android.bc.component.BCFragment;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.deviceconfig.DeviceSetupWizard.SetupAntiFlickerFragment;
import com.android.bc.deviceconfig.DeviceSetupWizard.SetupCreatePasswordFragment;
import com.android.bc.deviceconfig.DeviceSetupWizard.SetupFinishFragment;
import com.android.bc.deviceconfig.DeviceSetupWizard.SetupHDDFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The two wizards of SetupWizardActivity as MainActivity and the device list start them: the Wi-Fi
 * AP wizard of a camera that asks for it, and the device setup wizard of a camera that still has
 * the default password.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest
{
    private MainActivity mMain;
    /**
     * Set by startWizard; step and every wizard check read it, so a wizard has to be started
     * before them.
     */
    private SetupWizardActivity mWizard;

    /** The cameras' passwords and networks as cameras.json gives them: these tests change them. */
    @Before
    public void reloadCameras()
    {
        SimProbe.reloadCameras();
    }

    private void startMain()
    {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Unlike DeviceConfigJobsTest's startMain, this asserts that the list appears.
        assertTrue(waitFor(() -> mMain.getCurrentTopFragment() instanceof DeviceConfigListFragment));
    }

    private void startWizard(Intent intent)
    {
        // The intent must target SetupWizardActivity; the activity is then built with that same
        // intent so its extras reach the wizard.
        assertEquals(SetupWizardActivity.class.getName(), intent.getComponent().getClassName());
        mWizard = Robolectric.buildActivity(SetupWizardActivity.class, intent).setup().get();
    }

    private View step(Class<? extends BCFragment> page)
    {
        // A page counts only when it is on top, has a view and is shown. The failure message names
        // the page class, so a timeout shows which step never came.
        assertTrue(page.getSimpleName(), waitFor(() -> page.isInstance(mWizard.getCurrentTopFragment())
                && mWizard.getCurrentTopFragment().getView() != null
                && mWizard.getCurrentTopFragment().getView().isShown()));
        return mWizard.getCurrentTopFragment().getView();
    }

    private void clickSetupWizardButtonOfFirstDevice()
    {
        DeviceConfigListFragment list = (DeviceConfigListFragment) mMain.getCurrentTopFragment();
        ListView listView = list.getView().findViewById(R.id.device_list_view);
        // A new row view is built from the adapter so that its setup wizard button reflects
        // current data.
        list.getDeviceListAdapter().getView(0, null, listView).findViewById(R.id.device_list_setup_wizard_button).performClick();
        // The button starts the wizard for a result, and that started intent is used to build the
        // wizard activity.
        startWizard(shadowOf(mMain).getNextStartedActivityForResult().intent);
    }

    /**
     * Unlike DeviceConfigJobsTest.type, the id here is the EditText itself, not a wrapping item.
     */
    private static void type(View page, int id, String text)
    {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void apWizardSetsTheChosenNetworkAndEndsInLiveView()
    {
        Device keen = addCamera("Keen", "95270000C0FFEE02", "keen2468");
        startMain();
        // The camera has no network yet: it asks for the AP wizard when it logs in.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek waits for the start without taking it from the queue; the next line takes it and
        // keeps the intent for receiveResult.
        assertTrue(waitFor(() -> shadowOf(mMain).peekNextStartedActivityForResult() != null));
        Intent intent = shadowOf(mMain).getNextStartedActivityForResult().intent;
        startWizard(intent);

        step(StepOneFragment.class).findViewById(R.id.next_button).performClick();
        View chooseWifi = step(StepTwoChooseWifiFragment.class);
        ListView networks = chooseWifi.findViewById(R.id.step_two_wifi_list);
        // The list fills in asynchronously; two networks are expected, with HomeNet first.
        assertTrue(waitFor(() -> networks.getAdapter().getCount() == 2));
        assertEquals("HomeNet", networks.getAdapter().getItem(0));
        // The checked row is the network that Next sends.
        networks.setItemChecked(0, true);
        type(chooseWifi, R.id.step_two_wifi_password, "homenet-pass");
        chooseWifi.findViewById(R.id.step_two_next_button).performClick();

        // Its own password is set already: the password step is left out.
        step(StepFourDoneFragment.class).findViewById(R.id.start_preview).performClick();
        // Start preview finishes the wizard.
        assertTrue(mWizard.isFinishing());
        // The camera keeps the network it was given.
        keen.remoteGetWifiInfoJni();
        assertTrue(waitFor(() -> "HomeNet".equals(keen.getDeviceRemoteManager().getWifiInfo().getSSid())));
        // The wizard's result code and intent are passed back to MainActivity under the original
        // intent, as a returning activity would be, and live view follows.
        shadowOf(mMain).receiveResult(intent, shadowOf(mWizard).getResultCode(), shadowOf(mWizard).getResultIntent());
        assertTrue(waitFor(() -> mMain.getViewMode() == MainActivity.VIEW_MODE.PLAYER));
    }

    @Test
    public void apWizardOpensOnStepOneWithoutAnEditDevice()
    {
        // With no edit device set, the wizard still has to open on step one.
        GlobalAppManager.getInstance().setEditDevice(null);
        startWizard(new Intent(RuntimeEnvironment.getApplication(), SetupWizardActivity.class));
        assertTrue(step(StepOneFragment.class).findViewById(R.id.next_button).isShown());
    }

    @Test
    public void deviceWizardCreatesThePasswordThenTakesTheDiskAndAntiFlickerSteps()
    {
        Device porch = addCamera("Porch", "EUCAMPORCH0001", "12345");
        startMain();
        // Waiting for the device to be open and flagged for the setup wizard makes row 0 carry the
        // setup wizard button.
        assertTrue(waitFor(() -> porch.isDeviceOpen() && porch.getIsShowSetupWizard()));
        clickSetupWizardButtonOfFirstDevice();

        View create = step(SetupCreatePasswordFragment.class);
        type(create, R.id.name_your_camera, "Front porch");
        type(create, R.id.new_password, "porch-2468");
        type(create, R.id.confirm_password, "porch-2468");
        create.findViewById(R.id.create_password_next_button).performClick();

        // Format later skips formatting the disk and moves on to anti-flicker.
        step(SetupHDDFragment.class).findViewById(R.id.setup_format_later_button).performClick();
        View antiFlicker = step(SetupAntiFlickerFragment.class);
        // The 60 Hz choice is read back at the end from channel 0 as anti-flicker value 2.
        antiFlicker.findViewById(R.id.button_60_hz).performClick();
        antiFlicker.findViewById(R.id.setup_flicker_next_button).performClick();
        View finish = step(SetupFinishFragment.class);
        // The camera confirmed the setting: its page keeps Next, not Retry.
        assertEquals(View.VISIBLE, antiFlicker.findViewById(R.id.setup_flicker_next_button).getVisibility());
        assertNotEquals(View.VISIBLE, antiFlicker.findViewById(R.id.setup_flicker_retry_button).getVisibility());
        finish.findViewById(R.id.device_setup_finish_button).performClick();

        assertTrue(mWizard.isFinishing());
        // Password and name are read from the Device object that was added, so the wizard updated
        // that instance.
        assertEquals("porch-2468", porch.getPassword());
        assertEquals("Front porch", porch.getDeviceName());
        assertEquals(2, porch.getChannelAtIndex(0).getChannelRemoteManager().getCameraISPData().getAntiFlick());
        // Finishing the wizard clears the flag, so the setup wizard is no longer offered for this
        // device.
        assertFalse(porch.getIsShowSetupWizard());
    }

    @Test
    public void passwordRulesAreToldInOrderAndACameraWithoutDiskSkipsTheDiskStep()
    {
        Device porch = addCamera("Porch", "EUCAMPORCH0001", "12345");
        startMain();
        // Once its abilities are read, so that they don't bring the card back.
        assertTrue(waitFor(() -> porch.isHasAbilityData() && porch.getIsShowSetupWizard()));
        // Clearing SD card support on the stored info is what makes the wizard leave out the disk
        // step below.
        porch.getDBDeviceInfo().setIsSupportSDCard(false);
        clickSetupWizardButtonOfFirstDevice();

        View create = step(SetupCreatePasswordFragment.class);
        // Each case gives name, password, confirmation and the expected toast, in the order the
        // rules are checked: blank name, mismatched confirmation, then a password shorter than six
        // characters.
        String[][] cases = {
                {" ", "porch-2468", "porch-2468", mWizard.getString(R.string.setup_wizard_create_password_page_name_camera_not_blank)},
                {"Porch", "porch-2468", "porch-2469", mWizard.getString(R.string.remote_config_modify_password_page_password_same_error)},
                {"Porch", "abc", "abc", mWizard.getString(R.string.device_password_dialog_err_at_least_6)}};
        for (String[] c : cases)
        {
            type(create, R.id.name_your_camera, c[0]);
            type(create, R.id.new_password, c[1]);
            type(create, R.id.confirm_password, c[2]);
            create.findViewById(R.id.create_password_next_button).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts changed the device's password.
        assertEquals("12345", porch.getPassword());

        // Later skips creating a password; without an SD card, the next page is anti-flicker.
        create.findViewById(R.id.create_password_later_button).performClick();
        step(SetupAntiFlickerFragment.class);
    }
}
