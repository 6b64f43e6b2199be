/*
 * loadData fetches the recent searches on an IO thread and sorts them on the main thread before
 * handing one map to the view. A failure is only logged, so the view is called solely on success,
 * and then with an empty map when no entry qualifies.
 */
package com.zenvelix.chinese.view.page.dictionary;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.bean2.ArrayListMap;
import com.zenvelix.chinese.model.bean.dictionary.SearchWord;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the recent Chinese searches into single characters and words. English entries are left
 * out; an empty group is not put into the map.
 */
public class DictionaryPresenter extends AccountPresenter2 implements DictionaryContract.Presenter {

    private DictionaryContract.View view;

    public DictionaryPresenter(DictionaryContract.View view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadData() {
        repository.getSearchWordList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SearchWord>>() {
                    @Override
                    public void accept(List<SearchWord> searchWords) throws Exception {
                        List<SearchWord> characters = new ArrayList<>();
                        List<SearchWord> words = new ArrayList<>();
                        for (SearchWord word : searchWords) {
                            // Skips English entries and any entry without Chinese text, which
                            // would otherwise fail the length test.
                            if (word.isEn() || word.getWordChinese() == null) {
                                continue;
                            }
                            (word.getWordChinese().length() == 1 ? characters : words).add(word);
                        }
                        ArrayListMap<String, SearchWord[]> results = new ArrayListMap<>();
                        if (!characters.isEmpty()) {
                            results.put("Characters", characters.toArray(new SearchWord[0]));
                        }
                        if (!words.isEmpty()) {
                            results.put("Words", words.toArray(new SearchWord[0]));
                        }
                        // Reached even when every entry was skipped, in which case the map holds
                        // no keys.
                        view.showSearchResults(results);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An empty history arrives as an error and leaves both cards hidden.
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });
    }
}
