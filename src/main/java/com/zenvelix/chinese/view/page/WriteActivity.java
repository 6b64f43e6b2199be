/*
 * Reads the word, its pinyin and one stroke JSON per character from the launching intent, builds
 * one WriteWordBean per JSON, and lays out a horizontal character list above a
 * CustomWriteGridView, all in code. Tapping a character hands its JSON to the grid, which is first
 * loaded with the opening character. onCreate must run initViews before anything touches
 * writeGrid.
 */
package com.zenvelix.chinese.view.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.zenvelix.chinese.model.bean.dictionary_v2.WriteWordBean;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.view.page.recitewords.adapter.WordItemAdapter;
import com.zenvelix.chinese.view.widget.CustomWriteGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handwriting practice for a vocabulary card: the word's characters in a row, and a grid that
 * shows the strokes of the chosen character and then lets the user trace it. Opened from the
 * card's write button ("key_writeword", "key_word_py", "key_word_audio", "key_writelines": one
 * stroke JSON per character).
 */
public class WriteActivity extends BaseActivity {
    /**
     * Held in a field because the click listener, created before the grid exists, reads it only
     * when a character is tapped, after initViews has assigned it.
     */
    private CustomWriteGridView writeGrid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Plays the word's audio once, after the views are in place.
        AudioUtil.getInstance().play(getIntent().getStringExtra("key_word_audio"));
    }

    @Override
    protected void initViews() {
        String word = getIntent().getStringExtra("key_writeword");
        String pinyin = getIntent().getStringExtra("key_word_py");
        ArrayList<String> lines = getIntent().getStringArrayListExtra("key_writelines");
        // Syllables are split on runs of whitespace, so "zhong  guo " gives "zhong" and "guo";
        // with no pinyin the array is empty and every entry gets an empty syllable.
        String[] syllables = pinyin == null ? new String[0] : pinyin.trim().split("\\s+");
        List<WriteWordBean> characters = new ArrayList<>();
        // The number of entries follows the stroke list, not the word: a two-character word with
        // three JSONs gets a third entry with empty word and syllable, and a missing list gives no
        // entries.
        for (int i = 0; lines != null && i < lines.size(); i++) {
            WriteWordBean bean = new WriteWordBean();
            bean.word = word != null && i < word.length() ? String.valueOf(word.charAt(i)) : "";
            bean.py = i < syllables.length ? syllables[i] : "";
            bean.json = lines.get(i);
            characters.add(bean);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Names the root for shared-element transitions, so a transition that uses
        // "cdWriteContainer" lands on this whole layout.
        ViewCompat.setTransitionName(root, "cdWriteContainer");
        RecyclerView wordList = new RecyclerView(this);
        wordList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        WordItemAdapter adapter = new WordItemAdapter(characters);
        adapter.setOnWordClickListener(new WordItemAdapter.OnWordClickListener() {
            @Override
            public void onWordClick(String json) {
                writeGrid.setData(json);
            }
        });
        wordList.setAdapter(adapter);
        writeGrid = new CustomWriteGridView(this);
        // All three callbacks are empty, so finishing, progressing or resetting a trace changes
        // nothing else on this screen.
        writeGrid.setOnOuterWriteListener(new CustomWriteGridView.OuterWriteListener() {
            @Override
            public void onWriteSuccess() {
            }

            @Override
            public void onWriteProgress() {
            }

            @Override
            public void onWriteReset() {
            }
        });
        root.addView(wordList);
        root.addView(writeGrid);
        setContentView(root);
        // With no entries the grid is never given stroke data.
        if (!characters.isEmpty()) {
            writeGrid.setData(characters.get(0).json);
        }
    }
}
