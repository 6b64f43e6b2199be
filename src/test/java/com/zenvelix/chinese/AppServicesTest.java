package com.zenvelix.chinese;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zenvelix.chinese.model.source.local.LocalRepository;
import com.zenvelix.chinese.util.SplashHelper;
import com.zenvelix.chinese.view.page.splash.SplashActivity;
import com.zenvelix.chinese.view.page.topic.detail.TopicDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app does in the background: its start-up work, splash files, error reports, network notices. */
public class AppServicesTest extends AppTestCase {

    /** The bundled database is opened at start and serves the pinyin examples. */
    @Test
    public void bundledDatabaseServesPinyinExamples() throws Exception {
        assertTrue(PandaApplication.getAnalyticsReadyLatch().await(30, java.util.concurrent.TimeUnit.SECONDS));

        Map<String, String> examples = new LocalRepository().getPyAndCnByConstantAndTone(new String[]{"b"}, "1").blockingFirst();

        assertTrue(examples.size() > 0);
        for (String pinyin : examples.values()) {
            assertTrue(pinyin, pinyin.startsWith("b"));
        }
    }

    /** The first start unpacks the eight bundled splash images into the files folder. */
    @Test
    public void splashImagesAreUnpacked() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertTrue(waitUntil(() -> SplashHelper.listInnerSplashFiles(RuntimeEnvironment.getApplication()) != null
                && SplashHelper.listInnerSplashFiles(RuntimeEnvironment.getApplication()).size() == 8, 20000));
    }

    /** An API error is shown to the user and reported to the server. */
    @Test
    public void apiErrorIsShownAndReported() throws Exception {
        Activity topic = open(new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("dict_topic_id", "9999"));

        assertTrue(waitUntil(() -> server.logged("error").size() > 0, 20000));
        assertTrue(server.logged("error").toString().contains(TopicDetailActivity.class.getName()));
        assertTrue(waitUntil(() -> "No such topic.".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** A change of connectivity reaches the app as its own NetworkChange notice. */
    @Test
    public void connectivityChangeIsPassedOn() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(waitUntil(() -> {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("com.zenvelix.chinese.NetworkChange".equals(sent.getAction())) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }
}
