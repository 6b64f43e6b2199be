/*
 * Shows the dictionary home screen: a toolbar, a search button and two cards listing characters
 * and words. onViewCreated wires up the views and adapters, then calls
 * DictionaryPresenter.loadData. showSearchResults, part of DictionaryContract.View, fills
 * whichever card its results contain. Tapping a row calls openWord, which starts route 104 and
 * marks whether the word came from the characters list.
 */
package com.zenvelix.chinese.view.page.dictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.ArrayListMap;
import com.zenvelix.chinese.model.bean.dictionary.SearchWord;
import com.zenvelix.chinese.view.page.BaseFragment;

public class DictionaryFragment extends BaseFragment implements DictionaryContract.View {

    private Toolbar toolbar;

    private TextView titleView;

    private TextView searchButton;

    private CardView charactersCard;

    private CardView wordsCard;

    private TextView charactersTitle;

    private TextView wordsTitle;

    private RecyclerView charactersList;

    private RecyclerView wordsList;

    private DictionaryPresenter presenter;

    private WordListAdapter charactersAdapter;

    private WordListAdapter wordsAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dictionary_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity must be an AppCompatActivity, because the toolbar is installed as its
        // support action bar. The up arrow then finishes that activity.
        toolbar = (Toolbar) view.findViewById(R.id.search_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleView = (TextView) view.findViewById(R.id.title_tv);
        searchButton = (TextView) view.findViewById(R.id.search_button_sv);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries only route_id 5.
                Intent intent = new Intent();
                intent.putExtra("route_id", 5);
                startActivity(intent);

            }
        });
        charactersCard = (CardView) view.findViewById(R.id.character_list_cv);
        wordsCard = (CardView) view.findViewById(R.id.word_list_cv);
        charactersTitle = (TextView) view.findViewById(R.id.character_list_title_tv);
        wordsTitle = (TextView) view.findViewById(R.id.word_list_title_tv);
        charactersList = (RecyclerView) view.findViewById(R.id.character_list_rv);
        wordsList = (RecyclerView) view.findViewById(R.id.word_list_rv);
        // Vertical scrolling is turned off for both lists, so neither scrolls inside its card.
        LinearLayoutManager charactersLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        charactersList.setLayoutManager(charactersLayoutManager);
        LinearLayoutManager wordsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        wordsList.setLayoutManager(wordsLayoutManager);
        wordsList.addItemDecoration(new WordItemDecoration(getActivity()));
        charactersList.addItemDecoration(new WordItemDecoration(getActivity()));
        // Both lists use WordListAdapter. They differ only in the flag each passes to openWord.
        charactersAdapter = new WordListAdapter(getActivity());
        // Every row opens route 104 with the tapped word.
        charactersAdapter.setOnItemClickListener(new WordListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openWord(charactersAdapter.getWord(position), true);
            }
        });
        charactersList.setAdapter(charactersAdapter);
        wordsAdapter = new WordListAdapter(getActivity());
        wordsAdapter.setOnItemClickListener(new WordListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openWord(wordsAdapter.getWord(position), false);
            }
        });
        wordsList.setAdapter(wordsAdapter);
        setHasOptionsMenu(true);
        presenter = new DictionaryPresenter(this);
        // Loading starts only after both adapters are attached, so showSearchResults finds them in
        // place.
        presenter.loadData();
    }


    /**
     * Sends the word's id and Chinese text with route 104. singleCharacter is true only for taps
     * in the characters list.
     */
    private void openWord(SearchWord word, boolean singleCharacter) {
        Intent intent = new Intent();
        intent.putExtra("route_id", 104);
        intent.putExtra("search_word_id", word.getWordId());
        intent.putExtra("search_word_ch", word.getWordChinese());
        intent.putExtra("is_single_character", singleCharacter);
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void showSearchResults(ArrayListMap<String, SearchWord[]> results) {
        // Null results leave the screen unchanged. Each card is made visible only when its key,
        // "Characters" or "Words", is present. A missing key leaves that card as it was, so a card
        // shown earlier stays shown with its old words.
        if (results != null) {
            SearchWord[] characters = results.get("Characters");
            if (characters != null) {
                charactersTitle.setText("Characters");
                charactersCard.setVisibility(View.VISIBLE);
                charactersAdapter.setWords(characters);
            }
            SearchWord[] words = results.get("Words");
            if (words != null) {
                wordsTitle.setText("Words");
                wordsCard.setVisibility(View.VISIBLE);
                wordsAdapter.setWords(words);
            }
        }

    }
}
