/*
 * Checks what JniHelp reports about the device and the app, and that device broadcasts end up as
 * Lua events. The first test sends connectivity, battery and Wi-Fi signal broadcasts and a
 * clipboard round trip, then reads the values back. The second test covers package and meta-data
 * lookups, push tags, vibration, opening a URL, image scaling and a version notice reaching the
 * engine.
 */
package com.dalralor.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private X1 x1;

    @Before
    public void setUp() {
        x1 = Harness.startX1();
    }

    @Test
    public void deviceStateReachesTheEngine() {
        ConnectivityManager cm = (ConnectivityManager) x1.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network becomes the active one, so the net type must come out as
        // Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Only the broadcast makes the app read the network again.
        x1.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        x1.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // An RSSI of -65 is expected to reach Lua as signal 75.
        shadowOf(wifi).setRssi(-65);
        shadowOf((WifiManager) x1.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        x1.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        // Spaces and a trailing newline around the text; the expected Lua line below only matches
        // if the value arrives trimmed.
        JniHelp.setClipboard("  copied text \n");
        JniHelp.getClipboard();

        // These events reach Lua after looper work, so each is awaited rather than read at once.
        Harness.awaitLua("EVENT_NET_TYPE, 5)");
        Harness.awaitLua("EVENT_WIFI_SIGNAL, 75)");
        Harness.awaitLua("EVENT_CLIPBOARD_TEXT, copied text)");
        assertEquals(NetTypeInfo.kNetWifi, JniHelp.getNetType());
        assertEquals(80, JniHelp.getBatteryPower());
        String info = JniHelp.getPhoneInfo();
        // The fields must come in this order and each end with ';'. Only Operator may be empty,
        // and the size must be digits*digits.
        assertTrue(info, info.matches("PhoneType:[^;]+;PhoneBrand:[^;]+;OSVersion:[^;]+;Memory:[^;]+;"
                + "WeithAndHeight:\\d+\\*\\d+;NetWorkType:[^;]+;Operator:[^;]*;"));
    }

    @Test
    public void appInfoAndActions() throws Exception {
        assertEquals("com.dalralor.x1", JniHelp.getPackageName());
        assertEquals("1.0", JniHelp.getVersionName());
        assertEquals(1, JniHelp.getVersionCode());
        assertEquals(1, JniHelp.getChannelId());
        assertEquals("xinma", JniHelp.getMetaInfoString("pay_region"));
        // A missing key gives "" here and 0 for the int lookup below, not null.
        assertEquals("", JniHelp.getMetaInfoString("no_such_key"));
        assertEquals(Integer.valueOf(1), JniHelp.getMetaInfoInt("snxy_channel_id"));
        assertEquals(Integer.valueOf(0), JniHelp.getMetaInfoInt("no_such_key"));

        JniHelp.setPushTag("guild_7");
        JniHelp.delPushTag("guild_7");
        List<ShadowLog.LogItem> push = ShadowLog.getLogsForTag("PushManager");
        // The set and the delete must be the last two PushManager log entries, in that order.
        assertEquals("setTags [guild_7]", push.get(push.size() - 2).msg);
        assertEquals("delTags [guild_7]", push.get(push.size() - 1).msg);

        JniHelp.vibrate(0.5f);
        // The argument is in seconds: 0.5 becomes 500 ms.
        assertEquals(500, shadowOf((Vibrator) x1.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        JniHelp.openURL("http://127.0.0.1/news");
        Intent view = shadowOf(x1).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/news"), view.getData());

        File from = new File(x1.getFilesDir(), "from.png");
        File to = new File(x1.getFilesDir(), "to.jpg");
        FileOutputStream out = new FileOutputStream(from);
        Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The 100x50 source must come out exactly 20x30, so the aspect ratio is not kept.
        JniHelp.scaleImageTo(from.getPath(), to.getPath(), 20, 30);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(to.getPath(), bounds);
        assertEquals(20, bounds.outWidth);
        assertEquals(30, bounds.outHeight);
        byte[] jpeg = Files.readAllBytes(to.toPath());
        // The output starts with the JPEG start marker although the source is PNG.
        assertTrue("JPEG", jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);

        JniHelp.prepareForVersion("1.2.3");
        // The engine prints this after the main looper runs, so the test polls for it.
        Harness.idleUntil(() -> Harness.engine().contains("[engine] prepare for version 1.2.3"));
        assertTrue(Harness.engine().toString(), Harness.engine().contains("[engine] prepare for version 1.2.3"));
    }
}
