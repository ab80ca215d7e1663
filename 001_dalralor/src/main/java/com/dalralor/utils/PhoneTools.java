/*
 * Reads device, SIM, network, display and memory details as strings, mostly through system
 * services of the given Context. Most getters swap a null from the platform for a fixed
 * placeholder such as "none" or a run of zeros, so callers can join results without null checks.
 * getMacAddress passes through whatever WifiInfo reports.
 */
package com.dalralor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PhoneTools {

    /**
     * @功能描述 取得手机唯一识别码，返回字符串
     */
    public static String getDeviceID(Context context) {
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null id becomes a 13-digit zero placeholder.
        String deviceId = phone.getDeviceId();

        if (deviceId == null) {
            deviceId = "0000000000000";
        }

        return deviceId;
    }

    /**
     * @功能描述 取得手机卡串号，返回字符串
     */
    public static String getIMSI(Context context) {
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The variable is named deviceId but holds the subscriber id; a null becomes a 15-digit
        // zero placeholder.
        String deviceId = phone.getSubscriberId();

        if (deviceId == null) {
            deviceId = "000000000000000";
        }

        return deviceId;
    }

    /**
     * @功能描述 取得运营商
     */
    public static String getOperator(Context context) {
        // This value is returned unchanged if the service lookup throws.
        String carrierIds = "none";
        try {
            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            carrierIds = tel.getSimOperatorName();

            // An empty SIM operator name falls back to matching the IMSI's leading digits against
            // four listed prefixes.
            if (carrierIds == null || "".equals(carrierIds)) {
                String IMSI = tel.getSubscriberId();
                // When no listed prefix matches, the value stays as the operator name returned,
                // null or empty.
                if (IMSI == null) {
                    carrierIds = "none";
                } else {
                    if (IMSI.startsWith("46000")) {
                        carrierIds = "中国移动";
                    } else if (IMSI.startsWith("46002")) {
                        carrierIds = "中国移动";
                    } else if (IMSI.startsWith("46001")) {
                        carrierIds = "中国联通";
                    } else if (IMSI.startsWith("46003")) {
                        carrierIds = "中国电信";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carrierIds;
    }

    /**
     * @功能描述 获取网络类型
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        if (active != null) {
            // Returns a type name such as "WIFI" or "MOBILE", or "none" when there is no active
            // network.
            return active.getTypeName();
        }
        return "none";
    }

    /**
     * @功能描述 获取Mac地址
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * @功能描述 获取屏幕分辨率
     */
    @SuppressWarnings("deprecation")
    public static String getWeithAndHeight(Context context) {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The deprecated Display getters give the size as "width*height", for example "1080*1920".
        int width = mWindowManager.getDefaultDisplay().getWidth();
        int height = mWindowManager.getDefaultDisplay().getHeight();
        return width + "*" + height;
    }

    /**
     * @功能描述 获取系统内存
     */
    public static String getMemory(Context context) {
        String path = "/proc/meminfo";
        FileReader fr;
        long initial_memory = 0;
        try {
            fr = new FileReader(path);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            // The first line of /proc/meminfo holds the total in kB, so "MemTotal: 2048000 kB"
            // becomes 2048000 × 1024 bytes before formatting.
            initial_memory = Long.valueOf(localBufferedReader.readLine().split("\\s+")[1]) * 1024l;
            localBufferedReader.close();
        } catch (IOException e1) {

        }
        // An unreadable file leaves 0, which is formatted as a zero size.
        return Formatter.formatFileSize(context, initial_memory);

    }

    /**
     * @功能描述 获取系统版本
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE == null ? "none" : Build.VERSION.RELEASE;
    }

    /**
     * @功能描述 获取系统名称
     */
    public static String getOSName() {
        return "android";
    }

    /**
     * @功能描述 获取手机厂商
     */
    public static String getPhoneBrand() {
        return Build.BRAND == null ? "none" : Build.BRAND;
    }

    /**
     * @功能描述 获取手机型号
     */
    public static String getPhoneType() {
        return Build.MODEL == null ? "none" : Build.MODEL;
    }
}
