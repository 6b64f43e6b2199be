/*
 * Shows the pronunciation recordings passed in through the route intent and returns them when the
 * page closes. onCreate reads the list, then onViewCreated builds the player, presenter and
 * adapter before wiring the list view. Play taps go to the audio player, and its callbacks drive
 * the tapped row's Sound widget. Like taps go through a sign-in check before the presenter posts
 * them. The adapter holds this same list, so the like flags and counts it changes are in the list
 * sent back.
 */
package com.zenvelix.chinese.view.page.dictionary.morepron;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary_v2.DictWordAudio;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.widget.Sound;

import java.util.ArrayList;

public class MorePronFragment extends BaseFragment implements View.OnClickListener, MorePronContract.View2 {

    //UI
    private ImageView backButton;
    private RecyclerView dataList;

    //Data
    private PronAdapter adapter;
    private MorePronContract.Presenter presenter;
    private AudioUtil player;
    private ArrayList<DictWordAudio> audioList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a route intent the page closes. audioList stays null, and the adapter then
        // reports zero items.
        if (getRouteIntent() != null) {
            audioList = getRouteIntent().getParcelableArrayListExtra("dict_word_pron_list");
        } else {
            finishActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dict_morepron, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initFields must come first, because initViews hands the adapter to the RecyclerView and
        // sets the adapter's listener.
        initFields();
        initViews(view);
    }

    private void initFields() {
        player = AudioUtil.getInstance();
        presenter = new LikePronPresenter(this);
        adapter = new PronAdapter(getActivity(), this);
    }

    private void initViews(View view) {
        //init views
        backButton = view.findViewById(R.id.back_iv);

        dataList = view.findViewById(R.id.data_rv);
        dataList.setAdapter(adapter);
        dataList.setLayoutManager(new LinearLayoutManager(getActivity()));

        //Set on click listeners
        backButton.setOnClickListener(MorePronFragment.this);

        //Set adapter
        adapter.setItems(audioList);
        // The adapter stores the audioList reference itself rather than a copy, so the like state
        // it writes into the items ends up in the list returned on back.
        adapter.setOnItemClickListener(new PronAdapter.PronItemClickListener() {

            @Override
            public void onPlayClick(final String url, final Sound sound) {
                // onStart switches the tapped row's Sound widget to playing. Stop, completion and
                // error all switch it back, so the widget is left stopped however playback ends.
                player.playWithCallback(url, new AudioUtil.PlaybackCallback() {
                    @Override
                    public void onStart() {
                        sound.startPlay();
                    }

                    @Override
                    public void onStop() {
                        sound.stopPlay();
                    }

                    @Override
                    public void onComplete() {
                        sound.stopPlay();
                    }

                    @Override
                    public void onError() {
                        sound.stopPlay();
                    }
                });
            }

            @Override
            public void onLikeClick(final int id) {
                // This runs after the adapter's own sign-in check. Only the Google branch posts
                // the like, records a vote action and may show the rate dialog with the code "3".
                // The Facebook branch broadcasts a login request carrying the page and event
                // extras instead.
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        presenter.like(id);

                        VoteManager.recordVoteAction(VoteManager.VoteTrigger.DICT_LIKE);
                        // recordVoteAction runs before shouldShowVote, so this like counts toward
                        // the decision.
                        if (VoteManager.shouldShowVote(VoteManager.VoteTrigger.DICT_LIKE)) {
                            showRateDialog("3");
                        }
                    }

                    @Override
                    public void onFacebookSignIn() {
                        Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onLikeBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button sets result code 1 with the list under "audio_list" before finishing, so
        // the caller receives the updated like state.
        if (id == R.id.back_iv) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("audio_list", audioList);
            getActivity().setResult(1, data);
            finishActivity();
        }
    }

    @Override
    public boolean isInterceptingBack() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("audio_list", audioList);
        getActivity().setResult(1, data);
        finishActivity();
        return super.isInterceptingBack();
    }
}
