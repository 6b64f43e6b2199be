/*
 * Loads the stored user for the name form. The database read runs on the io scheduler, and the
 * result is delivered on the main thread to the view's showUser. Users whose login type is
 * "anonymous" are skipped, so the form keeps its default avatar, and a failed read is only logged.
 */
package com.zenvelix.chinese.view.page.name.generate;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.model.source.Repository;

import io.reactivex.functions.Consumer;

public class NamePresenter implements NameContract.NameContractPresenter {
    /**
     * Set once in the constructor; the success callback returns early if it is null.
     */
    NameContract.NameView view;

    public NamePresenter(NameContract.NameView view) {
        this.view = view;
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
