/*
 * Shows the example sentences passed in through the route intent, reads them aloud through a
 * text-to-speech speaker, posts likes after a sign-in check, and returns the list when the page
 * closes. A ReadState field tracks whether speech is running. The speaker's finish and error
 * callbacks reset it, and each play tap uses it to choose between starting speech and cancelling
 * then restarting. A listener installed on each tap moves the tapped Sound widget between playing
 * and stopped through the handler. onDestroy detaches both speaker callbacks.
 */
package com.zenvelix.chinese.view.page.dictionary.moresentence;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.tts.client.SpeechError;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary_v2.DictWordSentence;
import com.zenvelix.chinese.util.TtsSpeaker;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.page.dictionary.WordItemDecoration;
import com.zenvelix.chinese.view.widget.Sound;

import java.util.ArrayList;

public class MoreSentenceFragment extends BaseFragment implements View.OnClickListener, MoreSentenceContract.View2 {

    //UI
    private ImageView backButton;
    private RecyclerView dataList;

    //data
    private SentencesAdapter adapter;
    private TtsSpeaker speechPlayer;
    private ArrayList<DictWordSentence> sentences;
    private MoreSentenceContract.Presenter presenter;
    private ReadState readState;
    /**
     * Created with no arguments, so it is bound to the looper of the thread that constructs the
     * fragment. Posting through it runs the Sound updates on that thread, whatever thread the
     * speaker reports from.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing route intent does not close this page. sentences stays null and the adapter
        // shows no rows.
        if (getRouteIntent() != null) {
            sentences = getRouteIntent().getParcelableArrayListExtra("dict_word_sentence_list");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dict_moresentence, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //init fields
        initFields();

        //find the views
        initViews(view);
    }

    private void initFields() {
        readState = ReadState.NORMAL;
        // setCallback returns the TtsSpeaker kept as speechPlayer. Its callback resets readState
        // to NORMAL when speech finishes or fails, so the next tap starts speech without
        // cancelling.
        speechPlayer = TtsSpeaker.getInstance().setCallback(new TtsSpeaker.TtsCallback() {
            @Override
            public void onFinish() {
                readState = ReadState.NORMAL;
            }

            @Override
            public void onError(String tts, SpeechError speechError) {
                readState = ReadState.NORMAL;
                com.socks.library.KLog.e("Speech sentence error!");
            }
        });
        presenter = new LikeSentencePresenter(this);
        adapter = new SentencesAdapter(getActivity(), this);
    }

    private void initViews(View view) {
        //init views
        backButton = view.findViewById(R.id.back_iv);
        dataList = view.findViewById(R.id.data_rv);
        dataList.setAdapter(adapter);
        dataList.setLayoutManager(new LinearLayoutManager(getActivity()));
        dataList.addItemDecoration(new WordItemDecoration(getActivity()));

        //Set adapter
        adapter.setItems(sentences);
        adapter.setOnItemClickListener(new SentencesAdapter.SentenceClickListener() {

            @Override
            public void onPlayClick(final String text, final Sound sound) {
                // From NORMAL, a tap sets READING and speaks. A second tap during speech sets
                // NORMAL, cancels, and speaks the new text. A third tap then sets READING and
                // speaks without cancelling. RECORDING is handled like NORMAL, and PLAYING matches
                // no case, so in that state no speech starts.
                switch (readState) {
                    case NORMAL:
                    case RECORDING:
                        readState = ReadState.READING;
                        speechPlayer.speak(text);
                        break;
                    case READING:
                        readState = ReadState.NORMAL;
                        speechPlayer.cancel();
                        speechPlayer.speak(text);
                        break;
                }

                // The state listener is replaced on each tap, so only the most recently tapped
                // widget receives start and stop. A null widget leaves the previous listener in
                // place.
                if (sound != null) {
                    speechPlayer.setStateListener(new TtsSpeaker.TtsStateCallback() {
                        @Override
                        public void onStart() {
                            // onStart marks the widget playing. Cancel, finish and error all mark
                            // it stopped, so it ends stopped however the speech ends.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sound.startPlay();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sound.stopPlay();
                                }
                            });
                        }

                        @Override
                        public void onFinish() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sound.stopPlay();
                                }
                            });
                        }

                        @Override
                        public void onError(String tts, SpeechError speechError) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sound.stopPlay();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onLikeClick(final int id) {
                // This runs after the adapter's own sign-in check. In the Google branch, the vote
                // action is recorded before shouldShowVote, so this like counts toward opening the
                // rate dialog with the code "4". The Facebook branch broadcasts a login request
                // instead of posting the like.
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        presenter.like(id);

                        VoteManager.recordVoteAction(VoteManager.VoteTrigger.DICT_LIKE);

                        if (VoteManager.shouldShowVote(VoteManager.VoteTrigger.DICT_LIKE)) {
                            showRateDialog("4");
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

        //Set on click listeners
        backButton.setOnClickListener(MoreSentenceFragment.this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Sets result code 1 with the list under "sentence_list" before finishing. The adapter
        // holds this same list, so the like counts and flags changed on this page go back to the
        // caller.
        if (id == R.id.back_iv) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("sentence_list", sentences);
            getActivity().setResult(1, data);
            finishActivity();
        }
    }

    @Override
    public boolean isInterceptingBack() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("sentence_list", sentences);
        getActivity().setResult(1, data);
        finishActivity();
        return super.isInterceptingBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Cancel callback
        if (speechPlayer != null) {
            speechPlayer.setCallback(null);
            speechPlayer.setStateListener(null);
        }
    }

    /**
     * The play handler sets READING while speech runs and NORMAL when it is cancelled. The speaker
     * callbacks set NORMAL on finish or error.
     */
    enum ReadState {
        NORMAL,
        READING,
        RECORDING,
        PLAYING
    }
}
