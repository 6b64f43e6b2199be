/*
 * Shows a word's meanings in a RecyclerView, one row per MeanItem holding its type and a
 * translation line. buildTranslation joins the item's MeanOne words with full-width semicolons. It
 * turns each word that has a slug into a coloured clickable span. Span clicks go to the
 * BlockClickListener set through setOnBlockClickListener, if one is set. setItems swaps the whole
 * list and redraws every row.
 */
package com.zenvelix.chinese.view.page.dictionary.englishdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary_en.MeanItem;
import com.zenvelix.chinese.model.bean.dictionary_en.MeanOne;
import com.zenvelix.chinese.util.Span.SpanUtils;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TransAdapter extends RecyclerView.Adapter {

    /**
     * 当前的上下文
     */
    private Context context;
    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;
    /**
     * Optional; span clicks are dropped while it is null. The field is read at click time, so a
     * listener set after binding still receives clicks.
     */
    private BlockClickListener blockListener;

    /**
     * Replaced wholesale by setItems and may become null, which getItemCount treats as empty.
     */
    List<MeanItem> items;

    public TransAdapter(Context context, BaseFragment fragment) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        else
            return items.size();
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView attaches the row itself.
     */
    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // 在这里进行布局的映射
        View view = inflater.inflate(R.layout.item_english_dict_trans, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    /**
     * Keeps the caller's list by reference; later changes to it show only after another notify
     * call.
     */
    public void setItems(List<MeanItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView wordTypeView;
        private TextView translateView;
        private int position;

        /**
         * 绑定view中相应的组件
         *
         * @param itemView 该view为填充后的各个子项
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            wordTypeView = (TextView) itemView.findViewById(R.id.word_type_tv);
            translateView = (TextView) itemView.findViewById(R.id.word_translate_tv);
        }

        public void bind(MeanItem item, int position) {
            this.position = position;
            wordTypeView.setText(item.getType());
            translateView.setText(buildTranslation(item));
            // Needed for the ClickableSpans in the translation text to receive taps.
            translateView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Returns an empty builder when the item or its meaning list is null or empty. For example,
     * the words "a" (with a slug) and "bc" (no slug) give the text a；bc with one span over [0,1).
     * The separator is one char, so "bc" starts at offset 2.
     */
    private SpannableStringBuilder buildTranslation(MeanItem item) {
        if(item == null  || item.getMeanOneList() == null || item.getMeanOneList().size() ==  0) {
            return new SpannableStringBuilder("");
        }
        StringBuffer sb = new StringBuffer();
        List<SpanUtils.WordLinkInfo> linkInfos = new ArrayList<>();
        for (int i = 0; i < item.getMeanOneList().size(); i++) {
            if (i  >  0) {
                sb.append("；");
            }

            // Taken after the separator is appended, so the span offsets cover the word itself and
            // not the semicolon.
            int startPosition = sb.length();
            MeanOne meanOne = item.getMeanOneList().get(i);
            sb.append(meanOne.getWord());
            if (!StringUtils.isEmpty(meanOne.getSlug())) {
                // Exclusive end: the start plus the word's length.
                int endPosition = startPosition + meanOne.getWord().length();
                SpanUtils spanUtils = new SpanUtils();
                // WordLinkInfo is an inner class of SpanUtils, so a SpanUtils instance is needed
                // to construct it.
                SpanUtils.WordLinkInfo linkInfo = spanUtils.new WordLinkInfo(startPosition, endPosition, meanOne.getSlug(), "0");
                linkInfos.add(linkInfo);
            }
        }

        // The builder is made from the finished text, so the recorded offsets index it directly.
        SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
        for (int i = 0; i < linkInfos.size(); i++) {
            // Each recorded word gets its own span in dict_en_mean_link_color, and its click is
            // forwarded to blockListener.
            SpanUtils.setClickableSpan(builder, linkInfos.get(i), context.getResources().getColor(R.color.dict_en_mean_link_color), new SpanUtils.WordLinkClickListener() {
                @Override
                public void onWordLinkClick(View view, ClickableSpan span, SpanUtils.WordLinkInfo spanInfo) {
                    if (blockListener != null) {
                        blockListener.onBlockClick(view, span, spanInfo);
                    }
                }
            });
        }
        return builder;
    }

    public void setOnBlockClickListener(BlockClickListener listener) {
        this.blockListener = listener;
    }

    /**
     * Receives the tapped view, the span and the WordLinkInfo built for that word.
     */
    interface BlockClickListener {
        void onBlockClick(View view, ClickableSpan span, SpanUtils.WordLinkInfo spanInfo);
    }
}
