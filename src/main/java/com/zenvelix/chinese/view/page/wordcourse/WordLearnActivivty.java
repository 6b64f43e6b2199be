/*
 * Route activity that swaps the screen shown in its fragment container; the word list uses it to
 * move on to practice.
 */
package com.zenvelix.chinese.view.page.wordcourse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;

public class WordLearnActivivty extends RouteActivity {
    private final String tag = "WordLearnActivivty";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the activity's intent so later getIntent calls see the new extras, and applies
     * bg_color to the container when present. Also updates the inherited routeId (-1 when route_id
     * is absent) and currentFragment. The replace commits asynchronously, and commit throws
     * IllegalStateException if called after the activity state has been saved.
     */
    public void showFragment(BaseFragment fragment, Intent intent) {
        setIntent(intent);
        String bgColor = intent.getStringExtra("bg_color");
        if (!StringUtils.isEmpty(bgColor)) {
            findViewById(R.id.fragment_container).setBackgroundColor(Color.parseColor(bgColor));
        }
        routeId = intent.getIntExtra("route_id", -1);
        currentFragment = fragment;
        overridePendingTransition(android.R.anim.fade_in,0);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                fragment).commit();
    }

}
