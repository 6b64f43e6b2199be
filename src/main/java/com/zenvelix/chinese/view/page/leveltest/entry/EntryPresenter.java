/*
 * Reads the number of users who finished the level test from the stored level-test user info for
 * the entry fragment. It holds that fragment as its view until the fragment clears it.
 */
package com.zenvelix.chinese.view.page.leveltest.entry;

import com.zenvelix.chinese.model.bean.leveltest.LevelTestUserInfo;
import com.zenvelix.chinese.view.page.AccountPresenter2;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStorage;

public class EntryPresenter extends AccountPresenter2 implements EntryContract.Presenter {

    protected EntryContract.View view;

    public EntryPresenter(EntryContract.View view) {
        this.view = view;
    }

    public void setView(EntryContract.View view) {
        this.view = view;
    }

    /**
     * Returns user_num from the stored test info. It returns -1 when the user info or its test
     * info is null or loading throws, and the fragment hides the count on -1.
     */
    public int getFinishedPeopleCount() {
        try {
            LevelTestUserInfo userInfo = LevelTestStorage.loadUserInfo();
            if (userInfo != null && userInfo.getTestInfoBean() != null) {
                return userInfo.getTestInfoBean().getUser_num();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
