/*
 * Builds the alarm email attach picker on top of the shared choice page, which lists the values
 * from getChoiceValues, marks the one equal to getChoice, and calls setChoice when a row is
 * tapped. Reads and writes the attach type of the email info it is given, and offers video only
 * when that info reports support for it.
 */
package com.android.bc.remoteConfig;

import android.content.Context;

import com.android.bc.R;
import com.android.bc.sdkdata.remoteConfig.email.EmailInfo;

/**
 * Picks what an alarm email carries: nothing, a picture, or a video where the device can send one.
 */
public class EmailAttachFragment extends EmailChoiceFragment {

    /**
     * These are the values stored by setAttachType and later sent to the device as IS_ADD_PIC.
     */
    public static final int ATTACH_NONE = 0;
    public static final int ATTACH_PICTURE = 1;
    public static final int ATTACH_VIDEO = 2;

    public static String getClassName() {
        return "EmailAttachFragment";
    }

    public static String getAttachString(Context context, int attachType) {
        // Any value other than 1 or 2 gets the "none" label, so an unknown type such as 5 shows as
        // none.
        int stringRes = attachType == ATTACH_PICTURE ? R.string.remote1_email_attach_picture
                : attachType == ATTACH_VIDEO ? R.string.remote1_email_attach_video : R.string.remote1_email_attach_none;
        return context.getResources().getString(stringRes);
    }

    @Override
    protected int[] getChoiceValues(EmailInfo emailInfo) {
        // The array order is the row order, giving three rows with video support and two without.
        return emailInfo.getIsSupportVideoAttachment() ? new int[]{ATTACH_NONE, ATTACH_PICTURE, ATTACH_VIDEO}
                : new int[]{ATTACH_NONE, ATTACH_PICTURE};
    }

    @Override
    protected String getChoiceLabel(int value) {
        return getAttachString(mActivity, value);
    }

    @Override
    protected int getChoice(EmailInfo emailInfo) {
        return emailInfo.getAttachType();
    }

    @Override
    protected void setChoice(EmailInfo emailInfo, int value) {
        emailInfo.setAttachType(value);
    }

    @Override
    protected int getTitleTextRes() {
        return R.string.remote1_email_attach_label;
    }
}
