/*
 * Loads a course's details on the io scheduler and turns each sentence into a ChatMessage numbered
 * by its list index. Each message gets a local audio path built from the files directory, the
 * course id and the sentence's object id. On the main thread the presenter then shows the title
 * and messages and hides progress. A failure hides progress and logs the message.
 */
package com.zenvelix.chinese.view.page.chat;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.ChatMessage;
import com.zenvelix.chinese.model.bean.bean2.CourseBean;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ChatPresenterImpl extends AccountPresenter2 implements ChatContract.ChatPresenter {

  private ChatContract.ChatView view;

  public ChatPresenterImpl(ChatContract.ChatView view) {
    this.view = view;
  }

  public void loadCourse(int levelId, int catId, int courseId) {
    // The loading dialog opens before the query; both the success and error paths call
    // hideProgress.
    view.showLoadingDialog();
    repository.getCourseDetail(levelId, catId, courseId)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Consumer() {
          public void accept(Object o) throws Exception {
            onCourseLoaded((CourseBean) o);
          }

          public void onCourseLoaded(CourseBean it) throws Exception {
            com.socks.library.KLog.d("size" + it);

            List<ChatMessage> messages = new ArrayList<>();
            int size = it.getSentenceList().size();
            for (int i = 0; i < size; i++) {
              CourseBean.SentenceBean sentence = it.getSentenceList().get(i);
              ChatMessage data = new ChatMessage(i,
                  sentence.getSentencePy(),
                  sentence.getSentenceCn(),
                  sentence.getSentenceEn(), -1,
                  sentence.getComposeCn(),
                  sentence.getComposePy(),
                  sentence.getObjectId(),
                  PandaApplication.getFilesDirPath()+courseId+"/audio/"+sentence.getObjectId()+".mp3");
              messages.add(data);
            }
            view.showTitle(it.getCourseName());
            view.showMessages(messages);
            view.hideProgress();
          }
        }, new Consumer() {
          public void accept(Object o) throws Exception {
            onLoadFailed((Throwable) o);
          }

          public void onLoadFailed(Throwable it) throws Exception {
            view.hideProgress();
            com.socks.library.KLog.e(it.getMessage());
          }
        });

  }


}
