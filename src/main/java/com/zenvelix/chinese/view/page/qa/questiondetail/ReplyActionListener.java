package com.zenvelix.chinese.view.page.qa.questiondetail;

import android.widget.ImageView;

import com.zenvelix.chinese.model.bean.qa.Reply;

/**
 * Callbacks from one reply row. Like, set-best-answer, delete and report receive the adapter
 * position. The reply-level clicks receive the Reply itself.
 */
public interface ReplyActionListener {

    public void onImageClick(String imageUrl,ImageView imageView);

    public void onLikeClick(String replyId,int position);

    public void onSetBestAnswerClick(String replyId,int position);

    public void onDeleteClick(String replyId,int position);

    public void onReportClick(String replyId,int position);

    public void onReplyMoreClick(String replyId,Reply replyItem);

    public void onReplyClick(String replyId,Reply replyItem);

    public void onReplyLongClick(String replyId,Reply replyItem);
}
