/*
 * Loading screen for the level test. It runs a fake progress bar while a background thread unzips
 * the test materials and a presenter fetches the record and questions. The 30 ms timer advances
 * the bar one step per tick up to 99. From then on, each tick checks the shared outcome: the
 * volatile unzipFailed flag set by the unzip thread, and loadState set by the presenter on the
 * main thread. A failure or a 30 s timeout shows the network-failure toast, state 2 starts the
 * exam, and both outcomes finish the activity.
 */
package com.zenvelix.chinese.view.page.leveltest.download;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStorage;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import me.drakeet.support.toast.ToastCompat;

public class TestLoadFragment extends BaseFragment implements View.OnClickListener, TestLoadContract.ViewContract {

    private ProgressBar progressBar;
    private TextView percentText;
    private TestLoadPresenter presenter;
    private Disposable progressSubscription;
    private long elapsedMillis;
    /**
     * 0 means no answer from the presenter yet; the presenter sets 1 on failure and 2 when the
     * questions are ready.
     */
    private int loadState = 0;
    /**
     * Set by the unzip thread when the test materials could not be prepared.
     */
    private volatile boolean unzipFailed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutListener(null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test_download, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the timer stops later ticks from touching the views or calling getActivity
        // after the fragment is destroyed.
        if (progressSubscription != null && !progressSubscription.isDisposed()) {
            progressSubscription.dispose();
            progressSubscription = null;
        }
        // The presenter's callbacks check view for null, so detaching here makes any response that
        // arrives late skip setLoadState.
        presenter.setView(null);
        presenter = null;
    }


    @Override
    public void onClick(View v) {

    }


    private void initPresenter() {
        // The unzip thread starts before the record request. Both then run alongside the timer,
        // which initViews has already started.
        presenter = new TestLoadPresenter(this);
        prepareDataInBackground();
        presenter.loadLevelTestRecord();
    }

    private void initViews(View parent) {
        progressBar = parent.findViewById(R.id.progressBar);
        percentText = parent.findViewById(R.id.percent);
        // The timer starts before the presenter exists; loadState is still 0 during these first
        // ticks.
        startProgressTimer();
    }


    @Override
    public void setLoadState(int loadState) {
        // Only stores the state. Nothing happens until a tick finds the bar past 99.
        this.loadState = loadState;

    }

    private void startProgressTimer() {
        // Restarting stops any earlier timer, so two timers never advance the same bar.
        if (progressSubscription != null && !progressSubscription.isDisposed()) {
            progressSubscription.dispose();
        }

        progressBar.setProgress(0);
        elapsedMillis = 0;
        // Ticks are delivered on the main thread through observeOn, so onTick can update the views
        // and elapsedMillis without extra locking.
        progressSubscription = Observable
                .interval(0, 30L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        onTick(aLong);
                    }

                    public void onTick(Long l) throws Exception {
                        // elapsedMillis counts from the timer's start, not from when the bar
                        // reaches 99.
                        elapsedMillis += 30L;
                        // The next value comes from the bar itself. The first tick, at delay 0,
                        // sets 1%, and the 99th tick sets 99%, about 2.9 s in. After that
                        // setProgress is not called while waiting, so every later tick computes
                        // 100 again.
                        int progress = progressBar.getProgress() + 1;
                        if (progress <= 99) {
                            progressBar.setProgress(progress);
                            percentText.setText(progress + "%");
                        } else {
                            if (progress >= 100) {
                                // Failure is checked first, so a failed unzip ends the load even
                                // if the presenter has already reported state 2.
                                if (loadState == 1 || unzipFailed) {
                                    progressBar.setProgress(progress);
                                    percentText.setText(progress + "%");
                                    if (progressSubscription != null && !progressSubscription.isDisposed()) {
                                        progressSubscription.dispose();
                                    }

                                    ToastCompat.makeText(getActivity(), getString(R.string.net_failed_tip),
                                            Toast.LENGTH_LONG).show();
                                    getActivity().finish();
                                } else if (loadState == 2) {
                                    progressBar.setProgress(progress);
                                    percentText.setText(progress + "%");
                                    if (progressSubscription != null && !progressSubscription.isDisposed()) {
                                        progressSubscription.dispose();
                                    }
                                    // State 2, questions ready: open the exam, then close this
                                    // screen.
                                    LevelTestStorage.startExam(TestLoadFragment.this);
                                    getActivity().finish();

                                } else {
                                    // With no result yet, the wait ends at 30000 ms, which is 1000
                                    // ticks of 30 ms since the timer started. Until then, each
                                    // tick simply returns.
                                    if (elapsedMillis >= 30000L) {
                                        progressBar.setProgress(progress);
                                        percentText.setText(progress + "%");
                                        if (progressSubscription != null && !progressSubscription.isDisposed()) {
                                            progressSubscription.dispose();
                                        }
                                        ToastCompat.makeText(getActivity(), getString(R.string.net_failed_tip),
                                                Toast.LENGTH_LONG).show();
                                        getActivity().finish();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Exceptions from unzipping are printed and mark the load as failed.
     */
    public void prepareDataInBackground() {
        // A plain thread outside the fragment's lifecycle. Success sets no flag; only an exception
        // changes unzipFailed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LevelTestStorage.unzipMaterials(PandaApplication.getInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                    // The field is volatile, so the main-thread tick sees this write.
                    unzipFailed = true;
                }
            }
        }).start();
    }


}
