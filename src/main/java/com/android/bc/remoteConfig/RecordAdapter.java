/*
 * Supplies the rows of the recording settings list: seven rows, where positions 0, 2 and 4 are
 * empty spacer rows and the other four show settings read from the device's record configuration.
 * getItemViewType sorts each position into spacer or setting. getView builds or recycles the
 * matching view through a holder kept in the view's tag. Each setting row gets a click listener
 * that forwards to the RecordPageDelegate. The device is fetched again on every getView call, so a
 * notifyDataSetChanged from the page shows the current record values.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.devicemanager.DeviceRemoteManager;

public class RecordAdapter extends RemoteBaseAdapter {

    private static final String TAG = "RecordAdapter";

    public static final int BLANK_ITEM_TYPE = 0;

    public static final int NORMAL_ITEM_TYPE = 1;

    /**
     * A count of view types, not a type: the list keeps separate recycle pools for spacer and
     * setting rows, so the convertView handed to getView always has the same type as the row.
     */
    public static final int ITEM_VIEW_TYPE = 2;

    public final static int LOOP_RECORD_SECTION_HEADER_POSITION = 0;

    public final static int PRE_RECORD_SECTION_HEADER_POSITION = 2;

    public final static int POST_RECORD_SECTION_HEADER_POSITION = 4;

    /**
     * Four setting rows: overwrite, pre record, post record and pack duration, in that order in
     * the switch below.
     */
    public final static int NORMAL_ITEM_NUMBER = 4;

    private RecordPageLayout.RecordPageDelegate mRecordPageDelegate;

    /**
     * Adding a position here also raises the total row count set in the constructor, and the row
     * is then drawn as a spacer.
     */
    private int[] mDividerPositions = new int[]{
            LOOP_RECORD_SECTION_HEADER_POSITION,
            PRE_RECORD_SECTION_HEADER_POSITION,
            POST_RECORD_SECTION_HEADER_POSITION
    };

    public RecordAdapter(Context context) {
        super(context);
        // 3 spacer positions + 4 setting rows = 7, stored in the base class's row count.
        mTotalItemCount = mDividerPositions.length + NORMAL_ITEM_NUMBER;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = -1;

        // There is no break, so a match only sets BLANK. Any position not in the array becomes
        // NORMAL, for example 3 gives NORMAL and 4 gives BLANK, and the initial -1 is never
        // returned.
        for (int i = 0; i < mDividerPositions.length; i++) {
            if (position == mDividerPositions[i]) {
                itemType = BLANK_ITEM_TYPE;
            }
        }

        if (itemType != BLANK_ITEM_TYPE) {
            itemType = NORMAL_ITEM_TYPE;
        }

        return itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);

        switch (itemType) {
            case BLANK_ITEM_TYPE: {

                RelativeLayout currentBlankLayout;
                BlankHolder mBlankHolder;

                // A new spacer is a plain RelativeLayout with full width and height
                // mBlankLayoutHeight, tagged with its holder so that recycled spacers skip
                // creation.
                if (convertView == null) {
                    mBlankHolder = new BlankHolder();
                    currentBlankLayout = new RelativeLayout(mContext);

                    AbsListView.LayoutParams blankLayoutParams = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            mBlankLayoutHeight);
                    currentBlankLayout.setLayoutParams(blankLayoutParams);
                    convertView = currentBlankLayout;
                    mBlankHolder.blankLayout = (RelativeLayout) convertView;
                    convertView.setTag(mBlankHolder);
                } else {
                    mBlankHolder = (BlankHolder) convertView.getTag();
                    currentBlankLayout = mBlankHolder.blankLayout;
                }

                currentBlankLayout.setVisibility(View.VISIBLE);
                break;
            }
            case NORMAL_ITEM_TYPE: {

                // Turns the list position into an index among the setting rows only, which the
                // switch below expects to be 0 to 3; with spacers at 0, 2 and 4 the setting rows
                // sit at positions 1, 3, 5 and 6.
                int currentPosition = getNormalItemPosition(position, mDividerPositions);
                RemoteItemHolder mItemHolder;
                RemoteItemLayout currentRemoteItemLayout;

                if (convertView == null) {
                    mItemHolder = new RemoteItemHolder();
                    currentRemoteItemLayout = new RemoteItemLayout(mContext);
                    convertView = currentRemoteItemLayout;
                    mItemHolder.remoteItemLayout = (RemoteItemLayout) convertView;
                    convertView.setTag(mItemHolder);
                } else {
                    mItemHolder = (RemoteItemHolder) convertView.getTag();
                    currentRemoteItemLayout = mItemHolder.remoteItemLayout;
                }

                // Set to default mode before any case applies its own mode, because a recycled
                // view may still carry the mode of another setting row.
                currentRemoteItemLayout.setDefaultMode();

                // The device is read on each call rather than cached, so the row reflects the
                // latest record settings. If the device, its remote manager or its record is
                // missing, the row is returned in default mode and gets no new click listener.
                mDevice = getTmpDevice();
                if (mDevice == null || mDevice.getDeviceRemoteManager() == null
                        || mDevice.getDeviceRemoteManager().getRecord() == null) {
                    Log.d(TAG, "(refreshViews) --- mDevice or mDevice.getDeviceRemoteManager() or " +
                            "mDevice.getDeviceRemoteManager().getRecord() is null");
                    return convertView;
                }

                switch (currentPosition) {
                    // Rows 0 and 1 use check mode with a boolean from the record; rows 2 and 3 use
                    // sub mode with a text value formatted by DeviceRemoteManager.
                    case 0: {
                        currentRemoteItemLayout.setCheckModeWithParams(
                                getResourceString(R.string.recording_page_overwrite),
                                mDevice.getDeviceRemoteManager().getRecord().getIsOverWrite()
                        );
                        currentRemoteItemLayout.setOnClickListener(new OverWriteItemClick());
                        break;
                    }
                    case 1: {
                        currentRemoteItemLayout.setCheckModeWithParams(
                                getResourceString(R.string.recording_page_pre_record),
                                mDevice.getDeviceRemoteManager().getRecord().getIsPreRecord());
                        currentRemoteItemLayout.setOnClickListener(new PreRecordItemClick());
                        break;
                    }
                    case 2: {
                        currentRemoteItemLayout.setHasSubModeWithParams(
                                getResourceString(R.string.recording_page_post_record),
                                DeviceRemoteManager.getPostRecordString(
                                        mContext,
                                        mDevice.getDeviceRemoteManager().getRecord().getPostRecord())
                        );
                        currentRemoteItemLayout.setOnClickListener(new PostRecordItemClick());
                        break;
                    }
                    case 3: {
                        // For an IPC device the pack duration row is hidden instead of removed, so
                        // the row count stays at seven and no click listener is set for it.
                        if (mDevice.getIsIPCDevice()) {
                            hideNormalItem(currentRemoteItemLayout);
                            break;
                        }

                        currentRemoteItemLayout.setHasSubModeWithParams(
                                getResourceString(R.string.recording_page_pack_duration),
                                DeviceRemoteManager.getRecordDurString(
                                        mDevice.getDeviceRemoteManager().getRecord().getRecordDur()));
                        currentRemoteItemLayout.setOnClickListener(new PackDurationItemClick());
                        break;
                    }
                    // With four setting rows this case is reached only if the index mapping gives
                    // a value outside 0 to 3.
                    default: {
                        Log.e(TAG, "(getView) --- NORMAL_ITEM_TYPE item is illegal");
                    }
                }
                break;
            }
            default: {
                Log.e(TAG, "(getView) --- ITEM_TYPE is illegal");
            }
        }
        return convertView;
    }

    /**
     * Each row listener only forwards to the delegate; without a delegate it logs an error and the
     * click has no effect.
     */
    private class OverWriteItemClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mRecordPageDelegate == null) {
                Log.e(TAG, "(onClick) mRecordPageDelegate --- is null");
            } else {
                mRecordPageDelegate.overWriteItemClick();
            }
        }
    }

    private class PreRecordItemClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mRecordPageDelegate == null) {
                Log.e(TAG, "(onClick) mRecordPageDelegate --- is null");
            } else {
                mRecordPageDelegate.preRecordItemClick();
            }
        }
    }

    private class PostRecordItemClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mRecordPageDelegate == null) {
                Log.e(TAG, "(onClick) mRecordPageDelegate --- is null");
            } else {
                mRecordPageDelegate.postRecordItemClick();
            }
        }
    }

    private class PackDurationItemClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mRecordPageDelegate == null) {
                Log.e(TAG, "(onClick) mRecordPageDelegate --- is null");
            } else {
                mRecordPageDelegate.packDurationItemClick();
            }
        }
    }

    public RecordPageLayout.RecordPageDelegate getRecordPageDelegate() {
        return mRecordPageDelegate;
    }

    /**
     * RecordPageLayout.setRecordPageDelegate calls this; until then the field is null and row
     * clicks only log.
     */
    public void setRecordPageDelegate(RecordPageLayout.RecordPageDelegate recordPageDelegate) {
        this.mRecordPageDelegate = recordPageDelegate;
    }
}
