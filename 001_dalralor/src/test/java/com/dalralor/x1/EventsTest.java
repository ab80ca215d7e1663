/*
 * Sends a run of Lua events through JniHelp.onLuaMessage and checks which values land in GameInfo
 * and RegionStore. It also checks that a malformed argument is logged and skipped, and that the
 * exit event opens the exit dialog.
 */
package com.dalralor.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvaren.sdk.base.webpage.RegionStore;
import com.welvaren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private StandInServer server;
    private X1 x1;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        x1 = Harness.startX1();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void luaEventsUpdateGameInfoAndReachTheAdapter() {
        JniHelp.onLuaMessage("EVENT_SELECT_SERVER", "server_id=7");
        JniHelp.onLuaMessage("EVENT_SERVER_SELECTED", "server_id=7");
        JniHelp.onLuaMessage("EVENT_ENTER_GAME", "server_id=7&uid=u1&name=Ann&role_id=r1&server_name=S7&level=3");
        // Comes after EVENT_ENTER_GAME, so its server 8, uid u2, role r2 and S8 are the values
        // asserted below.
        JniHelp.onLuaMessage("EVENT_CREATE_ROLE", "server_id=8&uid=u2&role_id=r2&server_name=S8&name=Ann");
        // "bad" has no '=', so it is logged and skipped while level=12 still applies.
        JniHelp.onLuaMessage("EVENT_LEVEL_CHANGED", "level=12&bad");
        JniHelp.onLuaMessage("EVENT_NAME_CHANGED", "name=Bob");
        JniHelp.onLuaMessage("EVENT_CHARGE_RECEIVED", "gold=60");
        JniHelp.onLuaMessage("EVENT_GUILD_JOINED", "guild=g1");
        // Runs the work these events posted to the main thread before the assertions.
        ShadowLooper.idleMainLooper();

        // RegionStore keeps "7": role creation's server_id 8 does not reach it.
        assertEquals("7", RegionStore.getInstance(x1).serverId);
        assertEquals(8, GameInfo.getServerId());
        assertEquals("u2", GameInfo.getUid());
        assertEquals("r2", GameInfo.getRoleId());
        assertEquals("S8", GameInfo.getServerName());
        assertEquals(12, GameInfo.getLevel());
        assertEquals("Bob", GameInfo.getPlayerName());
        assertTrue(ShadowLog.getLogsForTag("x1").stream().anyMatch(l -> l.msg.equals("parseEventArg error: bad")));

        JniHelp.onLuaMessage("EVENT_EXIT_GAME", "");
        Harness.awaitDialog(R.string.mlxy_exit_game);
    }
}
