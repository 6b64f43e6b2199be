/*
 * Checks that the leaderboard opened from Me loads the server's scoreboard page for the latest
 * study day and records that day as seen. A second user records a ten-minute session first, so the
 * server has a day to report.
 */
package com.zenvelix.chinese.view.page.leaderboard;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The leaderboard, opened from the Me tab. */
public class LeaderboardTest extends AppTestCase {

    /** Me › Leaderboard shows the server's board of the last day anyone studied, and remembers that day as seen. */
    @Test
    public void meShowsLatestBoard() throws Exception {
        firstLaunchDone();
        String other = api("POST", "user/init", "", "{}").getAsJsonObject("data").get("token").getAsString();
        long end = System.currentTimeMillis();
        // 600000 ms is ten minutes, the session ending now.
        api("POST", "study-record/studytimes", other, "{\"study_times\":[{\"start_time\":\"" + (end - 600000) + "\",\"end_time\":\"" + end + "\"}]}");
        final Activity home = home();
        // Starting the home screen stores the latest board day in leader_board_update_date_new.
        String day = prefs().getString("leader_board_update_date_new", "");
        assertFalse(day.isEmpty());

        home.findViewById(R.id.btn_user).performClick();
        home.findViewById(R.id.leader_board_entry_ll).performClick();
        Activity board = open(shadowOf(home).getNextStartedActivity());

        final WebView page = (WebView) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 20000));
        assertEquals("http://127.0.0.1:" + server.port() + "/page/scoreboard?day=" + day, shadowOf(page).getLastLoadedUrl());
        // Opening the board copies that day into leader_board_update_date and clears
        // leader_board_first_have.
        assertEquals(day, prefs().getString("leader_board_update_date", ""));
        assertFalse(prefs().getBoolean("leader_board_first_have", true));
    }
}
