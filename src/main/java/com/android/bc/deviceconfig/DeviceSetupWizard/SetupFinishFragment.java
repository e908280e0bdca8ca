/*
 * Shows the last page of the setup wizard: a tip that names the remote-config page in bold and a
 * Finish button. The click is passed to the host's OnFinishPageListener, and nothing happens if
 * none is set. findViews runs before setListener in onActivityCreated, because the listener is
 * attached to the button that findViews finds.
 */
package com.android.bc.deviceconfig.DeviceSetupWizard;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.util.Utility;

public class SetupFinishFragment extends BCFragment
{
	private static final String TAG = "SetupFinishFragment";

	private Button mFinishButton;
	private TextView mFinishTip;

	private OnFinishPageListener mOnFinishPageListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.setup_finish_layout, container, false);
	}

	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		findViews();
		setListener();
	}

	private void setListener()
	{
		mFinishButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (null != mOnFinishPageListener)
				{
					mOnFinishPageListener.onFinishClick();
				}
			}
		});
	}

	private void findViews()
	{
		mFinishButton = (Button) mActivity.findViewById(R.id.device_setup_finish_button);
		mFinishTip = (TextView) mActivity.findViewById(R.id.device_setup_finish_tip);

		// The remote-config page title is put into the tip and then made bold, so the user can
		// spot where to change settings later.
		String tip = String.format(Utility.getResString(R.string.device_init_setup_wizard_finish_page_tip),
				Utility.getResString(R.string.remote_config_page_title));
		SpannableStringBuilder content = new SpannableStringBuilder(tip);
		Utility.boldPartOfTextView(content, tip, Utility.getResString(R.string.remote_config_page_title));
		mFinishTip.setText(content);
	}

	/**
	 * The host must call this before the user can press Finish, or the click does nothing.
	 */
	public void setOnFinishPageListener(OnFinishPageListener listener)
	{
		this.mOnFinishPageListener = listener;
	}

	interface OnFinishPageListener
	{

		void onFinishClick();

	}
}
