/*
 * Fills the rows of the encode list from the edit channel's current encode selection, and wires
 * each row's tap to the page delegate. Each getView call reads the edit channel again into
 * mSelChannel, finds the selected stream's config with getStreamEncodeSel and its table entry with
 * getCurrentProfile, then fills one row. The static stream helpers map a stream number to its
 * config or table entry, and the picker pages use them too. setEncodePageDelegate must run before
 * any row is tapped, because every click listener reads the delegate.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.bc.R;
import com.android.bc.devicemanager.Channel;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeCurrentSel;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeProfile;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeSel;

/**
 * Rows of the encode page for the edit channel: channel, stream, resolution, frame rate, bit rate
 * and audio of the stream chosen. The static helpers find a stream's current encoding and its
 * entry in the channel's encode table, which the pickers use as well.
 */
public class EncodeAdapter extends RemoteBaseAdapter {
    private static final String TAG = "EncodeAdapter";

    /**
     * These values index the names array in getStreamName and select the branches of the two
     * switch helpers.
     */
    public static final int STREAM_SUB = 0;
    public static final int STREAM_EXTENDS = 1;
    public static final int STREAM_MAIN = 2;

    /**
     * Both type ids stay below getViewTypeCount, which the Android adapter contract requires.
     */
    private static final int BLANK_ITEM_TYPE = 0;
    private static final int NORMAL_ITEM_TYPE = 1;
    private static final int NORMAL_ITEM_NUMBER = 6;

    private EncodePageLayout.IEncodePageDelegate mEncodePageDelegate;

    public EncodeAdapter(Context context) {
        super(context);
        mDividerPositions = new int[]{0, 2};
        // With two divider positions and six normal rows, the list holds 8 positions.
        mTotalItemCount = mDividerPositions.length + NORMAL_ITEM_NUMBER;
    }

    public static String getStreamName(Context context, int stream) {
        int[] names = {R.string.remote2_stream_fluent, R.string.remote2_stream_balanced, R.string.remote2_stream_clear};
        // The stream value indexes the array directly, so only 0, 1 and 2 are valid; any other
        // value throws ArrayIndexOutOfBoundsException.
        return context.getString(names[stream]);
    }

    public static EncodeSel getStreamEncodeSel(EncodeCurrentSel currentSel) {
        switch (currentSel.getStreamSel()) {
            case STREAM_SUB:
                return currentSel.getSubEncodeSel();
            case STREAM_EXTENDS:
                return currentSel.getExtendsEncodeSel();
            // The default branch covers STREAM_MAIN and every unknown selection, so those fall
            // back to the main stream.
            default:
                return currentSel.getMainEncodeSel();
        }
    }

    public static EncodeProfile.ResolutionProfile getStreamProfile(EncodeProfile profile, int stream) {
        switch (stream) {
            case STREAM_SUB:
                return profile.getSubProfile();
            case STREAM_EXTENDS:
                return profile.getExtendsProfile();
            // As in getStreamEncodeSel, any stream value other than sub or extended reads the main
            // entry.
            default:
                return profile.getMainProfile();
        }
    }

    /**
     * The table entry of the stream's current resolution, or null when the table has none.
     */
    public static EncodeProfile.ResolutionProfile getCurrentProfile(Channel channel) {
        EncodeCurrentSel currentSel = channel.getChannelRemoteManager().getEncodeCurrentSel();
        int resolutionID = getStreamEncodeSel(currentSel).getEncodeCFG().getResolutionID();
        // Profiles are scanned in order and the first match wins. Example: if the selected stream
        // is sub with resolution ID 3, the first profile whose sub entry has ID 3 is returned.
        // Profiles with no entry for that stream are skipped.
        for (EncodeProfile profile : channel.getEncodeProfiles()) {
            EncodeProfile.ResolutionProfile streamProfile = getStreamProfile(profile, currentSel.getStreamSel());
            if (null != streamProfile && streamProfile.getResolutionID() == resolutionID) {
                return streamProfile;
            }
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isDividerPosition(position) ? BLANK_ITEM_TYPE : NORMAL_ITEM_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (BLANK_ITEM_TYPE == getItemViewType(position)) {
            // Rows are recycled by view type, so a convertView reaching this branch came from a
            // blank row and is reused unchanged.
            return null == convertView ? newBlankLayout() : convertView;
        }

        RemoteItemLayout itemLayout = getItemLayout(convertView);

        // The channel is read again on every call, so the rows follow whichever edit channel is
        // current when the list draws.
        mSelChannel = getTempChannel();
        // Without encode data the row comes back unfilled, and no new click listener is set on it.
        if (null == mSelChannel || null == mSelChannel.getChannelRemoteManager()
                || null == mSelChannel.getChannelRemoteManager().getEncodeCurrentSel()) {
            Log.d(TAG, "(getView) --- no encode data for the edit channel");
            return itemLayout;
        }

        EncodeCurrentSel currentSel = mSelChannel.getChannelRemoteManager().getEncodeCurrentSel();
        EncodeSel encodeSel = getStreamEncodeSel(currentSel);
        // The profile can be null when the table has no entry for the current resolution. Only the
        // resolution row uses it, and it shows empty text in that case.
        EncodeProfile.ResolutionProfile profile = getCurrentProfile(mSelChannel);
        // Normal indexes 0 to 5 pick channel, stream, resolution, frame rate and bit rate, and the
        // default case is the audio row.
        switch (getNormalItemPosition(position, mDividerPositions)) {
            case 0: {
                // On a device with one channel or none, the channel row is hidden, and the break
                // skips setting its click listener.
                if (mSelChannel.getDevice().getChannelCount() <= 1) {
                    hideNormalItem(itemLayout);
                    break;
                }
                itemLayout.setHasSubModeWithParams(getResourceString(R.string.common_channel), mSelChannel.getChannelName());
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delegate is read at tap time, so a null delegate throws only when
                        // the row is tapped.
                        mEncodePageDelegate.selChannelItemClick();
                    }
                });
                break;
            }
            case 1: {
                itemLayout.setHasSubModeWithParams(getResourceString(R.string.remote2_encode_stream),
                        getStreamName(mContext, currentSel.getStreamSel()));
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEncodePageDelegate.selStreamItemClick();
                    }
                });
                break;
            }
            case 2: {
                itemLayout.setHasSubModeWithParams(getResourceString(R.string.remote2_encode_resolution),
                        null == profile ? "" : profile.getResolutionName());
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEncodePageDelegate.selResolutionItemClick();
                    }
                });
                break;
            }
            case 3: {
                itemLayout.setHasSubModeWithParams(getResourceString(R.string.remote2_encode_frame_rate),
                        mContext.getString(R.string.remote2_encode_fps, encodeSel.getEncodeCFG().getFrameRate()));
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEncodePageDelegate.selFrameItemClick();
                    }
                });
                break;
            }
            case 4: {
                itemLayout.setHasSubModeWithParams(getResourceString(R.string.remote2_encode_bit_rate),
                        mContext.getString(R.string.remote2_encode_kbps, encodeSel.getEncodeCFG().getBitRate()));
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEncodePageDelegate.selBitItemClick();
                    }
                });
                break;
            }
            default: {
                itemLayout.setCheckModeWithParams(getResourceString(R.string.remote_config_page_video_section_sound_label),
                        encodeSel.getEncodeCFG().getAudio());
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEncodePageDelegate.hasAudioCheckClick();
                    }
                });
                break;
            }
        }
        return itemLayout;
    }

    public void setEncodePageDelegate(EncodePageLayout.IEncodePageDelegate encodePageDelegate) {
        mEncodePageDelegate = encodePageDelegate;
    }
}
