/*
 * Builds the motion detection settings page: it inflates its content, shows both navigation
 * buttons and puts an MDAdapter on the list view. The navigation buttons and the progress bar's
 * cancel view call the IMDPageDelegate, and each tap is logged and dropped while no delegate is
 * set. setMDPageDelegate stores the delegate and also passes it to the adapter, so the page and
 * the list share one delegate. refreshListView redraws the list from whatever the adapter
 * currently holds.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BasePageLayout;

public class MDPageLayout extends BasePageLayout{
	//****************************** TAG ******************************//
	private static final String TAG = "MDPageLayout";
    //****************************** Variant ******************************//
    private MDAdapter mMDAdapter;

    private IMDPageDelegate mMDPageDelegate;
	//****************************** Method ******************************//
	public MDPageLayout(Context context) {
		super(context);
		
		// Every constructor calls findViews, so the adapter exists before setMDPageDelegate can be
		// called.
		findViews();
	}
	
	public MDPageLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		findViews();
	}
	
	public MDPageLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		findViews();
	}
	
	private void findViews()
	{
		mInflateLayout = mLayoutInflater.inflate(R.layout.md_fragment_content, null, false);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mContentLayout.addView(mInflateLayout, params);

        // mListView is inherited from BasePageLayout, whereas LEDModePageLayout declares its own
        // private list field.
        mListView = (ListView)mInflateLayout.findViewById(R.id.md_listview);
		
		// initial the navigation bar
		mNavigationBar.setTitle(R.string.motion_config_page_title);
		mNavigationBar.getLeftButton().setVisibility(View.VISIBLE);
		mNavigationBar.getRightButton().setVisibility(View.VISIBLE);
		mUnderBarLayout.setVisibility(View.INVISIBLE);

        Context context = getContext();
        // The adapter starts without a delegate; it gets one only through setMDPageDelegate.
        mMDAdapter = new MDAdapter(context);

        mListView.setAdapter(mMDAdapter);
        mListView.setDivider(null);

		setListener();
	}

	public void setListener()
	{
		mNavigationBar.getLeftButton().setOnClickListener(new LeftButtonClick());
		mNavigationBar.getRightButton().setOnClickListener(new RightButtonClick());
		
		// In this page the cancel tap goes to the delegate, which decides what happens to the
		// progress bar; LEDPageLayout instead hides its bar directly.
		mCancelProgressbar.getCancelView().setOnClickListener(new ProgressCancelClick());
	}
	
	private class LeftButtonClick implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(mMDPageDelegate == null)
			{
				Log.e(TAG,"(onClick) --- mMDPageDelegate is null");
				return ;
			}
			
			mMDPageDelegate.leftButtonClick();
		}
	}
	
	private class RightButtonClick implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(mMDPageDelegate == null)
			{
				Log.e(TAG,"(onClick) --- mMDPageDelegate is null");
				return ;
			}

            mMDPageDelegate.rightButtonClick();
		}
	}
	
	private class ProgressCancelClick implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(mMDPageDelegate == null)
			{
				Log.e(TAG,"(onClick) --- mMDPageDelegate is null");
				return ;
			}
			
			mMDPageDelegate.cancelProgressBar();
		}
	}

	public void refreshListView()
    {
        // Only tells the list to redraw; the adapter's data must already reflect the change.
        mMDAdapter.notifyDataSetChanged();
    }

    public IMDPageDelegate getMDPageDelegate()
    {
        return mMDPageDelegate;
    }

    public void setMDPageDelegate(IMDPageDelegate mDPageDelegate)
    {
        this.mMDPageDelegate = mDPageDelegate;
        // Keeps the adapter on the same delegate as the page; passing null clears it on both.
        mMDAdapter.setMDPageDelegate(mDPageDelegate);
    }

    /**
     * The first three methods serve the buttons wired in setListener; this class does not call the
     * md item methods itself and only hands the delegate to the adapter.
     */
    public interface IMDPageDelegate
    {
        void leftButtonClick();

        void rightButtonClick();

        void cancelProgressBar();

        void mdEnableMdItemClick();

        void mdSensitivityItemClick();

        void mdScheduleItemClick();

        void mdChSelItemClick();

        void mdSendEmailItemClick();

        void mdPushNotifyItemClick();

        void mdSdcardRecordingItemClick();

        void mdAudioWarningItemClick();
    }
}
