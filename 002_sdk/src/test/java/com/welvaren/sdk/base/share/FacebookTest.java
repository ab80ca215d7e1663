/*
 * Checks the SDK's Facebook share, invite and friends-list flows against a StandInServer, which
 * the Facebook Graph and user requests are pointed at. Each test starts a fresh server and signs
 * Facebook out, with fb1 as the user that LoginManager signs in as. Callback outcomes go into a
 * list as strings, and assertions compare the whole list. getFriends clears that list first, so
 * each reply read afterwards belongs to its own call.
 */
package com.welvaren.sdk.base.share;

import static com.welvaren.sdk.SdkHarness.awaitRequest;
import static com.welvaren.sdk.SdkHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.welvaren.facebook.FBInviteFriendsCallback;
import com.welvaren.facebook.FBShareCallback;
import com.welvaren.facebook.FBShareDoc;
import com.welvaren.sdk.SdkHarness;
import com.welvaren.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Copy-on-write, so entries added by callbacks and read by the polling test thread need no
     * locking.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final CallbackManager callbacks = CallbackManager.Factory.create();
    private Activity activity;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = SdkHarness.startServer();
        // Graph calls now go to the server's graph/ path.
        GraphRequest.graphUrl = server.url() + "graph/";
        LoginManager.applicationId = "fb-app";
        LoginManager.standInUser = "fb1";
        // No token at the start, so each flow has to sign in first, which the share test confirms.
        AccessToken.setCurrentAccessToken(null);
        // The third argument is the platform uid that fb1 maps to, as the friend mapping below
        // shows for fb2.
        server.addFbUser("fb1", "Ann", "10001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void shareSignsInFirstAndAnEmptyDescriptionShowsNothing() {
        FBShareDoc doc = new FBShareDoc();
        doc.name = "X1";
        doc.description = "Come and play";
        doc.link = "http://example.com/x1";
        FBShareCallback callback = new FBShareCallback() {
            @Override
            public void onShareSuccess() {
                results.add("shared");
            }

            @Override
            public void onShareFail() {
                results.add("failed");
            }
        };
        FBShareInformation.getInstance().FBShareInit(activity, doc, callbacks, callback);
        FBShareInformation.getInstance().shareToFB();
        // Waits until the share reports back, success or failure.
        idleUntil(() -> !results.isEmpty());
        assertEquals("[shared]", results.toString());
        // The share signed in as fb1 before posting.
        assertEquals("fb1", AccessToken.getCurrentAccessToken().getUserId());

        doc.description = "";
        FBShareInformation.getInstance().shareToFB();
        // One looper pass rather than a wait, since no callback is expected.
        ShadowLooper.idleMainLooper();
        assertEquals("[shared]", results.toString());
    }

    @Test
    public void inviteFriendsSendsTheRequest() {
        FBInviteFriends.getInstance().init(activity, Arrays.asList("fb2", "fb3"), "Join me", callbacks,
                new FBInviteFriendsCallback() {
                    @Override
                    public void onSuccess() {
                        results.add("invited");
                    }

                    @Override
                    public void onFail() {
                        results.add("failed");
                    }
                });
        FBInviteFriends.getInstance().inviteFriends();
        idleUntil(() -> !results.isEmpty());
        assertEquals("[invited]", results.toString());
    }

    private void getFriends() {
        results.clear();
        FBLeaderBoardsFriends.getInstance().setActivity(activity, callbacks,
                (data, error) -> results.add(data + "|" + error));
        FBLeaderBoardsFriends.getInstance().getFriendsList();
        idleUntil(() -> !results.isEmpty());
    }

    @Test
    public void friendsAreMappedToPlatformUsersAndTheBusinessTokenIsRecorded() throws Exception {
        server.addFbUser("fb2", "Bob", "10002");
        // With no platform uid, fb3 is later left out of the mapped friends.
        server.addFbUser("fb3", "Cy", null);
        // fb4 has no friends, which the second half of this test uses.
        server.addFbUser("fb4", "Dee", "10004");
        server.addFriend("fb1", "fb2");
        server.addFriend("fb1", "fb3");
        getFriends();
        // A limit of -1 keeps a trailing empty field, so an empty error still gives reply[1].
        String[] reply = results.get(0).split("\\|", -1);
        assertEquals("", reply[1]);
        JSONArray users = new JSONArray(reply[0]);
        // Only Bob is returned, because fb3 had no platform uid.
        assertEquals(1, users.length());
        JSONObject bob = users.getJSONObject(0);
        assertEquals("fb2 10002", bob.getString("fb_uid") + " " + bob.getString("uid"));
        // Both friend ids are sent in one comma-separated list, the unmapped fb3 included.
        awaitRequest(server, "user/fb/map_to_plat_user?", "fb_app_id=fb-app", "fb_uid_list=fb2,fb3");
        String record = awaitRequest(server, "user/fb/record_business_token?", "fb_uid=fb1", "client_id=x1");
        // Ensures the recorded business_token wasn't sent empty before another parameter.
        assertFalse(record.contains("business_token=&"));

        // Clearing the token makes the next call sign in again, this time as fb4.
        AccessToken.setCurrentAccessToken(null);
        LoginManager.standInUser = "fb4";
        getFriends();
        // A user with no friends gets empty data and the error "no friends!".
        assertEquals("[|no friends!]", results.toString());
    }
}
