/*
 * Shared base for the sentence-building practice screens. onCreateView reads the layout id from
 * the subclass's SortOrder annotation, inflates it, and wires the common views, the check button
 * label and the play button. onViewCreated then either closes the activity when no practice was
 * set or hands over to the subclass's setupContent. Subclasses must therefore receive their
 * Practicebean before the view is created.
 */
package com.zenvelix.chinese.view.page.practice.compose;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.Practicebean;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.widget.SortOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * ComposeXXFragment 的基类
 */

public abstract class BaseSentenceFragment extends BaseFragment {

    private int layoutRes;

    protected Practicebean practice;
    private String audioKey;


    protected AudioUtil audioPlayer;

    protected Button checkButton;

    protected TextView englishView;
    protected TextView pinyinView;
    protected TextView chineseView;
    protected RecyclerView selectRecycler;
    protected RecyclerView selectRecycler2;
    protected ImageButton playButton;

    //fuckPosition-optionsIndex
    protected Map<Integer, Integer> positionMap = new HashMap<>();

    public BaseSentenceFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The annotation's priority is used as the layout resource id; a subclass without the
        // annotation fails here.
        if (!getClass().isAnnotationPresent(SortOrder.class)) {
            throw new RuntimeException("Class must add annotations of ActivityFragmentInitParams.class");
        }
        SortOrder params = getClass().getAnnotation(SortOrder.class);
        layoutRes = params.priority();
        View root = inflater.inflate(layoutRes, container, false);
        Log.e("gholl", "   " + layoutRes);

        audioPlayer = AudioUtil.getInstance();
        ((TextView) root.findViewById(R.id.select_tip)).setText(LocaleUtil.getLocalizedString(R.string.translate_sentence));

        // The key is read when the button is tapped, so a key set later by setAudioKey is still
        // used. The layout must contain play_voice_ibtn, select_tip and check_btn, since they are
        // used without null checks.
        playButton = root.findViewById(R.id.play_voice_ibtn);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(audioKey);
            }
        });
        englishView = root.findViewById(R.id.english_tv);
        pinyinView = root.findViewById(R.id.pinyin_tv);
        chineseView = root.findViewById(R.id.chinese_tv);
        selectRecycler = root.findViewById(R.id.select_rv);
        selectRecycler2 = root.findViewById(R.id.select_rv_2);
        checkButton = root.findViewById(R.id.check_btn);
        checkButton.setText(LocaleUtil.getLocalizedString(R.string.check));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (practice == null) {
            finishActivity();
        } else {
            setupContent();
        }
    }

    public void setAudioKey(String key){
        audioKey = key;
    }

    protected abstract void setupContent();

    protected void playAudio(String key) {
        // A practice without an audio map plays nothing; otherwise the key is looked up in that
        // map and the result is passed to the player.
        if(practice.getAudioPathMap() != null) {
            audioPlayer.playWithSpeed(practice.getAudioPathMap().get(key));
        }
    }


}
