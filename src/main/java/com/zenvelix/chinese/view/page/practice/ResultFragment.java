/*
 * Shows the pass or fail screen at the end of a practice and hands the next step back to the
 * parent fragment. The caller sets the outcome with setOutcome and setObjectId before the view
 * exists; onViewCreated then records a stop time, fills the texts and image, and may play a sound.
 * The button's click handler either submits the finished course or asks the parent to retry. The
 * submit path shows a loading dialog, posts the course id on an IO thread, and reports back on the
 * main thread. While an object id is set, each resume and pause also sends a tracking event.
 */
package com.zenvelix.chinese.view.page.practice;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiRepository;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.view.page.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Displays result of test.
 */
public class ResultFragment extends BaseFragment {
    /**
     * These two flags are read only in onViewCreated, so set them before the view is created; a
     * later change to success alters the click and tracking behaviour but not the texts already
     * shown.
     */
    public boolean success;
    public boolean playSound;
    /**
     * When null, onResume and onPause send no tracking event.
     */
    public String objectId;

    /**
     * Associated view of {@code this}.
     */
    TextView resultText, hintText;
    Button checkButton;
    ImageView resultImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The epoch-millisecond stop time is stored as a string and is rewritten each time the
        // view is created.
        PandaApplication.getPrefs().putString("key_practices_stop_time", String.valueOf(System.currentTimeMillis()));
        resultText = (TextView) view.findViewById(R.id.result_tv);
        hintText = (TextView) view.findViewById(R.id.result_hint);
        checkButton = (Button) view.findViewById(R.id.check_btn);
        resultImage = (ImageView) view.findViewById(R.id.result_img);
        // Both branches set the same four views and differ only in resources and sound file, so
        // each outcome always fills every view.
        if (success) {
            resultText.setText(R.string.practice_result_sucess);
            hintText.setText(R.string.practice_result_sucess_hint);
            checkButton.setText(R.string.practice_result_sucess_button);
            resultImage.setBackgroundResource(R.drawable.practice_congratulations);
            if (playSound) AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), "audio/success.mp3");
        } else {
            resultText.setText(R.string.practice_result_failed);
            hintText.setText(R.string.practice_result_failed_hint);
            checkButton.setText(R.string.practice_result_failed_button);
            resultImage.setBackgroundResource(R.drawable.practice_challenge_failed);
            if (playSound) AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), "audio/failed.wav");
        }

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list-position reset runs on every click, before and regardless of the parent
                // check below.
                PandaApplication.getPrefs().putInt("key_smooth_courselist_position", -1);
                // If the parent is not a PracticeHost, a click only resets the preference.
                if (getParentFragment() instanceof PracticeHost) {
                    if (success) {
                        submitCompletedCourse();
                    } else {
                        ((PracticeHost) getParentFragment()).onRetry();
                    }
                }
            }
        });
    }

    /**
     * Sends the course id stored under key_course_object_id as the single entry of the
     * unlock_courses list.
     */
    public void submitCompletedCourse() {
        String cid = PandaApplication.getPrefs().getString("key_course_object_id", "");
        Map<String, Object> params = new HashMap<>();
        params.put("unlock_courses", Collections.singletonList(new ApiRepository.ObjectIdRequest(cid)));
        // Both result branches below dismiss this dialog, so neither path leaves it showing.
        showLoadingDialog();
        // The request runs on the IO scheduler and its callbacks run on the main thread, so the
        // dialog and parent calls touch views on the UI thread.
        Repository.getInstance().postCompletedCourseId(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RequestResult>() {
                    @Override
                    public void accept(RequestResult object) throws Exception {
                        hideProgress();
                        // notify father that submit process is terminate.
                        ((PracticeHost) getParentFragment()).onCourseSubmitted();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A SQLiteException is logged separately but then handled like any other
                        // failure, with the network error dialog.
                        if(throwable instanceof SQLiteException) {
                            com.socks.library.KLog.e("数据已返回 刷新数据库导致异常 SQLiteException:" + throwable.getMessage());
                        }
                        hideProgress();
                        showNetErrorDialog();
                    }
                });
    }

    /**
     * Call this before the fragment's view is created, since onViewCreated reads both values once.
     */
    public void setOutcome(boolean success, boolean playSound) {
        this.success = success;
        this.playSound = playSound;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (objectId == null) {
            return;
        }

        trackEvent("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        if (objectId == null) {
            return;
        }

        trackEvent("onPause");
    }

    /**
     * The event code depends only on success, and each event carries the current objectId.
     */
    private void trackEvent(String action) {
        Map<String,String> values = new HashMap<>();
        values.put("object_id", objectId);

        if (success) {
            trackEvent(7, values);
        } else {
            trackEvent(8, values);
        }
    }
}
