/*
 * Feeds a list view with the on-screen-display settings of one channel: eleven rows, of which four
 * are blank spacers between sections and seven are setting items built from a reusable
 * RemoteItemLayout. Each getView call re-reads the channel through getTempChannel, derives the
 * device and its camera-mode ability, and then either sizes a spacer or fills an item from the
 * channel's OSD data. Rows that do not apply are collapsed together with their spacer: the channel
 * picker on an IPC device, and the camera mode row on a channel without that ability. The adapter
 * does not act on user input itself. Small listener classes forward each click or text change to
 * the page delegate, and do nothing useful until that delegate is set.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BCClearEditView;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;

public class OSDAdapter extends RemoteBaseAdapter {
    private static final String TAG = "OsdAdapter";

    // height of the blank header above the channel selection item
    public static final int FIRST_BLANK_ITEM_HEIGHT = 16;
    /**
     * Count of setting rows, matching the seven cases of the inner switch in getView; the
     * constructor adds the spacer rows on top of this.
     */
    public static final int NORMAL_ITEM_NUMBER = 7;

    /**
     * Row indices of the section spacers. getItemViewType treats exactly these positions as view
     * type 0, so moving one shifts which settings fall under which section.
     */
    public static final int CHANNEL_SEL_SECTION_HEADER_POSITION = 0;
    public static final int CHANNEL_INFO_SHOW_SECTION_HEADER_POSITION = 2;
    public static final int DATE_SHOW_SECTION_HEADER_POSITION = 6;
    public static final int CAMERA_MODE_SECTION_HEADER_POSITION = 9;
    /**
     * Number of view types, spacer (0) and setting item (1). The list keeps a separate recycle
     * pool per type, so a convertView handed to getView matches the row's type.
     */
    public static final int ITEM_VIEW_TYPE = 2;

    /**
     * Receives every click and name edit from the rows; it may be null, in which case the
     * listeners only log.
     */
    private OSDPageLayout.IOSDPageDelegate mOSDPageDelegate;

    /**
     * Recomputed from the device type on every getView; when true, both the first spacer and the
     * channel selection item are collapsed.
     */
    private boolean mChannelSelSectionIsGone;

    public OSDAdapter(Context context) {
        super(context);

        // Spacer positions and the item count are fixed here. The setters further down replace
        // them independently of each other.
        mDividerPositions = new int[]{CHANNEL_SEL_SECTION_HEADER_POSITION,
                CHANNEL_INFO_SHOW_SECTION_HEADER_POSITION, DATE_SHOW_SECTION_HEADER_POSITION,
                CAMERA_MODE_SECTION_HEADER_POSITION};

        // 7 settings plus 4 spacers gives 11 rows. Positions 0, 2, 6 and 9 are spacers; 1, 3, 4,
        // 5, 7, 8 and 10 are settings.
        mTotalItemCount = NORMAL_ITEM_NUMBER + mDividerPositions.length;

        // The channel under edit comes from the global app manager. If it is null, mDevice stays
        // unset, but getView re-reads the channel on every call anyway.
        mSelChannel = (GlobalAppManager.getInstance().getEditChannel());
        if (mSelChannel == null) {
            Log.e(TAG, "(OSDAdapter) --- mSelChannel is null");
        } else {
            mDevice = mSelChannel.getDevice();

            if (mDevice == null) {
                Log.e(TAG, "(OSDAdapter) --- mDevice is null");
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // Linear scan over the spacer positions. For example, position 6 returns 0 and position 7
        // returns 1.
        for (int i = 0; i < mDividerPositions.length; i++) {
            if (position == mDividerPositions[i]) {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The channel is refreshed on every call, so any value stored through setSelChannel is
        // replaced here.
        mSelChannel = getTempChannel();

        // Without a channel or device nothing can be drawn, so an empty, untagged layout is
        // returned. Because it has no tag, a later call that receives it as convertView builds a
        // fresh holder instead of casting the tag.
        if (mSelChannel == null || mSelChannel.getDevice() == null) {
            Log.d(TAG, "(refreshViews) --- mDevice or mSelChannel is null");

            convertView = new RelativeLayout(mContext);

            return convertView;
        }

        // The same fallback is used while the OSD data is absent, because every setting item below
        // reads from it.
        if (mSelChannel.getChannelRemoteManager() == null
                || mSelChannel.getChannelRemoteManager().getOSDData() == null) {
            Log.e(TAG,
                    "(getView) ---mSelChannel.getChannelRemoteManager() "
                            + "or mSelChannel.getChannelRemoteManager().getOSDData() is null");

            convertView = new RelativeLayout(mContext);

            return convertView;
        }

        mDevice = mSelChannel.getDevice();

        // IPC devices get no channel picker, so the channel selection section collapses for them.
        if (mDevice.getIsIPCDevice()) {
            mChannelSelSectionIsGone = true;
        } else {
            mChannelSelSectionIsGone = false;
        }

        boolean isSupportCameraMode = false;

        // Camera mode support is looked up per channel by indexing the ability array with the
        // channel id. Example: channel id 2 needs at least three entries; with only two, an error
        // is logged, the flag stays false and the camera mode section is hidden.
        int channelId = mSelChannel.getChannelId();

        boolean[] isChannelsSupportCameraMode =
                mDevice.getDeviceAbilityInfo().getChannelsSupportCameraMode();

        if (isChannelsSupportCameraMode == null
                || channelId > isChannelsSupportCameraMode.length - 1) {
            Log.e(TAG, "(getView) ---mDevice.getDeviceAbilityInfo() is null || out of index");
        } else {
            isSupportCameraMode = isChannelsSupportCameraMode[channelId];
        }

        switch (getItemViewType(position)) {
            case 0:
                // divide item
                BlankHolder mBlankHolder;

                // A reused spacer keeps its holder in the tag. A missing tag means either a
                // brand-new row or the empty fallback layout from above.
                if (convertView == null || convertView.getTag() == null) {
                    mBlankHolder = new BlankHolder();

                    convertView = mBlankHolder.blankLayout = new RelativeLayout(mContext);

                    convertView.setTag(mBlankHolder);
                } else {
                    mBlankHolder = (BlankHolder) convertView.getTag();
                }

                // Visibility is reset first because a recycled spacer may have been hidden earlier
                // for position 0 or 9.
                mBlankHolder.blankLayout.setVisibility(View.VISIBLE);

                // Only the first spacer and the camera mode spacer can collapse; a collapsed
                // spacer gets height 0 as well as GONE. Every other spacer uses the item-top
                // dimension.
                if (position == CHANNEL_SEL_SECTION_HEADER_POSITION) {
                    if (mChannelSelSectionIsGone) {
                        mBlankLayoutHeight = 0;
                        mBlankHolder.blankLayout.setVisibility(View.GONE);
                    } else {
                        mBlankHolder.blankLayout.setVisibility(View.VISIBLE);
                        // FIRST_BLANK_ITEM_HEIGHT goes into the layout params unchanged, so it
                        // acts as a raw pixel height. The dimension resource, by contrast, is
                        // converted to pixels by getDimension and truncated by the int cast.
                        mBlankLayoutHeight = FIRST_BLANK_ITEM_HEIGHT;
                    }
                } else if (position == CAMERA_MODE_SECTION_HEADER_POSITION) {

                    if (!isSupportCameraMode) {
                        mBlankLayoutHeight = 0;
                        mBlankHolder.blankLayout.setVisibility(View.GONE);
                    } else {
                        mBlankLayoutHeight = (int) mContext.getResources()
                                .getDimension(R.dimen.remote_config_item_top);

                        mBlankHolder.blankLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    mBlankLayoutHeight = (int) mContext.getResources()
                            .getDimension(R.dimen.remote_config_item_top);
                }

                // New layout params are applied on every bind because a recycled spacer may still
                // carry another position's height.
                AbsListView.LayoutParams params =
                        new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                mBlankLayoutHeight);
                mBlankHolder.blankLayout.setLayoutParams(params);
                break;
            case 1:
                // Converts the list position into the setting index, which the switch below
                // handles as 0 to 6.
                int normalItemPosition = getNormalItemPosition(position, mDividerPositions);

                RemoteItemHolder mItemHolder;

                if (convertView == null || convertView.getTag() == null) {
                    mItemHolder = new RemoteItemHolder();

                    convertView = mItemHolder.remoteItemLayout = new RemoteItemLayout(mContext);

                    convertView.setTag(mItemHolder);
                } else {
                    mItemHolder = (RemoteItemHolder) convertView.getTag();
                }

                RemoteItemLayout currentRemoteItemLayout = mItemHolder.remoteItemLayout;

                ((BCClearEditView) currentRemoteItemLayout.getEditText()).clearTextChangedListeners();
                currentRemoteItemLayout.getEditText().setFilters(new InputFilter[]{});

                ChannelRemoteManager.OSDData osdData =
                        mSelChannel.getChannelRemoteManager().getOSDData();

                switch (normalItemPosition) {
                    case 0:
                        // channel selection item
                        if (mChannelSelSectionIsGone) {
                            hideNormalItem(currentRemoteItemLayout);
                        } else {
                            // Listeners are set anew on every bind; a view holds a single click
                            // listener, so this replaces whatever a recycled row carried.
                            currentRemoteItemLayout.setOnClickListener(new ChannelSelItemClick());

                            // Channel ids are zero-based but shown one-based and padded to two
                            // digits after the localized channel word. For example, id 0 shows as
                            // "01" and id 11 as "12".
                            int channelIndex = (mSelChannel.getChannelId() + 1);

                            String channelString =
                                    mContext.getResources().getString(R.string.common_channel);
                            String channelIndex2 = String.format("%02d", channelIndex);

                            currentRemoteItemLayout.setHasSubModeWithParams(
                                    getResourceString(R.string.osd_page_channel_item_tag),
                                    channelString + " " + channelIndex2);
                        }
                        break;
                    case 1:
                        // checkBox item
                        currentRemoteItemLayout.setCheckModeWithParams(
                                getResourceString(R.string.osd_page_display_channel_name_item_tag),
                                osdData.getIsDisplayName());
                        currentRemoteItemLayout.setDiverMode(0);

                        // the check state is toggled through the item click listener
                        currentRemoteItemLayout.setOnClickListener(new ChannelNameDisplayClick());
                        break;
                    case 2:
                        //editText item
                        currentRemoteItemLayout.setClickable(false);

                        currentRemoteItemLayout.setEditModeWithParams(
                                getResourceString(R.string.osd_page_channel_name_item_tag),
                                osdData.getChannelName(),
                                getResourceString(R.string.osd_page_input_channel_name));

                        // let the edit text take focus inside the list view
                        requestEditTextFocusInListView(currentRemoteItemLayout);

                        currentRemoteItemLayout.setDiverMode(1);

                        // Typed names are capped at 16 characters. The top of the next bind of
                        // this view removes the filter again.
                        currentRemoteItemLayout.getEditText()
                                .setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
                        // This is the only row that gets a text watcher. It is attached after the
                        // current name has been bound into the field.
                        currentRemoteItemLayout.getEditText()
                                .addTextChangedListener(new NameChangeWatcher());
                        break;
                    case 3:
                        //subItem
                        currentRemoteItemLayout.setHasSubModeWithParams(
                                getResourceString(R.string.osd_page_channel_name_position),
                                ChannelRemoteManager.getPositionString(osdData.getNamePos()));
                        currentRemoteItemLayout.setDiverMode(2);

                        //click the item got the position setting page
                        currentRemoteItemLayout.setOnClickListener(new ChannelNamePositionClick());

                        break;
                    case 4:
                        //checkBox item
                        currentRemoteItemLayout.setItemMode(3);
                        currentRemoteItemLayout.setDiverMode(0);
                        currentRemoteItemLayout.setCheckModeWithParams(
                                getResourceString(R.string.osd_page_display_channel_date_item),
                                osdData.getIsDisPlayDate());

                        // the check state is toggled through the item click listener
                        currentRemoteItemLayout.setOnClickListener(new ChannelDateDisplayClick());
                        break;
                    case 5:
                        //subItem
                        currentRemoteItemLayout.setDiverMode(2);

                        currentRemoteItemLayout.setHasSubModeWithParams(
                                getResourceString(R.string.osd_page_channel_date_position),
                                ChannelRemoteManager.getPositionString(osdData.getDatePosition()));

                        //click the item got the position setting page
                        currentRemoteItemLayout.setOnClickListener(new ChannelDatePositionClick());
                        break;
                    case 6:
                        //subItem
                        if (!isSupportCameraMode) {
                            hideNormalItem(currentRemoteItemLayout);
                        } else {
                            // The camera mode value is read from the remote manager rather than
                            // from the OSD data used by the other rows.
                            int cameraMode =
                                    mSelChannel.getChannelRemoteManager().getCameraMode();

                            String cameraModeString = getCameraModeStringByMode(cameraMode);

                            currentRemoteItemLayout.setHasSubModeWithParams(
                                    getResourceString(R.string.osd_page_channel_camera_mode),
                                    cameraModeString);

                            //click the item got the camera mode setting page
                            currentRemoteItemLayout.setOnClickListener(
                                    new CameraModePositionClick());
                        }

                        break;
                    default:
                        Log.e(TAG, "(getView) --- NORMAL_ITEM_TYPE is illegal");
                        break;
                }
                break;
            default:
                Log.e(TAG, "(getView) --- ITEM_TYPE is illegal");
                break;
        }

        return convertView;
    }

    /**
     * Maps the camera mode code to a label: 0 to the auto string, 1 to the tvi string and 2 to the
     * ahd string. Any other code keeps the auto string set before the switch, so a code of 5 also
     * shows as auto.
     */
    private String getCameraModeStringByMode(int cameraMode) {
        String cameraModeString =
                getResourceString(R.string.osd_page_channel_camera_mode_auto);

        switch (cameraMode) {
            case 0:
                cameraModeString =
                        getResourceString(R.string.osd_page_channel_camera_mode_auto);
                break;
            case 1:
                cameraModeString =
                        getResourceString(R.string.osd_page_channel_camera_mode_tvi);
                break;
            case 2:
                cameraModeString =
                        getResourceString(R.string.osd_page_channel_camera_mode_ahd);
                break;
            default:
                break;
        }
        return cameraModeString;
    }

    public Device getDevice() {
        return mDevice;
    }

    /**
     * getView overwrites this from the channel whenever the channel and its OSD data are present,
     * so the value lasts only until the next bind.
     */
    public void setDevice(Device device) {
        mDevice = device;

    }

    public int[] getDividerPositions() {
        return mDividerPositions;
    }

    /**
     * Replaces the spacer positions read by getItemViewType and getView without touching
     * mTotalItemCount. Callers must keep the two consistent, and the inner switch still handles
     * only settings 0 to 6.
     */
    public void setDividerPositions(int[] dividerPositions) {
        mDividerPositions = dividerPositions;
    }

    public int getTotalItemCount() {
        return mTotalItemCount;
    }

    /**
     * Changes only the row count, not which positions are spacers.
     */
    public void setTotalItemCount(int totalItemCount) {
        mTotalItemCount = totalItemCount;
    }

    public OSDPageLayout.IOSDPageDelegate getOSDPageDelegate() {
        return mOSDPageDelegate;
    }

    public void setOSDPageDelegate(OSDPageLayout.IOSDPageDelegate OSDPageDelegate) {
        this.mOSDPageDelegate = OSDPageDelegate;
    }

    public Channel getSelChannel() {
        return mSelChannel;
    }

    public void setSelChannel(Channel selChannel) {
        mSelChannel = selChannel;
    }

    /**
     * Forwards the channel selection click to the delegate; like every listener below, it only
     * logs when no delegate is set.
     */
    private class ChannelSelItemClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mOSDPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            mOSDPageDelegate.channelSelClick();
        }
    }

    /**
     * Hands the clicked row view to the delegate rather than a new checked value.
     */
    private class ChannelNameDisplayClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mOSDPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            mOSDPageDelegate.nameDisplayClick(v);
        }
    }

    /**
     * Created fresh for each bind of the name row and removed by clearTextChangedListeners on the
     * next bind of the same view.
     */
    private class NameChangeWatcher implements TextWatcher {

        public NameChangeWatcher() {
            super();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mOSDPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            // Sends the whole current text on every change, not just the edited range; the before
            // and after hooks are left empty.
            mOSDPageDelegate.nameChange(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    private class ChannelNamePositionClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mOSDPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            mOSDPageDelegate.namePositionClick();
        }
    }

    /**
     * Like the channel name toggle, passes the clicked row view instead of a value.
     */
    private class ChannelDateDisplayClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mOSDPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            mOSDPageDelegate.dateDisplayClick(v);
        }
    }

    private class ChannelDatePositionClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mOSDPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            mOSDPageDelegate.datePositionClick();
        }
    }

    /**
     * Attached only on the camera mode row, and only when the channel supports camera mode.
     */
    private class CameraModePositionClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mOSDPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            mOSDPageDelegate.cameraModePositionClick();
        }
    }
}
