/*
 * Shows a list of dictionary words. Each row holds the word and its pinyin, then a tappable
 * speaker icon, the first translation and an optional image. RecyclerView calls onCreateViewHolder
 * and onBindViewHolder, which hand off to createItemViewHolder and bindWordItem. bindWordItem
 * reads the shared words list that setWords fills. A tap on the icon plays the word through
 * AudioUtil, and a tap elsewhere on the row goes to the OnItemClickListener given to
 * setOnItemClikListener.
 */
package com.zenvelix.chinese.view.page.article;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.socks.library.KLog;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary.Article;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.Span.ClickableMovementMethod;
import com.zenvelix.chinese.view.widget.text.TextViewFixTouchConsume;
import com.zenvelix.chinese.view.widget.transform.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class DictWordAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    /**
     * Backing rows. setWords replaces their contents in place, so this list object itself is never
     * swapped.
     */
    List<Article.WordsBean> words;

    Context context;

    /**
     * The inflater and the context are taken once here and reused for every row, every resource
     * lookup and every image load.
     */
    public DictWordAdapter(Context context) {
        words = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWordItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The old rows are discarded even when isAppend is true, so list must hold every row to be
     * shown. notifyDataSetChanged is called here only when isAppend is false.
     */
    public void setWords(List<Article.WordsBean> list, boolean isAppend) {
        words.clear();
        words.addAll(list);
        if (!isAppend?true:false) {
            notifyDataSetChanged();
        }
    }

    public  ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_dict_article_word, parent, false);
        return new ViewHolder(view, context);
    }

    public void bindWordItem(ViewHolder holder, int position) {
        // Builds text of the form "word[pinyin]   " and puts the speaker icon on its final space.
        // For word "你好" and pinyin "nǐ hǎo" the text is "你好[nǐ hǎo]   ", and the icon covers its
        // last character.
        final Article.WordsBean word = words.get(position);
        StringBuffer buffer = new StringBuffer();
        buffer.append(word.getWord()).append("[").append(word.getPy()).append("]   ");
        final Drawable drawable = context.getResources().getDrawable(R.drawable.dictionary_voice);
        // The icon is a square as tall as one text line, so it lines up with the word's text.
        drawable.setBounds(0, 0, holder.wordText.getLineHeight(), holder.wordText.getLineHeight());
        ImageSpan imageSpan = new ImageSpan(drawable);
        SpannableString spannableString = new SpannableString(buffer.toString());
        spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The click span covers the same last character as the icon, so only a tap on the icon
        // plays the word.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                KLog.debug("", "click");
                AudioUtil.getInstance().play(word.getWord());
            }
        }, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.setWordText(spannableString);
        // Only loadImage and the image clearing depend on this check. The description and the
        // click listener below always run. Only the first image is used.
        if (word.getImages() != null && word.getImages().size() > 0)
            holder.loadImage(word.getImages().get(0).getImg_name());
        else {
            // Cancels any pending load and empties the view, so a recycled row does not keep the
            // image of the word it showed before.
            Glide.clear(holder.image);
            holder.image.setImageDrawable(null);
        }
            holder.setDescription(word.getFirst_trans());
            // The row listener is attached only if one was set before this row was bound.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(word, v);
                    }
                });
            }
    }

    OnItemClickListener listener;

    public void setOnItemClikListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private View itemView;
        private ImageView image;
        private TextViewFixTouchConsume wordText;
        private TextView descriptionText;
        private Context context;

        /**
         * Looks up the row's views once. wordText is made clickable and given
         * ClickableMovementMethod so the ClickableSpan on the speaker icon gets taps.
         */
        public ViewHolder(View v, Context context) {
            super(v);
            itemView = v;
            this.context = context;
            image = (ImageView) itemView.findViewById(R.id.img);
            wordText = (TextViewFixTouchConsume) itemView.findViewById(R.id.cn);
            wordText.setFocusable(true);
            wordText.setClickable(true);
            wordText.setLongClickable(true);
            wordText.setMovementMethod(ClickableMovementMethod.getInstance());
            descriptionText = (TextView) itemView.findViewById(R.id.desc);
        }



        public void setWordText(SpannableString word) {
            wordText.setText(word);

        }

        public void setDescription(String description) {
            descriptionText.setText(description);
        }

        public void loadImage(String img) {
            // Loads img as a bitmap, showing first a thumbnail at 10% size and the placeholder
            // until it arrives. Corners are rounded through RoundedCornersTransformation with 5,
            // and there is no fade-in.
            Glide.with(context).load(img).asBitmap().thumbnail(0.1f).placeholder(R.drawable.crouse_list_background)
                    .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context, 5)})
                    .dontAnimate().into(image);
        }


    }

    interface OnItemClickListener {
        public void onItemClick(Article.WordsBean word, View view);
    }

}
