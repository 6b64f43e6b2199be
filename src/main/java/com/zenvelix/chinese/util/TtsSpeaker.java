/*
 * Singleton wrapper around the Baidu SpeechSynthesizer that speaks text without blocking the
 * caller. The constructor starts a HandlerThread and queues an init message on it, so the model
 * file checks and synthesizer setup run off the calling thread. Until that finishes, or if it
 * fails, mSpeechSynthesizer is null and speak only logs. Synthesizer events are posted to the main
 * looper before they reach the registered TtsCallback and TtsStateCallback. The speaking flag is
 * set by speak and cleared on finish, error or cancel, and decides whether a new request stops the
 * current one first.
 */
package com.zenvelix.chinese.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.socks.library.KLog;
import com.google.common.base.Preconditions;
import com.zenvelix.chinese.PandaApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * tts
 * <p>
 * 使用场景:非阻塞，
 */
public class TtsSpeaker {

    /**
     * Folder for the model files, set lazily by checkModelFiles; being static, it is computed once
     * per process.
     */
    private static String ttsDataDir;
    public SpeechSynthesizer mSpeechSynthesizer;
    /**
     * One slot each, and setting a new one replaces the old: callback receives finish and error,
     * listener additionally receives start and cancel.
     */
    private TtsCallback callback;
    private TtsStateCallback listener;

    private Context appContext;
    private Handler mainHandler;

    /**
     * Written by speak and cancel on the caller's thread and by onSpeechFinish and onError in the
     * SDK listener.
     */
    protected boolean speaking;
    private static TtsSpeaker instance;

    /**
     * Message codes for threadHandler: initMessage runs checkModelFiles and then initSynthesizer,
     * releaseMessage runs release.
     */
    private final int initMessage = 1;
    private final int releaseMessage = 11;
    private HandlerThread handlerThread;
    private Handler threadHandler;

    private TtsSpeaker(@NonNull Context context) {

        // checkNotNull throws NullPointerException carrying the given message when context is
        // null.
        this.appContext = Preconditions.checkNotNull(context, "Context不能为空");
        mainHandler = new Handler(Looper.getMainLooper());
        this.speaking = false;

        // initThread must run before sendEmptyMessage, which posts to the threadHandler that
        // initThread creates.
        initThread();
        sendEmptyMessage(initMessage);

    }

    public static TtsSpeaker getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check keeps two threads from both constructing one.
        if (instance == null) {
            synchronized (TtsSpeaker.class) {
                if (instance == null)
                    instance = new TtsSpeaker(PandaApplication.getInstance());
            }
        }
        return instance;
    }

    /**
     * Reports only that the object was constructed; the synthesizer may still be initializing, or
     * its setup may have failed.
     */
    public static boolean isCreated() {
        return instance != null;
    }

    protected void checkModelFiles() {
        if (ttsDataDir == null)
            ttsDataDir = PandaApplication.getFilesDirPath() + "/baiduTTS";

        // If the folder cannot be created, the model files are neither checked nor copied.
        if (!FileUtil.createDirectory(ttsDataDir))
            return;

        // Each model file is copied again from assets, overwriting the old one, when
        // FileUtil.isFileHashMatch reports no match with its expected value.
        if (!FileUtil.isFileHashMatch("e4e6b7bd08a8077c3c760dc460d2a0c3",
                ttsDataDir + "/bd_etts_speech_female.dat")) {
            copyAssetToFile(true, "bd_etts_speech_female.dat", ttsDataDir
                    + "/bd_etts_speech_female.dat");
        }

        if (!FileUtil.isFileHashMatch("fca9e5050bbe83bcda3379064f45a4c5",
                ttsDataDir + "/bd_etts_text.dat")) {
            copyAssetToFile(true, "bd_etts_text.dat", ttsDataDir
                    + "/bd_etts_text.dat");
        }
    }

    /**
     * Must run after checkModelFiles, which sets ttsDataDir used for both model paths below. Any
     * exception is printed and clears mSpeechSynthesizer, so speak does nothing afterwards.
     */
    protected void initSynthesizer() {

        try {

            this.mSpeechSynthesizer = SpeechSynthesizer.getInstance();
            mSpeechSynthesizer.setContext(this.appContext);
            mSpeechSynthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {

                @Override
                public void onSynthesizeStart(String s) {

                }

                @Override
                public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

                }

                @Override
                public void onSynthesizeFinish(String s) {

                }

                @Override
                public void onSpeechStart(String s) {
                    // Listener calls go through mainHandler so they run on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onStart();
                        }
                    });
                }

                @Override
                public void onSpeechProgressChanged(String s, int i) {

                }

                @Override
                public void onSpeechFinish(String s) {
                    // Cleared before the main-thread notification is posted, so a speak issued
                    // from a finish callback does not stop anything.
                    speaking = false;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onFinish();
                            if (listener != null)
                                listener.onFinish();
                        }
                    });
                }

                @Override
                public void onError(final String s, final SpeechError speechError) {
                    // An error ends the utterance like a finish does: speaking is cleared, and
                    // both callbacks receive the utterance id and the error.
                    speaking = false;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onError(s, speechError);
                            if (listener != null)
                                listener.onError(s, speechError);
                        }
                    });
                }
            });

            String appId = "YOUR_BAIDU_TTS_APP_ID";
            String appKey = "YOUR_BAIDU_TTS_API_KEY";
            String secretKey = "YOUR_BAIDU_TTS_SECRET_KEY";
            mSpeechSynthesizer.setApiKey(appKey, secretKey);
            mSpeechSynthesizer.setAppId(appId);

            // 设置合成文本模型文件
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, ttsDataDir + "/bd_etts_text.dat");
            // 设置合成语音模型文件
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, ttsDataDir + "/bd_etts_speech_female.dat");

            // 授权检测，只是通过AuthInfo检验授权是否成功
            AuthInfo authInfo = mSpeechSynthesizer.auth(TtsMode.MIX);

            TtsMode ttsMode;
            // The offline authorization result picks the mode passed to initTts: success uses MIX,
            // failure uses ONLINE.
            if (!authInfo.isSuccess()) {
                String errorMsg = authInfo.getTtsError().getDetailMessage();
                KLog.e("鉴权失败 =" + errorMsg);
                // 离线鉴权失败
                ttsMode = TtsMode.ONLINE;
            } else {
                // 离线鉴权成功
                ttsMode = TtsMode.MIX;
                KLog.e("验证通过，离线正式授权文件存在。");
            }

            // 设置发音人
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "1");
            // This mix mode is set again below; MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI is the last
            // value set before initTts.
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
            // 设置合成的音量
            mSpeechSynthesizer.setStereoVolume(8, 9);
            // The speed of 3 set here is replaced by 5 on every speak call.
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
            // 设置合成的语速
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "3");
            // 设置合成的语调
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

            // 设置混合合成模式
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);

            mSpeechSynthesizer.initTts(ttsMode);
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e("TTS初始化失败");
            this.mSpeechSynthesizer = null;
        }
    }


    public TtsSpeaker setCallback(TtsCallback callback) {
        this.callback = callback;
        return this;
    }

    public TtsSpeaker setStateListener(TtsStateCallback listener) {
        this.listener = listener;
        return this;
    }

    public void speak(String ttsStr) {
        // Null until the init message has been handled, after a failed init, and after release.
        if (this.mSpeechSynthesizer == null) {
            KLog.e("TTS未初始化");
            return;
        }
        // A new request interrupts the current one instead of queuing behind it.
        if (speaking)
            this.mSpeechSynthesizer.stop();

        speaking = true;
        // Speed is forced to 5 on each call, replacing the 3 set in initSynthesizer.
        this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        // A negative result is only logged; speaking stays true until an SDK finish or error
        // callback clears it.
        int result = this.mSpeechSynthesizer.speak(ttsStr);
        if (result < 0)
            KLog.d("error,please look up error code in doc or URL:http://yuyin.baidu.com/docs/tts/122 ");
    }


    public void cancel() {
        if (speaking) {
            this.mSpeechSynthesizer.stop();
            speaking = false;
        }
        // onCancel is posted whether or not anything was speaking.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onCancel();
            }
        });
    }

    /**
     * 释放资源
     */
    public void release() {
        // The singleton lives on after release with a null synthesizer, so later speak calls only
        // log.
        if (mSpeechSynthesizer != null) {
            this.mSpeechSynthesizer.stop();
            this.mSpeechSynthesizer.release();
            this.mSpeechSynthesizer = null;
        }
    }

    protected void initThread() {

        // One dedicated thread handles init and release in the order they were queued, so the two
        // never overlap.
        handlerThread = new HandlerThread("NonBlockSyntherizer-thread");
        handlerThread.start();
        threadHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case initMessage:
                        checkModelFiles();  // 检查工作在子线程中
                        initSynthesizer(); // 初始化mSpeechSynthesizer
                        break;
                    case releaseMessage:

                        release();
                        // On API levels below 18 the thread's looper is also quit after release,
                        // which ends the thread.
                        if (Build.VERSION.SDK_INT < 18) {
                            this.getLooper().quit();
                        }
                }
            }
        };
    }

    private void sendEmptyMessage(int what) {
        sendMessage(what, null);
    }

    private void sendMessage(int what, Object obj) {
        // Message.obtain reuses a pooled Message; threadHandler must already exist.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        threadHandler.sendMessage(msg);
    }

    private void copyAssetToFile(boolean cleanOldFile, String assetFileName, String targetFileName) {
        // 将assets文件夹中的文件拷贝到指定目录

        File targetFile = new File(targetFileName);
        // 存在就覆盖重新拷贝
        if (cleanOldFile || (!cleanOldFile && !targetFile.exists())) {
            // With cleanOldFile true the target is always overwritten, with false it is copied
            // only when missing; checkModelFiles always passes true.
            FileOutputStream targetFos = null;
            InputStream targetIs = null;
            try {
                targetIs = this.appContext.getAssets().open(assetFileName);
                targetFos = new FileOutputStream(targetFileName);
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 at end of stream, which ends the copy; a failure midway is
                // printed and can leave a partly written target file.
                while ((size = targetIs.read(buffer, 0, buffer.length)) >= 0) {
                    targetFos.write(buffer, 0, size);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (targetFos != null) {
                    try {
                        targetFos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (targetIs != null) {
                    try {
                        targetIs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Both methods are invoked on the main thread through mainHandler.
     */
    public interface TtsCallback {

        void onFinish();

        void onError(String utteranceId, SpeechError speechError);
    }

    /**
     * Adds start and cancel events; a listener set through setStateListener also receives onFinish
     * and onError, alongside any TtsCallback.
     */
    public interface TtsStateCallback extends TtsCallback {

        void onStart();

        void onCancel();
    }
}
