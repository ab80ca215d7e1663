/*
 * Checks FileUtil under Robolectric. It covers the game's folders under mounted external storage
 * and their fallback when storage is removed, and the package file descriptor. It also covers MD5
 * digests with progress, zip extraction that stops at an entry escaping the target folder, and
 * gzip inflation. setUp starts X1 through Harness, which mounts storage, and keeps the resource
 * folder in dir. One listener records each progress call as "current/total" in a list shared by
 * the whole test method, so an assertion on it includes calls from earlier steps.
 */
package com.dalralor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.dalralor.x1.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    /**
     * JUnit builds a new instance per test method, so each test starts with an empty list.
     */
    private final List<String> progress = new ArrayList<String>();
    private final FileUtil.ProgressListener listener = (current, total) -> progress.add(current + "/" + total);
    private File dir;

    @Before
    public void setUp() {
        Harness.startX1();
        dir = new File(FileUtil.getResourceDir());
    }

    @Test
    public void gamePathsAndPackageFd() throws Exception {
        File external = Environment.getExternalStorageDirectory();
        // Equality also proves the folder is on external storage; the next line proves it was
        // created.
        assertEquals(new File(external, "Android/data/com.dalralor.x1/files"), dir);
        assertTrue(dir.isDirectory());
        assertEquals(dir + "/", FileUtil.callGetResourceDir());
        assertEquals(dir + "/a1.xpkg", FileUtil.getPkgPath());
        assertEquals(dir + "/version_default.list", FileUtil.getDefaultVersionPath());
        File obb = new File(FileUtil.getObbDir());
        assertEquals(new File(external, "Android/obb/com.dalralor.x1"), obb);
        assertTrue(obb.isDirectory());

        // No descriptor is returned while the package file does not exist.
        assertNull(FileUtil.getPkgFd());
        // The descriptor must now open the file just written, whose first byte is 7.
        Files.write(new File(FileUtil.getPkgPath()).toPath(), new byte[]{7, 8, 9});
        FileInputStream pkg = new FileInputStream(FileUtil.getPkgFd());
        assertEquals(7, pkg.read());

        // With storage removed, the same relative path is placed under the download cache
        // directory instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(Environment.getDownloadCacheDirectory() + "/Android/data/com.dalralor.x1/files",
                FileUtil.getResourceDir());
    }

    @Test
    public void md5ReportsProgress() throws Exception {
        byte[] data = new byte[100000];
        for (int i = 0; i < data.length; i++) {
            // Values cycle 0..250, so the data is not uniform and spans more than one read buffer.
            data[i] = (byte) (i % 251);
        }
        File file = new File(dir, "data.bin");
        Files.write(file.toPath(), data);
        assertEquals("28cb595c158e9b74e34ae9e8da710fff", FileUtil.md5DigestOf(file.getPath(), listener));
        // One call per 64 KiB read: 65536 after the first, then 100000 after the remaining 34464
        // bytes.
        assertEquals("[65536/100000, 100000/100000]", progress.toString());
        // A missing file gives an empty string rather than an exception, and a null listener is
        // accepted.
        assertEquals("", FileUtil.md5DigestOf(new File(dir, "missing").getPath(), null));
    }

    @Test
    public void unzipRefusesEntriesOutsideTheFolderAndGunzipInflates() throws Exception {
        File out = new File(dir, "out");
        out.mkdirs();
        // A folder entry followed by a file inside it; both must extract.
        assertTrue(FileUtil.unzipStreamTo(zip("res/", null, "res/a.txt", "abc"), out.getPath(), listener));
        assertEquals("abc", new String(Files.readAllBytes(new File(out, "res/a.txt").toPath()), "UTF-8"));
        // b.txt comes first and is written before ../evil.txt is refused. The call then returns
        // false but leaves b.txt in place, and nothing is written into dir.
        assertFalse(FileUtil.unzipStreamTo(zip("b.txt", "b", "../evil.txt", "x"), out.getPath(), null));
        assertTrue(new File(out, "b.txt").exists());
        assertFalse(new File(dir, "evil.txt").exists());

        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(gz);
        gzip.write("version=7".getBytes("UTF-8"));
        gzip.close();
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        assertTrue(FileUtil.gunzipStreamTo(new ByteArrayInputStream(gz.toByteArray()), plain, listener));
        assertEquals("version=7", plain.toString("UTF-8"));
        // "3/-1" is a.txt from the first unzip; the folder entry and the null-listener unzip add
        // nothing. "9/0" is the nine inflated bytes of "version=7".
        assertEquals("[3/-1, 9/0]", progress.toString()); // sizes unknown in a streamed zip, and for gzip
        // Input without a gzip header makes the call return false instead of throwing.
        assertFalse(FileUtil.gunzipStreamTo(new ByteArrayInputStream("plain".getBytes("UTF-8")), plain, null));
    }

    /** A zip of name/content pairs; a null content makes a folder entry. */
    private static ByteArrayInputStream zip(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // Entries come in name/content pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry(entries[i]));
            if (entries[i + 1] != null) {
                zip.write(entries[i + 1].getBytes("UTF-8"));
            }
            zip.closeEntry();
        }
        zip.close();
        return new ByteArrayInputStream(bytes.toByteArray());
    }
}
