/*
 * Saves notification settings on the server after adding the device's Firebase messaging token to
 * the request. submitSettings shows loading, waits for the instance ID task, puts a firebase entry
 * into the caller's map, and passes the map to postSettings. postSettings sends the map through
 * the repository, stores the returned setting locally, and reports the outcome to the view.
 * attachView can set the view to null at any time, so every view call checks it first.
 */
package com.zenvelix.chinese.view.page.settings.notification;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.user.Setting;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.NotificationSettings;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class NotificationSetPresenterImpl implements NotificationSetContract.NotificationSetPresenter {

    /**
     * Null after detach; callbacks still run then but skip the view.
     */
    private NotificationSetContract.NotificationSetView view;

    NotificationSetPresenterImpl(NotificationSetContract.NotificationSetView view) {
        this.view = view;
    }

    @Override
    public void submitSettings(final Map<String,Object> params) {
        if (view != null) {
            view.showLoadingDialog();
        }
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(
                        new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                // A failed task is only logged; the request still goes out with
                                // the token left empty.
                                if (!task.isSuccessful() || task.getResult() == null) {
                                    KLog.i("fcm token failed", ": " + task.getException());
                                }
                                // Get new Instance ID token
                                String token = "";
                                try {
                                    if(task != null && task.isSuccessful() && task.getResult() != null){
                                        if (task.getResult() != null && task.getResult().getToken() != null) {
                                            token = task.getResult().getToken();
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // The firebase entry is written into the caller's own map, so
                                // msg_token and user_pseudo_id are sent together with the changed
                                // settings.
                                if(params != null) {
                                    Map<String, String> firebase = new HashMap<>();
                                    firebase.put("msg_token", token);
                                    firebase.put("user_pseudo_id", PandaApplication.getAppInstanceId());
                                    params.put("firebase", firebase );
                                }
                                postSettings(params);
                            }
                        });

    }

    public void postSettings(Map<String,Object> params){

        // A null map is reported as a failed save, and no request is made.
        if (params == null) {
            if (view != null) {
                view.hideProgress();
                view.onSaveResult(false);
            }
            return;
        }

        Repository.getInstance().saveUserSetting(params).subscribe(new Consumer<RequestResult<Setting>>() {
            @Override
            public void accept(RequestResult<Setting> settingRequestResult) throws Exception {
                onResult(settingRequestResult);
            }

            public void onResult(RequestResult<Setting> settingRequestResult) {
                // When a result arrives, its data is saved locally before the view is told.
                if(settingRequestResult != null)
                NotificationSettings.saveSettingNotifications(settingRequestResult.getData());
                if (view != null) {
                    view.hideProgress();
                    // Success means the result carries data; a result with null data counts as a
                    // failure.
                    if (settingRequestResult != null && settingRequestResult.getData() != null) {
                        view.onSaveResult(true);
                    } else {
                        view.onSaveResult(false);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onError(throwable);
            }

            // Network or server errors end the same way as an empty result: progress hidden and
            // failure reported.
            public void onError(Throwable e) {
                if (view != null) {
                    view.hideProgress();
                    view.onSaveResult(false);
                }
            }
        });
    }


    @Override
    public void attachView(NotificationSetContract.NotificationSetView view) {
        this.view = view;
    }
}
