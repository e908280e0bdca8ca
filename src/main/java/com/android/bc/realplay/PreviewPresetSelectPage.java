/*
 * Provides a page with a wheel picker of 64 preset slots, labelled 1 to 64, and go, set and delete
 * buttons for a channel's PTZ presets. The picked slot index is kept in mCurrentPresetPosition,
 * and each button hands it to an IPresetDelegate, which does the actual work; picking a slot also
 * asks the delegate to update the current preset name. refreshData copies a channel's preset names
 * into the picker and, while the delegate reports that the preset page is showing, into an outside
 * name label supplied through setCurrentPresetNameText. disableButtons and enableButtons switch
 * all three buttons together.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseLayout;
import com.android.bc.component.WheelView;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;

import java.util.ArrayList;

public class PreviewPresetSelectPage extends BaseLayout
{
	private static final String TAG = "PreviewPresetSelectPage";
	private ArrayList<String> mDataList;
	private WheelView mPresetPicker;
	/**
	 * Wheel index shown when the page is built; 0 is the slot labelled 1.
	 */
	private int mDefaultPresetSpot;
	/**
	 * Zero-based index of the picked slot, so the slot labelled 5 is index 4; refreshData also
	 * uses it to index the name array.
	 */
	private int mCurrentPresetPosition;
	/**
	 * Tracks the button state, so disableButtons and enableButtons change the buttons only when
	 * the state actually flips.
	 */
	private Boolean mIsButtonsDisabled;
	private TextView mCurrentPresetNameText;
	private IPresetDelegate mIPresetDelegate;
	private ImageButton mDeletePresetButton;
	private ImageButton mSetPresetButton;
	private ImageButton mGoToButton;

	/**
	 * Each constructor runs initViews before setListener, because setListener uses the buttons and
	 * picker that initViews looks up.
	 */
	public PreviewPresetSelectPage(Context context)
	{
		super(context);
		initViews();
		setListener();
	}

	public PreviewPresetSelectPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
		setListener();
	}

	public PreviewPresetSelectPage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
		setListener();
	}

	private void initViews()
	{
		mInflateLayout = mLayoutInflater.inflate(R.layout.preview_preset_select_page, null, false);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(mInflateLayout,layoutParams);
		mPresetPicker = (WheelView)mInflateLayout.findViewById(R.id.preset_picker);
		mDataList = new ArrayList<>();

		// Labels are one-based: index 0 shows "1" and index 63 shows "64".
		for(int i = 0;i<64;i++)
		{
			mDataList.add(i,""+(i+1));
		}

		mPresetPicker.setData(mDataList);
		Log.d(TAG,"(initViews) --- mDataList"+mDataList.size());

		mDefaultPresetSpot = 0;
		mIsButtonsDisabled = false;
		mCurrentPresetPosition = 0;
		mPresetPicker.setDefault(mDefaultPresetSpot);

		mGoToButton = (ImageButton)mInflateLayout.findViewById(R.id.preset_go_button);
		mSetPresetButton = (ImageButton)mInflateLayout.findViewById(R.id.preset_set_button);
		mDeletePresetButton = (ImageButton)mInflateLayout.findViewById(R.id.preset_delete_button);
	}

	private void setListener()
	{
		mGoToButton.setOnClickListener(new GoToPresetSpotListener());
		mSetPresetButton.setOnClickListener(new SetPresetSpotListener());
		mDeletePresetButton.setOnClickListener(new DeletePresetSpotListener());
		mPresetPicker.setOnSelectListener(new MyOnSelectListener());
	}

	public class MyOnSelectListener implements WheelView.OnSelectListener
	{
		/**
		 * Runs when scrolling stops: stores the slot index and asks the delegate to update the
		 * preset name. The delegate must be set before the user can scroll, since it is not
		 * null-checked here.
		 */
		@Override
		public void endSelect(int id, String text)
		{
			Log.d(TAG,"(endSelect) --- id = "+id);
			mCurrentPresetPosition = id;
			mIPresetDelegate.setCurrentPresetName(mCurrentPresetPosition);
		}

		@Override
		public void selecting(int id, String text)
		{

		}
	}

	/**
	 * Also applies the visibility to the picker itself, keeping it in step with the page.
	 */
	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		Log.d(TAG,"(setVisibility) --- mPresetPicker");
		mPresetPicker.setVisibility(visibility);
	}

	/**
	 * A null channel is only logged. Otherwise name i of the channel's preset list goes to slot i,
	 * and slots past the end of the list stay null; the list is expected to hold at most 64
	 * entries. The delegate must be set, since isInPresetPage is called without a null check.
	 */
	public void refreshData(Channel channel)
	{
		if(null == channel)
		{
			Log.e(TAG,"(refreshData) --- is null");
		}
		else
		{
			String[] selectName = new String[64];
			ArrayList<ChannelRemoteManager.PTZPresetInfo> presetInfoList = channel.getChannelRemoteManager().getPTZPresetInfoList();

			for(int i = 0;i<presetInfoList.size();i++)
			{
				selectName[i] = presetInfoList.get(i).getiPresetName();
			}

			mPresetPicker.setSelectedName(selectName);
			mPresetPicker.invalidate();

			// The current position indexes the 64 slot names, so slots beyond the preset list
			// give null. A null or empty name shows the unset text.
			if(mIPresetDelegate.isInPresetPage() && null != mCurrentPresetNameText)
			{
				String name = selectName[mCurrentPresetPosition];
				if(null == name || name.isEmpty())
				{
					mCurrentPresetNameText.setText(R.string.live_page_toolbar_preset_name_unset);
				}
				else
				{
					mCurrentPresetNameText.setText(name);
				}
			}
		}
	}
	/**
	 * Redraws the picker and, when the preset page is showing and a label was supplied, resets the
	 * label to the unset text. The picker's names are left as they are.
	 */
	public void initPresetNameTextView()
	{
		mPresetPicker.invalidate();

		if(mIPresetDelegate.isInPresetPage() && null != mCurrentPresetNameText)
		{
			mCurrentPresetNameText.setText(R.string.live_page_toolbar_preset_name_unset);
		}
	}

	public void clearPresetName()
	{
		// All 64 entries are null, which removes every preset name from the picker.
		String[] clearName = new String[64];

		mPresetPicker.setSelectedName(clearName);
		initPresetNameTextView();
	}

	public TextView getCurrentPresetNameText()
	{
		return mCurrentPresetNameText;
	}

	public void setCurrentPresetNameText(TextView currentPresetNameText)
	{
		mCurrentPresetNameText = currentPresetNameText;
	}

	interface IPresetDelegate {
		void setPresetSpot(int position);
		void deletePresetSpot(int position);
		void goToPresetSpot(int position);
		Boolean isInPresetPage();
		void setCurrentPresetName(int cur);
	}

	/**
	 * Names are cleared on every call, even when the buttons are already disabled; the buttons'
	 * enabled and selected state changes only once until enableButtons runs.
	 */
	public void disableButtons()
	{
		clearPresetName();
		if(!mIsButtonsDisabled)
		{
			// Each button is both disabled and marked selected; enableButtons reverses both.
			mDeletePresetButton.setEnabled(false);
			mDeletePresetButton.setSelected(true);
			mGoToButton.setEnabled(false);
			mGoToButton.setSelected(true);
			mSetPresetButton.setEnabled(false);
			mSetPresetButton.setSelected(true);
			mIsButtonsDisabled = true;
		}
	}

	/**
	 * Does nothing if the buttons are already enabled. Preset names are not restored here;
	 * refreshData does that.
	 */
	public void enableButtons()
	{
		if(mIsButtonsDisabled)
		{
			mDeletePresetButton.setEnabled(true);
			mDeletePresetButton.setSelected(false);
			mGoToButton.setEnabled(true);
			mGoToButton.setSelected(false);
			mSetPresetButton.setEnabled(true);
			mSetPresetButton.setSelected(false);
			mIsButtonsDisabled = false;
		}
	}

	/**
	 * Passes the picked slot index to the delegate. The delete and go listeners below follow the
	 * same pattern, and a missing delegate is only logged.
	 */
	public class SetPresetSpotListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(null == mIPresetDelegate)
			{
				Log.e(TAG,"(onClick) ---mIPresetDelegate is null");
			}
			else
			{
				mIPresetDelegate.setPresetSpot(mCurrentPresetPosition);
			}
		}
	}

	public class DeletePresetSpotListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(null == mIPresetDelegate)
			{
				Log.e(TAG,"(onClick) ---mIPresetDelegate is null");
			}
			else
			{
				mIPresetDelegate.deletePresetSpot(mCurrentPresetPosition);
			}
		}
	}

	public class GoToPresetSpotListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(null == mIPresetDelegate)
			{
				Log.e(TAG,"(onClick) ---mIPresetDelegate is null");
			}
			else
			{
				mIPresetDelegate.goToPresetSpot(mCurrentPresetPosition);
			}
		}
	}

	public IPresetDelegate getIPresetDelegate()
	{
		return mIPresetDelegate;
	}

	public void setIPresetDelegate(IPresetDelegate IPresetDelegate)
	{
		mIPresetDelegate = IPresetDelegate;
	}

	public ImageButton getDeletePresetButton()
	{
		return mDeletePresetButton;
	}

	/**
	 * Replacing a button after construction does not move the click listener or the enabled state
	 * to the new one.
	 */
	public void setDeletePresetButton(ImageButton deletePresetButton)
	{
		mDeletePresetButton = deletePresetButton;
	}

	public ImageButton getSetPresetButton()
	{
		return mSetPresetButton;
	}

	public void setSetPresetButton(ImageButton setPresetButton)
	{
		mSetPresetButton = setPresetButton;
	}

	public ImageButton getGoToButton()
	{
		return mGoToButton;
	}

	public void setGoToButton(ImageButton goToButton)
	{
		mGoToButton = goToButton;
	}
}
