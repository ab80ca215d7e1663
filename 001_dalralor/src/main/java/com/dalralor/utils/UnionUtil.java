/*
 * Creates order ids from a platform type, user, amount and server, and reports each new id to the
 * order server in the background.
 */
package com.dalralor.utils;

import android.annotation.SuppressLint;

import com.dalralor.network.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat") public class UnionUtil {
    /** Where createOrderId reports an order. */
    public static String orderUrl = "http://api.example/v2/order/";

    public static final String createOrderId(int authType, String userId, String rmbCount, String serverId) {
        // The id is returned at once while the report is sent on its own thread, and the report's
        // outcome never reaches the caller.
        final String orderId = getOrderIdStr(serverId, userId);
        final String checkOrderIdStrUrl = orderUrl + "?platformId=" + authType + "&uid=" +
                userId + "&serverId=" + serverId + "&rmbCount=" + rmbCount + "&orderId=" + orderId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequest.sendGetRequest(checkOrderIdStrUrl);
            }
        }).start();
        return orderId;
    }
    
    private static final String getOrderIdStr(String serverId, String uid) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String dateStr = sdf.format(curDate);
        // The id joins a 14-digit timestamp, a random number from 1000 to 9999, the fixed "3004_",
        // then the server and user ids; serverId "s1" with uid "42" ends in "..._s1_42".
        return dateStr + ((int) (Math.random() * 9000d) + 1000) + "3004_" + serverId + "_" + uid;
    }
}
