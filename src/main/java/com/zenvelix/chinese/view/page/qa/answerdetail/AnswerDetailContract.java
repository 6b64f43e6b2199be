package com.zenvelix.chinese.view.page.qa.answerdetail;

import com.zenvelix.chinese.model.bean.qa.QuestionDetail;
import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.List;

/**
 * Contract between the older question detail page and AnswerDetailPresenterImpl.
 */
public interface AnswerDetailContract {

    interface AnswerDetailPresenter {
        /**
         * position "" loads the whole question; "top" and "bottom" load the replies newer than or
         * older than lastId.
         */
        void loadQuestionDetail(String questionId, String lastId, String position);

        void loadNewerReplies(String questionId, String newestId);

        void loadMoreReplies(String questionId, String lastId);

        void voteReply(String replyId, int type);

        void acceptReply(String replyId);

        /**
         * Reports the reply.
         */
        void reportReply(String questionId, String replyId);

        /**
         * Deletes the reply.
         */
        void deleteReply(String replyId);

        void closeQuestion(String questionId);

        void reportQuestion(String questionId);
    }

    interface AnswerDetailView extends LoginView {
        void hideLoading();

        void showQuestion(QuestionDetail data);

        /**
         * answer is the accepted reply, which a page of replies does not include.
         */
        void onRepliesLoaded(List<Reply> replies, String position, Reply answer);

        void refreshData();
    }
}
