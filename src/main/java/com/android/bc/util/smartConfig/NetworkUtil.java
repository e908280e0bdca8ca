package com.android.bc.util.smartConfig;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about the phone's own network: the Wi-Fi it is joined to, its gateway and its address.
 */
public class NetworkUtil
{
    /**
     * @return the SSID of the joined Wi-Fi without quotes, or "" when none is known
     */
    public static String getWifiName(Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = (null == wifiManager) ? null : wifiManager.getConnectionInfo();
        String ssid = (null == wifiInfo) ? null : wifiInfo.getSSID();
        if ((null == ssid) || "<unknown ssid>".equals(ssid))
        {
            return "";
        }
        if ((ssid.length() > 1) && ssid.startsWith("\"") && ssid.endsWith("\""))
        {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
    
    /**
     * @return the Wi-Fi gateway as dotted text, or "" when it is not known
     */
    public static String getGateway(Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = (null == wifiManager) ? null : wifiManager.getDhcpInfo();
        if ((null == dhcpInfo) || (0 == dhcpInfo.gateway))
        {
            return "";
        }
        int address = dhcpInfo.gateway;
        return (address & 0xff) + "." + ((address >> 8) & 0xff) + "." + ((address >> 16) & 0xff) + "."
            + ((address >> 24) & 0xff);
    }
    
    /**
     * @return the first IPv4 address of the phone that is not a loopback one, or ""
     */
    public static String getLocalIpAddress()
    {
        try
        {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses()))
                {
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address))
                    {
                        return address.getHostAddress();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }
}
