/*
 * Base for the sentence practice screens. It inflates the layout named by the subclass's SortOrder
 * annotation, finds the shared question, audio, list and check views, and then lets the subclass
 * fill them. onViewCreated calls setupContent only after onCreateView has run, so subclasses can
 * rely on the protected view fields being set there. The play button reads the current Chinese
 * text aloud through the shared TtsSpeaker.
 */
package com.zenvelix.chinese.view.page.practice.compose.test_b;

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

    protected TtsSpeaker speaker;

    protected ImageButton playVoiceButton;
    protected TextView pinyinTextView;
    protected TextView chineseTextView;
    protected TextView englishView;
    protected RecyclerView parentRecyclerView;
    protected Button checkButton;

    protected Map<Integer, Integer> viewIdMap = new HashMap<>();
    private int layoutId;
    private String questionText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A subclass without SortOrder fails here at view creation. The annotation's priority
        // value is used as the layout resource id.
        if (!getClass().isAnnotationPresent(SortOrder.class)) {
            throw new RuntimeException("Class must add annotations of ActivityFragmentInitParams.class");
        }
        SortOrder annotation = getClass().getAnnotation(SortOrder.class);
        layoutId = annotation.priority();

        View v = inflater.inflate(layoutId, container, false);
        Log.e("jdoe", "   " + layoutId);

        speaker = TtsSpeaker.getInstance();
        playVoiceButton = (ImageButton) v.findViewById(R.id.play_voice_ibtn);

        // The layout must contain play_voice_ibtn, because its listener is set without a null
        // check. The lookups below give null for any id the layout does not contain.
        playVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the Chinese text as it is at the time of the click.
                questionText = chineseTextView.getText().toString();
                speaker.speak(questionText);
            }
        });

        englishView = (TextView) v.findViewById(R.id.english_tv);
        pinyinTextView = (TextView) v.findViewById(R.id.pinyin_tv);
        chineseTextView = (TextView) v.findViewById(R.id.chinese_tv);
        parentRecyclerView = (RecyclerView) v.findViewById(R.id.parent_rv);
        checkButton = (Button) v.findViewById(R.id.check_btn);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupContent();
    }

    protected abstract void setupContent();

}
