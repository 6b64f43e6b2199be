/*
 * Loads notifications of the category the view names, keeps them in one ordered list, and passes
 * that list to the view after each change. A full refresh resets the list and the two time
 * cursors, and further pages are then fetched from those cursors: older items are appended, newer
 * items are prepended. Each server record is converted to an item, with its type string mapped to
 * an integer code, and the cursors widen to cover it. Requests run on the io scheduler, and
 * callbacks run on the main thread, where the shared list and cursors are changed.
 */
package com.zenvelix.chinese.view.page.qa.notifition;

import com.zenvelix.chinese.model.bean.Result;
import com.zenvelix.chinese.model.bean.qa.Notifications;
import com.zenvelix.chinese.model.request.qa.Notification;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationPresenter extends AccountPresenter2 implements NotificationContract.Presenter {
    NotificationContract.View2 view;
    /**
     * The same list object is handed to the view on every update.
     */
    List<NotificationItem> notifications = new ArrayList<>();
    /**
     * Newest and oldest creation times seen, in Unix seconds; the start values 0 and
     * Long.MAX_VALUE make the first item set both.
     */
    long newestTime = 0;
    long oldestTime = Long.MAX_VALUE;
    /**
     * Maps server type strings to the codes stored in NotificationItem; the fragment treats code 4
     * as a follow.
     */
    Map<String, Integer> typeCodes = new HashMap<>();

    public NotificationPresenter(NotificationContract.View2 view) {
        typeCodes.put("reply-to-ask", 0);
        typeCodes.put("reply-to-reply", 1);
        typeCodes.put("mark-as-best", 2);
        typeCodes.put("reply-be-liked", 3);
        typeCodes.put("follow", 4);
        this.view = view;
    }

    public void refresh() {
        // clear old notifications
        notifications.clear();
        newestTime = 0;
        oldestTime = Long.MAX_VALUE;
        loadInitial();
    }

    public void loadMore() {
        // Pages backwards from the oldest time. For example, with items at 1700 and 1500 seconds,
        // this sends "1500" with "bottom", and loadNewer sends "1700" with "top".
        if (notifications.size() > 0) {
            fetchNotifications("" + oldestTime, "bottom");
        }
    }

    public void loadNewer() {
        if (notifications.size() > 0) {
            fetchNotifications("" + newestTime, "top");
        }else {
            // With an empty list, both parameters are empty strings, and the result goes down the
            // prepend path because the direction is not "bottom".
            fetchNotifications("", "");
        }
    }

    public void markRead(NotificationItem notificationItem) {
        // send read ack;
        Map<String, Object> body = Notification.buildRequestBody(notificationItem.getNotificationId(), false, notificationItem.getRead());
        repository.postNotificationMark(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                               @Override
                               public void accept(Result result) throws Exception {
                                   // do nothing for the time being
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                               }
                           }
                );
        view.showNotifications(notifications);
    }

    public void markAllRead() {
        view.showLoadingDialog();
        repository.postNotificationMarkAll().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                               @Override
                               public void accept(Result result) throws Exception {
                                   // force refresh
                                   view.refresh();
                                   view.hideProgress();
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   view.hideProgress();
                               }
                           }
                );
        view.showNotifications(notifications);
    }

    private void loadInitial() {
        repository.getNotificationList("", "", view.getTypeName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Notifications>() {
                               @Override
                               public void accept(Notifications notificationsList) throws Exception {
                                   if (notificationsList != null && notificationsList.getNotifications() != null) {
                                       // Paging is turned back on first, then turned off when the
                                       // batch is smaller than 10. For example, 7 items are
                                       // appended and paging stops, while 10 items leave it on.
                                       view.setNoMore(false);
                                       appendNotifications(notificationsList.getNotifications());
                                       if (notificationsList.getNotifications().size() < 10) {
                                           view.setNoMore(true);
                                       }
                                   } else {
                                       // A missing body ends paging and shows the current list,
                                       // which is empty right after a refresh.
                                       view.setNoMore(true);
                                       view.showNotifications(notifications);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   view.showLoadError();
                                   throwable.printStackTrace();
                               }
                           }
                );
    }

    private void fetchNotifications(String time, String direction) {
        repository.getNotificationList(time, direction, view.getTypeName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Notifications>() {
                               @Override
                               public void accept(Notifications notificationsList) throws Exception {
                                   if (notificationsList != null && notificationsList.getNotifications() != null) {
                                        // Older pages go to the end and newer pages to the front;
                                        // a missing body ends paging for "bottom", or just shows
                                        // the list again for other directions, which stops the
                                        // refresh spinner.
                                        if(direction.equals("bottom")) {
                                            appendNotifications(notificationsList.getNotifications());
                                        }else {
                                            prependNotifications(notificationsList.getNotifications());
                                        }
                                   } else {
                                       if (direction.equals("bottom")) {
                                           view.setNoMore(true);
                                       }else {
                                           view.showNotifications(notifications);
                                       }
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   throwable.printStackTrace();
                                   // Failures are only reported to the view; the list and cursors
                                   // stay unchanged.
                                   view.showLoadError();
                               }
                           }
                );
    }

    private void appendNotifications(List<Notifications.NotificationsBean> inc) {
        for (int i = 0; i< inc.size(); i++) {
            Notifications.NotificationsBean nb = inc.get(i);
            NotificationItem ni = new NotificationItem();
            ni.setNotificationId(nb.getId());
            ni.setNotificationInfo(nb.getNotification_info());
            ni.setTimestamp(nb.getUnix_created_at() * 1000L);
            // The sender object is read without a null check, while a missing question simply
            // leaves the question id null.
            ni.setAvatarUrl(nb.getFrom().getAvatar());
            if(nb.getQuestion() != null) {
                ni.setQuestionId(nb.getQuestion().getId());
            }
            ni.setRead(nb.getReaded() == 1);
            ni.setParentId(nb.getPid());
            ni.setReplyId(nb.getRid());
            ni.setCreatedAt(nb.getCreated_at());
            // The view is told once for every unread item in the batch.
            if(!ni.getRead()) {
                view.onDataChanged();
            }
            ni.setNotificationType(typeCodes.get(nb.getNotification_type()));
            updateTimeRange(nb);
            notifications.add(ni);
        }
        // An empty batch only ends paging and does not show the list again.
        if (inc.size() == 0) {
            view.setNoMore(true);
        } else {
            view.showNotifications(notifications);
        }
    }

    private void prependNotifications(List<Notifications.NotificationsBean> inc) {
        // Walking the batch backwards while inserting at index 0 keeps the batch order on top. For
        // example, batch [A,B,C] is inserted as C, then B, then A, giving [A,B,C, old items].
        for (int i = inc.size() - 1; i >= 0; --i) {
            // reverse Prepend
            Notifications.NotificationsBean nb = inc.get(i);
            NotificationItem ni = new NotificationItem();
            ni.setNotificationId(nb.getId());
            ni.setNotificationInfo(nb.getNotification_info());
            ni.setTimestamp(nb.getUnix_created_at() * 1000L);
            ni.setAvatarUrl(nb.getFrom().getAvatar());
            if(nb.getQuestion() != null) {
                ni.setQuestionId(nb.getQuestion().getId());
            }
            ni.setRead(nb.getReaded() == 1);
            ni.setCreatedAt(nb.getCreated_at());
            ni.setParentId(nb.getPid());
            ni.setReplyId(nb.getRid());
            if(!ni.getRead()) {
                view.onDataChanged();
            }
            ni.setNotificationType(typeCodes.get(nb.getNotification_type()));
            updateTimeRange(nb);
            notifications.add(0, ni);
        }
        // Shows the list even for an empty batch, so a pull-to-refresh spinner always stops.
        view.showNotifications(notifications);
    }

    /**
     * Uses the raw seconds value, not the milliseconds kept in the item, so the cursors are in the
     * same unit the requests send.
     */
    private void updateTimeRange(Notifications.NotificationsBean qb) {
        if (qb.getUnix_created_at() > newestTime) {
            newestTime = qb.getUnix_created_at();
        }
        if (qb.getUnix_created_at() < oldestTime) {
            oldestTime = qb.getUnix_created_at();
        }
    }
}
