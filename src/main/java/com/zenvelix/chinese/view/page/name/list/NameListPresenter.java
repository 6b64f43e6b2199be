/*
 * Drives the name list screen. generateName2 forwards the form values to the repository and sends
 * the resulting NameGroup to showResult, or the failure to showError. loadUser reads the stored
 * user on the io scheduler and hands non-anonymous users to showUser on the main thread.
 */
package com.zenvelix.chinese.view.page.name.list;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.view.page.name.bean.NameGroup;

import io.reactivex.functions.Consumer;

public class NameListPresenter implements NameListContract.NameListContractPresenter {

    NameListContract.NameListView view;

    public NameListPresenter(NameListContract.NameListView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void generateName2(String firstName, String lastName, int gender,
                              String birthday, String personality) {
        // No scheduler is set here, so both callbacks run on whatever thread the repository's
        // observable emits on.
        Repository.getInstance().generateName(firstName, lastName, gender, birthday, personality)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        NameGroup nameGroup = (NameGroup) o;
                        // Both result callbacks return early when there is no view.
                        if(view == null) return;
                        view.showResult(nameGroup);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        if(view == null) return;
                        view.showError(throwable);
                    }
                });
    }


    @SuppressLint("CheckResult")
    @Override
    public void loadUser() {
        Repository.getInstance().getUserfromDB()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        UserTable userTable = (UserTable) o;
                        if(view == null) return;
                        // Users whose login type is "anonymous" are not shown, and a failed read
                        // is only logged, so the avatar stays as it was in both cases.
                        if(!userTable.getLoginType().equals("anonymous")){
                            view.showUser(userTable);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });
    }
}
