/*
 * Lists the answer pinyins of practices a learner got wrong in the course stored in preferences,
 * and plays an answer's audio when its grid cell is tapped. When a route intent is present,
 * onViewCreated looks up the views, wires the buttons, then creates the presenter and asks it to
 * load; the presenter answers through showMistakes. The back icon finishes the activity, and
 * practice-again opens RouteActivity with route_id 107, mistake_practice set and from_page 109,
 * then finishes the current one.
 */
package com.zenvelix.chinese.view.page.pinyin.mistake;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.pinyin.Pinyin;
import com.zenvelix.chinese.model.bean.pinyin.PinyinPractice;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.pinyin.mistake.PracticeMistakeContract.MistakePresenter;
import com.zenvelix.chinese.view.page.pinyin.mistake.PracticeMistakeContract.MistakeView;
import com.zenvelix.chinese.view.page.pinyin.picker.PinyinGridAdapter;
import com.zenvelix.chinese.view.widget.CustomGridView;

/**
 * A Fragment that displays practice mistake questions
 */
public class PracticeMistakeFragment extends BaseFragment implements View.OnClickListener,
        MistakeView {

    private final String tag = "PracticeMistakeFragment";
    private ImageView backButton;
    private CustomGridView gridView;
    private Button practiceAgainButton;
    private TextView noMistakeView;
    private PinyinGridAdapter adapter;
    /**
     * Answer pinyins in the same order as the grid cells, so a clicked position indexes this
     * array.
     */
    private Pinyin[] mistakes;
    private int courseId;
    private MistakePresenter presenter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice_mistake, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a route intent no view is looked up, no handler is set and nothing is loaded.
        if(null != getRouteIntent()){
            // Falls back to 85 when no course id has been stored under this key.
            courseId = PandaApplication.getPrefs().getInt("displayed_course_id", 85);

            initViews(view);
            // onPrepare dereferences the buttons, so it must come after initViews.
            onPrepare();

            presenter = new MistakePresenterImpl(this);
            // Loading is asynchronous; the result comes back later through showMistakes.
            presenter.loadMistakes(courseId);
        }
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        backButton.setOnClickListener(this);
        practiceAgainButton.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {
        backButton = view.findViewById(R.id.back_iv);
        gridView = view.findViewById(R.id.mistakes_gv);
        // A transparent selector removes the default highlight on pressed cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        practiceAgainButton = view.findViewById(R.id.practice_again_btn);
        practiceAgainButton.setText(LocaleUtil.getLocalizedString(R.string.practice_again));
        noMistakeView = view.findViewById(R.id.no_mistake_tv);
        noMistakeView.setText(LocaleUtil.getLocalizedString(R.string.no_mistake));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finishActivity();
                break;
            case R.id.practice_again_btn:
                Intent intent = new Intent(getActivity(), RouteActivity.class);
                intent.putExtra("route_id", 107);
                intent.putExtra("mistake_practice", true);
                intent.putExtra("from_page", 109);
                // The route screen is started before this activity is finished.
                startActivity(intent);
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showMistakes(ArrayMap<Integer, PinyinPractice> practices) {
        // If activity is null return.
        if(getActivity() == null){
            // Results arrive asynchronously and can land after the fragment has lost the activity
            // that the adapter below needs.
            return;
        }

        // Each practice is reduced to its answer pinyin, in the map's ascending-id order.
        mistakes = toPinyinArray(practices);

        // If no mistakes
        if (mistakes == null || mistakes.length <= 0) {
            // An empty map, which is also what the presenter sends on failure, shows only the
            // no-mistake text.
            noMistakeView.setVisibility(View.VISIBLE);
        } else {
            noMistakeView.setVisibility(View.GONE);
            // A new adapter replaces any earlier one each time results are delivered.
            adapter = new PinyinGridAdapter(getActivity(), mistakes, gridView);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mistakes != null && mistakes[position] != null) {
                        // When PandaApplication.initialized is set, the audio path is played as an
                        // asset through the application instance; otherwise it goes to play
                        // directly.
                        if (PandaApplication.initialized) {
                            AudioUtil.getInstance().playAsset(PandaApplication.getInstance(),
                                    mistakes[position].getAudio());
                        } else {
                            AudioUtil.getInstance().play(mistakes[position].getAudio());
                        }
                    }
                }
            });
        }
    }

    public Pinyin[] toPinyinArray(ArrayMap<Integer, PinyinPractice> practices) {
        // A null map gives an empty array, which showMistakes treats as having no mistakes.
        Pinyin[] pinyins = new Pinyin[practices == null ? 0 : practices.size()];
        for (int i = 0; i < pinyins.length; i++) {
            // A practice with a null answer leaves a null cell, which the click handler skips.
            pinyins[i] = practices.valueAt(i).getAnswer();
        }
        return pinyins;
    }
}
