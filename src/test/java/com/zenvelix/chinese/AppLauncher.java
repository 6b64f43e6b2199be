package com.zenvelix.chinese;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.view.page.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a user would here, with Robolectric as its host: the API server stand-in from
 * stubs/server, then SplashActivity from the launcher, followed through the first-start guide
 * (its Start button) to Home, printing what each screen shows. Not part of the test run:
 * {@code mvn -B test -Dtest=AppLauncher}
 */
public class AppLauncher extends AppTestCase {

    @Test
    public void start() throws Exception {
        final Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        waitUntil(() -> shownFragment(splash, R.id.guide_container) != null, 30000);
        show(splash, R.id.guide_container);

        final View start = find(splash.getWindow().getDecorView(), "Start");
        waitUntil(() -> {
            start.performClick();
            return shownFragment(splash, R.id.guide_container) == null || splash.isFinishing();
        }, 30000);
        Intent next;
        while ((next = nextStarted(splash, 2000)) != null) {
            if (next.getIntExtra("route_id", -1) == 1) {
                Activity home = open(next);
                run(3000);
                show(home, R.id.fragment_container);
            } else {
                System.out.println("== also started: " + next.getComponent().getShortClassName()
                        + " route_id=" + next.getIntExtra("route_id", -1));
            }
        }
        System.out.println("== account: user " + PandaApplication.getUuid() + " (token "
                + (PandaApplication.getServerToken().isEmpty() ? "missing" : "issued by the server") + ")");
    }

    private static void show(Activity activity, int containerId) {
        Fragment fragment = shownFragment(activity, containerId);
        System.out.println("== " + activity.getClass().getSimpleName()
                + (fragment != null ? " showing " + fragment.getClass().getSimpleName() : ""));
        System.out.print(screenText(activity));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
