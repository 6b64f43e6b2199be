/*
 * Carries out the topic detail contract by subscribing to observables from the inherited
 * repository, each with a success consumer and an error consumer that forward results to the view.
 * The view reference is the only shared state: detachView sets it to null, and every callback
 * checks it first, so results that arrive after detaching are dropped. Read marking is the
 * exception: it calls the course repository singleton directly and never reports back. Casts on
 * the emitted values assume each repository call emits the type its handler expects.
 */
package com.zenvelix.chinese.view.page.topic.detail;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.dictionary.Article;
import com.zenvelix.chinese.model.bean.dictionary.Comment;
import com.zenvelix.chinese.model.bean.dictionary.CommentBody;
import com.zenvelix.chinese.model.course.CourseRepository;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TopicDetailPresenter extends AccountPresenter2
        implements TopicContract.TopicPresenter {

    /**
     * Set to null by detachView; every asynchronous callback tests it before use.
     */
    private TopicContract.TopicView view;

    public TopicDetailPresenter(TopicContract.TopicView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadArticle() {
        // The topic id and article parameter are read from the view before any null check, so the
        // view must still be attached when this is called.
        repository.getDictArticle(view.getTopicId(), view.getArticleParam())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleArticle((Article) o);
                    }

                    public void handleArticle(Article article) throws Exception {
                        if (view == null) return;
                        view.onArticleLoaded(article);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) throws Exception {
                        if (view == null) return;
                        // The message is logged before the view is told, so the error is recorded
                        // even if the view's handler fails.
                        com.socks.library.KLog.e(e.getMessage());
                        view.showError(e);
                    }
                });
    }


    @SuppressLint("CheckResult")
    @Override
    public void loadComments(int id) {
        // Returns early when detached, because the topic id below is read from the view.
        if (view == null) return;
        repository.getTopicComments(view.getTopicId(), String.valueOf(id))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleComments((ArrayList<Comment>) o);
                    }

                    public void handleComments(ArrayList<Comment> comments) throws Exception {
                        if (view == null) return;
                        view.onCommentsLoaded(comments);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) throws Exception {
                        if (view == null) return;
                        view.showError(e);
                        // The generic error is shown first, then the list-specific failure
                        // callback runs.
                        view.onCommentsLoadFailed();
                    }
                });
    }


    @Override
    public void markTopicRead(int topicId) {
        // A direct call on the singleton with no subscription, so the view gets no success or
        // failure callback.
        CourseRepository.getInstance().markTopicRead(topicId);
    }

    @SuppressLint("CheckResult")
    @Override
    public void commentTopic(String content) {
        // The request body has two keys, topic_id from the view and content as typed.
        Map<String, Object> params = new HashMap<>();
        params.put("topic_id", view.getTopicId());
        params.put("content", content);
        repository.commentTopic(params).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleComment((CommentBody) o);
            }

            public void handleComment(CommentBody body) throws Exception {
                if (view == null) return;
                // The view receives the inner Comment unwrapped from the CommentBody response.
                view.onCommentAdded(body.getComment());
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }

            public void handleError(Throwable e) throws Exception {
                if (view == null) return;
                view.onCommentFailed();
                view.showError(e);
            }
        });
    }


    @SuppressLint("CheckResult")
    @Override
    public void likeComment(Comment comment) {
        Map<String, Object> params = new HashMap<>();
        // The body is nested as {reply: {id, type}}. Type 1 is sent when the comment is not yet
        // liked and 0 when it already is, so one call toggles the like.
        Map<String, Object> reply = new HashMap<>();
        reply.put("id", comment.getId());
        if (comment.isLiked()) {
            reply.put("type", 0);
        } else {
            reply.put("type", 1);
        }
        params.put("reply", reply);
        repository.likeComment(params).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResult((RequestResult<Boolean>) o);
            }

            public void handleResult(RequestResult<Boolean> result) throws Exception {
                if (view == null) return;
                // The comment is changed only when the status equals 10000. For example, a liked
                // comment with count 5 sends type 0, and on that status it becomes unliked with
                // count 4. Any other status leaves it unchanged and the view is not notified.
                if (result.getStatus() == 10000) {
                    comment.setLiked(!comment.isLiked());
                    if (comment.isLiked()) {
                        comment.setLikeCount(comment.getLikeCount() + 1);
                    } else {
                        comment.setLikeCount(comment.getLikeCount() - 1);
                    }
                    view.onLikeChanged();
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }

            public void handleError(Throwable e) throws Exception {
                if (view == null) return;
                view.showError(e);
            }
        });

    }

    @SuppressLint("CheckResult")
    @Override
    public void collectTopic(String topicId, int type) {
        // The response body is ignored. Success echoes the requested type back to the view.
        repository.collectTopic(topicId, type).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResult((RequestResult<java.util.ArrayList>) o);
            }

            public void handleResult(RequestResult<java.util.ArrayList> result) throws Exception {
                if (view != null) {
                    view.onTopicCollected(type);
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }

            public void handleError(Throwable e) throws Exception {
                if (view != null) {
                    view.onCollectFailed(e);
                }
            }
        });
    }


    @Override
    public void detachView() {
        // After this, pending callbacks still run but return before touching the view.
        view = null;
    }
}
