package com.zenvelix.chinese;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;

/**
 * Starts the app as a user would here, with Robolectric as its host: the API server stand-in from
 * stubs/server, then SplashActivity from the launcher, followed through the first-start guide
 * (its Start button) to Home, printing what each screen shows. Not part of the test run:
 * {@code mvn -B test -Dtest=AppLauncher}
 */
public class AppLauncher extends AppTestCase {

    @Test
    public void start() throws Exception {
        final Activity splash = launch();
        waitUntil(() -> shownFragment(splash, R.id.guide_container) != null, 30000);
        show(splash, R.id.guide_container);

        final View start = findText(splash.getWindow().getDecorView(), "Start", false);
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
}
