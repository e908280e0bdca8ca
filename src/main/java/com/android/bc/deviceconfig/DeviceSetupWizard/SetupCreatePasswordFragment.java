/*
 * Runs the create-password step of the setup wizard: the user names the camera and enters a new
 * password twice. Next and Retry share one click listener, which checks the input on the UI
 * thread, then opens the device if needed and sends the password change on the device's handler
 * thread. If that call returns 0, mSetupCreatePasswordListener is registered for the
 * force-password reply. A success or timeout reply saves the name and password to the current
 * device and reports onSuccess. A failure shows Retry and Later.
 */
package com.android.bc.deviceconfig.DeviceSetupWizard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.BCClearEditView;
import com.android.bc.component.BCFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;

public class SetupCreatePasswordFragment extends BCFragment
{

	private static final String TAG = "SetupCreatePasswordFragment";

	private BCClearEditView mNameCameraEditText;
	private BCClearEditView mNewPasswordEditText;
	private BCClearEditView mConfirmPasswordEditText;
	private ImageView mPasswordEye;

	private Button mLaterButton;

	private Button mNextButton;
	
	private Button mRetryButton;

	private OnCreatePasswordResultListener mOnCreatePasswordResultListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.setup_create_password_layout, container, false);
	}

	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState)
	{
		// findViews must run before setListener, because the listeners are attached to the fields
		// it assigns.
		super.onActivityCreated(savedInstanceState);

		findViews();
		setListener();

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	private void findViews()
	{
		mNameCameraEditText = (BCClearEditView) mActivity.findViewById(R.id.name_your_camera);
		// The camera name is capped at 16 typed characters.
		mNameCameraEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		mNewPasswordEditText = (BCClearEditView) mActivity.findViewById(R.id.new_password);
		mNewPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 输入不可见字符

		// The 31-character input cap matches the upper limit checked in
		// CreatePasswordClickListener.
		mNewPasswordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(31) });
		mConfirmPasswordEditText = (BCClearEditView) mActivity.findViewById(R.id.confirm_password);
		mConfirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 输入不可见字符

		mConfirmPasswordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(31) });

		mPasswordEye = (ImageView) mActivity.findViewById(R.id.show_password_image);

		mLaterButton = (Button) mActivity.findViewById(R.id.create_password_later_button);

		mNextButton = (Button) mActivity.findViewById(R.id.create_password_next_button);
		
		mRetryButton = (Button) mActivity.findViewById(R.id.create_password_retry_button);

	}

	private void setListener()
	{

		mNextButton.setOnClickListener(new CreatePasswordClickListener());
		
		mRetryButton.setOnClickListener(new CreatePasswordClickListener());

		mLaterButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (null != mOnCreatePasswordResultListener)
				{
				    // The pending reply delegate is removed before leaving, so a late
				    // force-password reply no longer runs this page's callbacks. This happens only
				    // when a host listener is set.
				    GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(mSetupCreatePasswordListener);
					mOnCreatePasswordResultListener.onLater();
				}
			}
		});

		mPasswordEye.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Selected means the passwords are shown: a null transformation displays plain
				// text, and deselecting masks both fields again.
				mPasswordEye.setSelected(!mPasswordEye.isSelected());
				if (mPasswordEye.isSelected())
				{
					mConfirmPasswordEditText.setTransformationMethod(null); // 输入可见字符
					mNewPasswordEditText.setTransformationMethod(null); // 输入可见字符
				}
				else
				{
					mConfirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 输入不可见字符
					mNewPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 输入不可见字符
				}
				// Puts the cursor back at the end of each field after the transformation change,
				// so typing continues where it left off.
				mConfirmPasswordEditText.setSelection(mConfirmPasswordEditText.getText().length());
				mNewPasswordEditText.setSelection(mNewPasswordEditText.getText().length());
			}
		});
	}
	
    /**
     * Handles the FORCE_PASSWORD reply. It is kept in a field so that Later, failure and success
     * remove the same instance that was registered.
     */
    ICallbackDelegate mSetupCreatePasswordListener = new ICallbackDelegate()
    {
        @Override
        public void successCallback(Object object, int msgSeq)
        {
            // The name and password are read from the fields when the reply arrives, not when the
            // button was pressed.
            Device globalDevice = GlobalAppManager.getInstance().getCurrentGlDevice();
            if (globalDevice == null)
            {
                Log.e(TAG, "(successCallback) --- globalDevice is null");
                return;
            }
            
            final String passwd = mNewPasswordEditText.getText().toString();
            final String name = mNameCameraEditText.getText().toString().trim();
            globalDevice.setPassword(passwd);
            globalDevice.setDeviceName(name);
            // The new credentials are saved to the database and SDK before the host is told, so
            // the next wizard step uses them.
            GlobalAppManager.getInstance().modifyDeviceInDBAndSDK(globalDevice);
            SetupCreatePasswordFragment.this.mDescriptionProgressBar.hideAfterMinimumTime(new Runnable()
            {
                @Override
                public void run()
                {
                    if (null != mOnCreatePasswordResultListener)
                    {
                        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(mSetupCreatePasswordListener);
                        mOnCreatePasswordResultListener.onSuccess();
                    }
                }
            });
            
        }

        @Override
        public void failCallback(Object object, int msgSeq)
        {
            SetupCreatePasswordFragment.this.mDescriptionProgressBar.hideAfterMinimumTime(new Runnable()
            {
                @Override
                public void run()
                {
                    GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(mSetupCreatePasswordListener);
                    Toast.makeText(getActivity(), R.string.remote_config_create_password_page_create_password_failed,
                            Toast.LENGTH_SHORT).show();
                    showModifyFailedButtons();
                }
            });

        }

        @Override
        public void timeoutCallback(Object object, int msgSeq)
        {
            // A timeout is handled exactly like success, so the new password and name are still
            // saved on the device object even without a reply.
            successCallback(object, msgSeq);
        }

    };
	
	/**
	 * Checks run in a fixed order and only the first problem is shown. A name of "   " trims to
	 * empty and is rejected first. Mismatched fields are reported before any length error.
	 * Matching passwords "abc12" are 5 characters and fail the at-least-6 check.
	 */
	public class CreatePasswordClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			final String passwd = mNewPasswordEditText.getText().toString();
			final String confirmPasswd = mConfirmPasswordEditText.getText().toString();
			final String name = mNameCameraEditText.getText().toString().trim();

			if (TextUtils.isEmpty(name))
			{
				Toast.makeText(mActivity, R.string.setup_wizard_create_password_page_name_camera_not_blank,
						Toast.LENGTH_SHORT).show();
			}
			else if (!passwd.equals(confirmPasswd))
			{
				Toast.makeText(mActivity, R.string.remote_config_modify_password_page_password_same_error,
						Toast.LENGTH_SHORT).show();
			}
			else if (passwd.length() < 6)
			{
				Toast.makeText(mActivity, R.string.device_password_dialog_err_at_least_6, Toast.LENGTH_SHORT).show();
			}
			else if (passwd.length() > 31)
			{
				Toast.makeText(mActivity, R.string.device_password_dialog_err_no_more_than_31, Toast.LENGTH_SHORT)
						.show();
			}
			else
			{
				final Device globalDevice = GlobalAppManager.getInstance().getCurrentGlDevice();
				if (null == globalDevice)
				{
					Log.e(TAG, "(onClick) --- globalDevice is null");
					return;
				}

				mDescriptionProgressBar.showWithContent(R.string.remote_config_create_password_page_creating_password);

				// Everything from here runs on the device's handler thread, so each UI change is
				// posted back through mUIHandler.
				globalDevice.getDeviceHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						// The device is opened only when it is not already open; if the state
						// after opening is anything but OPEN_SUCCEED, the user sees a login-failed
						// message and the request is not sent.
						if (!globalDevice.isDeviceOpen())
						{
							globalDevice.openDevice();
							if (globalDevice.getDeviceState() != BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED)
							{
								mUIHandler.post(new Runnable()
								{
									@Override
									public void run()
									{
										mDescriptionProgressBar.hideAfterMinimumTime(new Runnable()
										{
											@Override
											public void run()
											{
												Toast.makeText(getActivity(),
														R.string.devices_page_device_status_login_failed,
														Toast.LENGTH_SHORT).show();
												showModifyFailedButtons();
											}
										});

									}
								});

								return;
							}
						}

						// A nonzero return means the change was not sent, so no reply delegate is
						// registered.
						int ret = globalDevice.remoteModifyDevicePassword(passwd);
						if (0 != ret)
						{
							mUIHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									mDescriptionProgressBar.hideAfterMinimumTime(new Runnable()
									{
										@Override
										public void run()
										{
											Toast.makeText(getActivity(),
													R.string.remote_config_create_password_page_create_password_failed,
													Toast.LENGTH_SHORT).show();
											showModifyFailedButtons();
										}
									});
								}
							});
						}
						else
						{
			                // The delegate is added only after the request was sent with result 0,
			                // so its callbacks run only for this attempt's reply.
			                GlobalApplication.getInstance().getUIHandler().addDelegateToMap(BC_CMD_E.E_BC_CMD_FORCE_PASSWORD, mSetupCreatePasswordListener);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Changes views directly; every call in this class runs inside a progress-bar hide callback
	 * rather than on the device thread.
	 */
	private void showModifyFailedButtons()
    {
	    mLaterButton.setVisibility(View.VISIBLE);
        mNextButton.setVisibility(View.INVISIBLE);
        mRetryButton.setVisibility(View.VISIBLE);
    }

	public void setOnCreatePasswordResultListener(OnCreatePasswordResultListener listener)
	{
		this.mOnCreatePasswordResultListener = listener;
	}

	/**
	 * Host callbacks for the page: onLater when skipped and onSuccess after the password is saved.
	 */
	interface OnCreatePasswordResultListener
	{

		void onLater();

		void onSuccess();

		void onFailed();
	}
}
