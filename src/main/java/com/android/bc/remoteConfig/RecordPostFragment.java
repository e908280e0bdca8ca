/*
 * Lets the user pick the post-record time of the edit device from four fixed choices.
 * onActivityCreated runs findViews, which gives each row a value and the text that
 * DeviceRemoteManager.getPostRecordString returns for it. initViews then marks the chosen row and
 * sets the click listeners. Picking a row writes its value into the edit device's record and goes
 * back. The record page sends the new time to the device only when the user saves.
 */
package com.android.bc.remoteConfig;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceRemoteManager;
import com.android.bc.global.GlobalAppManager;

import java.util.ArrayList;

public class RecordPostFragment extends BCFragment
{
    private static final String TAG = "DeviceConfigRemteRecordFragment";

    protected Button mLeftButton;

    protected Button mRightButton;

    protected TextView mTitle;

    private RelativeLayout mNavigationLayout;

    private RemoteItemLayout mPost1Layout;

    private RemoteItemLayout mPost2Layout;

    private RemoteItemLayout mPost5Layout;

    private RemoteItemLayout mPost10Layout;

    /**
     * Rows in display order; each row's value is both the source of its label and what gets
     * written when the row is picked.
     */
    private ArrayList<RemoteItemLayout> mItemLayouts = new ArrayList<RemoteItemLayout>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.remote_config_reocrd_post_sel_fragment,
                container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        findViews();

    }

    public void findViews()
    {
        mNavigationLayout = (RelativeLayout) mActivity
                .findViewById(R.id.remote_config_record_post_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);

        mTitle.setText(R.string.recording_post_record_page_title);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        mPost1Layout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_record_post_1_item);
        mPost2Layout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_record_post_2_item);
        mPost5Layout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_record_post_5_item);
        mPost10Layout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_record_post_10_item);

        Device tmpDevice = getEditDevice();

        // Without an edit device the rows get no values or listeners; the back key still returns
        // through onBackPressed.
        if (null == tmpDevice)
        {
            Log.e(TAG, "(findViews) --- editDevice is null");
            return;
        }

        // Cleared so the list does not hold the same rows twice if findViews runs again.
        mItemLayouts.clear();

        // IPC devices get 15, 30 and 60 with the fourth row hidden; other devices get 60, 120, 300
        // and 600, all shown.
        if (tmpDevice.getIsIPCDevice())
        {
            mPost1Layout.setValue(15);
            mPost2Layout.setValue(30);
            mPost5Layout.setValue(60);
            mPost10Layout.setValue(600);
            // The hidden row keeps 600 and stays in mItemLayouts, so it still gets its text and a
            // listener.
            mPost10Layout.setVisibility(View.GONE);
        }
        else
        {
            mPost1Layout.setValue(60);
            mPost2Layout.setValue(120);
            mPost5Layout.setValue(300);
            mPost10Layout.setValue(600);
            mPost10Layout.setVisibility(View.VISIBLE);
        }

        mItemLayouts.add(mPost1Layout);
        mItemLayouts.add(mPost2Layout);
        mItemLayouts.add(mPost5Layout);
        mItemLayouts.add(mPost10Layout);

        for (int i = 0; i < mItemLayouts.size(); i++)
        {
            RemoteItemLayout tmp = mItemLayouts.get(i);

            tmp.getTextView().setText(
                    DeviceRemoteManager.getPostRecordString(mActivity, tmp.getValue()));

            tmp.setItemMode(RemoteItemLayout.ITEM_MODE_SEL);
        }

        initViews();
    }

    public void initViews()
    {
        refreshViews();

        setListener();
    }

    public void setListener()
    {
        mLeftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                gotoRecordFragment();
            }
        });

        for (int i = 0; i < mItemLayouts.size(); i++)
        {
            RemoteItemLayout tmpLayout = mItemLayouts.get(i);

            tmpLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The clicked view is the row itself, so its value is read from v rather than
                    // captured from the loop.
                    RemoteItemLayout tmp = (RemoteItemLayout) v;
                    Device editDevice = getEditDevice();

                    if (editDevice != null)
                    {
                        editDevice.getDeviceRemoteManager().getRecord()
                                .setPostRecord(tmp.getValue());
                        // Marks the new row before leaving; the record page redraws its own list
                        // when it is shown again.
                        refreshViews();
                        gotoRecordFragment();
                    }
                }
            });
        }
    }

    public void gotoRecordFragment()
    {
        backToLastFragment();
    }

    /**
     * Shows the mark on every row whose value equals the record's post-record time; a time that
     * matches none of the values leaves no row marked.
     */
    public void refreshViews()
    {
        Device editDevice = getEditDevice();
        if (null != editDevice)
        {
            for (int i = 0; i < mItemLayouts.size(); i++)
            {
                RemoteItemLayout tmpLayout = mItemLayouts.get(i);

                if (editDevice.getDeviceRemoteManager().getRecord()
                        .getPostRecord() == tmpLayout.getValue())
                {
                    tmpLayout.getSelView().setVisibility(View.VISIBLE);
                }
                else
                {
                    tmpLayout.getSelView().setVisibility(View.GONE);
                }
            }
        }
    }

    public Device getEditDevice()
    {
        return GlobalAppManager.getInstance().getEditDevice();
    }

    @Override
    public boolean onBackPressed()
    {
        // The back key behaves like the left button and is reported as handled.
        gotoRecordFragment();
        return true;
    }

    public static String getClassName()
    {
        return TAG;
    }
}
