/*
 * Loads a paged list into a view, either questions or user profiles, depending on the route id
 * given to the constructor, which maps it to pageType. When pageType is 5 or 6, refresh, loadMore
 * and reload go through loadFollowUsers; every other pageType goes through loadQuestions. Each
 * request runs on the io scheduler and delivers on the Android main thread, where the callbacks
 * change the shared lists and push them to the view. A top load (empty direction) replaces or
 * restores the list, while a "bottom" load uses the last item held as its cursor. That means
 * loadMore only works after refresh or reload has filled a list.
 */
package com.zenvelix.chinese.view.page.qa.questions;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.UserProfileBean;
import com.zenvelix.chinese.model.bean.qa.Questions;
import com.zenvelix.chinese.net.NetworkException;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QuestionListPresenter extends AccountPresenter2 implements QuestionsContract.QuestionsPresenter {


    QuestionsContract.QuestionsView view;
    /**
     * Question items in display order. loadMore reads the last one to build the next page's
     * cursor.
     */
    List<QuestionItem> questions = new ArrayList<>();
    List<UserProfileBean> followUsers = new ArrayList<>();
    /**
     * Snapshot that reload takes before it clears questions. A top load whose response has no
     * question list copies it back into questions.
     */
    List<QuestionItem> cachedQuestions = new ArrayList<>();
    /**
     * Snapshot of followUsers that reload takes, and that clearData empties.
     */
    List<UserProfileBean> cachedFollowUsers = new ArrayList<>();


    /**
     * pageType 5 and 6 select the user-list path, and 6 also changes the list type sent to the
     * repository. Every other value is sent as the question type.
     */
    int pageType = 0;

    /**
     * For example, routeId 209 gives pageType 3, so each question request then carries type 3.
     */
    public QuestionListPresenter(QuestionsContract.QuestionsView view, int routeId) {
        this.view = view;
        // Only these route ids are mapped. Any other id leaves pageType at 0, which takes the
        // question-list path everywhere.
        switch (routeId) {
            case 207:
                this.pageType = 1;
                break;
            case 208:
                this.pageType = 2;
                break;
            case 209:
                this.pageType = 3;
                break;
            case 210:
                this.pageType = 4;
                break;
            case 212:
                this.pageType = 5;
                break;
            case 213:
                this.pageType = 6;
                break;
        }

    }

    @Override
    public void refresh() {
        questions.clear();
        followUsers.clear();
        if (this.pageType == 5 || this.pageType == 6) {
            loadFollowUsers("", "");
        } else {
            loadQuestions("", "", pageType);
        }
    }

    @Override
    public void loadMore() {
        if (this.pageType == 5 || this.pageType == 6) {
            if (followUsers.size() > 0) {
                loadFollowUsers("bottom", followUsers.get(followUsers.size() - 1).getTimestamp());
            }
        } else {
            // loadQuestions takes (time, direction) while loadFollowUsers takes (direction,
            // timestamp). Item time is stored in milliseconds and sent in seconds, so 5000123
            // becomes "5000".
            if (questions.size() > 0)
                loadQuestions(questions.get(questions.size() - 1).getTime() / 1000L + "", "bottom", pageType);
        }
    }

    @Override
    public void reload() {

        if (this.pageType == 5 || this.pageType == 6) {
            cachedFollowUsers.clear();
            cachedFollowUsers.addAll(followUsers);
            followUsers.clear();
            loadFollowUsers("", "");
        } else {
            cachedQuestions.clear();
            cachedQuestions.addAll(questions);
            questions.clear();
            loadQuestions("", "", pageType);
        }
    }

    @SuppressLint("CheckResult")
    private void loadFollowUsers(String direction, String timestamp) {
        // pageType 6 requests list type 1, and pageType 5 stays at 0.
        int type = 0;
        switch (pageType) {
            case 6:
                type = 1;
                break;
        }
        String uid = view.getUid();

        // The returned Disposable is not kept, which is why the CheckResult lint warning is
        // suppressed on this method. A late response therefore still reaches these callbacks.
        repository.getFollowUserList(uid, type, direction, timestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<UserProfileBean>>() {
                    @Override
                    public void accept(ArrayList<UserProfileBean> followPeople) {
                        if (view == null) return;
                        if (followPeople.size() > 0) {
                            // Pages hold up to 20 users, so a shorter page means the end has been
                            // reached. For example, 15 users sets noMore to true.
                            if (followPeople.size() < 20) {
                                view.setNoMore(true);
                            }
                            if (direction.equals("bottom")) {
                                followUsers.addAll(followPeople);
                            } else {
                                // A top load starts the list again, so the noMore state is set from
                                // this page before the new users are put at the head.
                                view.setNoMore(followPeople.size() < 20);
                                followUsers.addAll(0, followPeople); // 头插
                            }
                            view.showUserProfile(followUsers);
                        } else {
                            // An empty page ends paging but still shows the current list, so the
                            // view refreshes even when nothing was added.
                            view.setNoMore(true);
                            if (followUsers != null)
                                view.showUserProfile(followUsers);
                            else
                                view.showUserProfile(new ArrayList<UserProfileBean>()); // 显示空页面
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The failure is logged before the view check, so it is recorded even when
                        // the callback returns early.
                        com.socks.library.KLog.e(throwable.getMessage());
                        if (view == null) return;
                        // A failed bottom page stops further paging, while a failed top load
                        // leaves the noMore state as it was.
                        if (direction.equals("bottom")) {
                            view.setNoMore(true);
                        }
                        // Network and IO failures always show error 0. Other failures show error 1
                        // only while the user list is empty.
                        if (throwable instanceof NetworkException ||
                                throwable instanceof IOException) {
                            view.showError(0);
                        } else {
                            if (followUsers.size() == 0)
                                view.showError(1);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void loadQuestions(String time, String direction, int type) {
        // The question request also carries the view's type id along with the uid.
        repository.getQuestionList(time, direction, type, view.getUid(), view.getTypeId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Questions>() {
                    @Override
                    public void accept(Questions q) throws Exception {

                        if (q != null && q.getQuestions() != null) {
                            // Question pages hold up to 10 items. For example, 7 items marks the
                            // list as finished.
                            if (q.getQuestions().size() < 10) {
                                view.setNoMore(true);
                            }
                            // appendQuestions also sets noMore when the page is empty, without
                            // redrawing the view.
                            if (direction.equals("bottom")) {
                                appendQuestions(q.getQuestions());
                            } else {
                                view.setNoMore(q.getQuestions().size() < 10);
                                // A first page replaces the list, also when two refreshes overlap.
                                questions.clear();
                                prependQuestions(q.getQuestions());//头插
                            }
                        } else {
                            // When no question list comes back, a bottom load just stops paging. A
                            // top load puts back whatever reload last cached and shows it, which
                            // may be an empty list.
                            if (direction.equals("bottom")) {
                                view.setNoMore(true);
                            } else {
                                if (cachedQuestions.size() > 0)
                                    questions.addAll(cachedQuestions);
                                view.showQuestions(questions);
                            }

                        }
                        // The header notification is handled for any non-null response that
                        // carries one, whichever direction was requested.
                        if (q != null && q.getHeader_notification() != null) {
                            showHeaderNotification(q.getHeader_notification());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // These are the same error rules as the user path: network and IO failures
                        // always show error 0, and other failures show error 1 only when nothing
                        // is listed.
                        if (direction.equals("bottom")) {
                            view.setNoMore(true);
                        }
                        if (throwable instanceof NetworkException ||
                                throwable instanceof IOException) {
                            view.showError(0);
                        } else {
                            if (questions.size() == 0)
                                view.showError(1);
                        }
                    }
                });
    }


    /**
     * Converts each bean to a QuestionItem and adds it at the tail in server order. Hot and top
     * flags are set only by prependQuestions, not here.
     */
    private void appendQuestions(List<Questions.QuestionBean> questionBeenList) {
        for (int i = 0; i < questionBeenList.size(); i++) {
            Questions.QuestionBean bean = questionBeenList.get(i);
            QuestionItem item = new QuestionItem();
            item.setId(bean.getId());
            // A bean without a user gets empty uid, name and avatar strings.
            item.setUid(bean.getUser() != null ? bean.getUser().getUid() : "");
            item.setName(bean.getUser() != null ? bean.getUser().getName() : "");
            item.setImg(bean.getUser() != null ? bean.getUser().getAvatar() : "");
            // The server time is in seconds and is stored in milliseconds. loadMore divides it
            // back by 1000 for the cursor.
            item.setTime(bean.getUnix_created_at() * 1000L);
            item.setAnswrCount(bean.getReply_count());
            item.setSpeakCount(bean.getAudio_count());
            item.setText(bean.getMedia_content());
            item.setContent(bean.getContent());
            item.setSpeakUrl(bean.getAudio());
            item.setSpeakTime(bean.getAudio_duration());
            item.setImages(bean.getImages());
            item.setTemplateType(bean.getTemplateType());
            item.setShareCount(bean.getShare_count());
            item.setCreate_at(bean.getCreated_at());
            item.setUpdated_at(bean.getUpdated_at());
            // An item counts as a GIF only when the content image URL contains ".gif" or ".GIF"
            // anywhere in it.
            item.setGif(!StringUtils.isEmpty(bean.getContentImageUrl()) && (bean.getContentImageUrl().contains(".gif") || (bean.getContentImageUrl().contains(".GIF"))));
            item.setVideo(!(bean.getVideo() == null));
            item.setUser(bean.getUser());
            item.setViewCount(bean.getView_count());
            item.setVideoBean(bean.getVideo());
            item.setReply_audio(bean.getReply_audio());
            item.setReply_images(bean.getReply_images());
            item.setReply_video(bean.getReply_video());
            item.setContent_words_link(bean.getContent_words_link());
            // The reply id is stored as a string, and only when a reply is present.
            if (bean.getReply() != null) {
                item.setReplyId(bean.getReply().getIdX() + "");
                item.setReply(bean.getReply());

            }
            questions.add(item);
        }
        // An empty page only ends paging. A non-empty page redraws the whole list.
        if (questionBeenList.size() == 0) {
            view.setNoMore(true);
        } else
            view.showQuestions(questions);
    }

    /**
     * Walks the beans from last to first and inserts each one at index 0, so the page keeps server
     * order at the head. For example, [A, B, C] inserts C, then B, then A, giving A, B, C before
     * the older items.
     */
    private void prependQuestions(List<Questions.QuestionBean> questionBeenList) {
        for (int i = questionBeenList.size() - 1; i >= 0; i--) {
            Questions.QuestionBean bean = questionBeenList.get(i);
            QuestionItem item = new QuestionItem();
            item.setId(bean.getId());
            item.setUid(bean.getUser() != null ? bean.getUser().getUid() : "");
            item.setName(bean.getUser() != null ? bean.getUser().getName() : "");
            item.setTime(bean.getUnix_created_at() * 1000L);
            item.setImg(bean.getUser() != null ? bean.getUser().getAvatar() : "");
            item.setAnswrCount(bean.getReply_count());
            item.setSpeakCount(bean.getAudio_count());
            item.setText(bean.getMedia_content());
            item.setContent(bean.getContent());
            item.setSpeakUrl(bean.getAudio());
            item.setSpeakTime(bean.getAudio_duration());
            item.setImages(bean.getImages());
            item.setTemplateType(bean.getTemplateType());
            item.setHot(bean.getHot());
            item.setTop(bean.getTop());
            item.setShareCount(bean.getShare_count());
            item.setCreate_at(bean.getCreated_at());
            item.setUpdated_at(bean.getUpdated_at());
            item.setGif(!StringUtils.isEmpty(bean.getContentImageUrl()) && (bean.getContentImageUrl().contains(".gif") || (bean.getContentImageUrl().contains(".GIF"))));
            item.setVideo(!(bean.getVideo() == null));
            item.setUser(bean.getUser());
            item.setViewCount(bean.getView_count());
            item.setVideoBean(bean.getVideo());
            item.setReply_audio(bean.getReply_audio());
            item.setReply_images(bean.getReply_images());
            item.setReply_video(bean.getReply_video());
            item.setContent_words_link(bean.getContent_words_link());
            if (bean.getReply() != null) {
                item.setReplyId(bean.getReply().getIdX() + "");
                item.setReply(bean.getReply());
            }
            // The caller clears questions first on a top load, so in that case this rebuilds the
            // list rather than adding to it.
            questions.add(0, item);
        }
        view.showQuestions(questions);
    }

    private void showHeaderNotification(Questions.HeaderNotificationBean headerNotification) {
        // Passes the notification count and, when there is a last notification, its info;
        // otherwise it passes null.
        view.showCount(headerNotification.getCount(), headerNotification.getLast_notification() != null ? headerNotification.getLast_notification().getNotification_info() : null);
    }

    @Override
    public void clearData() {
        this.questions.clear();
        this.followUsers.clear();
        this.cachedFollowUsers.clear();
    }
}
