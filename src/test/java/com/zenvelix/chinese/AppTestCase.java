package com.zenvelix.chinese;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apistub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: each test is a new process of the app (AppTestRunner) with the API server
 * stand-in from stubs/server running in-process, and the app pointed at it through the dev_server
 * preference before anything loads ServerUrls.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {
    protected ApiServer server;

    @Before
    public void pointAppAtServer() throws IOException {
        server = new ApiServer().start(0);
        prefs().edit().putString("dev_server", "http://127.0.0.1:" + server.port() + "/").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Calls the server stand-in as another client would: as the holder of the given token (the app's
     * own, or "" for a new device on user/init), with a JSON body or null; answers the envelope.
     */
    protected JsonObject api(String method, String path, String token, String json) throws IOException {
        HttpURLConnection call = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + path).openConnection();
        call.setRequestMethod(method);
        call.setRequestProperty("Authorization", "Bearer " + token);
        if (json != null) {
            call.setDoOutput(true);
            call.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = call.getOutputStream()) {
                out.write(json.getBytes("UTF-8"));
            }
        }
        try (InputStreamReader in = new InputStreamReader(call.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper while background work (network, database, files) goes on, until the
     * condition holds; false when it still does not after the given real time.
     */
    protected static boolean waitUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Lets the app run for the given real time. */
    protected static void run(long millis) throws Exception {
        waitUntil(() -> false, millis);
    }

    /** The next activity that the given one starts, once it has started one. */
    protected static Intent nextStarted(final Activity activity, long millis) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    protected static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The fragment shown in the activity's container, or null. */
    protected static Fragment shownFragment(Activity activity, int containerId) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(containerId);
    }

    /**
     * Lets FileDownloader run: binds its services to real instances (the host binds services to
     * nothing) and gives the files folder free space.
     */
    protected static void enableDownloads() {
        for (Class<? extends Service> type : Arrays.asList(
                FileDownloadService.SharedMainProcessService.class, FileDownloadService.SeparateProcessService.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            Service service = Robolectric.buildService(type, intent).create().get();
            IBinder binder = service.onBind(intent);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), type), binder);
        }
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    /** Gives every clip that a media player opens a length of one second, so that it plays to its end. */
    protected static void enableAudioPlayback() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Grants the microphone, which then hears a tone of the given number of samples and silence
     * after it, at the pace of a device's microphone (16 samples a millisecond). The host returns
     * samples at once and asks for the source at every read, so each recorder keeps its own.
     */
    protected static void enableMicrophone(final int samples) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            private int left = samples;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInShorts / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                int n = Math.min(left, sizeInShorts);
                for (int i = 0; i < n; i++) {
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(i / 4.0));
                }
                left -= n;
                return n;
            }
        }));
    }

    /** The texts on screen, top to bottom, one a line. */
    protected static String screenText(Activity activity) {
        return windowText(activity.getWindow());
    }

    /** The texts of a dialog on screen. */
    protected static String screenText(Dialog dialog) {
        return windowText(dialog.getWindow());
    }

    private static String windowText(Window window) {
        StringBuilder out = new StringBuilder();
        collectText(window.getDecorView(), out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
