/*
 * Carries the three password fields from the change password page as typed, together with a
 * show-password flag.
 */
package com.android.bc.devicemanager;

/**
 * What the user typed on the change password page: the old password, the new one and its
 * confirmation.
 */
public class RemoteChangePasswordData {
    private String mOldPassword;
    private String mNewPassword;
    private String mConfirmPassword;
    private boolean mIsShowPassword;

    /**
     * Stores every value as given, with no check that the new password and its confirmation match
     * or that any of them is non-null.
     */
    public RemoteChangePasswordData(String oldPassword, String newPassword, String confirmPassword,
                                    boolean isShowPassword) {
        mOldPassword = oldPassword;
        mNewPassword = newPassword;
        mConfirmPassword = confirmPassword;
        mIsShowPassword = isShowPassword;
    }

    public String getOldPassword() {
        return mOldPassword;
    }

    /**
     * The setters replace one field at a time, leaving the others as they were.
     */
    public void setOldPassword(String oldPassword) {
        mOldPassword = oldPassword;
    }

    public String getNewPassword() {
        return mNewPassword;
    }

    public void setNewPassword(String newPassword) {
        mNewPassword = newPassword;
    }

    public String getConfirmPassword() {
        return mConfirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        mConfirmPassword = confirmPassword;
    }
}
