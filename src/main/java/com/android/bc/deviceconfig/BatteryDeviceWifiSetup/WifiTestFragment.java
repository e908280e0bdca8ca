/*
 * Final step of the Wi-Fi setup flow, where the user confirms the test succeeded. Confirming takes
 * the device being edited from GlobalAppManager, registers it if it is new, and clears the Wi-Fi
 * SSID and password kept in GlobalApplication. It then either opens a known device by UID and
 * returns to the bottom fragment, or sends a new device to DeviceLoginFragment. A help button
 * opens WifiTestHelpFragment.
 */
package com.android.bc.deviceconfig.BatteryDeviceWifiSetup;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.bc.R;
import com.android.bc.component.AutoFitImageView;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.deviceconfig.DeviceLoginFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;

public class WifiTestFragment extends BCFragment{

	private static final String TAG = "WifiTestFragment";
	
	private BCNavigationBar mWifiTestNavigationBar;
	
	private Button mBackButton;
	private Button mTestSucceed;
	private Button mWifiTestHelpText;
	private AutoFitImageView mCenterImage;
	

	public WifiTestFragment(){
		super();	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wifi_test_layout, container, false);
	}
	
	@Override
	public void onCreate(Bundle mBundle){
		super.onCreate(mBundle);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// findViews must run first, since setListener attaches to the buttons it looks up.
		findViews();
		setListener();
	}
	
	/**
	 * Back button is pressed.
	 */
	@Override
	public boolean onBackPressed(){
		hideSoftInput();
		backToLastFragment();
		return super.onBackPressed();
	}
	
	private void findViews(){
		
		mWifiTestNavigationBar = (BCNavigationBar)mActivity.findViewById(R.id.wifi_test_navigation_bar);
		mBackButton = mWifiTestNavigationBar.getLeftButton();
		
		// Only the left (back) button of the navigation bar stays visible.
		mWifiTestNavigationBar.getRightButton().setVisibility(View.GONE);
		mWifiTestNavigationBar.setTitle(R.string.smart_config_wifi_test_page_title);
		mWifiTestHelpText = (Button)mActivity.findViewById(R.id.wifi_test_help_hint);
		
		mTestSucceed = (Button)mActivity.findViewById(R.id.wifi_test_next_button);
		mCenterImage = (AutoFitImageView)mActivity.findViewById(R.id.wifi_test_tutor_image);
		mCenterImage.setImageResourceAutoFit(R.drawable.wifi_test_center_image);
	}
	
	private void setListener(){

		mBackButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// If either device lookup is null, an error is logged and the screen stays as it is.
		mTestSucceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Device editDevice = GlobalAppManager.getInstance().getEditDevice();
				if(editDevice == null){
					Log.e(TAG, "(onClick) --- editDevice is null");
					return;
				}
				// Checked before adding, so the flag still tells whether the device was new when
				// the branch below is chosen.
				boolean isDeviceExist = GlobalAppManager.getInstance().isDeviceExist(editDevice);
				
				if (!isDeviceExist) {
					GlobalAppManager.getInstance().addDeviceToDbAndDeviceManager(editDevice);
				}
				
				// Looks the device up again by UID, so the code below works with the instance held
				// by GlobalAppManager rather than editDevice.
				Device glDevice = GlobalAppManager.getInstance().getDeviceByUID(editDevice.getDeviceUid());
				if(glDevice == null){
					Log.e(TAG, "(onClick) --- glDevice is null");
					return;
				}
				//Set the Device Config layer variable
				GlobalApplication.getInstance().setWifiSettingSSID("");
				GlobalApplication.getInstance().setWifiSettingSSIDPassword("");
				hideSoftInput();
				if (isDeviceExist) {
					// A known device that is not yet open is opened with UID login before
					// returning.
					if(!glDevice.isDeviceOpen()){
						glDevice.setLoginType(Device.LOGIN_TYPE_UID);
                        glDevice.openDeviceInDeviceHandler();
					}
					backToBottomFragment();
				}else{
                    // A new device is not opened automatically; DeviceLoginFragment takes over
                    // from here.
                    glDevice.setDeviceAutoOpenSDK(false);
					DeviceLoginFragment deviceLoginFragment = new DeviceLoginFragment();
					goToSubFragment(deviceLoginFragment);
				}
			}
		});

		mWifiTestHelpText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WifiTestHelpFragment wifiTestHelpFragment = new WifiTestHelpFragment();
				goToSubFragment(wifiTestHelpFragment);
			}
		});
	}
}
