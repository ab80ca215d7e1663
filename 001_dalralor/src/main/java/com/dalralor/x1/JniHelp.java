/*
 * Static bridge between the game's native/Lua side and Android. Native code calls these static
 * methods to read build, SDK and device data, to drive audio recording, playback and speech
 * recognition, to use the clipboard and keyboard dialog, and to launch intents. The native
 * declarations at the end carry calls the other way. Work that has to touch the UI is posted to
 * the activity's handler or run through runOnUiThread, so those methods return before it happens
 * and report back through Channel.sendMessageToLua events. Recording and speech recognition both
 * set the shared mIsRecording flag, which startRecord and playRecord check before they start.
 */
package com.dalralor.x1;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.util.Log;

import com.dalralor.utils.IatUtil;
import com.dalralor.utils.PhoneTools;
import com.baidu.android.pushservice.PushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class JniHelp
{
    /**
     * Non-null from the start of startRecord until stopRecord releases it; if prepare fails, it is
     * released and cleared before startRecord returns.
     */
    private static MediaRecorder mRecorder;

    /**
     * True while a startRecord recording or a startIat session is running; stopRecord and stopIat
     * clear it, and playRecord refuses to play while it is set.
     */
    private static boolean mIsRecording = false;

    /**
     * True when no recognition result is pending: it starts true, startIat clears it, and the
     * success or error callback sets it again.
     */
    private static boolean mIsIatEnd = true;

    /**
     * Text of the last successful recognition; each startIat resets it to empty.
     */
    private static String mIatResult = "";

    public static void prepareForVersion(final String version)
    {
        // Runs the native preparation on a new background thread so the caller returns at once;
        // nothing here reports when it has finished.
        new Thread(new Runnable() {

            @Override
            public void run() {
                nativePrepareForVersion(version);
            }

        }).start();
    }

    public static void onLuaMessage(final String name, final String arg)
    {
        // Hands the message to the activity's handler so Channel.onLuaMessage runs on that
        // handler's thread instead of the calling thread.
        X1.theActivity().getHandler().post(new Runnable() {

            @Override
            public void run()
            {
                Channel.onLuaMessage(name, arg);
            }
        });
    }

    public static void pickImage()
    {
        // Posted the same way as onLuaMessage; the picked image is delivered by the activity, not
        // returned here.
        X1.theActivity().getHandler().post(new Runnable() {

            @Override
            public void run()
            {
                X1.theActivity().pickImage();
            }
        });
    }

    public static void scaleImageTo(String from, String to, int w, int h)
    {
        Bitmap bmp = BitmapFactory.decodeFile(from);

        int oh = bmp.getHeight();
        int ow = bmp.getWidth();

        // Per-axis ratio of source size to target size; the smaller ratio is used so the cropped
        // region fits inside the source on both axes.
        float rw = (float) ow / w;

        float rh = (float) oh / h;

        float r;

        // For an 800x600 source and a 200x200 target, rw is 4 and rh is 3, so r is 3 and the
        // source rect runs from (100,0) to (700,600): a centred 600x600 square drawn into 200x200.
        if (rw < rh) r = rw;
        else r = rh;

        // The output is always exactly w by h; the JPEG encoding below drops the alpha channel.
        Bitmap bmp2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp2);

        // centered crop of the source with the target's aspect ratio
        Rect srcRect = new Rect(
            (int) ((ow - w * r) / 2.0f),
            (int) ((oh - h * r) / 2.0f),
            (int) ((ow + w * r) / 2.0f),
            (int) ((oh + h * r) / 2.0f)
        );

        Rect dstRect = new Rect(0, 0, w, h);
        canvas.drawBitmap(bmp, srcRect, dstRect, null);

        // Writes a JPEG at quality 80 to the target path; an IOException is only logged, so the
        // caller gets no failure signal.
        try (FileOutputStream out = new FileOutputStream(new File(to)))
        {
            bmp2.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static int hasUserCenter()
    {
        // Booleans are returned to the native side as the ints 1 or 0.
        return SdkProxy.getInstance().hasUserCenter() ? 1 : 0;
    }

    public static int canBackToLogin()
    {
        return SdkProxy.getInstance().canBackToLogin() ? 1 : 0;
    }


    public static String getServerListUrl()
    {
        return SdkProxy.getInstance().getServerListUrl();
    }
    public static String getResourceUrl()
    {
        return SdkProxy.getInstance().getResourceUrl();
    }

    public static String getPackageName()
    {
        return GameInfo.getPackageName();
    }

    public static String getVersionName()
    {
        return GameInfo.getVersionName();
    }

    public static int getVersionCode()
    {
        return GameInfo.getVersionCode();
    }

    public static int getChannelId()
    {
        return GameInfo.getChannelId();
    }

    /**
     *
     * startRecord: 调用Android原始的录音功能
     *
     * @param fileName
     */
    public static void startRecord(String fileName)
    {
        // A second start while the flag is set, including during a startIat session, is ignored.
        if (mIsRecording)
            return;

        // The audio source, output format and encoder must be set in this order before
        // setOutputFile and prepare, as MediaRecorder's state machine requires; the file is AMR
        // narrowband.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        Log.d("x1", "record sound to " + fileName);
        mRecorder.setOutputFile(fileName);

        try
        {
            // If prepare fails, the recorder is released and mIsRecording stays false, so a later
            // stopRecord does nothing.
            mRecorder.prepare();
            Log.d("x1", "media recorder prepared");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();
        mIsRecording = true;
    }

    /**
     *
     * stopRecord: 停止录音
     *
     */
    public static void stopRecord()
    {
        if (!mIsRecording)
            return;

        // The flag is cleared before stopping so it is false even if stop throws.
        mIsRecording = false;
        try
        {

            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example right after start; the finally block still releases the recorder.
            mRecorder.stop();
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        finally
        {
            mRecorder.release();
            mRecorder = null;
        }
    };

    /**
     * 启动在线语音识别
     * @param fileName 设置录音文件地址
     */
    public static void startIat(String fileName)
    {
        // Skips only when a session is running and has no result yet. Once a success or error
        // callback has set mIsIatEnd, a new session can start even before stopIat.
        if (mIsRecording && !mIsIatEnd)
            return;
        Log.d("x1", "start iat");
        IatUtil.getInstance().setOutputFile(fileName);

        IatUtil.getInstance().setIatListener(new IatUtil.IatListener() {

            @Override
            public void onIatSuccess(String text)
            {
                // If stopIat has already run, mIsRecording is false and the result is sent from
                // here; otherwise the stored text waits for stopIat.
                mIsIatEnd = true;
                mIatResult = text;

                if (mIsIatEnd && !mIsRecording)
                    Channel.sendMessageToLua("EVENT_IAT_END", mIatResult);

            }

            @Override
            public void onIatError(int code, String message)
            {
                // Lua receives the error event at once, while the end event is still left to
                // stopIat.
                mIsIatEnd = true;

                Channel.sendMessageToLua("EVENT_IAT_ERROR", message);
            }

            @Override
            public void onIatEndSpeech()
            {
                // The result or an error still follows, and that ends the session.
            }
        });
        IatUtil.getInstance().iatRecognize();

        // These flags are set after recognition has been started and mark the session as open
        // until a callback or stopIat changes them.
        mIsRecording = true;
        mIsIatEnd = false;
        mIatResult = "";
    }

    /**
     * 停止语音识别
     */
    public static void stopIat()
    {
        if (!mIsRecording)
            return;

        mIsRecording = false;

        // mIsRecording was just cleared, so this only checks whether recognition has ended. The
        // stored text is sent now, and it is empty if an error arrived.
        // Otherwise onIatSuccess sends it later.
        if (mIsIatEnd && !mIsRecording)
            Channel.sendMessageToLua("EVENT_IAT_END", mIatResult);

        Log.d("x1", "stop iat");
        // Recognition is stopped after the flag is cleared, so a success callback that arrives
        // afterwards sees mIsRecording as false and sends its own end event.
        IatUtil.getInstance().iatStop();
    }

    /**
     * One player per file name. Playing the same file again replaces its entry and releases the
     * player it held.
     */
    static HashMap<String, MediaPlayer> mPlayers = new HashMap<String, MediaPlayer>();
    /**
     * playRecord: 播放录音
     *
     * @param fileName
     */
    public static boolean playRecord(final String fileName)
    {
        // Playback is refused while recording or recognition holds mIsRecording; a false return
        // tells the caller that nothing will play.
        if (mIsRecording)
            return false;

        Log.d("x1", "play file " + fileName);
        MediaPlayer player = new MediaPlayer();
        // put returns the earlier player for this file, which is released so only the newest one
        // stays tracked.
        MediaPlayer old = mPlayers.put(fileName, player);
        if (old != null)
            old.release();
        // Returning false from onError makes MediaPlayer call the completion listener next, and
        // that listener releases the player and sends the end event.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                Log.e("x1", "play error,what=" + what + ",extra=" + extra);
                mPlayers.remove(fileName);
                return false;
            }
        });
        // Fires when playback ends normally; Lua learns of it through EVENT_PLAY_RECORD_END with
        // the file name.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mp)
            {
                mp.release();
                mPlayers.remove(fileName);
                Channel.sendMessageToLua("EVENT_PLAY_RECORD_END", fileName);
            }
        });
        try
        {

            // prepare is synchronous, so a missing or unreadable file throws here; the player is
            // then released and removed from the map, and false is returned.
            player.setDataSource(fileName);
            player.prepare();
            player.start();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            player.release();
            mPlayers.remove(fileName);
            return false;
        }
    };

    public static void stopPlayingRecord(String fileName)
    {
        // Only tracked players are stopped. stop does not trigger the completion listener, so the
        // end event is sent here to give Lua the same notice as a normal finish.
        if (mPlayers.containsKey(fileName))
        {
            MediaPlayer p = mPlayers.remove(fileName);
            p.stop();
            p.release();
            Channel.sendMessageToLua("EVENT_PLAY_RECORD_END", fileName);
        }
    };

    public static void setPushTag(String tag)
    {
        // The single tag is wrapped in a list because PushManager takes a list of tags.
        List<String> list = new ArrayList<String>();
        list.add(tag);
        PushManager.setTags(GameInfo.getCurrentActivity(), list);
    };

    public static void delPushTag(String tag)
    {
        List<String> list = new ArrayList<String>();
        list.add(tag);
        PushManager.delTags(GameInfo.getCurrentActivity(), list);
    };

    /**
     * 充值接口
     *
     * @param money 元
     */
    public static void doCharge(String money)
    {
        Log.d("lkb", "doCharge " + money);
        SdkProxy.getInstance().charge(money);
    }

    /**
     * 退出游戏接口
     */
    public static void exitGame()
    {
        SdkProxy.getInstance().exitGame(false);
    }

    /**
     * 用户中心接口
     */
    public static void openUserCenter()
    {
        SdkProxy.getInstance().openUserCenter();
    }

    /**
     * 返回客户端硬件信息
     */
    public static String getPhoneInfo()
    {
        // Builds Key:value pairs, each ending in ';', in this fixed order; the keys are spelled
        // exactly as written.
        String info = "";
        info += "PhoneType:" + PhoneTools.getPhoneType() + ";";
        info += "PhoneBrand:" + PhoneTools.getPhoneBrand() + ";";
        info += "OSVersion:" + PhoneTools.getOSVersion() + ";";
        info += "Memory:" + PhoneTools.getMemory(GameInfo.getCurrentActivity()) + ";";
        info += "WeithAndHeight:" + PhoneTools.getWeithAndHeight(GameInfo.getCurrentActivity()) + ";";
        info += "NetWorkType:" + PhoneTools.getNetWorkType(GameInfo.getCurrentActivity()) + ";";
        info += "Operator:" + PhoneTools.getOperator(GameInfo.getCurrentActivity()) + ";";

        return info;
    }

    /**
     * 展开键盘
     */
    public static void openKeyboardChat()
    {
        Cocos2dxHelper.openKeyboardChat();
    }

    /**
     * 清空聊天框
     */
    public static void clearKeyboardText()
    {
        Cocos2dxHelper.clearEditTextDialog();
    }

    public static void setKeyboardText(String text)
    {
        Cocos2dxHelper.setEditTextDialog(text);
    }

    /**
     * 关闭聊天框
     */
    public static void closeKeyboard()
    {
        Cocos2dxHelper.dismissEditTextDialog();
    }

    /**
     * 设置剪贴板内容
     *
     * @param text
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setClipboard(final String text)
    {
        Log.d("x1", "set clipboard text:" + text);
        // The clipboard is accessed on the UI thread, so this method returns before the text has
        // been set.
        GameInfo.getCurrentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Below Honeycomb only the older android.text.ClipboardManager is available; from
                // Honeycomb on, the android.content version is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                {
                    ClipboardManager clipboardManager = (ClipboardManager) GameInfo.getCurrentActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(text);
                }
                else
                {
                    android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) GameInfo
                            .getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(text);
                }
            }
        });
    }

    /**
     * 获取剪贴板内容
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void getClipboard()
    {
        // The text is not returned: it is read on the UI thread and delivered later as
        // EVENT_CLIPBOARD_TEXT.
        GameInfo.getCurrentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Stays empty when the clipboard holds no text; otherwise it holds the text with
                // surrounding whitespace trimmed.
                String result = "";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                {
                    ClipboardManager clipboardManager = (ClipboardManager) GameInfo.getCurrentActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboardManager.hasText())
                    {
                        result += clipboardManager.getText().toString().trim();
                    }
                }
                else
                {
                    android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) GameInfo
                            .getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboardManager.hasText())
                    {
                        result += clipboardManager.getText().toString().trim();
                    }
                }

                Log.d("x1", "get clipboard text:" + result);

                Channel.sendMessageToLua("EVENT_CLIPBOARD_TEXT", result);
            }
        });
    }

    /**
     * 获取网络状态类型
     */
    public static int getNetType()
    {
        return GameInfo.getNetType();
    }

    /**
     * 获取电池电量
     */
    public static int getBatteryPower()
    {
        return GameInfo.getBatteryPower();
    }

    public static int getWifiSignalStrength()
    {
        // Maps RSSI in dBm to a four-step percentage: 0 down to -50 gives 100, down to -70 gives
        // 75, down to -80 gives 50 and down to -100 gives 25. Anything else, including a positive
        // value, gives 0; for example, -65 yields 75.
        int sig = 100;
        WifiManager wifi = (WifiManager) GameInfo.getCurrentActivity().getSystemService(Context.WIFI_SERVICE);
        try
        {
            WifiInfo info = wifi.getConnectionInfo();

            int level = info.getRssi();

            if (level <= 0 && level >=-50) sig = 100;
            else if (level < -50 && level >=-70) sig = 75;
            else if (level < -70 && level >=-80) sig = 50;
            else if (level < -80 && level >=-100) sig = 25;
            else sig = 0;

        }
        catch (Exception e)
        {
            // If reading the connection info throws, the starting value of 100 is returned.
            e.printStackTrace();
        }

        return sig;
    }

    public static void vibrate(float seconds)
    {
        Vibrator v = (Vibrator) GameInfo.getCurrentActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Seconds are converted to milliseconds and truncated; 0.5 gives 500 ms and 0.0009 gives
        // 0.
        v.vibrate((long)(seconds * 1000));
    }

    public static String getMetaInfoString(String name)
    {
        ApplicationInfo appInfo = null;
        try
        {
            // If the app's own package info cannot be found, the process exits with status 1
            // instead of returning.
            appInfo = GameInfo.getCurrentActivity().getPackageManager()
                    .getApplicationInfo(GameInfo.getCurrentActivity().getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            System.exit(1);
        }

        String msg = appInfo.metaData.getString(name);

        // A missing key yields an empty string instead of null.
        if (msg == null)
            msg = "";

        return msg;
    }


    public static void openURL(String url)
    {
        // Opens the URL in whichever app handles ACTION_VIEW for it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        GameInfo.getCurrentActivity().startActivity(browserIntent);
    }

    public static Integer getMetaInfoInt(String name)
    {
        ApplicationInfo appInfo = null;
        try
        {
            appInfo = GameInfo.getCurrentActivity().getPackageManager()
                    .getApplicationInfo(GameInfo.getCurrentActivity().getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            System.exit(1);
        }

        // 0 is the default returned when the key is absent.
        Integer value = 0;
        value = appInfo.metaData.getInt(name, value);

        return value;
    }

    /**
     * Implemented outside Java and bound at runtime. The nativeCallLua variants differ only in how
     * many string arguments, from 0 to 6, follow the message name.
     */
    public static native void nativeSetBasePath(String basePath);
    public static native void nativeSetAssetMetaURL(String url);
    public static native void nativeCallLua0(String msg);
    public static native void nativeCallLua1(String msg, String a1);
    public static native void nativeCallLua2(String msg, String a1, String a2);
    public static native void nativeCallLua3(String msg, String a1, String a2, String a3);
    public static native void nativeCallLua4(String msg, String a1, String a2, String a3, String a4);
    public static native void nativeCallLua5(String msg, String a1, String a2, String a3, String a4, String a5);
    public static native void nativeCallLua6(String msg, String a1, String a2, String a3, String a4, String a5, String a6);
    public static native void nativePrepareForVersion(String version);
    public static native long nativeGetFileOffsetAndSize(String filename);
    public static native void nativeSetServerListURL(String url);
}
