/*
 * Declares the two sides of the reply screen. CommentView receives loaded replies, new replies and
 * delete results, and CommentActionListener carries requests to load and page replies, like,
 * report, delete and pick a best answer.
 */
package com.zenvelix.chinese.view.page.qa.comment;

import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.List;

public interface CommentContract {
    interface CommentView extends LoginView {
        void showReplies(List<Reply> replies, final String type);
        void hideLoading();
        void refreshData();
        void addReply(Reply reply);
        /**
         * The position lets the view match the result to the row that deleteReply was called for.
         */
        void onReplyDeleted(boolean deleted, String replyId, int position);
    }

    interface CommentActionListener {
        void loadReplyDetail(String commentId, String lastId, String dir, boolean silent);
        void setBestAnswer(String questionId, String replyId);
        void reportReply(String commentId);
        /**
         * The operateType is sent as the LikeReply request's type.
         */
        void onLikeClicked(String commentId, int operateType);
        /**
         * Older and newer pages are both keyed by the comment id plus the id of the reply at the
         * edge already shown.
         */
        void loadMoreReplies(String commentId,String lastId);
        void loadNewerReplies(String commentId, String lastId);
        void deleteReply(String commentId, int position);
    }
}
