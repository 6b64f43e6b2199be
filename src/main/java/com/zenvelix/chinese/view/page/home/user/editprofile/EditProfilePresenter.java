/*
 * Loads the signed-in user's row from the local database for the edit-profile screen, and sends
 * profile edits to the server. It then copies the server's answer back into the database and
 * shared preferences. start() runs loadUserFromDb, which hands the row to the view (null for an
 * anonymous login) and stores its id in userId. updateProfile later uses that id to choose the row
 * it updates. Both pipelines work on the io scheduler and deliver on the Android main thread, so
 * every view call runs on the UI thread.
 */
package com.zenvelix.chinese.view.page.home.user.editprofile;

import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.UserProfile;
import com.zenvelix.chinese.model.bean.UserProfileBean;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.net.ProgressListener;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class EditProfilePresenter extends AccountPresenter2 implements EditProfileContract.EditProfilePresenterContract
{
    EditProfileContract.EditProfileView view;
    /**
     * Id of the local UserTable row. It stays 0 until loadUserFromDb's success callback runs, and
     * updateProfile writes to whatever row it names at that moment.
     */
    private long userId;

    public EditProfilePresenter(EditProfileContract.EditProfileView view)
    {
        this.view = view;
    }

    @Override
    public void start()
    {
        loadUserFromDb();
    }

    /**
     * 从数据库获取用户
     */
    private void loadUserFromDb()
    {

        repository.getUserfromDB()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserTable>()
                {
                    @Override
                    public void accept(UserTable userTable) throws Exception
                    {
                        // An anonymous login is shown as no user, but its id is still kept below,
                        // so a later update targets the same row.
                        if (userTable.getLoginType().equals("anonymous"))
                        {
                            view.showUser(null);
                        }
                        else
                        {
                            view.showUser(userTable);
                        }

                        userId = userTable.getId();
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        KLog.e(throwable.getMessage());
                        // On a read error the view also gets null, and userId keeps its previous
                        // value.
                        view.showUser(null);
                    }
                });
    }

    /**
     * Shows the loading dialog only when isShowProgress is set, then posts every field with the
     * current uuid. On success it mirrors the returned profile locally. The success path reports
     * to the view only when isShowProgress is true, while the error path reports failure whenever
     * a view is attached.
     */
    @Override
    public void updateProfile(String name, String avatarPath, String backgroundPath, String chineseAbility, String gender,
                              String chineseName, String intro, String education, String birthday,
    String country, ProgressListener backgroundListener, boolean isShowProgress)
    {
        if (isShowProgress)
            view.showLoadingDialog();
        repository.postUpdateUserProfile(
                PandaApplication.getUuid(), name, avatarPath, backgroundPath, chineseAbility, gender, chineseName, intro,
                education, birthday, country, new ProgressListener()
                {
                    @Override
                    public void onComplete(Call call, Response response)
                    {

                    }

                    @Override
                    public void onProgress(long total, long progress)
                    {

                    }

                    @Override
                    public void onFailure(Call call, Throwable e)
                    {

                    }
                }, new ProgressListener()
                {
                    @Override
                    public void onComplete(Call call, Response response)
                    {

                    }

                    @Override
                    public void onProgress(long total, long progress)
                    {
                        // Only this second listener forwards anything: its upload progress goes to
                        // the caller's backgroundListener. The first listener and both pairs of
                        // onComplete/onFailure hooks ignore their events, and the result is
                        // handled in the subscribe consumers below.
                        backgroundListener.onProgress(total, progress);
                    }

                    @Override
                    public void onFailure(Call call, Throwable e)
                    {

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserProfile>()
                {
                    @Override
                    public void accept(UserProfile user) throws Exception
                    {

                        // A null response, or one without a user profile, skips all local writes
                        // but still reports success below when isShowProgress is set.
                        if(user!=null && user.getUserprofile()!=null) {
                            UserProfileBean userProf = user.getUserprofile();
                            //更新数据库记录
                            UserTable userTable = new UserTable();
                            // A fresh entity carrying only id, name, uid, email, avatar and login
                            // type is passed to the DAO's update, keyed by the userId loaded in
                            // start().
                            userTable.setId(userId);
                            userTable.setUserName(userProf.getName());
                            userTable.setUUId(userProf.getUid());
                            userTable.setEmail(userProf.getEmail());
                            userTable.setGravatarUrl(userProf.getAvatar());
                            userTable.setLoginType(userProf.getOauth_type());

                            PandaApplication.getInstance().getDaoSession().getUserTableDao().update(userTable);

                            //设置sp个人状态
                            HashMap<String, Object> map = new HashMap<>();
                            // background is written even when extra is null. The remaining keys,
                            // including u_b_name_editable, are written only when extra is present.
                            map.put("background", userProf.getBackground());
                            if(userProf.getExtra()!=null)
                            {
                                map.put("u_chinese_name", userProf.getExtra().getChineseName());
                                map.put("u_intro", userProf.getExtra().getIntroduction());
                                // Gender "1" is stored as Female; any other value, including null,
                                // is stored as Male.
                                map.put("u_gender", "1".equals(userProf.getExtra().getGender()) ? "Female" : "Male");
                                map.put("u_birth_date", userProf.getExtra().getBirthday());
                                map.put("u_education", userProf.getExtra().getUniversity());
                                map.put("u_chinese_language_ability", userProf.getExtra().getChineseLevel());

                                map.put("u_country", userProf.getExtra().getCountry());

                                map.put("u_b_name_editable", userProf.isNameEditable());
                            }
                            // All collected keys go to preferences in a single putAll call.
                            PandaApplication.getPrefs().putAll(map);
                        }

                        // With isShowProgress false, the caller receives no success callback at
                        // all.
                        if (isShowProgress && view != null)
                        {
                            view.onSaveResult(true);
                            view.hideProgress();
                        }
                    }

                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        KLog.e(throwable.getMessage());
                        // Failure reaches the view even when no loading dialog was shown.
                        if (view == null) return;
                        view.onSaveResult(false);
                        view.hideProgress();
                    }
                });
    }
}
