/*
 * Binds a list of top-level Reply objects to RecyclerView rows. Each row shows the author, time,
 * optional tag text, image, pinyin-linked content, audio length, like and dislike counts, and a
 * nested list of second-level replies from CommentL2Adapter. Row taps go to OnItemClickListener
 * and word-block taps go to OnBlockClickListener. Reply, vote, menu and view-replies actions go to
 * OnCommentClickListener. Holders read all three listeners from the adapter when a tap happens,
 * not when the row is bound. Like, dislike and the more menu first pass through
 * SignInManager.checkLoginStatus. setReplies must run before addReply or appendReplies, because
 * both change the list directly.
 */
package com.zenvelix.chinese.view.page.qa.answerdetail;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.widget.PinyinTextView;
import com.zenvelix.chinese.view.widget.PlayAudioWidget;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;

import java.util.ArrayList;
import java.util.List;

public class CommentL1Adapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    private AudioUtil audioPlayer;
    /**
     * Null until setReplies is called. While it is null, getItemCount reports 0.
     */
    List<Reply> replies;
    private OnItemClickListener itemClickListener;
    private OnCommentClickListener commentClickListener;
    /**
     * Used only to show the permission toast when a like or dislike is refused.
     */
    private BaseFragment fragment;
    /**
     * If this is null, taps on linked word blocks do nothing.
     */
    OnBlockClickListener blockClickListener;


    public CommentL1Adapter(Context c, BaseFragment baseFragment){

        context = c;
        inflater = LayoutInflater.from(context);
        audioPlayer = AudioUtil.getInstance();
        fragment=baseFragment;
    }

    public Level1ViewHolder createHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = inflater.inflate(R.layout.item_qa_answer_l1, parent, false);
        return new Level1ViewHolder(itemView);
    }

    public void bindHolder(Level1ViewHolder holder, int position) {

        holder.bind(position, replies.get(position));
    }

    /**
     * Keeps the caller's list rather than a copy, so later addReply and appendReplies calls change
     * that same list.
     */
    public void setReplies(List<Reply> data) {
        replies = data;
        notifyDataSetChanged();
    }

    public void addReply(Reply reply){
        if (null != reply){
            // A chosen reply at index 0 stays on top. For example, [best, a, b] becomes [best,
            // new, a, b]. An empty list, or one whose first reply is not chosen, gets the new
            // reply at index 0.
            if (replies.size() != 0 && replies.get(0).getChoosed() == 1){
                replies.add(1,reply);
                notifyItemInserted(1);
                // Each holder stores its bound position and hands it to callbacks. The rows after
                // the insertion point are rebound so those stored positions shift too. With 4
                // items after the insert, this rebinds rows 1 to 3.
                notifyItemRangeChanged(1, replies.size() - 1);
            } else {
                replies.add(0, reply);
                notifyItemInserted(0);
                notifyItemRangeChanged(0,replies.size());
            }
        }
    }

    /**
     * The parameter shadows the field.
     */
    public void appendReplies(List<Reply> replies){
        // The count is taken before addAll, so the start of the inserted range is the new size
        // minus the count. For example, 10 existing plus 5 added gives size 15 and a range of 10
        // to 14.
        int addedCount = replies.size();
        this.replies.addAll(this.replies.size(), replies);
        notifyItemRangeInserted(this.replies.size() - addedCount, addedCount);
    }

    @Override
    public int getItemCount() {
        return replies == null ? 0 : replies.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every holder comes from createHolder, so the cast always matches.
        bindHolder((Level1ViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    class Level1ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView userAvatar;
        private TextView usernameText;
        private TextView timeText;
        private LinearLayout selectLayout;
        private TextView selectText;
        private PinyinTextView contentText;
        private LinearLayout titleLayout;
        private LinearLayout imageLayout;
        private ImageView imageView;
        private LinearLayout speakLayout;
        private PlayAudioWidget audioWidget;
        private TextView speakTimeText;
        private ImageView replyIcon;
        private ImageView likeIcon;
        private ImageView unlikeIcon;
        private TextView likeText;
        private TextView unlikeText;
        private ImageView moreIcon;
        private LinearLayout bestAnswerLayout;
        private LinearLayout bestAnswerBottomLayout;
        private LinearLayout level2Layout;
        private RecyclerView level2RecyclerView;
        private TextView viewMoreText;
        private CommentL2Adapter level2Adapter;
        Reply reply;
        PopupWindow popupWindow;
        /**
         * Adapter position at the last bind. It is passed to the like, dislike, best-answer,
         * delete and report callbacks.
         */
        int position;

        public Level1ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click before the first bind has no reply and is skipped. The listener
                    // receives the reply id.
                    if (itemClickListener != null && reply != null) {
                        itemClickListener.onItemClick(v,reply.getId(),reply);
                    }
                }
            });
            bestAnswerLayout = (LinearLayout)itemView.findViewById(R.id.best_answer_ll);
            bestAnswerBottomLayout = (LinearLayout)itemView.findViewById(R.id.best_answer_bottom_ll);
            userAvatar = (ImageView)itemView.findViewById(R.id.user_iv);
            usernameText = (TextView)itemView.findViewById(R.id.username_tv);
            timeText = (TextView)itemView.findViewById(R.id.time_tv);
            selectLayout = (LinearLayout)itemView.findViewById(R.id.select_ll);
            selectText = (TextView)itemView.findViewById(R.id.select_tv);
            contentText = (PinyinTextView)itemView.findViewById(R.id.comment_content_tv);
            titleLayout = (LinearLayout)itemView.findViewById(R.id.ll_title);
            imageLayout = (LinearLayout)itemView.findViewById(R.id.image_ll);
            imageView = (ImageView) itemView.findViewById(R.id.image_iv);
            speakLayout = (LinearLayout)itemView.findViewById(R.id.ll_speak);
            audioWidget = (PlayAudioWidget)itemView.findViewById(R.id.play_paw);
            // The audio, reply, like, dislike, nested-section, view-more and author views all
            // route to this holder's onClick.
            audioWidget.setOnClickListener(this);
            speakTimeText = (TextView)itemView.findViewById(R.id.tv_speak_time);
            replyIcon = (ImageView)itemView.findViewById(R.id.reply_iv);
            replyIcon.setOnClickListener(this);
            itemView.findViewById(R.id.reply_tv).setOnClickListener(this);
            likeIcon = (ImageView)itemView.findViewById(R.id.like_iv);
            likeIcon.setOnClickListener(this);
            unlikeIcon = (ImageView)itemView.findViewById(R.id.unlike_iv);
            unlikeIcon.setOnClickListener(this);
            likeText = (TextView)itemView.findViewById(R.id.like_tv);
            unlikeText = (TextView)itemView.findViewById(R.id.unlike_tv);
            moreIcon = (ImageView)itemView.findViewById(R.id.more_iv);

            level2Layout = (LinearLayout)itemView.findViewById(R.id.level2comment_ll);
            level2Layout.setOnClickListener(this);
            // Each holder owns one nested adapter and reuses it across binds.
            level2Adapter = new CommentL2Adapter(context);
            level2Adapter.setOnItemClickListener(new CommentL2Adapter.OnReplyClickListener() {
                @Override
                public void onItemClick(int replyId, Reply reply) {
                    // A tap on any nested reply opens the thread of the outer reply. The tapped
                    // reply's id and object are ignored.
                    if (commentClickListener != null && Level1ViewHolder.this.reply != null) {
                        commentClickListener.onViewRepliesClick(String.valueOf(Level1ViewHolder.this.reply.getId()), Level1ViewHolder.this.reply);
                    }
                }
            });
            level2RecyclerView = (RecyclerView)itemView.findViewById(R.id.comment_l2_rv);
            viewMoreText = (TextView)itemView.findViewById(R.id.view_more_replys_tv);
            viewMoreText.setOnClickListener(this);

            itemView.findViewById(R.id.user_info).setOnClickListener(this);
        }


        void bind(int pos, final Reply reply) {
            position = pos;
            // A null reply only updates position. The views and this.reply keep what the previous
            // bind set.
            if (reply == null) {
                return;
            }
            this.reply = reply;
            // The best-answer banner appears only when the chosen reply sits at position 0.
            if (reply.getChoosed() ==1 && pos == 0) {
                bestAnswerLayout.setVisibility(View.VISIBLE);
            }else{
                bestAnswerLayout.setVisibility(View.GONE);
            }
            // With no author, the avatar and name views are not touched in this bind.
            if (reply.getFrom() != null) {
                Glide
                        .with(context)
                        .load(reply.getFrom().getUAvatarUrl())
                        .asBitmap()
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.me_login_avatar)
                        .transform(new BitmapTransformation[]{new CircleBorderTransformation(context)})
                        .into(userAvatar);
                usernameText.setText(reply.getFrom().getUName());
            }
            String imageUrl = null;
            timeText.setText(DateUtils.formatDateString(reply.getCreatedAt()));
            if (reply.getExtra() != null && !reply.getExtra().equals("")) {
                selectLayout.setVisibility(View.VISIBLE);
                selectText.setText(reply.getExtra());
            } else {
                selectLayout.setVisibility(View.GONE);
            }
            if (reply.getImages() != null) {
                imageUrl=reply.getImages().getMedium().getUrl();
            } else {
                imageUrl="";
            }


            // A blank URL, or a null URL from the image bean, hides the image section.
            if (imageUrl == null || imageUrl.trim().equals("")) {
                imageLayout.setVisibility(View.GONE);
            } else {
                imageLayout.setVisibility(View.VISIBLE);
                Glide
                        .with(context)
                        .load(imageUrl)
                        .asBitmap()
                        .into(imageView);
                // Runs after layout so the view's width is known, then sets a 16:9 height with
                // integer division. For example, width 1080 gives 1080/16 = 67, and 67*9 = 603.
                // Width 0 before layout, or any width under 16, gives 0, and the size is left as
                // it is.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        int width=imageView.getWidth();
                        int height =(width/16)*9;
                        if(height>0){
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                        }
                    }
                });
            }
            if (reply.getContent() == null || reply.getContent().equals("")) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                // Without link data the content is shown as plain text. With link data, the text
                // comes from getContentX instead.
                if(reply.getContent_words_link()==null){
                    contentText.setText(reply.getContent());
                }else {
                    Reply.ContentWordsLinkBean linkBean =reply.getContent_words_link();
                    List<PinyinTextView.WordBlock> wordBlocks = new ArrayList<>();
                    if(linkBean.getWords_link() != null&&linkBean.getWords_link().size()>0) {
                        for (int i = 0; i < linkBean.getWords_link().size(); i++) {
                            Reply.ContentWordsLinkBean.WordsLinkBean bean = linkBean.getWords_link().get(i);
                            // Turns a position and a length into an inclusive "start,end" range.
                            // For example, pos 3 and len 2 give "3,4". Blocks are numbered from 1,
                            // and type "name" maps to 1 while any other type maps to 0.
                            StringBuffer stringBuffer = new StringBuffer()
                                    .append(bean.getPos_len().getPos())
                                    .append(",")
                                    .append(bean.getPos_len().getPos() + bean.getPos_len().getLen() - 1);
                            wordBlocks.add(contentText.new WordBlock(i + 1, bean.getType().equals("name")? 1:0, bean.getSlug(), stringBuffer.toString()));
                        }
                    }
                    contentText.setLinkedText(wordBlocks,linkBean.getContentX());
                    contentText.setOnBlockClickListener(new PinyinTextView.OnBlockClickListener() {
                        @Override
                        public void onBlockClick(PinyinTextView.PinyinBlock pinyinBlock) {
                            if (null != blockClickListener){
                                blockClickListener.onBlockClick(pinyinBlock);
                            }
                        }
                    });
                }
            }
            if (reply.getAudioUrl() == null || reply.getAudioUrl().equals("")) {
                speakLayout.setVisibility(View.GONE);
            } else {
                speakLayout.setVisibility(View.VISIBLE);
                // Adds two single quotes after the duration, so 12 is shown as 12''.
                speakTimeText.setText(reply.getAudioDuration() + "''");
            }
            likeText.setText(String.valueOf(reply.getLike_count()));
            unlikeText.setText(String.valueOf(reply.getDislike_count()));
            // Only a flag of exactly 1 selects the pressed icon. Any other value shows the default
            // icon.
            if (reply.getIsLike() == 1) {
                likeIcon.setImageResource(R.drawable.qa_question_like_pressed);
            } else {
                likeIcon.setImageResource(R.drawable.qa_question_like_default);
            }
            if (reply.getIsDislike() == 1) {
                unlikeIcon.setImageResource(R.drawable.qa_question_unlike_pressed);
            } else {
                unlikeIcon.setImageResource(R.drawable.qa_question_unlike_default);
            }
            // The adapter, its data and a new layout manager are set on every bind, so a recycled
            // row shows this reply's nested list.
            level2RecyclerView.setAdapter(level2Adapter);
            level2Adapter.setReplies(reply.getReplys());
            level2RecyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

            // Returning true consumes every touch on the icon, and only ACTION_UP acts. The
            // callbacks use the reply captured by this bind.
            moreIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            SignInManager.checkLoginStatus(new SignInManager.SignInCallback(){

                                @Override
                                public void onGoogleSignIn() {
                                    showPopupMenu(moreIcon,reply.getId());
                                }

                                @Override
                                public void onFacebookSignIn() {
                                    Intent intent = new Intent();
                                    intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                                    intent.putExtra("login_view_type", "all_page");
                                    intent.putExtra("login_event_type", "onMoreBtnClick");
                                    PandaApplication.getInstance().sendBroadcast(intent);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            // getReplys is read without a null check here and is also passed to the nested
            // adapter, so each reply needs a non-null list. The nested section shows only when
            // that list has at least one entry.
            if (reply.getReplys().size() > 0) {
                level2Layout.setVisibility(View.VISIBLE);
            } else {
                level2Layout.setVisibility(View.GONE);
            }
            // The plural is used only for counts above 1. Both 0 and 1 read as "Reply", for
            // example "View 0 Reply".
            if (reply.getReplysCount() > 1) {
                viewMoreText.setText("View "+reply.getReplysCount()+" Replies");
            } else {
                viewMoreText.setText("View "+reply.getReplysCount()+" Reply");
            }
        }

        /**
         * Picks one menu. canDelete 1 gives delete only. Otherwise canBestReply 1 gives best
         * answer plus report, and anything else gives report alone. Menu taps use the holder's
         * reply and position at the moment of the tap.
         */
        private void showPopupMenu(View view,int id){
            PopupMenu popupMenu = new PopupMenu(context, view, Gravity.RIGHT);
            if(reply.getCanDelete()==1){
                popupMenu.getMenuInflater().inflate(R.menu.qa_delete, popupMenu.getMenu());
            }else{
                if(reply.getCanBestReply()==1){
                    popupMenu.getMenuInflater().inflate(R.menu.qa_bestanswer_report, popupMenu.getMenu());
                }else {
                    popupMenu.getMenuInflater().inflate(R.menu.qa_report, popupMenu.getMenu());
                }
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.item_set_best_answer:
                            commentClickListener.onSetBestAnswerClick(String.valueOf(reply.getId()), position);
                            break;
                        case R.id.item_delete:
                            commentClickListener.onDeleteClick(String.valueOf(reply.getId()), position);
                            break;
                        case R.id.item_report:
                            commentClickListener.onReportClick(String.valueOf(reply.getId()), position);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            popupMenu.show();

        }

        @Override
        public void onClick(View view) {

            // Dispatches on the id of the tapped view. Ids not listed here are ignored.
            switch (view.getId()) {
                case R.id.play_paw:
                    com.socks.library.KLog.e("Level1Comment"+this.getClass().getSimpleName()+"  HashCode:"+audioWidget.hashCode());
                    // The widget toggles playback of this row's audio URL, starting it or stopping
                    // it.
                    audioWidget.togglePlay(reply.getAudioUrl());
                    break;
                case R.id.view_more_replys_tv:
                case R.id.level2comment_ll:
                    // Both the view-more text and the nested section open the full reply thread.
                    commentClickListener.onViewRepliesClick(String.valueOf(reply.getId()), reply);
                    break;
                case R.id.reply_iv:
                case R.id.reply_tv:
                    if (commentClickListener != null) {
                        commentClickListener.onReplyClick(String.valueOf(reply.getId()), reply);
                    }
                    break;
                case R.id.like_iv:
                    SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                        @Override
                        public void onGoogleSignIn() {
                            // In this callback a reply already liked does nothing. Not liked with
                            // canLike 0 shows a toast. Not liked with canLike 1 updates the count
                            // and icon in the row first, then notifies the listener.
                            if(reply.getIsLike()==0 && reply.getCanLike()==0) {
                                fragment.showToast("You Have No Permission!");
                            }else if(reply.getIsLike()==0 && reply.getCanLike()==1){
                                reply.addOneLike();
                                likeIcon.setImageResource(R.drawable.qa_question_like_pressed);
                                likeText.setText(String.valueOf(reply.getLike_count()));
                                if (commentClickListener != null) {
                                    commentClickListener.onLikeClick(String.valueOf(reply.getId()), position);
                                }
                            }
                        }

                        @Override
                        public void onFacebookSignIn() {
                            // This callback forwards the like with no local check or count change.
                            if (commentClickListener != null) {
                                commentClickListener.onLikeClick(String.valueOf(reply.getId()), position);
                            }
                        }
                    });

                    break;
                case R.id.unlike_iv:
                    SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                        @Override
                        public void onGoogleSignIn() {
                            // Same rules as like, using the dislike flag, the canDislike
                            // permission and the dislike count.
                            if(reply.getIsDislike()==0 && reply.getCanDislike()==0){
                                fragment.showToast("You Have No Permission!");
                            }else if(reply.getIsDislike()==0 && reply.getCanDislike()==1) {
                                reply.addOneDisLike();
                                unlikeIcon.setImageResource(R.drawable.qa_question_unlike_pressed);
                                unlikeText.setText(String.valueOf(reply.getDislike_count()));
                                if (commentClickListener != null) {
                                    commentClickListener.onDislikeClick(String.valueOf(reply.getId()), position);
                                }
                            }
                        }

                        @Override
                        public void onFacebookSignIn() {
                            if (commentClickListener != null) {
                                commentClickListener.onDislikeClick(String.valueOf(reply.getId()), position);
                            }
                        }
                    });

                    break;
                // The report, set-best and delete cases forward to the listener and then close
                // popupWindow if one is set.
                case R.id.report_tv:
                    if (commentClickListener != null) {
                        commentClickListener.onReportClick(String.valueOf(reply.getId()), position);
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.set_best_tv:
                    if (commentClickListener != null) {
                        commentClickListener.onSetBestAnswerClick(String.valueOf(reply.getId()), position);
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.delete_tv:
                    if (commentClickListener != null) {
                        commentClickListener.onDeleteClick(String.valueOf(reply.getId()), position);
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.user_info:
                    // Opens RouteActivity with route id 12 and the author's uid. A reply without
                    // an author, which bind allows, opens nothing.
                    if (reply.getFrom() == null) break;
                    Intent intent = new Intent(CommentL1Adapter.this.context, RouteActivity.class);
                    intent.putExtra("need_show_status_bar", true);
                    intent.putExtra("route_id", 12);
                    intent.putExtra("uid", reply.getFrom().getUId());
                    CommentL1Adapter.this.context.startActivity(intent);
                    break;

            }
        }
    }

    /**
     * replyId is the reply's int id, and reply is the row's bound object.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int replyId, Reply reply);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        itemClickListener = listener;
    }

    public void setOnCommentClickListener(OnCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    public void setOnBlockClickListener(OnBlockClickListener onBlockClickListener){
        blockClickListener = onBlockClickListener;
    }

    /**
     * Ids arrive as the string form of the reply's int id. Position is the holder's last bound
     * adapter position.
     */
    public interface OnCommentClickListener {
        void onViewRepliesClick(String replyId, Reply reply);

        void onReplyClick(String replyId, Reply reply);

        void onLikeClick(String replyId, int position);

        void onDislikeClick(String replyId, int position);

        void onSetBestAnswerClick(String replyId, int position);

        void onDeleteClick(String replyId, int position);

        void onReportClick(String replyId, int position);

        void onAvatarClick(String replyId, ImageView avatarView);
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnBlockClickListener{
        void onBlockClick(PinyinTextView.PinyinBlock pinyinBlock);
    }
}
