/*
 * Wraps one speech recognizer that turns spoken Mandarin into text and saves the recording as AMR.
 * init builds the instance on the current activity; callers then set a listener and an output file
 * name before each iatRecognize. During a session the recognizer writes raw PCM to the .pcm path
 * and delivers JSON results in pieces to mRecognizerListener. That listener joins the words,
 * converts the PCM to AMR after the last piece, then reports success or error to the IatListener.
 * iatStop ends listening and iatCancel drops the session.
 */
package com.dalralor.utils;

import android.annotation.SuppressLint;
import android.media.AmrInputStream;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dalralor.x1.GameInfo;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IatUtil {
    public final static String TAG = "iat";
    
    /**
     * These callbacks come from the recognizer listener, and the AMR file named by setOutputFile
     * is written before onIatSuccess is called.
     */
    public interface IatListener {
        public void onIatSuccess(String text);
        public void onIatError(int code, String msg);
        public void onIatEndSpeech();
    }

    /**
     * Null until init runs; getInstance returns it as is.
     */
    private static IatUtil theInstance = null;
    private IatListener mIatListener;

    private SpeechRecognizer mIat;
    /**
     * Joins text across partial results and is cleared at each iatRecognize.
     */
    private String mResultText = "";
    /**
     * setOutputFile sets both names: the recognizer saves raw audio to mPcmFileName, and pcm2amr
     * writes the encoded file to mAmrFileName.
     */
    private String mPcmFileName = "";
    private String mAmrFileName = "";

    private InitListener mInitListener = new InitListener() {
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // A non-zero code is only logged, and later calls still go to the same recognizer.
            if (code != 0) {
                Log.d(TAG, "初始化失败,错误码：" + code);
            }
        }
    };

    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        public void onVolumeChanged(int volume) {
            Log.d(TAG, "当前正在说话，音量大小：" + volume);
        }

        public void onResult(RecognizerResult results, boolean isLast) {
            String text = IatUtil.this.parseIatResult(results.getResultString());
            mResultText += text;
            
            // Results arrive in pieces, and only the last triggers conversion and the callback. If
            // conversion throws, onIatError is called instead of onIatSuccess.
            if (isLast) {
                Log.d(TAG, "iat end -- success -- " + mResultText);
                try {
                    IatUtil.this.pcm2amr(mPcmFileName);
                    mIatListener.onIatSuccess(mResultText);
                } catch (IOException e) {
                    e.printStackTrace();
                    mIatListener.onIatError(-1, e.toString());
                }
            }
        }
        

        public void onBeginOfSpeech() {
            Log.d(TAG, "begin of speech");
        }

        public void onEndOfSpeech() {
            Log.d(TAG, "end of speech");
            // mIatListener is called here, in onResult and in onError without a null check, so
            // setIatListener must run before listening starts.
            mIatListener.onIatEndSpeech();
        }

        public void onError(SpeechError error) {
            Log.d(TAG, "error:" + error.getPlainDescription(true));
            mIatListener.onIatError(error.getErrorCode(), error.getPlainDescription(false));
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Log.d(TAG, "eventType:" + eventType + " arg1:" + arg1 + " arg2:" + arg2 + " obj:" + obj.toString());
        };
    };

    private IatUtil() {
    }

    /**
     * Runs at the start of each session, so the audio path follows the latest setOutputFile.
     */
    private void setIatParam() {
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("vad_bos", "4000");   // 第一个的VAD超时时间
        mIat.setParameter("vad_eos", "1000");   // 尾点的超时时间
        mIat.setParameter("asr_ptt", "1");  // 是否加标点
        // 8 kHz matches the narrowband PCM that AmrInputStream reads in the later conversion.
        mIat.setParameter("sample_rate", "8000");
        mIat.setParameter("asr_audio_path", mPcmFileName);
    }

    /**
     * Joins the first candidate of each word: {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives
     * "你好". A malformed piece is logged and gives whatever was appended before the error.
     */
    private String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject iat = new JSONObject(tokener);
            JSONArray words = iat.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    private Toast mToast;
    /**
     * mToast is created in _init, so this works only after init.
     */
    private void showTip(final String str) {
        GameInfo.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast.setText(str);
                mToast.show();
            }
        });
    }

    @SuppressLint("ShowToast")
    private void _init(){
        // The utility is created before createRecognizer uses the same activity.
        SpeechUtility.createUtility(GameInfo.getCurrentActivity(), "appid=YOUR_APP_ID");

        //使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mToast = Toast.makeText(GameInfo.getCurrentActivity(), "", Toast.LENGTH_SHORT);
        mIat = SpeechRecognizer.createRecognizer(GameInfo.getCurrentActivity(), mInitListener);
    }

    public static IatUtil getInstance() {
        return theInstance;
    }

    /**
     * Each call replaces the instance with a new recognizer and leaves the old one as it is.
     */
    public static void init() {
        theInstance = new IatUtil();
        theInstance._init();
    }

    public void destroy() {
        // 退出时释放连接
        mIat.cancel();
        mIat.destroy();
    }

    public void iatRecognize() {
        // Clearing here keeps text from the previous session out of this one.
        mResultText = "";
        
        setIatParam();
        int ret = mIat.startListening(mRecognizerListener);
        // A start failure is only logged, and no IatListener callback follows it.
        if (ret != 0) {
            Log.d(TAG, "听写失败,错误码：" + ret);
        } else {
            Log.d(TAG, "请开始说话");
        }
    }

    public void iatStop() {
        mIat.stopListening();
        Log.d(TAG, "停止听写");
    }

    public void iatCancel() {
        mIat.cancel();
        Log.d(TAG, "取消听写");
    }    
    
    /**
     * Writes the "#!AMR\n" file header, then copies the frames read from AmrInputStream into
     * mAmrFileName. The IOException it throws becomes onIatError in onResult.
     */
    public void pcm2amr(String pcmFileName) throws IOException{
        try (InputStream inStream = new FileInputStream(pcmFileName);
                AmrInputStream aStream = new AmrInputStream(inStream)) {
            File file = new File(mAmrFileName);
            // An existing file is not an error here, because opening the output stream truncates
            // it.
            file.createNewFile();
            try (OutputStream out = new FileOutputStream(file)) {
                byte buffer[] = new byte[1024];
                out.write('#');
                out.write('!');
                out.write('A');
                out.write('M');
                out.write('R');
                out.write('\n');
                int len;
                while ((len = aStream.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
        }
    }
    
    /**
     * For "rec/a1" the recording goes to "rec/a1.pcm" and the AMR to "rec/a1"; the change takes
     * effect at the next iatRecognize.
     */
    public void setOutputFile(String fileName) {
        Log.d(TAG, "record sound to " + fileName);
        mPcmFileName = fileName + ".pcm";
        mAmrFileName = fileName;
    }
    
    public void setIatListener(IatListener iatListener) {
        mIatListener = iatListener;
    }
}
