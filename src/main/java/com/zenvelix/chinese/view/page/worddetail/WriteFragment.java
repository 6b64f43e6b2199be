/*
 * Builds its layout in code: a translation line above a WriteGrid that takes the rest of the
 * height. newInstance puts the translation and the stroke data into the arguments. Once the view
 * exists, the grid plays the strokes in SHOW mode. When that demonstration finishes, the grid is
 * reset and switched to COPY so the user can trace the character.
 */
package com.zenvelix.chinese.view.page.worddetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.widget.WriteGrid;

/**
 * Write tab of the character page: the translation above a WriteGrid that demonstrates the
 * strokes, then lets the user trace them. Without stroke data the grid stays empty.
 */
public class WriteFragment extends BaseFragment {

    private WriteGrid writeGrid;

    public static WriteFragment newInstance(String translation, String characterStroke) {
        WriteFragment fragment = new WriteFragment();
        Bundle args = new Bundle();
        args.putString("translation", translation);
        args.putString("character_stroke", characterStroke);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView translationView = new TextView(getActivity());
        // A fragment re-created without arguments shows an empty translation instead of failing.
        if (getArguments() != null) {
            translationView.setText(getArguments().getString("translation"));
        }
        root.addView(translationView);
        writeGrid = new WriteGrid(getActivity());
        // Height 0 with weight 1 gives the grid all the vertical space left below the translation.
        root.addView(writeGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String characterStroke = getArguments() == null ? null : getArguments().getString("character_stroke");
        // A missing bundle or an empty stroke string returns before any stroke, listener or mode
        // is set, so the grid never starts.
        if (StringUtils.isEmpty(characterStroke)) {
            return;
        }
        writeGrid.setCharacterStroke(characterStroke);
        // The listener is installed before startShow, so onShowComplete is in place when the
        // demonstration ends.
        writeGrid.setWriteListener(new WriteGrid.WriteListener() {
            // A completed character or a matched stroke in trace mode triggers nothing on this
            // tab.
            @Override
            public void onWriteComplete() {
            }

            @Override
            public void onStrokeMatched() {
            }

            @Override
            public void onShowComplete() {
                // After the demonstration the user traces the character.
                writeGrid.resetChain();
                // The chain is reset before the switch to COPY, so tracing starts from the first
                // stroke rather than from where the demonstration ended.
                writeGrid.setWriteMode(WriteGrid.WriteMode.COPY);
            }
        });
        writeGrid.setWriteMode(WriteGrid.WriteMode.SHOW);
        writeGrid.startShow();
    }
}
