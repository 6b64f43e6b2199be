/*
 * Shows one article screen: a cover image sized to the screen width, a title, a view count, a
 * date, an HTML description in a WebView, and two lists, one of words and one of related articles,
 * whose cards appear only when their lists are non-empty. onViewCreated binds every view, wires
 * both adapters and their click handlers, and reads the article id and cover URL from the route
 * intent. It then creates the presenter last and asks it to load. The presenter receives this
 * fragment as its ArticleView: getArticleId returns the id read earlier, and showArticle fills the
 * views, so both need onViewCreated to have run.
 */
package com.zenvelix.chinese.view.page.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary.Article;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.widget.MultiItemDivider;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

import java.io.UnsupportedEncodingException;

public class ArticleFragment extends BaseFragment implements View.OnClickListener, ArticleContract.ArticleView {

    private RecyclerView wordsView;
    private DictWordAdapter wordAdapter;
    private String articleId = "";
    private View wordsCard;
    private View othersCard;

    private RecyclerView recommendsView;
    private DictRecommandAdapter recommandAdapter;
    private ArticleContract.ArticlePresenter presenter;
    private TextView titleView;
    private TextView timesView;
    private TextView dateView;
    private ImageView coverImage;
    private WebView descView;


    /**
     * Screen width in pixels and the 16:9 cover height derived from it. Both are computed in
     * onViewCreated and used to size and load the cover.
     */
    int screenWidth = 0;
    int coverHeight = 0;



    @Override
    @Nullable
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof AppCompatActivity) {
            // Looks up the platform status bar height by resource name. If the lookup fails,
            // statusBarHeight stays -1, and that value becomes the toolbar's top margin.
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = -1;
            if (resId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resId);
            }
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            toolbar.setTitle("");
            // The cast requires the toolbar's parent to be a CollapsingToolbarLayout. The top
            // margin moves the toolbar down by the status bar height.
            CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            toolbar.setLayoutParams(layoutParams);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }

        view.findViewById(R.id.back).setOnClickListener(this);

        wordAdapter = new DictWordAdapter(getContext());
        wordsView = (RecyclerView) view.findViewById(R.id.words);
        wordsView.setAdapter(wordAdapter);
        wordsCard = view.findViewById(R.id.cv_words);
        othersCard = view.findViewById(R.id.cv_others);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wordsView.setLayoutManager(layoutManager);

        MultiItemDivider itemDivider = new MultiItemDivider(getContext(), LinearLayoutManager.VERTICAL,
                R.drawable.article_divider);
        // The same divider instance is attached to both lists below, so changing its mode or
        // drawable affects both.
        itemDivider.setDividerMode(0);

        wordsView.addItemDecoration(itemDivider);

        wordAdapter.setOnItemClikListener(new DictWordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Article.WordsBean wordBean, View view) {
                // The intent names no target class. It carries only extras: route id 301, the
                // status-bar flag, and the word id, once as a number and once as a string under
                // obj_id.
                Intent mIntent = new Intent();
                mIntent.putExtra("route_id",301);
                mIntent.putExtra("need_show_status_bar",true);
                mIntent.putExtra("dict_word_id", wordBean.getId());
                mIntent.putExtra("obj_id",wordBean.getId()+"");
               startActivity(mIntent);
            }
        });


        recommendsView = (RecyclerView) view.findViewById(R.id.recommends);
        recommandAdapter = new DictRecommandAdapter(getContext());
        recommendsView.setAdapter(recommandAdapter);
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recommendsView.setLayoutManager(manager);
        recommendsView.addItemDecoration(itemDivider);

        recommandAdapter.setOnItemClikListener(new DictRecommandAdapter.RecommandClickListener() {
            @Override
            public void onItemClick(Article.RelatedBean item, View sharedView) {
                // Opens a related article with route id 10. It passes the article id as a string
                // under both "id" and "obj_id", and the image name under "img". These are the same
                // keys this fragment reads for its own article id and cover.
                Intent intent = new Intent();
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 10);
                intent.putExtra("id",item.getId()+"");
                intent.putExtra("obj_id", item.getId() + "");
                intent.putExtra("img", item.getImg_name());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(intent);
                } else {
                    startActivity(intent);
                }
            }
        });

        // Read before the presenter exists, because getArticleId returns this field. A missing
        // extra replaces the "" default with null.
        articleId = getRouteIntent().getStringExtra("id");


        screenWidth = DeviceUtil.getScreenWidth(getContext());
        // The integer division runs first, so the height is rounded down: a width of 1080 gives
        // 1080 / 16 = 67, and 67 × 9 = 603, not 607.
        coverHeight = screenWidth / 16 * 9;

        coverImage = (ImageView) view.findViewById(R.id.img);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Gives the cover the transition name "article" on API 21 and later, where
            // shared-element transitions exist.
            coverImage.setTransitionName("article");
        }
        ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
        coverParams.height = coverHeight;
        coverParams.width = screenWidth;
        coverImage.setLayoutParams(coverParams);
        titleView = (TextView) view.findViewById(R.id.title);
        timesView = (TextView) view.findViewById(R.id.times);
        dateView = (TextView) view.findViewById(R.id.date);
        descView = (WebView) view.findViewById(R.id.desc);
        descView.setHorizontalScrollBarEnabled(false);
        descView.setVerticalScrollBarEnabled(false);

        WebSettings wbSettings = descView.getSettings();
        // Enables JavaScript so scripts inside the article HTML can run. The default encoding
        // matches the "utf-8" passed to loadDataWithBaseURL.
        wbSettings.setJavaScriptEnabled(true);
        wbSettings.setDefaultTextEncodingName("utf-8");

        // Loads the cover from the "img" extra at the computed width and height, showing a 10%
        // thumbnail first and no fade-in.
        Glide.with(getContext())
                .load(getRouteIntent().getStringExtra("img"))
                .asBitmap()
                .thumbnail(0.1f)
                .dontAnimate()
                .override(screenWidth, coverHeight)
                .into(coverImage);


        // Created last, once articleId and all views are set, because loadArticle may call back
        // into getArticleId and showArticle.
        presenter = new ArticlePresenterImpl(this);
        presenter.loadArticle();

    }



    @Override
    public void showArticle(Article article) {
        // A null article leaves the screen unchanged.
        if (article != null) {
            // Cards are only ever made visible here, so an empty or null list leaves its card as
            // the layout set it. The adapters are still given the list either way, and
            // recommandAdapter empties itself on null.
            if (article.getWords() != null && article.getWords().size() > 0) {
                wordsCard.setVisibility(View.VISIBLE);
            }
            wordAdapter.setWords(article.getWords(), false);
            if (article.getRelated() != null && article.getRelated().size() > 0) {
                othersCard.setVisibility(View.VISIBLE);
            }
            recommandAdapter.updateItems(article.getRelated(), false);

            titleView.setText(article.getTitle());
            // Appending to "" turns the numeric count into text.
            timesView.setText(article.getView_count() + "");
            dateView.setText(DateUtils.formatDateString(article.getUpdated_at()));
            String desc = article.getDescription();
            try {
                // Encodes with the platform default charset and decodes as UTF-8. Where the
                // default is UTF-8, as on Android, the text comes back unchanged.
                desc = new String(desc.getBytes(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A null base URL with the text/html type makes the description render as an HTML page
            // rather than as plain text.
            descView.loadDataWithBaseURL(null, desc, "text/html", "utf-8", null);
        }
    }

    @Override
    public String getArticleId() {
        return articleId;
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so any other id falls through to
        // the default case.
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }
}
