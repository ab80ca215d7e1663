/*
 * Broadcast receiver that, on each broadcast it receives, sorts the active connection into one of
 * six codes, stores the code with GameInfo.setNetType and sends it to Lua as EVENT_NET_TYPE.
 * getNetType does the sorting from ConnectivityManager's active network info and splits mobile
 * links by radio subtype into 2G, 3G or 4G.
 */
package com.dalralor.x1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 监听手机当前网络的状态
 *
 */
public class NetTypeInfo extends BroadcastReceiver
{
    public static final String TAG = "NETTYPEINFO";

    /**
     * Codes sent to Lua as decimal strings: 0 means no connection, 1 an unrecognised type, 2 to 4
     * the mobile generations, and 5 Wi-Fi.
     */
    public static final int kNetNo = 0;
    public static final int kNetUnknown = 1;
    public static final int kNet2G = 2;
    public static final int kNet3G = 3;
    public static final int kNet4G = 4;
    public static final int kNetWifi = 5;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Reclassifies from the current state instead of reading the intent extras, so any
        // broadcast received refreshes the stored value.
        int netType = getNetType(context);
        Log.d(TAG, "the Net Type is " + netType);

        GameInfo.setNetType(netType);
        Channel.sendMessageToLua("EVENT_NET_TYPE", String.valueOf(netType));
    }

    /**
     *
     * @param context
     *            上下文
     *
     * @return 网络类型
     */
    public int getNetType(Context context)
    {
        int stateCode;
        // 创建一个ConnectivityManager对象
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // ConnectivityManager类中一个方法，返回当前活动的网络连接信息对象，可能为null
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // 判断是否有网络
        if (ni != null && ni.isConnectedOrConnecting())
        {

            // Reached only with an active network that is connected or connecting; a null result
            // or a disconnected network gives kNetNo.
            switch (ni.getType())
            {
            case ConnectivityManager.TYPE_MOBILE: // 手机的网络
                // Mobile subtypes are grouped by generation: NETWORK_TYPE_HSPA gives 3 and LTE
                // gives 4, while a subtype not listed here is logged and gives kNetUnknown.
                switch (ni.getSubtype())
                {
                case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100kbps
                case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64kbps
                case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100kbps
                case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps
                case TelephonyManager.NETWORK_TYPE_IDEN: // ~ 25 kbps
                    stateCode = kNet2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
                case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700kbps
                case TelephonyManager.NETWORK_TYPE_HSPAP: // ? 10-20 Mbps
                case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
                case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
                    stateCode = kNet3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps
                    stateCode = kNet4G;
                    break;

                default:
                    Log.d(TAG, "the unknown sub type is " + ni.getSubtype());
                    stateCode = kNetUnknown;
                }
                break;
            case ConnectivityManager.TYPE_WIFI: // WIFI
                stateCode = kNetWifi;
                break;

            // Other transport types, such as Ethernet or Bluetooth, are logged and reported as
            // kNetUnknown.
            default:
                Log.d(TAG, "the unknown type is " + ni.getType());
                stateCode = kNetUnknown;
            }
        }
        else
        {
            stateCode = kNetNo;
        }

        return stateCode;
    }
}
