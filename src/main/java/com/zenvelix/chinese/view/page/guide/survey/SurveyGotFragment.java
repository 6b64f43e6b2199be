/*
 * Shows a short confirmation screen whose layout depends on the "position" extra of the route
 * intent, and closes the flow when the user taps the got-it button. Closing finishes the route
 * activities returned by PandaApplication. When none are returned, or the host isn't a
 * RouteActivity, it starts route 1 with the status bar shown and finishes the current activity.
 */
package com.zenvelix.chinese.view.page.guide.survey;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.functions.Action1;

import com.jakewharton.rxbinding.view.RxView;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SurveyGotFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = null;
        // A missing extra defaults to 0, which selects fragment_survey_2; any other value selects
        // fragment_survey_1.
        int position = getRouteIntent().getIntExtra("position", 0);
        if (position == 0) {
            view = inflater.inflate(R.layout.fragment_survey_2, null);
        } else {
            view = inflater.inflate(R.layout.fragment_survey_1, null);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RxView.clicks(view.findViewById(R.id.got_it_tv))
                .throttleFirst(3000L, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void v) {
                        finishRoute();
                    }
                });

    }

    private void finishRoute() {
        // Stays null when the host is not a RouteActivity, which forces the fallback branch below.
        ArrayList<RouteActivity> activities = null;
        if (getActivity() instanceof RouteActivity) {
            activities = PandaApplication
                    .getActivitiesUntil(1, true);
        }
        if (activities != null && activities.size() > 0) {
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i) != null) {
                    activities.get(i).finish();
                }
            }
        } else {
            Intent toHome = new Intent();
            toHome.putExtra("need_show_status_bar", true);
            toHome.putExtra("route_id", 1);
            startActivity(toHome);
            finishActivity();
        }
    }

    /**
     * Returning true tells the base class's back handling that this fragment intercepts back
     * presses.
     */
    @Override
    public boolean isInterceptingBack() {
        return true;

    }
}
