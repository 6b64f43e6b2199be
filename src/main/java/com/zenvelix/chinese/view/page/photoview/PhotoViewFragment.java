/*
 * Full-screen pager over dictionary word images passed in through the route intent. It shows the
 * view count, like count and author for the current photo, plus a like button. Data is read in
 * onCreate, and onViewCreated builds the presenter and adapter before wiring the views. Each page
 * shown raises that image's view count locally and reports it through the presenter, and a like
 * after sign-in does the same for likes. The adapter's current position records which image the
 * labels describe. Tapping a photo or pressing back returns the possibly changed list to the
 * calling activity and finishes.
 */
package com.zenvelix.chinese.view.page.photoview;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary_v2.DictWordImage;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.SignInManager;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, PhotoViewContract.PhotoViewUi {

    private LinearLayout visibilityLayout;
    private ImageView visibilityIcon;
    private TextView visibilityText;
    private LinearLayout likeLayout;
    private ImageView likeIcon;
    private TextView likeText;
    private TextView shareByText;
    private ViewPager viewPager;
    private PhotoViewPagerAdapter adapter;

    private PhotoViewContract.PhotoPresenter presenter;

    /**
     * Stays null without a route intent; getCount and the bounds checks below treat null as an
     * empty list.
     */
    private List<DictWordImage> images;
    /**
     * Index of the image to open on, where -1 means none was given.
     */
    private int position = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getRouteIntent() != null) {
            images = getRouteIntent().getParcelableArrayListExtra("dict_word_photo_list");
            // When the extra is absent, position stays -1, and the initial-page bookkeeping in
            // initViews is skipped.
            position = getRouteIntent().getIntExtra("dict_word_photo_list_position", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, because the fragment framework attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_photoview, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first, because initViews uses both the adapter and the
        // presenter it creates.
        initData();
        initViews(view);
    }

    private void initViews(View view) {
        visibilityLayout = (LinearLayout) view.findViewById(R.id.visibility_ll);
        visibilityIcon = (ImageView) view.findViewById(R.id.visibility_iv);
        visibilityText = (TextView) view.findViewById(R.id.visibility_tv);
        likeLayout = (LinearLayout) view.findViewById(R.id.like_ll);
        likeLayout.setOnClickListener(this);
        likeIcon = (ImageView) view.findViewById(R.id.like_iv);
        likeText = (TextView) view.findViewById(R.id.like_tv);
        shareByText = (TextView) view.findViewById(R.id.share_by_tv);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(this);

        // The adapter's position is set explicitly because onClick reads it; otherwise it would
        // stay 0 until the first page change.
        adapter.setCurrentPosition(position);

        adapter.setOnPhotoClickListener(new PhotoViewPagerAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick() {
               returnResult();
            }
        });


        // A missing list or an out-of-range start position leaves the labels as laid out.
        if (images == null || position < 0 || position >= images.size()) {
            return;
        }
        DictWordImage image = images.get(position);
        if (image == null) {
            return;
        }
        // Opening the photo counts as one view, and the local count rises before the request so
        // the label shows it at once; for example, 7 becomes 8.
        image.setViewCount(image.getViewCount() + 1);
        if (presenter != null) {
            presenter.viewPhoto(image.getId());
        }
        visibilityText.setText(String.valueOf(image.getViewCount()));
        likeText.setText(String.valueOf(image.getLikeCount()));

        if (image.getAuthor() != null) {
            shareByText.setText("Shared By " + image.getAuthor().getName());
        }

        // The icon follows the local isLiked flag, which onClick sets after a like.
        if (image.isLiked) {
            likeIcon.setImageResource(R.drawable.dictionary_like_pressed);
        } else {
            likeIcon.setImageResource(R.drawable.dictionary_like_white);
        }
    }

    private void initData() {
        // The adapter keeps this same list object, so count changes made here appear in the pages
        // and in the list returned by returnResult.
        presenter = new PhotoPresenterImpl(this);
        adapter = new PhotoViewPagerAdapter(getActivity(), images);
    }

    @Override
    public void onClick(View v) {
        // This check uses the adapter's current page, which is the page the like itself targets.
        if (images == null || adapter.getCurrentPosition() < 0 || adapter.getCurrentPosition() >= images.size()) {
            return;
        }
        if (v.getId() == R.id.like_ll) {
            // The like proceeds only in onGoogleSignIn; the other callback sends a broadcast
            // carrying a login view type instead of liking.
            SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                @Override
                public void onGoogleSignIn() {
                    // The position is read inside the callback rather than reused from the check
                    // above.
                    int currentPosition = adapter.getCurrentPosition();
                    // An image already liked is not liked again, so repeated taps send one
                    // request.
                    if (images.get(currentPosition).isLiked) {
                        return;
                    }
                    if (presenter != null) {
                        presenter.likePhoto(images.get(currentPosition).getId());
                    }

                    // The count and icon change at once and are never rolled back, since the
                    // presenter only logs the outcome; for example, 3 likes show as 4 immediately.
                    images.get(currentPosition).setLikeCount(images.get(currentPosition).getLikeCount() + 1);
                    likeText.setText("" + images.get(currentPosition).getLikeCount());
                    likeIcon.setImageResource(R.drawable.dictionary_like_pressed);
                    images.get(currentPosition).isLiked = true;
                }

                @Override
                public void onFacebookSignIn() {
                    Intent intent = new Intent();
                    intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                    intent.putExtra("login_view_type", "all_page");
                    PandaApplication.getInstance().sendBroadcast(intent);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only logs; page changes are handled in onPageSelected.
        com.socks.library.KLog.e("onPageScrolled:" + position);


    }

    @Override
    public void onPageSelected(int position) {
        com.socks.library.KLog.e("onPageSelected" + position);

        // Keeps the adapter's position in step with the pager, so onClick likes the image on
        // screen.
        adapter.setCurrentPosition(position);


        DictWordImage image = images.get(position);
        if (image == null) {
            return;
        }
        // Each selection, including a return to an earlier page, counts as another view and sends
        // another request.
        image.setViewCount(image.getViewCount() + 1);
        if (presenter != null) {
            presenter.viewPhoto(image.getId());
        }
        visibilityText.setText("" + image.getViewCount());
        likeText.setText("" + image.getLikeCount());
        if (image.getAuthor() != null) {
            shareByText.setText("Shared By " + image.getAuthor().getName());
        }

        if (image.isLiked) {
            likeIcon.setImageResource(R.drawable.dictionary_like_pressed);
        } else {
            likeIcon.setImageResource(R.drawable.dictionary_like_white);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean isInterceptingBack() {
        // The list is returned first, then the base class decides whether back is intercepted.
        returnResult();
        return super.isInterceptingBack();
    }

    private void returnResult() {

        Intent intent = new Intent();
        // images came from getParcelableArrayListExtra, which returns an ArrayList, so the cast
        // holds; the extra carries the updated counts and liked flags back to the caller.
        intent.putParcelableArrayListExtra("image_list", (ArrayList<DictWordImage>) images);
        getActivity().setResult(1, intent);
        finishActivity();


    }
}
