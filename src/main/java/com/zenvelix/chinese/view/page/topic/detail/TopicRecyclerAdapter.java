/*
 * Shows a topic page as one flat RecyclerView list of mixed objects: the article itself, related
 * articles, words, comments and plain strings used as section titles. The view type of each row is
 * derived from the runtime class of its item, and both creation and binding dispatch on that type.
 * Each holder binds one item class and forwards taps to an optional ItemClickListener. The article
 * holder renders the HTML description in a WebView and injects scripts that report image taps and
 * image URLs to a bridge owned by TopicDetailActivity, so the adapter's context must be that
 * activity.
 */
package com.zenvelix.chinese.view.page.topic.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary.Article;
import com.zenvelix.chinese.model.bean.dictionary.Comment;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.util.TtsSpeaker;
import com.zenvelix.chinese.util.Span.ClickableMovementMethod;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;
import com.zenvelix.chinese.view.widget.transform.RoundedCornersTransformation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class TopicRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Returned for items of any other class. onCreateViewHolder has no case for it, so every item
     * must be one of the five recognised classes.
     */
    private static final int TYPE_INVALID = 0;
    private static final int TYPE_ARTICLE = 1;
    private static final int TYPE_RELATED = 2;
    private static final int TYPE_WORD = 3;
    private static final int TYPE_COMMENT = 4;
    private static final int TYPE_TITLE = 5;

    Context context;
    /**
     * Held by reference from setItems and null until then. Each holder reads it back by layout
     * position to find the item it was tapped for.
     */
    private ArrayList<Object> items;
    private LayoutInflater inflater;
    /**
     * May be null. Each click handler checks it before calling.
     */
    private ItemClickListener listener;

    public TopicRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for TYPE_INVALID, because no case matches.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                holder = new TitleHolder(
                        inflater.inflate(R.layout.topic_list_title, parent, false));
                break;
            case TYPE_ARTICLE:
                holder = new ArticleHolder(
                        inflater.inflate(R.layout.topic_article, parent, false));
                break;
            case TYPE_RELATED:
                holder = new RelatedHolder(
                        inflater.inflate(R.layout.item_type_article, parent, false));
                break;
            case TYPE_WORD:
                holder = new WordHolder(
                        inflater.inflate(R.layout.topic_related_word, parent, false));
                break;
            case TYPE_COMMENT:
                holder = new CommentHolder(
                        inflater.inflate(R.layout.topic_comment_item, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the same computed type used at creation, so each cast matches the holder
        // that was built for it.
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                ((TitleHolder) holder).setTitle((String) items.get(position));
                break;
            case TYPE_ARTICLE:
                ((ArticleHolder) holder).bind((Article)items.get(position));
                break;
            case TYPE_RELATED:
                ((RelatedHolder) holder).bind((Article.RelatedBean) items.get(position));
                break;
            case TYPE_WORD:
                ((WordHolder) holder).bind((Article.WordsBean) items.get(position));
                break;
            case TYPE_COMMENT:
                ((CommentHolder) holder).bind((Comment) items.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_INVALID;
        // The instanceof chain decides the layout. For example, a String such as a section heading
        // becomes TYPE_TITLE, and a Comment becomes TYPE_COMMENT.
        Object object = items.get(position);
        if (object instanceof Article) {
            type = TYPE_ARTICLE;
        } else if (object instanceof Article.RelatedBean) {
            type = TYPE_RELATED;
        } else if (object instanceof Article.WordsBean) {
            type = TYPE_WORD;
        } else if (object instanceof String) {
            type = TYPE_TITLE;
        } else if (object instanceof Comment) {
            type = TYPE_COMMENT;
        }
        return type;
    }

    void setItems(ArrayList<Object> items) {
        // The list is not copied. Later changes to it need another notify call, or rows and
        // positions will disagree.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public TopicRecyclerAdapter setListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ItemClickListener {
        void onWordClick(Article.WordsBean word);

        void onRelatedClick(Article.RelatedBean related);

        void onCommentClick(Comment comment);

        void onLinkClick(String url);

        /**
         * Receives null from the article header's share button and the related article's id as a
         * string from a related row.
         */
        void onShareClick(String id);
    }

    class TitleHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
        }

        public void setTitle(String title) {
            this.titleView.setText(title);
        }
    }

    class CommentHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView userNameView;
        TextView contentView;
        TextView likeCountView;
        TextView commentTimeView;
        ImageView avatarView;


        public CommentHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_iv);
            userNameView = itemView.findViewById(R.id.user_name_tv);
            contentView = itemView.findViewById(R.id.content_tv);
            likeCountView = itemView.findViewById(R.id.like_count_tv);
            // Only the like-count view listens, so onCommentClick fires when the count is tapped,
            // not the whole row.
            likeCountView.setOnClickListener(this);
            commentTimeView = itemView.findViewById(R.id.comment_time_tv);
        }

        @Override
        public void onClick(View v) {
            // The position can be -1 or past the end while the list is changing, hence the bounds
            // check before indexing.
            int position = getLayoutPosition();
            if (null == listener || position < 0 || position >= getItemCount()) return;
            Comment comment = (Comment) items.get(position);
            listener.onCommentClick(comment);
        }

        public void bind(Comment bean) {
            if (bean == null) return;
            // Clearing cancels any load still pending from this holder's previous item, so a late
            // image cannot land on the reused row. The default avatar then stays unless a new URL
            // is loaded.
            Glide.clear(avatarView);
            avatarView.setImageResource(R.drawable.user_default_avatar);
            if (null != bean.getFrom()) {
                userNameView.setText(bean.getFrom().getName());
                // The avatar is loaded only when both the avatar and its medium size exist;
                // otherwise the default image remains.
                if (null!=bean.getFrom().getAvatar() && null != bean.getFrom().getAvatar().getMedium()) {
                    loadAvatar(bean.getFrom().getAvatar().getMedium().getUrl());
                }
            }

            contentView.setText(bean.getContent());

            likeCountView.setText(String.valueOf(bean.getLikeCount()));
            // setCompoundDrawables uses the drawable's current bounds, so they are set to its
            // minimum size first or the icon would not show.
            if (bean.isLiked()) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.like_pressed);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeCountView.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.like_default);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeCountView.setCompoundDrawables(drawable, null, null, null);
            }
            commentTimeView.setText(DateUtils.formatDateString(bean.getCreatedAt()));
        }

        public void loadAvatar(String avatar) {
            // The default avatar is shown while loading, and the bitmap is cropped by the circular
            // border transformation.
            Glide.with(context)
                    .load(avatar)
                    .asBitmap()
                    .transform(new BitmapTransformation[]{new CircleBorderTransformation(context)})
                    .placeholder(R.drawable.user_default_avatar)
                    .into(avatarView);
        }
    }

    class WordHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView wordView;
        TextView descView;
        View audioButton;
        View imageContainer;

        public WordHolder(@NonNull View itemView) {
            super(itemView);
            audioButton = itemView;
            // The audio icon and the whole row share this onClick, which tells them apart by view
            // id.
            itemView.findViewById(R.id.audio_iv).setOnClickListener(this);
            imageContainer = itemView.findViewById(R.id.image_container_cv);
            imageView = itemView.findViewById(R.id.img);
            wordView = itemView.findViewById(R.id.cn);
            wordView.setFocusable(true);
            wordView.setClickable(true);
            wordView.setLongClickable(true);
            wordView.setMovementMethod(ClickableMovementMethod.getInstance());
            descView = itemView.findViewById(R.id.desc);
            itemView.setOnClickListener(this);
        }


        public void bind(Article.WordsBean word) {
            if (word == null) return;
            // Produces text such as 你好[nǐ hǎo] from the word and its pinyin field.
            StringBuffer wordString = new StringBuffer();
            wordString.append(word.getWord())
                    .append("[")
                    .append(word.getPy())
                    .append("]");
            wordView.setText(wordString.toString());
            // Only the first image is used. With no images the container is hidden, and loadImage
            // shows it again when a recycled row gets a non-empty URL.
            if (word.getImages() != null && word.getImages().size() > 0) {
                loadImage(word.getImages().get(0).getImg_name());
            } else {
                imageContainer.setVisibility(View.GONE);
            }
            descView.setText(word.getFirst_trans());
        }

        public void loadImage(String url) {
            // An empty URL hides the image box instead of loading.
            if ("".equals(url)) {
                imageContainer.setVisibility(View.GONE);
            } else {
                imageContainer.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context, 12)})
                        .into(imageView);
            }

        }

        @Override
        public void onClick(View v) {
            int pos = getLayoutPosition();
            // The listener guard comes first, so even text-to-speech playback does nothing until a
            // listener is set.
            if (null == listener || pos < 0 || pos >= getItemCount()) return;
            Article.WordsBean word = (Article.WordsBean) items.get(pos);
            switch (v.getId()) {
                case R.id.audio_iv:
                    // Speech goes straight to the TTS singleton and does not involve the listener.
                    TtsSpeaker.getInstance().speak(word.getWord());
                    break;
                default:
                    listener.onWordClick(word);
            }

        }
    }


    class RelatedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView avatarView;
        private TextView labelView;
        private TextView descView;
        private TextView timesView;
        private TextView shareCountView;
        private TextView dateView;

        public RelatedHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_article_avtar);
            labelView = itemView.findViewById(R.id.label_tv);
            descView = itemView.findViewById(R.id.gst_article_desc);
            // The share button and the whole row share this onClick, which tells them apart by
            // view id.
            itemView.findViewById(R.id.share).setOnClickListener(this);
            timesView = itemView.findViewById(R.id.times);
            shareCountView = itemView.findViewById(R.id.share_count);
            dateView = itemView.findViewById(R.id.date);
            // The shared item layout's bottom line is always hidden in this list.
            itemView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        public void bind(Article.RelatedBean related) {
            if (related == null) return;
            descView.setText(related.getTitle());
            loadImage(related.getImg_name());
            // The view count and share count are shown as plain numbers.
            timesView.setText(String.valueOf(related.getView_count()));
            dateView.setText(DateUtils.formatDateString(related.getUpdated_at()));
            shareCountView.setText(String.valueOf(related.getShareCount()));
        }

        public void loadImage(String url) {
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context, 12)})
                    .into(avatarView);
        }

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition();
            if (null == listener || position < 0 || position >= getItemCount()) return;
            // The class is checked before the cast, because the position is re-read from the list
            // at tap time.
            if (!(items.get(position) instanceof Article.RelatedBean)) return;
            Article.RelatedBean related = (Article.RelatedBean) items.get(position);
            switch (v.getId()) {
                case R.id.share:
                    listener.onShareClick(String.valueOf(related.getId()));
                    break;
                default:
                    listener.onRelatedClick(related);
            }
        }
    }


    class ArticleHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        WebView webView;
        TextView authorNameView;
        ImageView authorAvatarView;
        View loadingView;
        View authorContainer;
        TextView dateView;

        public ArticleHolder(@NonNull View itemView) {
            super(itemView);
            // The header share passes null rather than an id.
            itemView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) listener.onShareClick(null);
                }
            });
            authorContainer = itemView.findViewById(R.id.author_container);
            loadingView = itemView.findViewById(R.id.loading);
            titleView = itemView.findViewById(R.id.title);
            // The avatar view is the one with id eye, and the author name view is the one with id
            // times.
            authorAvatarView = itemView.findViewById(R.id.eye);
            authorNameView = itemView.findViewById(R.id.times);
            dateView = itemView.findViewById(R.id.date);
            webView = itemView.findViewById(R.id.desc);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            // JavaScript must be enabled for the scripts injected in onPageFinished and for calls
            // into the bridge.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            // The cast fails unless the adapter was built with TopicDetailActivity. The bridge is
            // an inner instance of it, exposed to page scripts as imageListener, and the scripts
            // below must use that same name.
            TopicDetailActivity activity = (TopicDetailActivity) context;
            webView.addJavascriptInterface(activity.new ImageJsBridge(), "imageListener");

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    injectImageScripts(view);
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // WebResourceRequest.getUrl exists only from API 21. In every case the method
                    // returns true, so the WebView never navigates itself and links go to the
                    // listener instead.
                    if (Build.VERSION.SDK_INT >= 21) {
                        String url = request.getUrl().toString();
                        if (url == null || null == listener) return true;
                        listener.onLinkClick(url);
                    }
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The string overload used by older WebView versions returns true for the same
                    // reason.
                    if (url == null) return true;
                    listener.onLinkClick(url);
                    return true;
                }

                private void injectImageScripts(WebView view) {
                    // The first script gives each img an onclick that passes its resolved src to
                    // viewImage.
                    view.loadUrl("javascript:(function(){" +
                            "    var images = document.getElementsByTagName(\"img\");" +
                            "    for(var i=0;i < images.length; i++) {" +
                            "        images[i].onclick = function() {" +
                            "            imageListener.viewImage(this.src);" +
                            "        };" +
                            "    }" +
                            "})()");

                    // The second script collects each img's raw src attribute in page order and
                    // passes the whole array to getImageUrlList.
                    view.loadUrl("javascript:(function(){" +
                            "    var images = document.getElementsByTagName(\"img\");" +
                            "    var urlArray = [];" +
                            "    for (var i = 0; i < images.length; i++) {" +
                            "        urlArray[i] = images[i].getAttribute(\"src\");" +
                            "    };" +
                            "    imageListener.getImageUrlList(urlArray);" +
                            "})()");
                }
            });
        }

        public void bind(Article article) {
            if (article == null) return;
            titleView.setText(article.getTitle());

            // A missing author hides the whole author row, and it is shown again for an article
            // that has one.
            if (article.getShowAuthor() == null) {
                authorContainer.setVisibility(View.GONE);
            } else {
                authorContainer.setVisibility(View.VISIBLE);
                // thumbnail(0.1f) shows a tenth-size version first, and the placeholder covers the
                // time before that.
                if (null != article.getShowAuthor().getAvatar())
                    Glide
                            .with(context)
                            .load(article.getShowAuthor().getAvatar())
                            .asBitmap()
                            .thumbnail(0.1f)
                            .placeholder(R.drawable.me_login_avatar)
                            .transform(new BitmapTransformation[]{new CircleBorderTransformation(context)})
                            .into(authorAvatarView);
                if (null != article.getShowAuthor().getName())
                    authorNameView.setText(article.getShowAuthor().getName());
            }
            dateView.setText(DateUtils.formatDateString(article.getUpdated_at()));
            String htmlText = article.getDescription();
            try {
                // The description must not be null, since getBytes is called on it. Its bytes use
                // the platform default charset and are decoded as UTF-8, and the catch only covers
                // the checked exception the String constructor declares.
                htmlText = new String(htmlText.getBytes(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The HTML is loaded as inline UTF-8 data with no base URL. When it finishes,
            // onPageFinished injects the image scripts.
            webView.loadDataWithBaseURL(null, htmlText, "text/html",
                    "utf-8", null);
        }
    }

}
