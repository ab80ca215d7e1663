package com.dalralor.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;

import com.dalralor.utils.FileUtil;
import com.welvaren.sdk.pay.xinma.SsjjXinMaGoogleWallet;
import com.welvaren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class X1StartTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, and its URL is what the expected engine URLs are built
        // from.
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a battery broadcast as the system sends it, where the charge is level out of scale.
     */
    private static Intent battery(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale);
    }

    @Test
    public void x1HandsTheEngineItsSettingsStartsPushAndReportsBatteryAndNetwork() {
        X1 x1 = Harness.startX1();
        assertEquals(Arrays.asList("[engine] base path: " + FileUtil.getResourceDir(),
                "[engine] asset meta url: " + server.url() + "resource",
                "[engine] server list url: " + server.url() + "serverlist"), Harness.engine());
        // Only the first log line under the PushManager tag is checked, and it must end with the
        // push API key.
        assertTrue(ShadowLog.getLogsForTag("PushManager").get(0).msg.endsWith("apiKey=x1-push-api-key"));

        x1.sendBroadcast(battery(30, 200));
        ShadowLooper.idleMainLooper();
        // A charge of 30 on a scale of 200 is expected to come back as 15, a percentage of the
        // scale.
        assertEquals(15, JniHelp.getBatteryPower());

        shadowOf((ConnectivityManager) x1.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        x1.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A connected Wi-Fi network is expected to reach Lua as net type 5.
        assertEquals("[lua] CHANNEL_RECV_MSG(EVENT_NET_TYPE, 5)", Harness.awaitLua("EVENT_NET_TYPE"));

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-65);
        shadowOf((WifiManager) x1.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        x1.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        // After 900 ms of simulated time the signal event must still be absent, so the report is
        // held for about a second before it goes out.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertFalse("the signal waits a second", Harness.lua().toString().contains("EVENT_WIFI_SIGNAL"));
        assertEquals("[lua] CHANNEL_RECV_MSG(EVENT_WIFI_SIGNAL, 75)", Harness.awaitLua("EVENT_WIFI_SIGNAL"));
    }

    @Test
    public void lifecycleCallsReachTheAdapterAndDestroyStopsTheReceiversAndTheWallet() {
        // Destroy reaches the adapter, which lets go of the Google wallet that sign-in set up;
        // X1's destroy also unregisters its receivers.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<X1> controller = Robolectric.buildActivity(X1.class).setup();
        X1 x1 = controller.get();
        // Signing in through the Lua command is what sets up the wallet helper checked next.
        JniHelp.onLuaMessage("CMD_LOGIN", "");
        Harness.awaitLua("EVENT_LOGIN_SUCCEED");
        assertNotNull(ReflectionHelpers.getField(SsjjXinMaGoogleWallet.getInstance(), "mHelper"));
        x1.sendBroadcast(battery(40, 100));
        ShadowLooper.idleMainLooper();
        // Every lifecycle callback through destroy fires before the wallet is checked.
        controller.pause().resume().pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(SsjjXinMaGoogleWallet.getInstance(), "mHelper"));
        // This broadcast is sent after destroy; if a battery receiver were still registered, the
        // stored power would change from 40 to 90.
        x1.sendBroadcast(battery(90, 100));
        ShadowLooper.idleMainLooper();
        assertEquals(40, JniHelp.getBatteryPower());
    }
}
