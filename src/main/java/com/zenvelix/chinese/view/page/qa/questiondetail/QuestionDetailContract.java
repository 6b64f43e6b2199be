package com.zenvelix.chinese.view.page.qa.questiondetail;

import com.zenvelix.chinese.model.bean.qa.QuestionDetail;
import com.zenvelix.chinese.model.bean.qa.Questions;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.List;

/**
 * Contract between the question detail screen and QuestionDetailPresenter.
 */
public interface QuestionDetailContract {

    interface QuestionDetailView extends LoginView {
        /**
         * The reply to bring into view, sent with every detail request.
         */
        String getQuestionCode();

        void showProgress();

        void hideProgress2();

        void showQuestionDetail(QuestionDetail detail);

        /**
         * type is "top" for a refresh and "bottom" for the next page.
         */
        void showQuestionDetailFor(QuestionDetail detail, String type);

        /**
         * Reloads the question.
         */
        void showError();

        void showQuestions(List<Questions.QuestionBean> questions);
    }

    interface CommentCallback {
        void loadMoreReplies(String questionId, String sort);

        void loadQuestionDetail(String questionId, String sort, String order);

        void likeOrDislikeReply(String replyId, int action);

        void setBestAnswer(String questionId, String replyId);

        void reportReply(String replyId);

        void deleteReply(String replyId);

        void closeAnswer(String questionId);

        void reportQuestion(String questionId);
    }
}
