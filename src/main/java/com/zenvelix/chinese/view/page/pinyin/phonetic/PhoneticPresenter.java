/*
 * Loads the syllable map for a set of initials and a tone number from the inherited repository,
 * running the query on the IO scheduler and delivering the result on the Android main thread. A
 * successful result is passed unchanged to the view's showPhonetics, and any error is reported as
 * the fixed message "No Data". The view is held for the presenter's lifetime, and each call starts
 * its own subscription.
 */
package com.zenvelix.chinese.view.page.pinyin.phonetic;

import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * 发音
 */

public class PhoneticPresenter extends AccountPresenter2 implements PhoneticContract.PhoneticPresenterContract {
    private final PhoneticContract.PhoneticViewContract view;

    public PhoneticPresenter(PhoneticContract.PhoneticViewContract view) {
        this.view = view;
    }

    /**
     * Example call: initial {"m"} and tone "3"; the method returns at once and the view is called
     * later on the main thread.
     */
    public void loadPhonetics(String[] initial, String tone) {
        repository.getPyAndCnByConstantAndTone(initial, tone)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                               @Override
                               public void accept(Map<String, String> result) throws Exception {
                                   handlePhonetics(result);
                               }

                               public void handlePhonetics(Map<String, String> phoneticMap) throws Exception {
                                   phoneticMap.size();

                                   view.showPhonetics(phoneticMap);
                               }

                           },

                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                                handleError(throwable);
                            }

                            // The throwable's details are dropped; the view only ever sees "No
                            // Data".
                            public void handleError(Throwable error) throws Exception {
                                view.showError("No Data");
                            }
                        });
    }

    @Override
    public void showProgress() {

    }
}
