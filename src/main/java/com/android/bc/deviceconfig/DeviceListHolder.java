/*
 * Holds references to the views of one device list entry so they can be looked up once and then
 * reused. It has no methods, only public fields that callers assign and read directly.
 */
package com.android.bc.deviceconfig;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.bc.component.AlwaysMarqueeTextView;
import com.android.bc.component.NotifyLightImageView;
import com.android.bc.component.ViewPagerOfDeviceListView;

/**
 * To save controls of device list CALL EXAMPLE -------------------------------- <br />
 * <code>
 * DeviceListHolder holder = new DeviceListHolder();
 * </code>
 */
class DeviceListHolder
{

    public LinearLayout deviceInfoLayout;

    public RelativeLayout channelSnapLayout;

    /**
     * Pager for the channel snapshots; nextSnapBtn and lastSnapBtn sit next to it in the holder.
     */
    public ViewPagerOfDeviceListView channelSnapViewPager;

    public LinearLayout deviceContainInfoLayout;

    public RelativeLayout rfLayout;

    public RelativeLayout pushLayout;

    public RelativeLayout wifiLayout;

    public RelativeLayout settingsLayout;

    public ImageButton rfButton;

    public ImageButton pushButton;

    public ImageButton setButton;

    public ImageButton wifiButton;

    public ImageButton setupWizardButton;

    public RelativeLayout setupWizardLayout;

    public Button nextSnapBtn;

    public Button lastSnapBtn;

    public ImageButton batteryPowerBtn;

    public NotifyLightImageView batteryHasNotify;

    // TextView of device name
    public AlwaysMarqueeTextView deviceName;

    // TextView of device status
    public AlwaysMarqueeTextView deviceStatus;

    public ImageView deviceIcon;

    public LinearLayout devicelistLayout;

    /**
     * The arm, disarm, home and sleep layouts are matched by artImageView, disArmImageView,
     * homeImageView and sleepImageView below.
     */
    public LinearLayout armSetLayout;

    public LinearLayout disArmSetLayout;

    public LinearLayout homeSetLayout;

    public LinearLayout sleepSetLayout;

    public LinearLayout alarmLayout;

    public ImageView artImageView;

    public ImageView disArmImageView;

    public ImageView homeImageView;

    public ImageView sleepImageView;

    /**
     * Boxed Boolean that starts as false; because it is a reference type, callers that unbox it
     * must not assign null to it.
     */
    public Boolean isAramLayoutShow = false;

    public RelativeLayout drawerButton;
}
