/*
 * Builds the remote configuration menu page for the device currently being edited: it inflates a
 * grid into the base page's content area, fills the grid with one entry per setting the device
 * supports, and forwards taps to a delegate. Every constructor runs findViews, which creates the
 * adapter, calls refreshInfo and only then wires the listeners, so the grid is filled before any
 * click can arrive. refreshInfo rebuilds the shared item list through initItemDate and pushes it
 * to the adapter, and it can be called again later to show a changed device. Clicks on the back
 * button or a grid cell go unchanged to IRemoteConfigDelegate, or are logged and dropped when no
 * delegate is set.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BCGridView;
import com.android.bc.component.BasePageLayout;
import com.android.bc.deviceconfig.GridItemDate;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;

import java.util.ArrayList;

public class RemoteConfigPageLayout extends BasePageLayout {

    /**
     * Ids carried by the grid items built in initItemDate; every literal passed there matches one
     * of these, e.g. the wifi item is built with 7, the value of CONFIG_ID_WIFI.
     */
    public static final int CONFIG_ID_OSD       = 0;
    public static final int CONFIG_ID_ENCODE    = 1;
    public static final int CONFIG_ID_RECORD    = 2;
    public static final int CONFIG_ID_EMAIL     = 3;
    public static final int CONFIG_ID_HDD       = 4;
    public static final int CONFIG_ID_SYSTEM    = 5;
    public static final int CONFIG_ID_MD        = 6;
    public static final int CONFIG_ID_WIFI      = 7;
    public static final int CONFIG_ID_LED       = 8;
    public static final int CONFIG_ID_REBOOT    = 9;
    public static final int CONFIG_ID_RECOVER   = 10;

    private static final String TAG = "RemoteConfigPageLayout";
    /**
     * Items shown in the grid, rebuilt in place by initItemDate; the same list object is handed to
     * the adapter on each refresh.
     */
    private ArrayList<GridItemDate> mGridItemDates  = new ArrayList<GridItemDate>();
    private IRemoteConfigDelegate mRemoteConfigDelegate;
    private BCGridView mConfigGridView;
    private DeviceConfigGridAdapter mAdapter;

    public RemoteConfigPageLayout(Context context) {
        super(context);
        findViews();
    }

    public RemoteConfigPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    public RemoteConfigPageLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs,defStyle);
        findViews();
    }

    private void findViews(){
        // Inflated without a parent so the base class's content container can add it with its own
        // params; -1,-1 is MATCH_PARENT in both directions.
        mInflateLayout = mLayoutInflater.inflate( R.layout.remote_config_fragment_content,null,false );
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,-1);
        mContentLayout.addView( mInflateLayout,params );

        //findViews
        mConfigGridView  = (BCGridView) mInflateLayout.findViewById( R.id.device_remote_config_grid );

        //Adapter
        mAdapter = new DeviceConfigGridAdapter( getContext() );
        mConfigGridView.setAdapter( mAdapter );
        //navigationbar
        mNavigationBar.setTitle( R.string.remote_config_page_title );
        mNavigationBar.getLeftButton().setVisibility( View.VISIBLE );
        mNavigationBar.getRightButton().setVisibility( View.GONE );
        mNavigationBar.setRightButtonBackground( R.drawable.navigationbar_back_button_selector );

        //underbar
        mUnderBarLayout.setVisibility( VISIBLE );
        // refreshInfo can run here only because mAdapter was just created; it reads the edit
        // device from GlobalAppManager, so one must be selected before this layout is constructed.
        refreshInfo();
        setListener();
    }

    /**
     * Rebuilds the item list for the current edit device and tells the adapter to redraw, so
     * calling it again after the device changes updates the grid.
     */
    public void refreshInfo(){
        initItemDate();


        mAdapter.setGridItemDates( mGridItemDates );
        mAdapter.notifyDataSetChanged();
    }

    public void initItemDate(){
        // Not null-checked: an edit device has to be selected before this runs, or the calls below
        // throw.
        Device nowDevice = GlobalAppManager.getInstance().getEditDevice();
        Boolean isHasWifi = nowDevice.getIsWifiDevice();
        // The device type is compared as a plain string; a Wi-Fi IPC loses the email and motion
        // items below.
        Boolean isWifiIpc = "E_BC_DEVICE_TYPE_WIFI_IPC".equals( nowDevice.getDeviceType() );
        Boolean isHasSDCard = nowDevice.getIsHasSdcard();
        Boolean isHasLed = nowDevice.isSupportLed();

        Resources resources = getResources();
        String OSDString = resources.getString( R.string.remote_config_page_osd_item );
        String encodeString = resources.getString( R.string.remote_config_page_encode_item );
        String recordString = resources.getString( R.string.remote_config_page_recording_item );
        String emailString = resources.getString( R.string.remote_config_page_email_item );
        String SdCardString;
        // IPC devices label the storage item as SD card and others as HDD; its icon and id 4 stay
        // the same either way.
        if( nowDevice.getIsIPCDevice() ){
            SdCardString = resources.getString( R.string.remote_config_page_SDCard_item );
        }else{
            SdCardString = resources.getString( R.string.remote_config_page_hdd_item );
        }
        String systemString = resources.getString( R.string.remote_config_page_system_item );
        String wifiString = resources.getString( R.string.remote_config_page_wifi_item );
        String ledString = resources.getString( R.string.remote_config_page_led_item );
        String restoreString = resources.getString( R.string.remote_config_page_restore_item );
        String rebootString = resources.getString( R.string.remote_config_page_reboot_item );
        String motionString = resources.getString( R.string.remote_config_page_motion_item );

        // The last argument is the CONFIG_ID value, which stays with the item while its position
        // in the list changes from device to device.
        GridItemDate osd             = new GridItemDate( R.drawable.grid_bord_bg,R.drawable.remote_osd_selector,OSDString,0 );
        GridItemDate encode          = new GridItemDate( R.drawable.grid_bord_bg,R.drawable.remote_encode_selector,encodeString,1 );
        GridItemDate record          = new GridItemDate( R.drawable.grid_bord_bg,R.drawable.remote_record_selector,recordString,2 );
        GridItemDate email           = new GridItemDate( R.drawable.grid_bord_bg,R.drawable.remote_email_selector,emailString,3 );
        GridItemDate sdcard          = new GridItemDate( R.drawable.grid_bord_bg,R.drawable.remote_hdd_selector,SdCardString,4 );
        GridItemDate system          = new GridItemDate( R.drawable.grid_bord_bg,R.drawable.remote_system_selector,systemString,5 );
        GridItemDate wifi            = new GridItemDate( R.drawable.grid_bord_bg,R.drawable.remote_wifi_selector,wifiString,7 );
        GridItemDate led             = new GridItemDate( R.drawable.grid_bord_bg,R.drawable.remote_led_selector,ledString,8 );
        GridItemDate restore         = new GridItemDate( R.drawable.grid_bord_bg,R.drawable.remote_reboot_selector,restoreString,10 );
        GridItemDate shutdown        = new GridItemDate( R.drawable.grid_bord_bg,R.drawable.remote_shutdown_selector,rebootString,9 );
        GridItemDate motion          = new GridItemDate( R.drawable.grid_bord_bg,R.drawable.remote_md_selecotr,motionString,6 );

        // Cleared first so repeated refreshes do not append duplicates. The adds below set display
        // order: a device with no SD card, not a Wi-Fi IPC, without Wi-Fi, LED or admin permission
        // gets osd, encode, email, motion, system, so email sits at index 2 although its id is 3.
        mGridItemDates.clear();
        mGridItemDates.add( osd);
        mGridItemDates.add( encode );
        if( isHasSDCard ){
            mGridItemDates.add( record );
        }
        if( !isWifiIpc ){
            mGridItemDates.add( email );
        }
        if( isHasWifi ){
            mGridItemDates.add( wifi );
        }
        if( isHasLed ){
            mGridItemDates.add( led );
        }
        if( !isWifiIpc ){
            mGridItemDates.add( motion );
        }
        if( isHasSDCard ){
            mGridItemDates.add( sdcard );
        }
        mGridItemDates.add( system );
        // The restore and reboot items appear only when the device grants admin permission, and
        // always together.
        if( nowDevice.getIsHasAdminPermission() ){
            mGridItemDates.add( restore );
            mGridItemDates.add( shutdown );
        }
    }

    public void setListener(){
        // Listeners are set once, after the first fill; they read mRemoteConfigDelegate at click
        // time, so the delegate can be set or replaced later.
        mNavigationBar.getLeftButton().setOnClickListener( new LeftButtonClickListener() );
        mConfigGridView.setOnItemClickListener( new ItemClickListener() );
    }
    /**
     * Receives the page's clicks; itemClick gets the grid position, not the item's CONFIG_ID, so
     * an implementer has to map the position through the same filtered order that initItemDate
     * produces.
     */
    public interface IRemoteConfigDelegate{
        void leftButtonClick( View view );

        void itemClick( View view ,int position );
    }

    public IRemoteConfigDelegate getRemoteConfigDelegate() {
        return mRemoteConfigDelegate;
    }

    public void setRemoteConfigDelegate( IRemoteConfigDelegate remoteConfigDelegate ) {
        mRemoteConfigDelegate = remoteConfigDelegate;
    }

    /**
     * Forwards the back button to the delegate; with no delegate the click is only logged.
     */
    private class LeftButtonClickListener implements OnClickListener {

        @Override
        public void onClick( View v ) {
            if( mRemoteConfigDelegate==null ){
                Log.e( TAG,"(onClick) --- mRemoteConfigDelegate is null" );
            }else{
                mRemoteConfigDelegate.leftButtonClick( v );
            }
        }
    }
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick( AdapterView<?> parent,View view,int position,long id ) {
            if( mRemoteConfigDelegate==null ){
                Log.e( TAG,"(onItemClick) --- mRemoteConfigDelegate is null" );
            }else{
                mRemoteConfigDelegate.itemClick( view,position );
            }
        }
    }
}
