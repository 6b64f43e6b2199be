/*
 * Shows a word's dictionary examples as a vertical list of sections, or, when there are none, a
 * plain explanation text. The host sets the example map and explanation before the view is
 * created. Setup then builds the RecyclerView with its spacing decoration and adapter and gives it
 * the map. Sentence clicks are relayed to the host's listener with the section index and the
 * sentence index.
 */
package com.zenvelix.chinese.view.page.worddetail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.ArrayListMap;
import com.zenvelix.chinese.model.bean.dictionary.Example;
import com.zenvelix.chinese.view.page.BaseFragment;

import java.util.List;

public class DictionaryFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private DictionaryListAdapter adapter;

    private ArrayListMap<String, List<Example>> examples;
    private String explanation;
    private TextView explanationView;

    /**
     * The arguments stay empty; the data comes through setExamples and setTranslation, which must
     * run before onViewCreated to be shown.
     */
    public static DictionaryFragment newInstance() {
        DictionaryFragment fragment = new DictionaryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setExamples(ArrayListMap<String, List<Example>> examples) {
        this.examples = examples;
    }

    public void setTranslation(String explanation) {
        this.explanation = explanation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dictionry, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.sentence_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DictionaryListDecoration(getActivity()));
        adapter = new DictionaryListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setData(examples);
        // The fragment's listener is read at click time, so it may be set after the view is
        // created; while none is set, clicks are ignored.
        adapter.setOnItemClickListener(new DictionaryListAdapter.AdapterItemClickListener() {
            @Override
            public void onItemClick(View view, int positionOfPos, int subPosition) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, positionOfPos, subPosition);
                }
            }
        });

        explanationView = (TextView) view.findViewById(R.id.disc_word_explanation_tv);
        // The explanation is shown only when the map is null or has no sections; otherwise the
        // text view keeps the visibility its layout gives it.
        if (examples == null || examples.size() <= 0) {
            explanationView.setVisibility(View.VISIBLE);
            explanationView.setText(explanation);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;

    /**
     * position is the section index in the map, and subPosition is the sentence index inside that
     * section.
     */
    interface ItemClickListener {
        void onItemClick(View view, int position, int subPosition);
    }
}
