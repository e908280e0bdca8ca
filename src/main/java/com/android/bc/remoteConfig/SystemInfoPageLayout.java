/*
 * Hosts a system information list page: it inflates a list into the base page's content area,
 * attaches a SystemInfoAdapter and routes the back button and the progress bar's cancel view to a
 * SystemInfoDelegate. The layout supplies no rows itself, and refreshListView only asks the
 * adapter to redraw whatever it already holds. Each handler reads the delegate at click time, and
 * when none is set the click is logged and ignored.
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

public class SystemInfoPageLayout extends BasePageLayout {
    private static final String TAG = "SystemInfoPageLayout";

    private SystemInfoDelegate mSystemInfoDelegate;
    private SystemInfoAdapter mSystemInfoAdapter;

    public SystemInfoPageLayout( Context context ) {
        super( context );
        findViews();
    }

    public SystemInfoPageLayout( Context context,AttributeSet attrs ) {
        super( context,attrs );
        findViews();
    }

    public SystemInfoPageLayout( Context context,AttributeSet attrs,int defStyle ) {
        super( context,attrs,defStyle );
        findViews();
    }

    private void findViews(){
        // Inflated with no parent, then added to the base content container so it fills it in both
        // directions (-1 is MATCH_PARENT).
        mInflateLayout = mLayoutInflater.inflate( R.layout.system_info_fragment_content,null,false );
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( -1,-1 );
        mContentLayout.addView( mInflateLayout,params );

        //mListView
        mListView = (ListView)mInflateLayout.findViewById( R.id.system_info_listview );

        //Naviagtionbar
        mNavigationBar.setTitle( R.string.system_config_page_title );
        mNavigationBar.getLeftButton().setVisibility( View.VISIBLE );
        // INVISIBLE rather than GONE keeps the right button's space reserved in the navigation
        // bar.
        mNavigationBar.getRightButton().setVisibility( View.INVISIBLE );

        //underbar
        mUnderBarLayout.setVisibility( View.INVISIBLE );

        Context context = getContext();
        mSystemInfoAdapter = new SystemInfoAdapter( context );
        mListView.setAdapter( mSystemInfoAdapter );
        // Passing null removes the divider lines between rows.
        mListView.setDivider( null );
        setListener();
    }

    public void setListener(){
        mNavigationBar.getLeftButton().setOnClickListener( new LeftButtonClick() );
        // The cancel view of the base class's progress bar is tied to the delegate's
        // cancelProgressBar, so stopping the running operation is left to the host.
        mCancelProgressbar.getCancelView().setOnClickListener( new ProgressCancelClick() );
    }

    /**
     * Redraws only; it passes no new data, so the adapter's contents must be updated elsewhere
     * before this is called.
     */
    public void refreshListView(){
        mSystemInfoAdapter.notifyDataSetChanged();
    }

    public interface SystemInfoDelegate{
        void leftButtonClick();

        void cancelProgressBar();
    }

    public SystemInfoDelegate getSystemInfoDelegate() {
        return mSystemInfoDelegate;
    }

    public void setSystemInfoDelegate( SystemInfoDelegate systemInfoDelegate ) {
        mSystemInfoDelegate = systemInfoDelegate;
    }

    private class LeftButtonClick implements OnClickListener {

        @Override
        public void onClick( View v ) {
            if( mSystemInfoDelegate==null ){
                Log.e( TAG,"(onClick) --- mSystemInfoDelegate is null" );
            } else{
                mSystemInfoDelegate.leftButtonClick();
            }
        }
    }

    private class ProgressCancelClick implements OnClickListener {

        @Override
        public void onClick( View v ) {
            if( mSystemInfoDelegate==null ){
                Log.e( TAG,"(onClick) --- mSystemInfoDelegate is null" );
            } else{
                mSystemInfoDelegate.cancelProgressBar();
            }
        }
    }
}
