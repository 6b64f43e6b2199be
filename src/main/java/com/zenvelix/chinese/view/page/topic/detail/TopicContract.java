/*
 * Declares the two sides of the topic detail screen. The view supplies the topic id and article
 * parameter and receives results and failures. The presenter starts article and comment loads,
 * posting, liking, collecting and read marking, and detachView ends the pairing.
 */
package com.zenvelix.chinese.view.page.topic.detail;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.dictionary.Article;
import com.zenvelix.chinese.model.bean.dictionary.Comment;
import com.zenvelix.chinese.view.page.LoadingView;

import java.util.ArrayList;

public interface TopicContract {
    interface TopicView {

        public String getTopicId();

        public String getArticleParam();

        void onCommentFailed();

        void onCommentsLoadFailed();

        void onArticleLoaded(Article article);

        void onCommentsLoaded(ArrayList<Comment> comments);

        void onCollectFailed(Throwable throwable);

        void onCommentAdded(Comment comment);

        /**
         * Receives the same type value that was passed to collectTopic.
         */
        void onTopicCollected(int type);

        /**
         * Called after the presenter has already flipped the comment's liked flag and adjusted its
         * count in place.
         */
        void onLikeChanged();

        void showError(Throwable throwable);
    }

    interface TopicPresenter extends LoadingView {

        void loadArticle();

        void markTopicRead(int id);

        @SuppressLint("CheckResult")
        void commentTopic(String content);

        void likeComment(Comment comment);

        /**
         * The id is sent to the repository as a string, alongside the view's topic id.
         */
        void loadComments(int id);

        void collectTopic(String topicId, int isCollected);

        void detachView();

    }

}
