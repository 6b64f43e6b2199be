/*
 * Feeds a ViewPager with one page per VocabBean. instantiateItem inflates a page, binds the word
 * at that position to the inner CustomRelativeLayout together with the shared audio player and
 * recite mode, and adds the page to the container. destroyItem stops the page's blinking and
 * detaches it. The list is stored by reference, so getCount reports its size at each call, and
 * pageViews and currentPage record the pages created so far.
 */
package com.zenvelix.chinese.view.page.recitewords.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabBean;
import com.zenvelix.chinese.view.widget.CustomRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 背诵单词的Adapter
 * 每次创建Page时会对ItemView重新绑定对应bean
 *
 */

public class RecitePagerAdapter extends PagerAdapter {


    private List<VocabBean> vocabs;

    //最近创建的Page
    private CustomRelativeLayout currentPage;

    private LayoutInflater inflater;
    //当前存在的Page

    private List<CustomRelativeLayout> pageViews;

    //播放设置
    private AudioUtil audioPlayer;

    //当前单词背诵模式
    private int mode;

    public RecitePagerAdapter(Context context, List<VocabBean> vocabs, AudioUtil audioPlayer, int mode) {
        this.vocabs = vocabs;
        inflater = LayoutInflater.from(context);
        pageViews = new ArrayList<>();
        this.audioPlayer = audioPlayer;
        this.mode = mode;
    }


    @Override
    public int getCount() {

        // The page count is the list size; an empty list gives no pages.
        return vocabs.size();

    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The page is inflated with no parent. The container attaches it below, and the same root
        // object is returned as the page key that isViewFromObject compares by identity.
        CustomRelativeLayout view = (CustomRelativeLayout) inflater.inflate(R.layout.container_vocab_pager, null);
        currentPage = (CustomRelativeLayout) view.findViewById(R.id.crl_container);
        // Each new page is bound again with the current audioPlayer and mode, so a change shows on
        // pages created afterwards.
        currentPage.bindVocab(vocabs.get(position), audioPlayer, mode);

        pageViews.add(currentPage);

        container.addView(view);

        return view;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        CustomRelativeLayout view = (CustomRelativeLayout) object;
        view.stopBlinking();
        pageViews.remove(view);
        container.removeView(view);

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

        // Identity comparison works because instantiateItem returns the very view it added to the
        // container.
        return view == object;

    }

}
