/*
 * Help screen for the Wi-Fi test. Three LeftSpotLayout rows show tips about a wrong password, the
 * device being too far away, and 5G networks not being supported. Each row is styled with a white
 * circle spot and white text. The left navigation button goes back once, and the reconfigure
 * button hides the keyboard and makes three backToLastFragment calls.
 */
package com.android.bc.deviceconfig.BatteryDeviceWifiSetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.component.LeftSpotLayout;

public class WifiTestHelpFragment extends BCFragment{

	/**
	 * Returned by getClassName().
	 */
	private static final String TAG = "WifiTestHelpFragment";
	protected BCNavigationBar mNavigationBar;
	private Button mLeftButton; 
	
	private LeftSpotLayout mStepTwo;
	private LeftSpotLayout mStepThree;
	private LeftSpotLayout mStepFour;
	
	private Button mReConfigButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wifi_test_help_layout, container, false);
	}

	@Override
	public void onCreate(Bundle mBundle){
		super.onCreate(mBundle);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		findViews();
		setListener();
	}
	
	private void findViews(){
		
		mNavigationBar = (BCNavigationBar)mActivity.findViewById(R.id.help_navigation);
		// Only the left button of the navigation bar remains visible, and it acts as back.
		mNavigationBar.getRightButton().setVisibility(View.GONE);
		mNavigationBar.setTitle(R.string.smart_config_wifi_test_help_page_titile);
		mLeftButton =mNavigationBar.getLeftButton();
		
		mReConfigButton = (Button)mActivity.findViewById(R.id.reconfigure_wifi_setting_button);
		
		// Each step row gets, in the same order, its tip text, a text size of 16, a white circle
		// spot and white text.
		mStepTwo = (LeftSpotLayout)mActivity.findViewById(R.id.wifi_test_help_step_two);
		mStepTwo.setTextContent(R.string.smart_config_wifi_test_help_page_password_error_tip);
		mStepTwo.setTextSize(16);
		mStepTwo.getLeftSpot().setBackgroundResource(R.drawable.whith_circle);
		mStepTwo.getText().setTextColor(getResources().getColor(R.color.white));
		
		mStepThree = (LeftSpotLayout)mActivity.findViewById(R.id.wifi_test_help_step_three);
		mStepThree.setTextContent(R.string.smart_config_wifi_test_help_page_too_far_tip);
		mStepThree.setTextSize(16);
		mStepThree.getLeftSpot().setBackgroundResource(R.drawable.whith_circle);
		mStepThree.getText().setTextColor(getResources().getColor(R.color.white));
		
        mStepFour = (LeftSpotLayout)mActivity.findViewById(R.id.wifi_test_help_step_four);
        mStepFour.setTextContent(R.string.smart_config_wifi_test_help_page_not_support_5g_tip);
        mStepFour.setTextSize(16);
        mStepFour.getLeftSpot().setBackgroundResource(R.drawable.whith_circle);
        mStepFour.getText().setTextColor(getResources().getColor(R.color.white));
	}
	
	@Override
	public boolean onBackPressed(){
		
		backToLastFragment();
		return super.onBackPressed();
	}
	private void setListener(){
		// Sends the navigation back button through onBackPressed, so both back paths behave alike.
		mLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		mReConfigButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The three backToLastFragment calls leave this help screen and the two screens
				// opened before it.
				hideSoftInput();
				backToLastFragment();
				backToLastFragment();
				backToLastFragment();
			}
		});
	}

    /**
     * Static, so callers can get the tag without an instance.
     */
    public static String getClassName() {
        return TAG;
    }
}
