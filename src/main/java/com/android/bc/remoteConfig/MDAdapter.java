/*
 * Adapter for the motion-detection list of the edit channel. Rows mix blank spacer rows with eight
 * setting rows, and each setting row is filled from the channel's detector on every getView. Taps
 * are mapped to a row index and passed to the page delegate, which does the actual toggling or
 * navigation. Because the channel is read again on each getView, a refresh after the delegate
 * edits the detector or replaces the edit channel shows the new values.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.bc.R;
import com.android.bc.sdkdata.remoteConfig.motion.MDetector;

/**
 * Rows of the motion page for the edit channel's detector: channel, enable, sensitivity, schedule,
 * then what a detection does: email, push, recording and the alarm sound. Recording is a switch of
 * this channel on an IPC and a page of record channels on a recorder.
 */
public class MDAdapter extends RemoteBaseAdapter {
    private static final String TAG = "MDAdapter";

    private static final int BLANK_ITEM_TYPE = 0;
    private static final int NORMAL_ITEM_TYPE = 1;
    /**
     * Count of setting rows; the switch in getView and onItemClick handles indices 0 to 6 and
     * sends any other index to the alarm-sound row.
     */
    private static final int NORMAL_ITEM_NUMBER = 8;

    private MDPageLayout.IMDPageDelegate mMDPageDelegate;

    public MDAdapter(Context context) {
        super(context);
        // Positions 0, 2 and 6 are blank spacers, so the list has 3 + 8 = 11 rows.
        // getNormalItemPosition turns any other position into the setting index that the switch
        // uses.
        mDividerPositions = new int[]{0, 2, 6};
        mTotalItemCount = mDividerPositions.length + NORMAL_ITEM_NUMBER;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle spacer and setting views separately, so the
        // convertView handed to each branch of getView is already of the matching kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isDividerPosition(position) ? BLANK_ITEM_TYPE : NORMAL_ITEM_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (BLANK_ITEM_TYPE == getItemViewType(position)) {
            return null == convertView ? newBlankLayout() : convertView;
        }

        RemoteItemLayout itemLayout = getItemLayout(convertView);

        // The edit channel is fetched again for every row, so rows follow it after it is replaced,
        // for example once a fetch completes.
        mSelChannel = getTempChannel();
        if (null == mSelChannel || null == mSelChannel.getChannelRemoteManager()
                || null == mSelChannel.getChannelRemoteManager().getMDDetector()) {
            Log.d(TAG, "(getView) --- no motion data for the edit channel");
            // Without detector data the row is returned with no content or click listener.
            return itemLayout;
        }

        MDetector detector = mSelChannel.getChannelRemoteManager().getMDDetector();
        boolean isIPC = mSelChannel.getDevice().getIsIPCDevice();
        int item = getNormalItemPosition(position, mDividerPositions);
        switch (item) {
            case 0:
                // On a single-channel device the channel picker row is hidden. Returning here
                // skips the listener, so the row cannot be tapped.
                if (mSelChannel.getDevice().getChannelCount() <= 1) {
                    hideNormalItem(itemLayout);
                    return itemLayout;
                }
                itemLayout.setHasSubModeWithParams(getResourceString(R.string.common_channel), mSelChannel.getChannelName());
                break;
            case 1:
                itemLayout.setCheckModeWithParams(getResourceString(R.string.remote_config_page_alarm_section_md_item_label), detector.getIsEnable());
                break;
            case 2:
                itemLayout.setHasSubModeWithParams(getResourceString(R.string.remote2_md_sensitivity), null);
                break;
            case 3:
                itemLayout.setHasSubModeWithParams(getResourceString(R.string.remote2_schedule), null);
                break;
            case 4:
                itemLayout.setCheckModeWithParams(getResourceString(R.string.remote_config_page_notification_section_email_item_label), detector.getIsSendEmail());
                break;
            case 5:
                itemLayout.setCheckModeWithParams(getResourceString(R.string.remote2_md_push), detector.getIsSendPush());
                break;
            case 6:
                // On an IPC device the row is a switch for this channel's own byte in the
                // record-channel array. A null array, or a channel id past its end, shows as off
                // rather than throwing.
                if (isIPC) {
                    byte[] recordChannels = detector.getRecordChannels();
                    int channelId = mSelChannel.getChannelId();
                    itemLayout.setCheckModeWithParams(getResourceString(R.string.remote2_md_record),
                            null != recordChannels && channelId < recordChannels.length && 1 == recordChannels[channelId]);
                } else {
                    // On other devices the row opens a sub-page where record channels are picked.
                    itemLayout.setHasSubModeWithParams(getResourceString(R.string.remote2_md_record), null);
                }
                break;
            default:
                itemLayout.setCheckModeWithParams(getResourceString(R.string.remote_config_page_notification_section_alarm_sound_item_label), detector.getIsAudioWarning());
                break;
        }

        // A final copy of the index is needed for the anonymous listener to capture it.
        final int clickItem = item;
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(clickItem);
            }
        });
        return itemLayout;
    }

    /**
     * The indices match the cases of getView's switch. Without a delegate the tap is only logged
     * and does nothing.
     */
    private void onItemClick(int item) {
        if (null == mMDPageDelegate) {
            Log.e(TAG, "(onItemClick) --- mMDPageDelegate is null");
            return;
        }
        switch (item) {
            case 0: mMDPageDelegate.mdChSelItemClick(); break;
            case 1: mMDPageDelegate.mdEnableMdItemClick(); break;
            case 2: mMDPageDelegate.mdSensitivityItemClick(); break;
            case 3: mMDPageDelegate.mdScheduleItemClick(); break;
            case 4: mMDPageDelegate.mdSendEmailItemClick(); break;
            case 5: mMDPageDelegate.mdPushNotifyItemClick(); break;
            case 6: mMDPageDelegate.mdSdcardRecordingItemClick(); break;
            default: mMDPageDelegate.mdAudioWarningItemClick(); break;
        }
    }

    public void setMDPageDelegate(MDPageLayout.IMDPageDelegate mdPageDelegate) {
        mMDPageDelegate = mdPageDelegate;
    }
}
