/*
 * Hosts the Wi-Fi settings list page: it inflates a list into the base page's content area,
 * attaches a WifiAdapter and sends the back, right and progress-cancel buttons to an
 * IWifiPageDelegate. setIWifiPageDelegate stores the delegate both in this layout and in the
 * adapter, so list rows can reach the same callbacks, such as wifiTestButtonClick, which no
 * handler here calls. refreshListView only redraws the adapter's current rows. Handlers read the
 * delegate at click time and only log when it is null.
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

public class WifiPageLayout extends BasePageLayout {

    private static final String TAG = "WifiPageLayout";
    private IWifiPageDelegate mWifiPageDelegate;
    private WifiAdapter mWifiAdapter;

    public WifiPageLayout( Context context ){
        super( context );
        findViews();
    }
    public WifiPageLayout( Context context,AttributeSet attrs ){
        super( context,attrs );
        findViews();
    }
    public WifiPageLayout( Context context,AttributeSet attrs,int defStyle ){
        super( context,attrs,defStyle );

        findViews();
    }

    private void findViews(){
        mInflateLayout = mLayoutInflater.inflate( R.layout.wifi_fragment_content,null,false );
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( -1,-1 );
        mContentLayout.addView( mInflateLayout,params );

        //mListView
        mListView = (ListView)mInflateLayout.findViewById( R.id.wifi_listview );

        //Naviagtionbar
        mNavigationBar.setTitle( R.string.wifi_config_page_titile );
        mNavigationBar.getLeftButton().setVisibility( View.VISIBLE );
        // Unlike the system info page, the right button is shown here and wired to
        // rightButtonClick in setListener.
        mNavigationBar.getRightButton().setVisibility( View.VISIBLE );

        //underbar
        mUnderBarLayout.setVisibility( View.INVISIBLE );

        Context context = getContext();
        mWifiAdapter = new WifiAdapter( context );
        // The adapter gets its RequestFocusAfterDescendantsImplement helper before it is attached
        // to the list view.
        mWifiAdapter.setRemoteBaseDelegate(new RequestFocusAfterDescendantsImplement());
        mListView.setAdapter( mWifiAdapter );
        // Passing null removes the divider lines between rows.
        mListView.setDivider( null );

        setListener();
    }

    public void setListener(){
        mNavigationBar.getLeftButton().setOnClickListener( new LeftButtonClick() );
        mNavigationBar.getRightButton().setOnClickListener( new RightButtonClick() );
        // The base class's progress bar cancel view goes to the delegate's cancelProgressBar,
        // leaving the running operation to the host.
        mCancelProgressbar.getCancelView().setOnClickListener( new ProgressCancelClick() );
    }

    /**
     * Redraws only; the adapter's rows must already be updated before this is called.
     */
    public void refreshListView(){
        mWifiAdapter.notifyDataSetChanged();
    }

    public interface IWifiPageDelegate{
        void leftButtonClick();

        void rightButtonClick();

        void wifiTestButtonClick();

        void cancelProgressBar();
    }

    public IWifiPageDelegate getIWifiPageDelegate() {
        return mWifiPageDelegate;
    }

    /**
     * Must run after construction because it forwards to mWifiAdapter, which findViews creates; a
     * null delegate is passed on to the adapter as well.
     */
    public void setIWifiPageDelegate( IWifiPageDelegate IWifiPageDelegate ) {
        this.mWifiPageDelegate = IWifiPageDelegate;
        mWifiAdapter.setWifiPageDelegate( IWifiPageDelegate );
    }

    public WifiAdapter getWifiAdapter() {
        return mWifiAdapter;
    }

    public void setWifiAdapter( WifiAdapter wifiAdapter ) {
        this.mWifiAdapter = wifiAdapter;
    }

    private class LeftButtonClick implements OnClickListener {

        @Override
        public void onClick( View v ) {
            if( mWifiPageDelegate==null ){
                Log.e( TAG,"(onClick) --- mWifiPageDelegate is null" );
            } else{
                mWifiPageDelegate.leftButtonClick();

            }
        }
    }

    private class RightButtonClick implements OnClickListener {

        @Override
        public void onClick( View v ) {
            if( mWifiPageDelegate==null ){
                Log.e( TAG,"(onClick) --- mWifiPageDelegate is null" );
            } else{
                mWifiPageDelegate.rightButtonClick();
            }
        }
    }

    private class ProgressCancelClick implements OnClickListener {

        @Override
        public void onClick( View v ) {
            if( mWifiPageDelegate==null ){
                Log.e( TAG,"(onClick) --- mWifiPageDelegate is null" );
            } else{
                mWifiPageDelegate.cancelProgressBar();
            }
        }
    }

}
