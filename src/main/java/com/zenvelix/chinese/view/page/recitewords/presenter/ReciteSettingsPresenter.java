/*
 * Presenter for recitation settings that reaches the app-wide Repository singleton through RxJava
 * subscriptions and reports back to a ReciteSettingsView. It reads the user's vocab notification
 * setting and posts a vocab plan update. It also posts a study reminder carrying the switch, time,
 * time zone and Firebase identifiers. Every subscriber checks view for null before calling it.
 */
package com.zenvelix.chinese.view.page.recitewords.presenter;

import android.annotation.SuppressLint;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.base.BaseResponse;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.user.Setting;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiException;
import com.zenvelix.chinese.util.DateUtil;
import com.zenvelix.chinese.view.page.recitewords.model.VocabDataSource;
import com.zenvelix.chinese.view.page.recitewords.model.VocabRepository;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class ReciteSettingsPresenter implements ReciteSettingsContract.ReciteSettingsActions{
    /**
     * Package-private and non-final, unlike model; each subscriber below tests it for null before
     * use, because replies arrive after the request method has returned.
     */
    ReciteSettingsContract.ReciteSettingsView view;
    private final VocabDataSource model;

    public ReciteSettingsPresenter(ReciteSettingsContract.ReciteSettingsView view){
        this.view = view;
        model = new VocabRepository();
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadNotification() {
        // Only the vocab notification part of the fetched Setting is handed to the view.
        Repository.getInstance().getUserSetting()
                .subscribe(new Consumer<Setting>() {
                    @Override
                    public void accept(Setting setting) throws Exception {
                        if (view == null) return;
                        view.showNotification(setting.getVocabNotification());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

    }

    @Override
    @SuppressLint("CheckResult")
    public void updateVocabPlan2( int remain, int category, int dayNum, int isReset) {
        // The field names match NewVocabPresenter.submitVocabPlan, and is_reset carries isReset.
        Map<String, Integer> map = new HashMap<>();
        map.put("remain_day",remain);
        map.put("category_id",category);
        map.put("schedule_word",dayNum);
        map.put("is_reset",isReset);
        Repository.getInstance().updateVocabPlan(map).subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse hasScheduleBaseResponse) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures reach the view through showError2, the same path setStudyRemind uses.
                if (view!=null) view.showError2(throwable);
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void setStudyRemind(int remindSw, int remindTime) {
        // Builds a nested request body: the switch and time as passed in, the device time zone
        // offset and id from DateUtil, and a "firebase" map holding the messaging token and the
        // app instance id.
        Map<String,Object> map = new HashMap<>();
        map.put("switch",remindSw);
        map.put("notification_time",remindTime);
        map.put("timezone", DateUtil.getTimeZoneOffset());
        map.put("timezone_id",DateUtil.getTimeZoneId());

        Map firebase = new HashMap();
        firebase.put("msg_token", FirebaseInstanceId.getInstance().getToken());
        firebase.put("user_pseudo_id", PandaApplication.getAppInstanceId());
        map.put("firebase",firebase);

        Repository.getInstance().setStudyRemindTime(map).subscribe(new Consumer<RequestResult>() {
            @Override
            public void accept(RequestResult requestResult) throws Exception {
                if (view ==null) return;
                // Status 10000 is the success code checked here. The view then gets the requested
                // remindTime, read from the enclosing method, which compiles because the parameter
                // is never reassigned. It also gets the submit-success string through
                // showErrorMessage, which ReciteSettingsView inherits rather than declares.
                if (requestResult.getStatus()==10000){
                    view.showRemindTime(remindTime);
                    view.showErrorMessage(PandaApplication.getInstance().getResources()
                            .getString(R.string.qa_answer_submit_successd));
                }else{
                    // A non-success status is wrapped in an ApiException carrying the server's
                    // status and message, so it reaches showError2 just like a transport failure.
                    view.showError2(new ApiException(requestResult.getStatus(),
                            requestResult.getMessage()));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (view!=null) view.showError2(throwable);
            }
        });
    }
}
