package com.zenvelix.chinese.view.page.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.guide.firstinstall.FirstInstallFragment;
import com.zenvelix.chinese.view.page.home.HomeFragment;
import com.zenvelix.chinese.view.page.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dictionary jobs: the Tools tab, search by keyboard and by handwriting, word details. */
public class DictionaryTest extends AppTestCase {

    /** DI3: two strokes written on the pad list 二 first; choosing 三 from the candidates searches it. */
    @Test
    public void handwritingListsCandidatesAndSearchesTheChosenOne() throws Exception {
        Activity home = tools();
        home.findViewById(R.id.img_input_write).performClick();
        final Activity search = open(nextStarted(home, 10000));
        final SurfaceView board = (SurfaceView) search.findViewById(R.id.sfv_write_board);
        assertTrue(waitUntil(() -> ((android.widget.RelativeLayout.LayoutParams) search.findViewById(R.id.ll_input_method)
                .getLayoutParams()).bottomMargin == 0, 10000));
        run(300);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(board).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        int[] at = new int[2];
        board.getLocationOnScreen(at);
        int w = board.getWidth();
        int h = board.getHeight();
        stroke(search, at[0] + w * 3 / 10, at[1] + h * 3 / 10, at[0] + w * 7 / 10, at[1] + h * 3 / 10);
        stroke(search, at[0] + w / 10, at[1] + h * 7 / 10, at[0] + w * 9 / 10, at[1] + h * 7 / 10);

        final TextView query = (TextView) search.findViewById(R.id.et_query_content);
        final RecyclerView candidates = (RecyclerView) search.findViewById(R.id.rl_write_show_text);
        assertTrue(waitUntil(() -> query.getText().length() > 0 && candidates.getChildCount() > 2, 20000));
        assertEquals("二", query.getText().toString());
        assertEquals("二", ((TextView) candidates.getChildAt(0)).getText().toString());
        View three = null;
        for (int i = 0; i < candidates.getChildCount(); i++) {
            three = "三".equals(((TextView) candidates.getChildAt(i)).getText().toString()) ? candidates.getChildAt(i) : three;
        }
        three.performClick();

        assertEquals("三", query.getText().toString());
        assertTrue(waitUntil(() -> screenText(search).contains("sān"), 20000));
        assertTrue(screenText(search).contains("three"));
    }

    /** A stroke from one point to another, as a finger draws it on the screen. */
    private static void stroke(Activity activity, int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 8; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 8f, y0 + (y1 - y0) * i / 8f, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A user past the first start (and the first course, which unlocks the dictionary) on Home's Tools tab. */
    private Activity tools() throws Exception {
        prefs().edit().putString("dev_handline_server", "http://127.0.0.1:" + server.port() + "/").commit();
        final Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(waitUntil(() -> shownFragment(splash, R.id.guide_container) instanceof FirstInstallFragment, 30000));
        prefs().edit().putBoolean("guide_user", false).putBoolean("need_lock_page", false).commit();
        final Activity route = open(new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("route_id", 1).putExtra("need_show_status_bar", true));
        assertTrue(waitUntil(() -> shownFragment(route, R.id.fragment_container) instanceof HomeFragment, 20000));
        route.findViewById(R.id.btn_tools).performClick();
        return route;
    }
}
