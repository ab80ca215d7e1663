/*
 * Tests MailboxStore's version ordering, its flattening of a plist into JSON and its string
 * preferences under Robolectric. One store built on the test application context serves every
 * check.
 */
package com.welvaren.sdk.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MailboxStoreTest {

    /**
     * JUnit makes a new test instance for each method, so this store and anything it caches start
     * fresh in every test.
     */
    private final MailboxStore store = new MailboxStore(RuntimeEnvironment.getApplication());

    @Test
    public void compareVersionsOrdersBySegmentsThenLength() {
        assertEquals(0, store.compareVersions("1.2.3", "1.2.3"));
        // The result is not only a sign. For "1.5" against "1.2" it is 3, which equals 5 - 2 of
        // the first unequal segment, so callers should test only whether it is below, at or above
        // zero.
        assertEquals(3, store.compareVersions("1.5", "1.2"));
        assertTrue(store.compareVersions("1.10", "1.9") > 0);
        // When every shared segment matches, the longer version is greater. So "1.2" sorts before
        // "1.2.0" even though the extra segment is zero.
        assertEquals(-1, store.compareVersions("1.2", "1.2.0"));
        assertEquals(1, store.compareVersions("1.2.0", "1.2"));
    }

    @Test
    public void compareVersionsPutsNullFirst() {
        // Null sorts before any version, and two nulls are equal.
        assertEquals(0, store.compareVersions(null, null));
        assertEquals(1, store.compareVersions("1.0", null));
        assertEquals(-1, store.compareVersions(null, "1.0"));
    }

    @Test
    public void compareVersionsFallsBackToTextForNonNumericSegments() {
        // Segments that are not numbers are compared as text, so "beta" is above "alpha".
        assertTrue(store.compareVersions("1.a", "1.b") < 0);
        assertTrue(store.compareVersions("2.beta", "2.alpha") > 0);
    }

    @Test
    public void parseMailboxKeepsPlainValuesAndTheLastValueOfANestedDict() throws Exception {
        String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<plist version=\"1.0\"><dict>"
                + "<key>version</key><string>1.4</string>"
                + "<key>count</key><integer>3</integer>"
                + "<key>server</key><dict><key>host</key><string>mail.local</string></dict>"
                + "</dict></plist>";
        JSONObject parsed = new JSONObject(store.parseMailbox(new ByteArrayInputStream(plist.getBytes("UTF-8"))));
        // The nested dict under "server" collapses to its last string value, which leaves three
        // top-level keys. Integer values come back as strings, so count reads "3".
        assertEquals(3, parsed.length());
        assertEquals("1.4", parsed.getString("version"));
        assertEquals("3", parsed.getString("count"));
        assertEquals("mail.local", parsed.getString("server"));
    }

    @Test
    public void parseMailboxOfNoStreamIsEmpty() {
        // A null stream yields the literal text "{}", not null or an exception.
        assertEquals("{}", store.parseMailbox(null));
    }

    @Test
    public void preferencesKeepWhatIsSetAndReadEmptyOtherwise() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals("", store.getPreference(context, "mail_info_version"));
        store.setPreference(context, "mail_info_version", "1.4");
        // A second store reads back the value the first one set, so the value lives in the
        // context's preferences and not in the object. Before any set, the key reads as an empty
        // string.
        assertEquals("1.4", new MailboxStore(context).getPreference(context, "mail_info_version"));
    }
}
