/*
 * Base fragment for the sentence exercises: it inflates the layout whose resource id the subclass
 * gives as the priority value of its SortOrder annotation, binds the shared widgets into protected
 * fields, and sets the play button to speak the Chinese text. The order is fixed: onCreateView
 * fills every field, then onViewCreated calls the subclass's loadContent, so subclasses can use
 * the fields there.
 */
package com.zenvelix.chinese.view.page.leveltest.compose.test_b;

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
import com.zenvelix.chinese.util.TtsSpeaker;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.widget.SortOrder;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseSentenceFragmentB extends BaseFragment {
    protected TtsSpeaker audioPlayer;
    //语音播放按钮
    protected ImageButton playVoiceButton;

    protected TextView englishText, pinyinText, chineseText;

    //展示列表列表
    protected RecyclerView sentenceList;

    //确认按钮
    protected Button checkButton;

    protected Map<Integer, Integer> positionMap = new HashMap<>();

    private String speechText;


    private int layoutRes;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A subclass without the SortOrder annotation fails with a RuntimeException as soon as its
        // view is created.
        if (getClass().isAnnotationPresent(SortOrder.class)) {
            SortOrder priority = getClass().getAnnotation(SortOrder.class);
            layoutRes = priority.priority();
        } else {
            throw new RuntimeException("Class must add annotations of ActivityFragmentInitParams.class");
        }

        View view = inflater.inflate(layoutRes, container, false);
        Log.e("dev_trace", "   " + layoutRes);
        audioPlayer = TtsSpeaker.getInstance();
        playVoiceButton =  view.findViewById(R.id.play_voice_ibtn);
        playVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at click time, so the button speaks whatever the subclass last
                // put into chineseText, not the value it held at bind time.
                speechText = chineseText.getText().toString();
                audioPlayer.speak(speechText);
            }
        });
        englishText = view.findViewById(R.id.english_tv);
        pinyinText = view.findViewById(R.id.pinyin_tv);
        chineseText = view.findViewById(R.id.chinese_tv);

        sentenceList =  view.findViewById(R.id.parent_rv);

        checkButton = view.findViewById(R.id.check_btn);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, when every widget field from onCreateView is already
        // assigned.
        loadContent();
    }

    protected abstract void loadContent();

}
