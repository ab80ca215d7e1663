/*
 * Static helpers for the game's files on device storage. They build and create the resource and
 * OBB folders under the package name, hash files with MD5, extract zip and gzip streams, read
 * assets and report free space. Both folder helpers use external storage when it is mounted and
 * create the folder on each call if it is missing. Hashing and extraction report bytes processed
 * through ProgressListener, and their I/O failures are caught and logged, giving an empty hash or
 * false. The only shared state is the package stream that getPkgFd caches.
 */
package com.dalralor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.dalralor.x1.GameInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    /**
     * Lower-case hex digits indexed by a 4-bit value, used by toHexString.
     */
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * getPkgFd opens this once and keeps it open so the descriptor it returns stays valid across
     * calls; no method here closes it.
     */
    private static FileInputStream mPkgStream;

    public static boolean isSDCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * mkdirs also creates missing parents. Its result is ignored, so a failure only shows up when
     * the path is used later.
     */
    public static void ensurePath(String folderPath) {
        File f = new File(folderPath);
        f.mkdirs();
    }

    /**
     * Adds a trailing slash to getResourceDir so callers can append a file name directly.
     */
    public static String callGetResourceDir() {
        return getResourceDir() + "/";
    }

    /** resource dir（装游戏资源的地方） */
    public static String getResourceDir() {
        // The folder name is the game's package name, giving .../Android/data/<package>/files.
        String dirPath = GameInfo.getPackageName();
        File dirFile;
        // Without mounted external storage, the path falls back to the download cache directory
        // with the same Android/data layout under it.
        if (isSDCardMounted())
            dirFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + dirPath + "/files");
        else
            dirFile = new File(Environment.getDownloadCacheDirectory() + "/Android/data/" + dirPath + "/files");

        // The folder is created on any call that finds it missing, so callers get an existing path
        // unless mkdirs failed.
        if (!dirFile.exists())
            dirFile.mkdirs();

        return dirFile.getAbsolutePath();
    }

    /** obb dir */
    public static String getObbDir() {
        // Same storage choice as getResourceDir, but under Android/obb/<package> with no files
        // subfolder.
        String dirPath = GameInfo.getPackageName();
        File dirFile;
        if (isSDCardMounted())
            dirFile = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + dirPath);
        else
            dirFile = new File(Environment.getDownloadCacheDirectory() + "/Android/obb/" + dirPath);

        if (!dirFile.exists())
            dirFile.mkdirs();

        return dirFile.getAbsolutePath();
    }

    /** package file path */
    public static String getPkgPath() {
        // A fixed package file name inside the resource dir; getPkgFd opens this path.
        return getResourceDir() + "/a1.xpkg";
    }

    /** default version list path */
    public static String getDefaultVersionPath() {
        return getResourceDir() + "/version_default.list";
    }

    /** package fd */
    public static FileDescriptor getPkgFd() {
        // The stream is opened on the first call and reused. A missing file returns null and
        // leaves the cache empty, so a later call retries; a getFD failure also clears the cache.
        FileDescriptor fd = null;

        try {
            if (mPkgStream == null) {
                mPkgStream = new FileInputStream(getPkgPath());
            }

            // The descriptor belongs to the cached stream, so it stays valid only while that
            // stream is open.
            fd = mPkgStream.getFD();
        } catch (FileNotFoundException e1) {
        } catch (IOException e2) {
            mPkgStream = null;
        }

        return fd;
    }

    /** convert a byte array to a hex string*/
    public static String toHexString(byte[] b) {
        // Each byte becomes two characters, so a 16-byte MD5 digest gives 32 characters.
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking before the shift stops negative bytes from sign-extending: byte 0xB7 (-73)
            // gives index 0xB then 0x7, printed "b7".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Streams the file through MD5 in 64 KiB reads and returns the lowercase hex digest, or an
     * empty string if any exception occurs.
     */
    public static String md5DigestOf(String file, ProgressListener progressListener) {
        String ret = "";
        long fileSize = 0;
        long current = 0;
        try {
            if (progressListener != null) {
                // The length is read only when a listener is given, because it is used only as the
                // total in progress reports.
                fileSize = new File(file).length();
            }
            InputStream is = new BufferedInputStream(new FileInputStream(file), 131072);

            MessageDigest messagedigest = MessageDigest.getInstance("MD5");

            byte[] buffer = new byte[65536];
            int numRead = 0;
            // Progress fires after each chunk with the running byte count; a 150000-byte file
            // reports 65536, 131072, then 150000.
            while ((numRead = is.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, numRead);
                current += numRead;
                if (progressListener != null) {
                    progressListener.onProgressUpdate(current, fileSize);
                }
            }

            is.close();
            byte[] md5Result = messagedigest.digest();
            ret = toHexString(md5Result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 解压zip到指定的路径
     * 
     * @param is
     *            ZIP数据流
     * @param outPath
     *            要解压缩的路径
     * @return boolean
     */
    public static boolean unzipStreamTo(InputStream is, String outPath, ProgressListener progressListener) {
        // Extracts every entry under outPath and returns false on the first I/O error; entries
        // written before the error stay on disk.
        byte[] buffer = new byte[128 * 1024];
        ZipInputStream zipStream = null;

        try {
            int size = 0;
            // The canonical form resolves ".." and links, so the prefix check below compares real
            // locations.
            String basePath = new File(outPath + File.separator).getCanonicalPath();
            // The trailing separator stops a sibling folder such as "out2" from passing a prefix
            // test for "out".
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            zipStream = new ZipInputStream(is);
            ZipEntry ze = zipStream.getNextEntry();
            while (ze != null) {
                String fileName = ze.getName();
                File fullPath = new File(outPath + File.separator + fileName);
                String entryPath = fullPath.getCanonicalPath();
                // An entry that resolves outside outPath, such as "../x", stops the whole
                // extraction with false.
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                    throw new IOException("Entry outside target directory: " + fileName);
                }
                // A file entry needs its parent folder to exist already, because folders are
                // created only from directory entries.
                if (!ze.isDirectory()) {
                    // Entries over 4 MiB get a 1 MiB write buffer and others get 128 KiB.
                    // ZipEntry.getSize returns -1 when no size is recorded, which picks the small
                    // buffer.
                    try (OutputStream os = new BufferedOutputStream(new FileOutputStream(fullPath), ze.getSize() > (4096 * 1024) ? (1024 * 1024) : (128 * 1024))) {

                        long current = 0;
                        long total = ze.getSize();
                        // The zip stream returns -1 at the end of the current entry, so this loop
                        // copies one entry only.
                        while ((size = zipStream.read(buffer)) != -1) {
                            os.write(buffer, 0, size);
                            current += size;
                            if (progressListener != null) {
                                // total is the entry's recorded size, or -1 when unknown, and
                                // progress restarts from zero for each entry.
                                progressListener.onProgressUpdate(current, total);
                            }
                        }
                    }
                } else {
                    fullPath.mkdirs();
                }
                ze = zipStream.getNextEntry();
            }
            // Setting the field to null after closing keeps the catch block from closing it a
            // second time.
            zipStream.close();
            zipStream = null;
        } catch (IOException e) {
            e.printStackTrace();
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 解压gzip到指定的输出流
     * 
     * @param is
     *            GZIP数据流
     * @param os
     *            解压后的输出流
     * @return boolean
     */
    public static boolean gunzipStreamTo(InputStream is, OutputStream os, ProgressListener progressListener) {
        // Decompresses all of is into os. Neither stream is closed or flushed here, so the caller
        // owns both.
        try {
            GZIPInputStream gos = new GZIPInputStream(is);
            byte[] buf = new byte[512 * 1024];
            int len;

            // The count is an int, and total is passed as 0 because the decompressed size is not
            // known in advance.
            int current = 0;
            while ((len = gos.read(buf)) != -1) {
                os.write(buf, 0, len);
                current += len;
                if (progressListener != null) {
                    progressListener.onProgressUpdate(current, 0);
                }
            }
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void installApk(String apkLocalPath) {
        // NEW_TASK lets the view intent start outside an activity task; the system picks a handler
        // for the file URI by its APK MIME type.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkLocalPath)), "application/vnd.android.package-archive");
        GameInfo.getCurrentActivity().startActivity(intent);
    }

    public static void deleteFile(String fileName) {
        File file = new File(fileName);
        // The result of delete is ignored, so a missing or locked file is skipped without notice.
        file.delete();
    }

    public static boolean isAssetsFileExist(AssetManager am, String strPath) {
        try {
            // Opening the asset is the existence test: a missing asset throws, is logged and gives
            // false.
            InputStream is = am.open(strPath);
            if (is != null) {
                is.close();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static long getSdcardFreeSpace() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Multiplying as longs before dividing gives megabytes: 262144 blocks of 4096 bytes is
        // 1073741824 bytes, which returns 1024.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        return availableBlocks * blockSize / 1024 / 1024;
    }

    public static Drawable getDrawableFromAsset(Context context, String strName) {
        AssetManager am = context.getAssets();

        // try-with-resources closes the asset stream after decoding; a missing asset gives null.
        try (InputStream is = am.open(strName)) {
            return BitmapDrawable.createFromStream(is, strName);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isFileExist(String filepath) {
        File file = new File(filepath);
        return file.exists();
    }

    /**
     * Receives running byte counts. total is the file size for MD5, the entry size (possibly -1)
     * for zip, and 0 for gzip.
     */
    public interface ProgressListener {
        public void onProgressUpdate(long current, long total);
    }
}
