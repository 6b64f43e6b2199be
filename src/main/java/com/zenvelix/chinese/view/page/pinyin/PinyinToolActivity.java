/*
 * Hosts five pinyin fragments in a ViewPager in a fixed order, with a close button and left and
 * right arrows. The fragments list is the single source of page count. The adapter serves pages
 * from it, and both the arrow bounds and the arrow visibility rule read its size. Arrow taps move
 * one page at a time. Every page change toggles the arrows so the left one hides on the first page
 * and the right one on the last.
 */
package com.zenvelix.chinese.view.page.pinyin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.pinyin.phonetic.PhoneticFragment;

import java.util.ArrayList;
import java.util.List;

public class PinyinToolActivity extends BaseActivity implements View.OnClickListener{
    // fragment的管理器
    private FragmentManager fragmentManager;
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Raw list holding the five page fragments. Its order is the page order, and the same object
     * is handed to the adapter.
     */
    private List fragments;

    private FirstFragment firstFragment;
    private InitialsFragment initialsFragment;
    private FinalsFragment finalsFragment;
    private TonesFragment tonesFragment;
    private PhoneticFragment phoneticFragment;
    private ImageView closeIcon,leftIcon,rightIcon;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinyin_tool);

        // initViews must run before the visibility calls at the end of this method, because it
        // assigns leftIcon and rightIcon.
        initViews();
        fragmentManager=getSupportFragmentManager();
        viewPager=(ViewPager) findViewById(R.id.content_vp);

        firstFragment=new FirstFragment();
        initialsFragment=new InitialsFragment();
        finalsFragment=new FinalsFragment();
        tonesFragment=new TonesFragment();
        phoneticFragment=new PhoneticFragment();

        fragments=new ArrayList();
        fragments.add(firstFragment);
        fragments.add(initialsFragment);
        fragments.add(finalsFragment);
        fragments.add(tonesFragment);
        fragments.add(phoneticFragment);
        // The adapter keeps this same list object, so adding or removing a page here changes the
        // adapter count and the arrow limits together.
        pagerAdapter=new PagerAdapter(fragmentManager,fragments);

        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The arrows for the first page are set directly here, matching what onPageSelected does
        // for position 0.
        leftIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        closeIcon=(ImageView)findViewById(R.id.close_iv);
        leftIcon=(ImageView)findViewById(R.id.left_iv);
        rightIcon=(ImageView)findViewById(R.id.right_iv);
        closeIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The current page is read before the switch so both arrow cases step relative to it.
        int cItem=viewPager.getCurrentItem();
        switch (v.getId()){
            // 关闭当前页面
            case R.id.close_iv:
                finish();
                break;
            // 滑动到上一页
            case R.id.left_iv:
                // These bounds keep the index within 0 to size minus 1. With five pages, a left
                // tap on page 0 or a right tap on page 4 does nothing.
                if(cItem>0){
                    viewPager.setCurrentItem(cItem-1);
                }
                break;
            // 滑动到下一页
            case R.id.right_iv:
                if(cItem<fragments.size()-1){
                    viewPager.setCurrentItem(cItem+1);
                }
                break;
        }
    }

    // 适配器
    public class PagerAdapter extends FragmentPagerAdapter{
        private List<Fragment> fragments;
        public PagerAdapter(FragmentManager fm,List<Fragment> fragments) {
            super(fm);
            // Stores the caller's list itself rather than a copy, so getItem and getCount always
            // reflect that list.
            this.fragments=fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    // 滑动
    class PageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // 对应下表从0-4作为左右图标的更换变化
        @Override
        public void onPageSelected(int position) {
            // Position 0 hides only the left arrow and the last position hides only the right one;
            // for example, position 2 of five shows both.
            if(position==0){
                leftIcon.setVisibility(View.GONE);
                rightIcon.setVisibility(View.VISIBLE);
            }else if(position==fragments.size()-1){
                rightIcon.setVisibility(View.GONE);
                leftIcon.setVisibility(View.VISIBLE);
            }else{
                leftIcon.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
