/*
 * Lists every device held by GlobalAppManager in a ListView and redraws the rows whenever
 * refreshDeviceList runs. onActivityCreated registers two delegates with the UI handler, and
 * onDestroy removes them. Connection, login and RF sensor read results refresh the list. An RF set
 * result starts a fresh read of the mode, and that read then refreshes the list in turn. Each row
 * gets a SnapPagerAdapter over its pager's own image views for the channel snapshots, and its
 * buttons store the device, often as a clone, as GlobalAppManager's edit device before opening a
 * sub fragment or activity. Arm mode changes and RF reads are posted to the device's own thread,
 * and a one-shot scroll target read from GlobalApplication is cleared once the list has scrolled
 * to it.
 */
package com.android.bc.deviceconfig;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.Zxing.CaptureActivity;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.AlwaysMarqueeTextView;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.component.BaseConfigFragment;
import com.android.bc.component.NotifyLightImageView;
import com.android.bc.component.ViewPagerOfDeviceListView;
import com.android.bc.deviceconfig.BatteryDeviceWifiSetup.ResetDeviceFragment;
import com.android.bc.deviceconfig.SwannWifiSetUpWizard.SetupWizardActivity;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.remoteConfig.RemoteMainPageFragment;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * The device list, root page of the device config container: each device with its state and
 * channel snapshots, and buttons for its settings, Wi-Fi, setup wizard, battery and arm modes. The
 * navigation bar's right button adds a device by QR code.
 */
public class DeviceConfigListFragment extends BCFragment
{
    private static final String TAG = "DeviceConfigListFragment";

    private BCNavigationBar mNavigationBar;
    private ListView mDeviceListView;
    /**
     * Visible only while the device count is zero; the list view stays in place either way.
     */
    private TextView mEmptyText;
    /**
     * Created in findViews, so it is null until onActivityCreated has run; refreshDeviceList uses
     * that null as its guard against running before the views exist.
     */
    private DeviceListAdapter mDeviceListAdapter;

    /**
     * Refreshes the rows on every device state change and arm mode report.
     */
    private final ICallbackDelegate mRefreshListDelegate = new ICallbackDelegate()
    {
        @Override
        public void successCallback(Object obj, int ret)
        {
            // Success, failure and timeout all lead to the same full refresh, because any of them
            // can change a row's state text, icon or arm mode.
            refreshDeviceList();
        }

        @Override
        public void failCallback(Object obj, int ret)
        {
            refreshDeviceList();
        }

        @Override
        public void timeoutCallback(Object obj, int ret)
        {
            refreshDeviceList();
        }
    };

    /**
     * After an arm mode was set, reads the mode back from the device; a refused one is told.
     */
    private final ICallbackDelegate mSetArmModeDelegate = new ICallbackDelegate()
    {
        @Override
        public void successCallback(Object obj, int ret)
        {
            // The callback object is cast to Device, so a callback carrying any other object would
            // throw ClassCastException here.
            final Device device = (Device) obj;
            // The read-back runs on the device's thread. Its reply comes as E_BC_CMD_GET_RFSENSOR,
            // which mRefreshListDelegate turns into a refresh, so the selected mode shown follows
            // the device's report and not the tap.
            device.postRunnableInDeviceThread(new Runnable()
            {
                @Override
                public void run()
                {
                    device.remoteGetRFSensorJni();
                }
            });
        }

        @Override
        public void failCallback(Object obj, int ret)
        {
            // Only a toast is shown and no refresh happens, so the row keeps the mode it had
            // selected before the tap.
            Toast.makeText(mActivity, R.string.common_setting_info_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void timeoutCallback(Object obj, int ret)
        {
            // A timeout is treated exactly like a refusal and shows the same toast.
            failCallback(obj, ret);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated without being attached; its children are looked up later through
        // getView() in findViews.
        return inflater.inflate(R.layout.device_config_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // findViews must run before setListener, which uses mNavigationBar, and before the
        // delegates are registered, since any callback reaches refreshDeviceList, which needs the
        // adapter and mEmptyText.
        findViews();
        setListener();

        // These registrations last until onDestroy removes both delegates; while they exist,
        // connection and login changes of any device redraw the list.
        GlobalApplication.getInstance().getUIHandler()
                .addDelegateToMap(BC_CMD_E.E_BC_CMD_CONNECTION_STATE_CHANGE, mRefreshListDelegate);
        GlobalApplication.getInstance().getUIHandler()
                .addDelegateToMap(BC_CMD_E.E_BC_CMD_LOGIN, mRefreshListDelegate);
        GlobalApplication.getInstance().getUIHandler()
                .addDelegateToMap(BC_CMD_E.E_BC_CMD_GET_RFSENSOR, mRefreshListDelegate);
        // The set result goes to its own delegate, which does not refresh the list itself but asks
        // the device for its mode first.
        GlobalApplication.getInstance().getUIHandler()
                .addDelegateToMap(BC_CMD_E.E_BC_CMD_SET_RFSENSOR, mSetArmModeDelegate);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Covers returning from another activity, such as the QR scanner or the setup wizard, with
        // possibly new devices or states.
        refreshDeviceList();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Back from a sub page: devices may have been added, renamed or logged in.
        if (!hidden)
        {
            refreshDeviceList();
            // The menu bar is changed only when the host is MainActivity; with any other host,
            // showing the page just refreshes the list.
            if (mActivity instanceof MainActivity)
            {
                ((MainActivity) mActivity).showMenuBar();
            }
        }
        else if (mActivity instanceof MainActivity)
        {
            ((MainActivity) mActivity).hideMenuBar();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Without these removals the UI handler would keep the delegates, which call
        // refreshDeviceList and show toasts on this fragment after it is destroyed.
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(mRefreshListDelegate);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(mSetArmModeDelegate);
    }

    /**
     * The list is a root page: back is left to MainActivity (press twice to exit).
     */
    @Override
    public boolean onBackPressed()
    {
        return false;
    }

    private void findViews()
    {
        // getView() returns the view made in onCreateView here, because findViews runs only from
        // onActivityCreated.
        mNavigationBar = (BCNavigationBar) getView().findViewById(R.id.device_list_navigation_bar);
        mNavigationBar.setTitle(R.string.device_list_page_title);
        // As a root page it has no back button, and its right button becomes the add button.
        mNavigationBar.getLeftButton().setVisibility(View.GONE);
        mNavigationBar.getRightButton().setVisibility(View.VISIBLE);
        mNavigationBar.getRightButton().setText(R.string.device_list_page_add);

        mEmptyText = (TextView) getView().findViewById(R.id.device_list_empty_text);
        mDeviceListView = (ListView) getView().findViewById(R.id.device_list_view);
        // The adapter reads GlobalAppManager on every call and keeps no copy of the devices, so
        // notifyDataSetChanged is all a refresh needs to show changes.
        mDeviceListAdapter = new DeviceListAdapter();
        mDeviceListView.setAdapter(mDeviceListAdapter);
    }

    private void setListener()
    {
        // A device is added from the scanner; its "enter by hand" leads to DeviceAddFragment. The
        // result comes back to MainActivity, which routes it by TO_FRAGMENT.
        mNavigationBar.getRightButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent openCameraIntent = new Intent(mActivity, CaptureActivity.class);
                // Started on the activity, not on the fragment, so the scan result is delivered to
                // MainActivity's onActivityResult under this request code.
                mActivity.startActivityForResult(openCameraIntent, MainActivity.FROM_DEVICE_LIST_FRAGMENT);
            }
        });
    }

    public void refreshDeviceList()
    {
        // Calls that arrive before onActivityCreated, such as a view mode change, return here
        // without touching the views.
        if (mDeviceListAdapter == null)
        {
            return;
        }
        mEmptyText.setVisibility(GlobalAppManager.getInstance().getDevicesCount() == 0 ? View.VISIBLE : View.GONE);
        // Rebinding the visible rows also rebuilds each row's SnapPagerAdapter, so the snapshot
        // page counts follow the current channel counts.
        mDeviceListAdapter.notifyDataSetChanged();

        // A device just added or found again by the scanner is scrolled to once.
        int locateId = GlobalApplication.getInstance().getDeviceIDToLocateInListView();
        // The id of a newly added device wins; only when it still holds the default value is the
        // id of an already existing device used. Example: new id at the default and existing id 5,
        // so the list scrolls to the device whose id is 5.
        if (locateId == Device.DEFAULT_DEVICE_ID_TO_LOCATE_IN_LISTVIEW)
        {
            locateId = GlobalApplication.getInstance().getExistDeviceIDToLocateInListView();
        }
        List<Device> devices = GlobalAppManager.getInstance().getDeviceList();
        // Linear search by device id; the index found in getDeviceList() is used as the ListView
        // position.
        for (int i = 0; i < devices.size(); i++)
        {
            if (devices.get(i).getDeviceId() == locateId)
            {
                mDeviceListView.setSelection(i);
                // Both ids are reset only when a match is found. If the device is not in the list
                // yet, the ids stay and are tried again on the next refresh.
                GlobalApplication.getInstance().setDeviceIDToLocateInListView(Device.DEFAULT_DEVICE_ID_TO_LOCATE_IN_LISTVIEW);
                GlobalApplication.getInstance().setExistDeviceIDToLocateInListView(Device.DEFAULT_DEVICE_ID_TO_LOCATE_IN_LISTVIEW);
                break;
            }
        }
    }

    public BaseAdapter getDeviceListAdapter()
    {
        // Null before onActivityCreated has created it.
        return mDeviceListAdapter;
    }

    public void onActivityViewModeChanged(MainActivity.VIEW_MODE viewMode)
    {
        // Only the switch back to CONFIG refreshes; every other view mode is ignored.
        if (viewMode == MainActivity.VIEW_MODE.CONFIG)
        {
            // Back in the list: the snapshots may have been renewed by live view.
            refreshDeviceList();
        }
    }

    public void onBaseConfigModeChanged(BaseConfigFragment.CONFIG_MODE mode)
    {
        // Only the DEVICE config mode refreshes the list; other modes are ignored.
        if (mode == BaseConfigFragment.CONFIG_MODE.DEVICE)
        {
            refreshDeviceList();
        }
    }

    public static String getClassName()
    {
        return DeviceConfigListFragment.class.getName();
    }

    /**
     * Opens the remote settings of the device, which work on a copy of it as edit device.
     */
    private void gotoRemoteMainPage(Device device)
    {
        device.initRemoteManagerOfDeviceAndChannels();
        // The clone, not the listed device, becomes the edit device, after the remote managers
        // were set up on the original.
        GlobalAppManager.getInstance().setEditDevice((Device) device.clone());
        // The page and its channel pages start on the device's first channel.
        GlobalAppManager.getInstance().setEditChannel((Channel) device.getChannelAtIndex(0).clone());
        goToSubFragment(new RemoteMainPageFragment());
    }

    /**
     * Live view of all channels of the device.
     */
    private void gotoDeviceLive(Device device)
    {
        // A device that refused its password is logged in again first.
        if (device.getDeviceState() == BC_DEVICE_STATE_E.BC_DEVICE_STATE_PASSWORD_ERROR)
        {
            // Here the edit device is the listed device itself, not a clone, so the login page
            // works on the entry the list shows.
            GlobalAppManager.getInstance().setEditDevice(device);
            goToSubFragment(new DeviceLoginFragment());
            return;
        }
        GlobalApplication.getInstance().setLoginType(GlobalApplication.PREVIEW_LOGIN_TYPE_PREVIEW);
        // Every channel is deselected first so that only this device's channels end up selected.
        // Example: with device A of 2 channels and device B of 4, a tap on B leaves exactly B's 4
        // channels selected.
        GlobalAppManager.getInstance().setAllChannelsNotSel();
        for (Channel channel : device.getChannelList())
        {
            channel.setIsSelected(Channel.IS_SELECTED);
        }
        // The new selection is written to the database before the preview page is opened.
        GlobalAppManager.getInstance().updateDBAllChannels();
        ((MainActivity) mActivity).gotoPreviewFragment();
    }

    private void setArmMode(final Device device, final int rfMode)
    {
        // The JNI call runs on the device's thread, off the UI thread. Its result returns as
        // E_BC_CMD_SET_RFSENSOR to mSetArmModeDelegate.
        device.postRunnableInDeviceThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch (rfMode)
                {
                    case Device.DEVICE_RF_MODE_ARM:
                        device.remoteSetOutArmJni();
                        break;
                    case Device.DEVICE_RF_MODE_HOME:
                        device.remoteSetHomeArmJni();
                        break;
                    case Device.DEVICE_RF_MODE_SLEEP:
                        device.remoteSetSleepArmJni();
                        break;
                    default:
                        // Any value not matched above disarms, so an unknown mode never arms the
                        // device.
                        device.remoteSetDisarmJni();
                        break;
                }
            }
        });
    }

    /**
     * Maps four known states to their labels; every other state, null included, reads as offline.
     */
    private String getStateString(Device device, BC_DEVICE_STATE_E state)
    {
        if (state == BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED)
        {
            return getString(R.string.device_list_status_online);
        }
        else if (state == BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPENING)
        {
            return getString(R.string.device_list_status_connecting);
        }
        else if (state == BC_DEVICE_STATE_E.BC_DEVICE_STATE_PASSWORD_ERROR)
        {
            return getString(R.string.devices_page_device_status_username_psw_error);
        }
        else if (state == BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_FAILED)
        {
            return getString(R.string.devices_page_device_status_login_failed);
        }
        return getString(R.string.device_list_status_offline);
    }

    private class DeviceListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // Read live on each call, so the ListView sees a new count only after
            // notifyDataSetChanged.
            return GlobalAppManager.getInstance().getDevicesCount();
        }

        @Override
        public Object getItem(int position)
        {
            return GlobalAppManager.getInstance().getDeviceAtIndex(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position serves as the id, so ids are not stable when devices are removed or
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            DeviceListHolder holder;
            // View holder pattern: the lookups run only when a row is inflated, and recycled rows
            // get the holder back from the tag. The arm drawer's open flag also lives in the
            // holder, so it belongs to the row view and not to a device.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.device_list_item, parent, false);
                holder = new DeviceListHolder();
                // The root of the item layout is itself the row's LinearLayout.
                holder.devicelistLayout = (LinearLayout) convertView;
                holder.deviceInfoLayout = (LinearLayout) convertView.findViewById(R.id.device_list_info_layout);
                holder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_list_device_icon);
                holder.deviceName = (AlwaysMarqueeTextView) convertView.findViewById(R.id.device_list_device_name);
                holder.deviceStatus = (AlwaysMarqueeTextView) convertView.findViewById(R.id.device_list_device_status);
                holder.drawerButton = (RelativeLayout) convertView.findViewById(R.id.device_list_drawer_button);
                holder.channelSnapLayout = (RelativeLayout) convertView.findViewById(R.id.device_list_snap_layout);
                holder.channelSnapViewPager = (ViewPagerOfDeviceListView) convertView.findViewById(R.id.device_list_snap_view_pager);
                holder.lastSnapBtn = (Button) convertView.findViewById(R.id.device_list_last_snap_button);
                holder.nextSnapBtn = (Button) convertView.findViewById(R.id.device_list_next_snap_button);
                holder.deviceContainInfoLayout = (LinearLayout) convertView.findViewById(R.id.device_list_buttons_layout);
                holder.rfLayout = (RelativeLayout) convertView.findViewById(R.id.device_list_rf_layout);
                holder.rfButton = (ImageButton) convertView.findViewById(R.id.device_list_rf_button);
                holder.pushLayout = (RelativeLayout) convertView.findViewById(R.id.device_list_push_layout);
                holder.pushButton = (ImageButton) convertView.findViewById(R.id.device_list_push_button);
                holder.wifiLayout = (RelativeLayout) convertView.findViewById(R.id.device_list_wifi_layout);
                holder.wifiButton = (ImageButton) convertView.findViewById(R.id.device_list_wifi_button);
                holder.setupWizardLayout = (RelativeLayout) convertView.findViewById(R.id.device_list_setup_wizard_layout);
                holder.setupWizardButton = (ImageButton) convertView.findViewById(R.id.device_list_setup_wizard_button);
                holder.batteryPowerBtn = (ImageButton) convertView.findViewById(R.id.device_list_battery_button);
                holder.batteryHasNotify = (NotifyLightImageView) convertView.findViewById(R.id.device_list_battery_notify);
                holder.settingsLayout = (RelativeLayout) convertView.findViewById(R.id.device_list_settings_layout);
                holder.setButton = (ImageButton) convertView.findViewById(R.id.device_list_settings_button);
                holder.alarmLayout = (LinearLayout) convertView.findViewById(R.id.device_list_alarm_layout);
                holder.armSetLayout = (LinearLayout) convertView.findViewById(R.id.device_list_arm_layout);
                holder.disArmSetLayout = (LinearLayout) convertView.findViewById(R.id.device_list_disarm_layout);
                holder.homeSetLayout = (LinearLayout) convertView.findViewById(R.id.device_list_home_layout);
                holder.sleepSetLayout = (LinearLayout) convertView.findViewById(R.id.device_list_sleep_layout);
                holder.artImageView = (ImageView) convertView.findViewById(R.id.device_list_arm_image);
                holder.disArmImageView = (ImageView) convertView.findViewById(R.id.device_list_disarm_image);
                holder.homeImageView = (ImageView) convertView.findViewById(R.id.device_list_home_image);
                holder.sleepImageView = (ImageView) convertView.findViewById(R.id.device_list_sleep_image);
                convertView.setTag(holder);
            }
            else
            {
                holder = (DeviceListHolder) convertView.getTag();
            }

            final Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);
            // A null device leaves the row as it was inflated or last bound.
            if (device != null)
            {
                bindDevice(holder, device);
            }
            return convertView;
        }

        private void bindDevice(final DeviceListHolder holder, final Device device)
        {
            BC_DEVICE_STATE_E state = device.getDeviceState();
            // Only a fully opened device shows the bright icon, the setup wizard button and the
            // arm controls.
            boolean isOpen = state == BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED;

            holder.deviceName.setText(device.getDeviceName());
            holder.deviceStatus.setText(getStateString(device, state));
            holder.deviceIcon.setImageResource(isOpen ? R.drawable.list_equipment_channel
                                                      : R.drawable.list_equipment_channel_dis);

            // ---------- snapshots, one page a channel
            final ViewPagerOfDeviceListView pager = holder.channelSnapViewPager;
            // A new adapter on each bind fixes the page count at the device's current channel
            // count. The remembered page is then restored, and ViewPager clamps a position past
            // the last page to the last one.
            pager.setAdapter(new SnapPagerAdapter(device, pager));
            pager.setCurrentItem(device.getPagerPosition());
            // Recycled pagers would otherwise keep listeners from earlier binds, which write page
            // positions into devices that row no longer shows.
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
            {
                @Override
                public void onPageSelected(int position)
                {
                    device.setPagerPosition(position);
                }
            });
            // The arrows appear only with two or more pages. Example: a one-channel device gives a
            // count of 1, so both arrows are hidden.
            int pageCount = pager.getAdapter().getCount();
            holder.lastSnapBtn.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
            holder.nextSnapBtn.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
            holder.lastSnapBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // ViewPager clamps the item, so a tap on the first page stays on page 0, and a
                    // tap on the last page stays there too.
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }
            });
            holder.nextSnapBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            });
            holder.deviceInfoLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    gotoDeviceLive(device);
                }
            });

            // ---------- buttons
            holder.setButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    gotoRemoteMainPage(device);
                }
            });

            // Battery cameras join a Wi-Fi by a QR code that the phone shows.
            holder.wifiLayout.setVisibility(device.isSupportQRCode() ? View.VISIBLE : View.GONE);
            // The listed device itself, not a clone, becomes the edit device for the Wi-Fi reset
            // page.
            holder.wifiButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    GlobalAppManager.getInstance().setEditDevice(device);
                    goToSubFragment(new ResetDeviceFragment());
                }
            });

            // shown for a device that its login marked for the setup wizard (default user and password)
            holder.setupWizardLayout.setVisibility(isOpen && device.getIsShowSetupWizard() && !device.isBatteryDevice()
                                                   && device.getIsHasAdminPermission() ? View.VISIBLE : View.GONE);
            holder.setupWizardButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Same order as gotoRemoteMainPage: remote managers on the original, then a
                    // clone as edit device. The result goes to MainActivity under the default
                    // request code.
                    device.initRemoteManagerOfDeviceAndChannels();
                    GlobalAppManager.getInstance().setEditDevice((Device) device.clone());
                    mActivity.startActivityForResult(new Intent(mActivity, SetupWizardActivity.class),
                                                     MainActivity.DEFAULT_ACTIVITY_REQUEST_CODE);
                }
            });

            ((View) holder.batteryPowerBtn.getParent()).setVisibility(device.isBatteryDevice() ? View.VISIBLE : View.GONE);
            holder.batteryPowerBtn.setImageResource(device.isLowBattery() ? R.drawable.low_power : R.drawable.full_power);
            // The red dot shows for either too many alarms or a low battery.
            holder.batteryHasNotify.setIsHasRedDot(device.isShowTooMuchAlarm() || device.isLowBattery());
            holder.batteryPowerBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The battery page gets a clone as edit device, so the listed device is not
                    // the one it works on.
                    GlobalAppManager.getInstance().setEditDevice((Device) device.clone());
                    goToSubFragment(new BatteryAnalysisFragment());
                }
            });

            // ---------- arm modes, for open devices with RF alarm
            boolean isArmShown = isOpen && device.getIsSupportRf();
            // Devices that are not open, or have no RF support, get neither the drawer button nor
            // the arm modes.
            holder.drawerButton.setVisibility(isArmShown ? View.VISIBLE : View.GONE);
            // The drawer opens only if the holder's flag is also set. A device that goes offline
            // hides it but keeps the flag, so the drawer reappears open once the device is back.
            holder.alarmLayout.setVisibility(isArmShown && holder.isAramLayoutShow ? View.VISIBLE : View.GONE);
            holder.drawerButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Each tap toggles the drawer. Opening it asks the device for its current
                    // mode, whose reply refreshes the list and selects that mode; closing it sends
                    // no request.
                    holder.isAramLayoutShow = !holder.isAramLayoutShow;
                    holder.alarmLayout.setVisibility(holder.isAramLayoutShow ? View.VISIBLE : View.GONE);
                    if (holder.isAramLayoutShow)
                    {
                        device.postRunnableInDeviceThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                device.remoteGetRFSensorJni();
                            }
                        });
                    }
                }
            });
            // Each of the four layouts sends its own mode; which one looks selected depends on the
            // device's reported mode, not on taps.
            bindArmMode(holder.armSetLayout, device, Device.DEVICE_RF_MODE_ARM);
            bindArmMode(holder.disArmSetLayout, device, Device.DEVICE_RF_MODE_DISARM);
            bindArmMode(holder.homeSetLayout, device, Device.DEVICE_RF_MODE_HOME);
            bindArmMode(holder.sleepSetLayout, device, Device.DEVICE_RF_MODE_SLEEP);
        }

        private void bindArmMode(View modeLayout, final Device device, final int rfMode)
        {
            // Only an exact match is selected. Example: with the device in HOME mode, only the
            // home layout shows as selected.
            modeLayout.setSelected(device.getRFMode() == rfMode);
            modeLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    setArmMode(device, rfMode);
                }
            });
        }
    }

    /**
     * Pages of a device's channel snapshots, drawn in the pager's own image views; a tap opens live
     * view of the device.
     */
    private class SnapPagerAdapter extends PagerAdapter
    {
        private final Device mDevice;
        private final ViewPagerOfDeviceListView mPager;
        /**
         * At least one page, and never more than the pager has image views. Example: 4 channels
         * and 3 image views give 3 pages; 0 channels give 1 page showing the background image.
         */
        private final int mCount;

        SnapPagerAdapter(Device device, ViewPagerOfDeviceListView pager)
        {
            mDevice = device;
            mPager = pager;
            // Counted when the row is bound: the channels that a login brings reach the pager with
            // the row's next refresh, through setAdapter.
            mCount = Math.max(1, Math.min(device.getChannelCount(), pager.getSnapImageViews().size()));
        }

        @Override
        public int getCount()
        {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Each page is the image view itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The pages are the pager's own image views, reused across binds, so the page at a
            // position is always the same view.
            ImageView imageView = mPager.getSnapImageViews().get(position);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The background is set first, so a recycled view drops its old snapshot and a missing
            // channel or file shows the placeholder.
            imageView.setImageResource(R.drawable.device_background);
            Channel channel = mDevice.getChannelAtIndex(position);
            // Short circuit: a null channel is never asked for its path, and a snapshot is shown
            // only if its path refreshes and the file is on disk.
            if (channel != null && channel.refreshLastFramePath()
                && new File(channel.getChannelSnapPath()).exists())
            {
                // FILE_PREFIX in front of the path gives ImageLoader a file URI to load.
                ImageLoader.getInstance().displayImage(Channel.FILE_PREFIX + channel.getChannelSnapPath(), imageView,
                                                       GlobalApplication.getInstance().getAutoFitDisplayOption());
            }
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    gotoDeviceLive(mDevice);
                }
            });
            // A View can have only one parent, and a reused image view may still be attached from
            // an earlier bind; without this, addView would throw IllegalStateException.
            if (imageView.getParent() != null)
            {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The view leaves the container but stays in the pager's list, ready for the next
            // instantiateItem.
            container.removeView((View) object);
        }
    }
}
