/*
 * Pairs a presenter that takes one reply submission (type, text, target id, voice and image paths)
 * with a LoginView-based view that gets upload progress, success and reply-button callbacks.
 */
package com.zenvelix.chinese.view.page.qa.replydetail;

import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.view.page.LoginView;

public interface ReplyContract {
    interface ReplyPresenter {
        void submitReply(int type, String answer, int id, String voicePath, String imagePath);
    }

    interface ReplyView extends LoginView {
        void onUploadProgress(int pr, int max);

        void onAnswerSubmitted(Reply reply);

        void onQuestionSubmitted(Reply reply);

        void setReplyEnabled(boolean b);
    }
}
