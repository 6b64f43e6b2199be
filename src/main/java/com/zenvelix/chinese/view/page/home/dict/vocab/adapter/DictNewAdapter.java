/*
 * Drives a mixed home-screen list in which each entry's runtime class picks its row: a String
 * becomes a section title, a RecentUseVocab the two recent-category cards, an ArticleBean an
 * article row, a DictVocabList a horizontally scrolling strip of category cards, and a
 * HomeWordBean a word row. getItemViewType maps the class to a code from 1 to 5,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder casts the item back and
 * hands it to that holder's bind. Every holder's click handler rereads the item at its current
 * layout position from the shared items list and reports it through the one DictItemListener set
 * by setListener. Clicks on article rows also record lastClickedPosition, which updateCount later
 * uses to bump that article's counters in place.
 */
package com.zenvelix.chinese.view.page.home.dict.vocab.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.base.TypedResponse;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.view.page.home.dict.bean.ArticleBean;
import com.zenvelix.chinese.view.page.home.dict.bean.DictVocabList;
import com.zenvelix.chinese.view.page.home.dict.bean.HomeWordBean;
import com.zenvelix.chinese.view.page.home.dict.bean.RecentUseVocab;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabCategory;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;
import com.zenvelix.chinese.view.widget.transform.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class DictNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list holding items of several classes. The adapter keeps the list object it was given
     * rather than a copy, so it is shared with whoever passed it in through the constructor or
     * setItems, and addArticles appends to it directly.
     */
    List items;
    private final Context context;
    private DictItemListener listener;
    /**
     * Holder made by the latest onCreateViewHolder call; it is returned right away, so its value
     * only matters within that one call.
     */
    private RecyclerView.ViewHolder currentHolder;
    /**
     * Layout position of the most recent click handled in ArticleHolder; updateCount reads it, and
     * it stays 0 until such a click.
     */
    private int lastClickedPosition;

    public DictNewAdapter(Context context, List<TypedResponse> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type codes come from getItemViewType; each case pairs a code with a layout and with
        // the holder that looks up that layout's child views.
        switch (viewType) {
            case 1:
                currentHolder = new TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_type_title, parent, false));
                break;
            case 2:
                currentHolder = new RecentVocab(LayoutInflater.from(context).inflate(R.layout.dict_home_recent, parent, false));
                break;
            case 3:
                currentHolder = new ArticleHolder(LayoutInflater.from(context).inflate(R.layout.dict_home_topic_item, parent, false));
                break;
            case 4:
                currentHolder = new VocabListHolder(LayoutInflater.from(context).inflate(R.layout.dict_home_vocab_list, parent, false));
                break;
            case 5:
                currentHolder = new WordHolder(LayoutInflater.from(context).inflate(R.layout.dict_home_word_item, parent, false));
                break;
        }
        return currentHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The type is recomputed from the item now at i, and each case still checks the holder
        // class before casting, so a holder whose class doesn't match is left unbound instead of
        // raising ClassCastException.
        int itemViewType = getItemViewType(i);
        switch (itemViewType) {
            case 1:
                // Titles also get their position, because the divider above a title is hidden only
                // for the first row.
                if (viewHolder instanceof TitleHolder) {
                    ((TitleHolder) viewHolder).bind((String) items.get(i), i);
                }
                break;
            case 2:
                if (viewHolder instanceof RecentVocab) {
                    ((RecentVocab) viewHolder).bind(items.get(i));
                }
                break;
            case 3:
                if (viewHolder instanceof ArticleHolder) {
                    ((ArticleHolder) viewHolder).bind(items.get(i));
                }
                break;
            case 4:
                if (viewHolder instanceof VocabListHolder) {
                    ((VocabListHolder) viewHolder).bind(items.get(i));
                }
                break;
            case 5:
                if (viewHolder instanceof WordHolder) {
                    ((WordHolder) viewHolder).bind(items.get(i));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return null == items ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The instanceof checks run in this order and the first match wins; an item of any other
        // class gets type 0.
        if (items.get(position) instanceof String) {
            return 1;
        } else if (items.get(position) instanceof RecentUseVocab) {
            return 2;
        } else if (items.get(position) instanceof ArticleBean) {
            return 3;
        } else if (items.get(position) instanceof DictVocabList) {
            return 4;
        } else if (items.get(position) instanceof HomeWordBean) {
            return 5;
        }
        return 0;
    }

    /**
     * Shows one article: cover image, optional category chip, date, title, view count and share
     * count. The whole row, the category chip and the share button all route to the one onClick,
     * which tells them apart by view id.
     */
    public class ArticleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout categoryContainer;
        private ImageView categoryIcon;
        private TextView labelTv;
        private TextView dateTv;
        private ImageView avatar;
        private TextView descTv;
        private TextView timesTv;
        private TextView shareCountTv;
        private LinearLayout shareLayout;

        ArticleHolder(View view) {
            super(view);
            categoryContainer = view.findViewById(R.id.category_container_ll);
            categoryContainer.setOnClickListener(this);
            categoryIcon = view.findViewById(R.id.category_icon_iv);
            avatar = (ImageView) view.findViewById(R.id.iv_article_avtar);
            labelTv = (TextView) view.findViewById(R.id.label_tv);
            descTv = (TextView) view.findViewById(R.id.gst_article_desc);
            timesTv = (TextView) view.findViewById(R.id.times);
            shareLayout = (LinearLayout) view.findViewById(R.id.share);
            shareLayout.setOnClickListener(this);
            dateTv = (TextView) view.findViewById(R.id.date);
            shareCountTv = view.findViewById(R.id.share_count);
            view.setOnClickListener(this);
        }

        public void bind(Object data) {
            if (null == data) return;

            ArticleBean bean = (ArticleBean) data;

            // An empty image name clears any pending Glide load and the drawable, so a recycled
            // row doesn't keep the previous article's cover; otherwise the cover is drawn with
            // corners rounded at radius 10.
            if (!TextUtils.isEmpty(bean.imgName)) {
                Glide.with(context)
                        .load(bean.imgName)
                        .asBitmap()
                        .transform(new RoundedCornersTransformation(context, 10))
                        .into(avatar);
            } else {
                Glide.clear(avatar);
                avatar.setImageDrawable(null);
            }
            // Without a category the chip is set to GONE, collapsing its space; with one, the icon
            // is loaded into a bordered circle, or cleared when its URL is the empty string.
            if(null != bean.getCategoryObj()){
                categoryContainer.setVisibility(View.VISIBLE);
                if(!"".equals(bean.getCategoryObj().getImageUrl())){
                    Glide.with(context)
                            .load(bean.getCategoryObj().getImageUrl())
                            .asBitmap()
                            .transform(new CircleBorderTransformation(context))
                            .into(categoryIcon);
                } else {
                    Glide.clear(categoryIcon);
                    categoryIcon.setImageDrawable(null);
                }
                labelTv.setText(bean.getCategoryObj().getName());
            } else {
                categoryContainer.setVisibility(View.GONE);
            }
            // The counts come from the bean's own fields, which updateCount increments, so
            // rebinding this row after notifyItemChanged shows the new numbers.
            dateTv.setText(DateUtils.formatDateString(bean.updatedAt));
            descTv.setText(bean.title);
            timesTv.setText(String.valueOf(bean.viewCount));
            shareCountTv.setText(String.valueOf(bean.shareCount));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than captured in bind, since rows can
            // move. The guards drop clicks when there is no listener, when the holder has no
            // position (-1), when the position is past the end, or when the row no longer holds an
            // article.
            int pos = getLayoutPosition();
            if (null != listener && pos >= 0 && pos < getItemCount() && null != items.get(pos)
                    && items.get(pos) instanceof ArticleBean) {
                ArticleBean articleBean = (ArticleBean) items.get(pos);
                // Recorded before dispatch for every kind of click, so a later updateCount targets
                // this article whether the user opened it, shared it or tapped its category.
                lastClickedPosition = pos;
                switch (v.getId()) {
                    case R.id.category_container_ll:
                        if(null != articleBean.getCategoryObj()) {
                            // Category taps pass only the category id; a tap here on an article
                            // with no category does nothing.
                            listener.onCategoryTap(articleBean.getCategoryObj().getId());
                        }
                        break;
                    case R.id.share:
                        listener.onArticleShare(articleBean.getId());
                        break;
                    default:
                        listener.onArticleClick(articleBean);
                        break;
                }
            }
        }
    }

    /**
     * Replaces the whole list reference and redraws every row; this list is the one that
     * addArticles later appends to.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends at the end of the current list, so that list must support addAll; nothing happens if
     * either list is null. Every row is redrawn, not just the new ones.
     */
    public void addArticles(ArrayList<ArticleBean> articles) {
        if (null != items && null != articles) {
            items.addAll(articles);
            notifyDataSetChanged();
        }
    }

    /**
     * updateType 1 adds one view and 2 adds one share to the article last clicked, and any other
     * value changes neither. For example, after a click on the article at position 7 whose
     * shareCount is 4, updateCount(2) makes it 5 and redraws row 7. The position is 0 until the
     * first click, and nothing changes unless that position still holds an ArticleBean.
     */
    public void updateCount(int updateType) {
        if (lastClickedPosition >= 0 && lastClickedPosition < getItemCount()) {
            Object object = items.get(lastClickedPosition);
            if (object instanceof ArticleBean) {
                ArticleBean articleBean = (ArticleBean) object;
                if (updateType == 1) {
                    articleBean.viewCount++;
                } else if (updateType == 2) {
                    articleBean.shareCount++;
                }
                // Only that one row is rebound, which reruns ArticleHolder.bind with the updated
                // counts.
                notifyItemChanged(lastClickedPosition);
            }
        }
    }

    /**
     * Hosts a nested horizontal RecyclerView with its own VocabListAdapter, created once per
     * holder and refilled on each bind.
     */
    class VocabListHolder extends RecyclerView.ViewHolder {
        VocabListAdapter vocabAdapter;

        VocabListHolder(@NonNull View itemView) {
            super(itemView);
            RecyclerView vocabRv = itemView.findViewById(R.id.vocab_list_rv);
            vocabRv.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            vocabRv.addItemDecoration(new HorizontalSpaceDecoration());
            // The inner adapter reports only its own index; the callback turns it into a category
            // by looking up this holder's outer row and indexing into that row's DictVocabList.
            vocabAdapter = new VocabListAdapter(itemView.getContext()).setListener(new VocabListAdapter.VocabItemListener() {
                @Override
                public void onVocabClick(int position) {
                    int pos = getLayoutPosition();
                    // Both indexes are checked: the outer position against this adapter's list and
                    // the inner one against the category list, so a click that arrives after the
                    // data changed is ignored.
                    if (null != listener && pos >= 0 && pos < getItemCount() && items.get(pos) instanceof DictVocabList && position < ((DictVocabList) items.get(pos)).size()) {
                        DictVocabList cat = (DictVocabList) items.get(pos);
                        listener.onCategoryClick((VocabCategory) cat.get(position));
                    }
                }
            });

            vocabRv.setAdapter(vocabAdapter);
        }

        /**
         * The parameter shadows the adapter's items field, so here items is the single
         * DictVocabList for this row; any other object leaves the strip as it was.
         */
        public void bind(Object items) {
            if (items instanceof DictVocabList) {
                vocabAdapter.setItems((DictVocabList) items);
            }
        }

        class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {

            /**
             * Spacings are converted from dp to pixels once, when the decoration is built.
             */
            int innerSpacing = DensityUtil.dpToPx(context, 12.0F);
            int edgeSpacing = DensityUtil.dpToPx(context, 16.0F);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPos = parent.getChildAdapterPosition(view);
                int itemCount = parent.getAdapter().getItemCount();
                // The first card gets 16 dp on the left and 12 on the right, the last card 16 on
                // the right, and every other card 12 on the right, so neighbours sit 12 dp apart.
                // With a single card the first branch wins, giving it 16 on the left and 12 on the
                // right.
                if (itemPos == 0) {
                    // 首个在最左端
                    outRect.left = edgeSpacing;
                    outRect.right = innerSpacing;
                } else if (itemPos == itemCount - 1) {
                    // 末尾 在最右端
                    outRect.right = edgeSpacing;
                } else {
                    outRect.right = innerSpacing;
                }
            }
        }
    }

    /**
     * Shows one word with its pinyin, characters and translation, plus an optional thumbnail.
     */
    class WordHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView pinyinTv;
        TextView wordTv;
        TextView translateTv;
        View divider;
        ImageView avatar;

        WordHolder(@NonNull View itemView) {
            super(itemView);
            pinyinTv = itemView.findViewById(R.id.py);
            wordTv = itemView.findViewById(R.id.cn);
            translateTv = itemView.findViewById(R.id.en);
            divider = itemView.findViewById(R.id.cd);
            avatar = itemView.findViewById(R.id.iv_article_avtar);
            itemView.setOnClickListener(this);
        }

        WordHolder bind(Object item) {
            if (null != item && item instanceof HomeWordBean) {
                HomeWordBean homeWordBean = (HomeWordBean) item;
                pinyinTv.setText(homeWordBean.getPinyin());
                wordTv.setText(homeWordBean.getWord());
                translateTv.setText(homeWordBean.getTranslate());
                // A non-empty image URL loads the thumbnail without Glide's fade-in and shows the
                // divider; an empty one clears the image and sets the divider to GONE.
                if(homeWordBean.getImgUrl().length() > 0) {
                    Glide.with(context)
                            .load(homeWordBean.getImgUrl())
                            .asBitmap()
                            .dontAnimate()
                            .transform(new RoundedCornersTransformation(context, 10))
                            .into(avatar);
                    divider.setVisibility(View.VISIBLE);
                } else {
                    Glide.clear(avatar);
                    avatar.setImageDrawable(null);
                    divider.setVisibility(View.GONE);
                }

            }
            return this;
        }

        @Override
        public void onClick(View v) {
            // Only the whole row listens for clicks, so every view id falls to default.
            switch (v.getId()) {
                default:
                    int pos = getLayoutPosition();
                    if (null != listener && pos >= 0 && pos < getItemCount() && items.get(pos) instanceof HomeWordBean) {
                        listener.onWordClick((HomeWordBean) items.get(pos));
                    }
                    break;

            }
        }
    }

    /**
     * Section header built from a plain String item.
     */
    public class TitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleTv;
        private LinearLayout dividerLayout;
        private View bottomDivider;
        private TextView viewAllTv;

        TitleHolder(View view) {
            super(view);
            titleTv = (TextView) view.findViewById(R.id.gst_title_name);
            dividerLayout = (LinearLayout) view.findViewById(R.id.ll_divider);
            bottomDivider = view.findViewById(R.id.bottom_divide_line);
            viewAllTv  = view.findViewById(R.id.view_all_topic_tv);
            viewAllTv.setOnClickListener(this);
        }

        public TitleHolder bind(String title, int position) {
            titleTv.setText(title);
            // Every title except the one at the top of the list gets a divider above it.
            if(position != 0) {
                dividerLayout.setVisibility(View.VISIBLE);
            } else {
                dividerLayout.setVisibility(View.GONE);
            }

            // Only a title exactly equal to "Articles" shows the view-all link and the bottom
            // divider; any other text, even one that differs only in letter case, hides both.
            if("Articles".equals(title)) {
                viewAllTv.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
            } else {
                viewAllTv.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
            }

            return this;
        }

        @Override
        public void onClick(View v) {
            // The view-all link is the only view here with a click listener, and it asks for
            // category id 0.
            if(null != listener) {
                switch (v.getId()) {
                    case R.id.view_all_topic_tv:
                        listener.onCategoryTap(0);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Two cards built from one RecentUseVocab: its first category fills the favorite card and its
     * second fills the recent-learn card.
     */
    public class RecentVocab extends RecyclerView.ViewHolder implements View.OnClickListener {
        View recentLearnCard;
        View favoriteCard;
        TextView favoriteTitleTv;
        TextView recentLearnTitleTv;
        TextView favoriteDescTv;
        TextView recentLearnDescTv;

        RecentVocab(@NonNull View itemView) {
            super(itemView);
            favoriteCard = itemView.findViewById(R.id.favorite_card);
            recentLearnCard = itemView.findViewById(R.id.recent_learn_card);
            favoriteTitleTv = itemView.findViewById(R.id.favorite_title_tv);
            favoriteDescTv = itemView.findViewById(R.id.favorite_desc_tv);
            recentLearnTitleTv = itemView.findViewById(R.id.recent_learn_tile_tv);
            recentLearnDescTv = itemView.findViewById(R.id.recent_learn_desc_tv);

            favoriteCard.setOnClickListener(this);
            recentLearnCard.setOnClickListener(this);
        }

        public void bind(Object bindData) {
            if (bindData instanceof RecentUseVocab) {
                RecentUseVocab recentUseVocab = (RecentUseVocab) bindData;
                if (recentUseVocab.size() > 0) {
                    VocabCategory cateogry = (VocabCategory) recentUseVocab.get(0);
                    favoriteTitleTv.setText(cateogry.getName());
                    // Progress reads as mastered over total; for example, 12 mastered out of 40
                    // words shows "12/40".
                    favoriteDescTv.setText(cateogry.getMasterCount() + "/" + cateogry.getWordCount());
                }
                if (recentUseVocab.size() > 1) {
                    recentLearnCard.setVisibility(View.VISIBLE);
                    VocabCategory cateogry = (VocabCategory) recentUseVocab.get(1);
                    recentLearnTitleTv.setText(cateogry.getName());
                    recentLearnDescTv.setText(cateogry.getMasterCount() + "/" + cateogry.getWordCount());
                } else {
                    // INVISIBLE keeps the card's space, so the favorite card stays in the same
                    // place in the layout when there is only one category.
                    recentLearnCard.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // As in bind, favorite maps to index 0 and recent-learn to index 1, and the size is
            // checked first, so a list too short for that card ignores the tap.
            int pos = getLayoutPosition();
            if (null != listener && pos >= 0 && pos < getItemCount() && items.get(pos) instanceof RecentUseVocab) {
                RecentUseVocab recentUseVocab = (RecentUseVocab) items.get(pos);
                switch (v.getId()) {
                    case R.id.favorite_card:
                        if (recentUseVocab.size() > 0) {
                            listener.onCategoryClick((VocabCategory) recentUseVocab.get(0));
                        }
                        break;
                    case R.id.recent_learn_card:
                        if (recentUseVocab.size() > 1) {
                            listener.onCategoryClick((VocabCategory) recentUseVocab.get(1));
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    public void setListener(DictItemListener listener) {
        this.listener = listener;
    }

    /**
     * Single receiver for all row clicks; each method gets the data item or id that the row held
     * at click time.
     */
    public interface DictItemListener {
        void onCategoryClick(VocabCategory category);

        void onArticleClick(ArticleBean bean);

        /**
         * Receives a category id, or 0 when it comes from the view-all link in a title row.
         */
        void onCategoryTap(int categoryId);

        void onArticleShare(int articleId);

        void onWordClick(HomeWordBean wordBean);
    }
}
