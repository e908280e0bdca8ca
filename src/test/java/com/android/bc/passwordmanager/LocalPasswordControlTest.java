package com.android.bc.passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app settings' local password row: set (at least 4 characters, confirmed) and remove (the
 * current password), through the app's own dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPasswordControlTest {
    private MainActivity mActivity;
    private LocalPasswordControl mControl;

    private void submit(String first, String second) {
        mControl.getInputEditText1().setText(first);
        mControl.getInputEditText2().setText(second);
        ((View) mControl.getDescriptTextView().getParent())
                .findViewById(R.id.bc_modal_dialog_positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openPasswordDialog() throws InterruptedException {
        Thread.sleep(1100); // the row ignores a click that follows another too fast
        mActivity.findViewById(R.id.sysconfig_local_password_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mControl.isShowing());
    }

    private String description() {
        return mControl.getDescriptTextView().getText().toString();
    }

    @Test
    public void settingNeedsFourMatchingCharactersAndRemovingNeedsTheCurrentPassword() throws Exception {
        LocalPasswordManager manager = GlobalApplication.getInstance().getLocalPasswordManager();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mControl = mActivity.getLocalPasswordControl();
        mActivity.findViewById(R.id.menu_right_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        openPasswordDialog();
        assertEquals(0, mControl.getMode());
        assertEquals(View.VISIBLE, ((View) mControl.getInputEditText2().getParent().getParent()).getVisibility());
        submit("123", "123");
        assertEquals(mActivity.getString(R.string.help_config_page_new_password_dialog_password_length_err), description());
        submit("1234", "1235");
        assertEquals(mActivity.getString(R.string.help_config_page_new_password_dialog_not_same_err), description());
        assertFalse(manager.getIsSetPassword());
        submit("1234", "1234");
        assertFalse(mControl.isShowing());
        assertTrue(manager.getIsSetPassword());
        assertEquals(Utility.getMD5("1234"), manager.getLocalPassword());

        openPasswordDialog();
        assertEquals(1, mControl.getMode());
        submit("4321", "");
        assertEquals(mActivity.getString(R.string.help_config_page_remove_password_dialog_incorrect_password), description());
        submit("1234", "");
        assertFalse(mControl.isShowing());
        assertFalse(manager.getIsSetPassword());
    }
}
