/*
 * Shows the end-of-study screen with localized title, description and button text, and on every
 * view creation asks AccountPresenter2 to sync activity events. The button gets a handler only
 * when a route intent is present; that handler finishes the host activity and opens RouteActivity
 * with route_id 107 and from_page 7. Every back press is reported as intercepted.
 */
package com.zenvelix.chinese.view.page.pinyin.finishstudy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.view.page.AccountPresenter2;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;

/**
 * A view that displays when pinyin study is finished
 */
public class FinishStudyFragment extends BaseFragment {

    private final String tag = "FinishStudyFragment";
    /**
     * The same view as startButton, looked up again only when a route intent exists.
     */
    private Button practiceButton;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study_finished, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set text
        TextView title = view.findViewById(R.id.title_tv);
        title.setText(LocaleUtil.getLocalizedString(R.string.good_job));
        TextView desc = view.findViewById(R.id.description_tv);
        desc.setText(LocaleUtil.getLocalizedString(R.string.study_finish_description));
        Button startButton = view.findViewById(R.id.start_practice_btn);
        startButton.setText(LocaleUtil.getLocalizedString(R.string.practice_now));

        // Without a route intent the button shows its text but has no click handler.
        if(null != getRouteIntent()){
            initViews(view);
            onPrepare();
        }
        // Sync activity events
        new AccountPresenter2().syncActivityEvents();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {
        practiceButton = view.findViewById(R.id.start_practice_btn);
    }

    @Override
    public boolean isInterceptingBack() {
        // Returns true regardless of state, so back presses are held on this screen.
        return true;
    }

    @Override
    protected void onPrepare() {
        if (practiceButton != null) {
            practiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RouteActivity.class);
                    intent.putExtra("route_id", 107);
                    intent.putExtra("from_page", 7);
                    // When the fragment has no activity the tap does nothing; otherwise the
                    // current activity is finished before the route screen is started.
                    if (getActivity() != null) {
                        getActivity().finish();
                        startActivity(intent);
                    }
                }
            });
        }
    }
}
