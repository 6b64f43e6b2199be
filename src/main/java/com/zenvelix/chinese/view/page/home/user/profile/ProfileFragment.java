/*
 * Shows a user's Q&A profile: avatar, background, name with gender icon, four counters, optional
 * personal details, a follow button and six tabbed lists of that user's activity. onViewCreated
 * binds the views, creates a ProfilePresenter and sets up an empty tab pager. Every onResume asks
 * the presenter to load the profile, and the presenter answers through showProfile, which redraws
 * the header and rebuilds all tabs. Fields holding the uid, the follow state and the large avatar
 * URL connect showProfile to the click handlers. Those handlers follow or unfollow, zoom the
 * avatar in a PhotoView, or open full list screens.
 */
package com.zenvelix.chinese.view.page.home.user.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.signature.StringSignature;
import com.hedan.textdrawablelibrary.TextViewDrawable;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.UserExtra;
import com.zenvelix.chinese.model.bean.UserProfileInfo;
import com.zenvelix.chinese.model.bean.UserProfileInfoBean;
import com.zenvelix.chinese.util.DialogUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.UserLevelUtil;
import com.zenvelix.chinese.util.VoteManager;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.page.home.user.profile.qa.QuestionsFragment;
import com.zenvelix.chinese.view.page.qa.tab.TabFragmentPagerAdapter;
import com.zenvelix.chinese.view.widget.AppBarOffsetListener;
import com.zenvelix.chinese.view.widget.image.PhotoView;
import com.zenvelix.chinese.view.widget.image.ViewState;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, ProfileContract.ProfileView
{

    ProfilePresenter presenter;

    /**
     * Starts as the signed-in user's id. onViewCreated replaces it with the route's "uid" extra,
     * and getUid falls back to the signed-in id again when that extra is empty.
     */
    String uid = PandaApplication.getUuid();

    TextView likeCountTv;

    TextView questionCountTv;

    TextView answerCountTv;

    TextView bestAnswerCountTv;

    ImageView userPhoto;

    ImageView bgImage;

    TextView chineseNameTv;

    TextView educationTv;

    TextView introductionTv;

    TextViewDrawable userNameTv;

    TextViewDrawable cityTv;

    TextViewDrawable birthdayTv;

    TabLayout tabLayout;

    ViewPager viewPager;

    TabFragmentPagerAdapter pagerAdapter;

    CollapsingToolbarLayout collapsingToolbar;

    Button followBtn;

    /**
     * Mirrors the viewed user's followed flag. It is set from each loaded profile and flipped
     * locally by the follow button.
     */
    private boolean following;
    private PhotoView photoView;
    /**
     * Position and size of the small avatar, captured when the zoom starts, so the PhotoView can
     * animate out of it and back into it.
     */
    private ViewState photoViewState;
    LinearLayout userMessageContainer;

    View cnLevelLayout;
    TextView cnLevelTv;
    ImageView cnLevelIv;

    /**
     * Set on each follow-button tap. showProfile reads it to count a follow for VoteManager and
     * possibly show the rate dialog.
     */
    protected boolean followClicked;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_user_info, null);
    }

    /**
     * Handed to the pager adapter in initTabs and refilled in place by showProfile before it calls
     * notifyDataSetChanged.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> tabTitles = new ArrayList<>();
    /**
     * URL of the large avatar from the last loaded profile, opened by the avatar tap; it is null
     * until showProfile runs.
     */
    String avatarUrl = null;

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(root, savedInstanceState);
        if (getActivity() instanceof AppCompatActivity)
        {
            // The toolbar becomes the support action bar only when the host is an
            // AppCompatActivity. Its own title is blanked, and the name is set on
            // collapsingToolbar in showProfile.
            Toolbar toolbar = root.findViewById(R.id.toolbar);
            toolbar.setTitle("");
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            AppBarLayout appBarLayout = root.findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener()
            {
                @Override
                public void onStateChanged(final AppBarLayout appBarLayout, final OffsetState state)
                {
                    if (state != OffsetState.EXPANDED)
                    {
                        if (state == OffsetState.COLLAPSED)
                        {
                        }
                    }
                }
            });
        }
        // Read before the presenter is created and before any click can call getUid; an empty or
        // missing extra is handled by getUid.
        uid = getRouteIntent().getStringExtra("uid");
        presenter = new ProfilePresenter(this);
        root.findViewById(R.id.v_question).setOnClickListener(this);
        root.findViewById(R.id.v_answer).setOnClickListener(this);
        root.findViewById(R.id.v_like).setOnClickListener(this);
        root.findViewById(R.id.v_best).setOnClickListener(this);

        root.findViewById(R.id.back).setOnClickListener(this);
        collapsingToolbar = root.findViewById(R.id.collapsing_toolbar_layout);
        likeCountTv = root.findViewById(R.id.like);
        answerCountTv = root.findViewById(R.id.answer);
        questionCountTv = root.findViewById(R.id.question);
        bestAnswerCountTv = root.findViewById(R.id.best_answer);

        bgImage = root.findViewById(R.id.bg);
        userPhoto = root.findViewById(R.id.user_photo);
        userPhoto.setOnClickListener(this);
        userNameTv = root.findViewById(R.id.user_name);
        followBtn = root.findViewById(R.id.follow_btn);
        followBtn.setOnClickListener(this);

        photoView = root.findViewById(R.id.photoview);
        // init runs before the click listener is attached and before any zoom uses this view.
        photoView.init();
        photoView.setOnClickListener(this);

        // Both must run before the first onResume load reaches showProfile, because showProfile
        // uses the fields they fill.
        initViews(root);
        initTabs(root);

        // Reports the open_userprofile event with getUid, so viewing one's own profile without a
        // uid extra logs the signed-in id.
        Bundle bundle = new Bundle();
        bundle.putString("user_id", getUid());
        forwardEvent("open_userprofile", bundle);

        PandaApplication.referer = "qa_userprofile";
    }

    /**
     * Protected, so a subclass can bind the same detail views that showExtra fills.
     */
    protected void initViews(View root)
    {
        userMessageContainer = root.findViewById(R.id.user_message_container_rl);
        chineseNameTv = root.findViewById(R.id.chinese_name_tv);
        educationTv = root.findViewById(R.id.education_tv);
        introductionTv = root.findViewById(R.id.introduction_tv);
        cityTv = root.findViewById(R.id.city_tv);
        birthdayTv = root.findViewById(R.id.birthday_tv);

        cnLevelLayout = root.findViewById(R.id.cn_level_ll);
        cnLevelIv = root.findViewById(R.id.cn_level_iv);
        cnLevelTv = root.findViewById(R.id.cn_level_tv);
    }

    /**
     * The adapter starts with the still-empty fragments and tabTitles lists, so no tabs appear
     * until showProfile fills them.
     */
    private void initTabs(View root)
    {
        tabLayout = root.findViewById(R.id.tablayout);
        viewPager = root.findViewById(R.id.pager);

        pagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(),
                fragments, tabTitles, true);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Redraws the header from a loaded profile and rebuilds the six tabs. It runs each time a load
     * completes, so every list is cleared before it is refilled.
     */
    @Override
    public void showProfile(UserProfileInfo profile)
    {
        UserProfileInfoBean profileInfo = profile.getProfile();
        userNameTv.setText(profileInfo.getName());

        // Only the exact lowercase values "male" and "female" get an icon. Any other gender leaves
        // the previous drawable in place.
        if (profileInfo.getGender() != null && "male".equals(profileInfo.getGender()))
        {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_gentle_male);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userNameTv.setCompoundDrawables(null, null, drawable, null);
        }
        else if (profileInfo.getGender() != null && "female".equals(profileInfo.getGender()))
        {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_gentle_female);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userNameTv.setCompoundDrawables(null, null, drawable, null);
        }

        collapsingToolbar.setTitle(profileInfo.getName());

        // The header shows the medium avatar, cropped to a circle with a white border. The fixed
        // StringSignature is part of Glide's cache key, so changing the string makes Glide skip
        // earlier cached copies.
        Glide.with(getContext())
                .load(profileInfo != null ? profileInfo.getImages().getMedium().getUrl() :
                        R.drawable.user_default_avatar)
                .asBitmap()
                .signature(new StringSignature("03"))
                .transform(new CircleBorderTransformation(getContext(), 3, Color.WHITE))
                .placeholder(R.drawable.user_default_avatar)
                .into(userPhoto);

        Glide.with(getContext())
                .load(profileInfo != null ? profileInfo.getBackground() :
                        R.drawable.bg_profile)
                .asBitmap()
                .placeholder(R.drawable.bg_profile)
                .into(bgImage);
        // The large image is kept for the tap-to-zoom view, while the header above uses the medium
        // one.
        avatarUrl = profileInfo != null ? profileInfo.getImages().getLarge().getUrl() : null; //取一张large图片

        // The follow button is hidden on one's own profile, detected by comparing the profile uid
        // with the signed-in uuid.
        if (profileInfo.getUid().equals(PandaApplication.getUuid()))
        {
            followBtn.setVisibility(View.GONE);
        }
        else
        {
            followBtn.setVisibility(View.VISIBLE);
            if (profileInfo.isFollowed())
            {
                followBtn.setText(R.string.following);
                followBtn.setBackgroundResource(R.drawable.selector_check_button);
                followBtn.setTextColor(Color.WHITE);

                // A follow tap that ends with a followed profile is recorded for VoteManager, and
                // the rate dialog opens when VoteManager allows it.
                if(followClicked) {
                    VoteManager.recordVoteAction(VoteManager.VoteTrigger.FOLLOW);
                }

                if(followClicked && VoteManager.shouldShowVote(VoteManager.VoteTrigger.FOLLOW)) {
                    showRateDialog("5");
                }
                // The flag is cleared only in this followed branch.
                followClicked = false;
            }

            else
            {
                followBtn.setText(R.string.follow);
                followBtn.setBackgroundResource(R.drawable.primary_light_rounded_rectangle);
                followBtn.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            }
        }
        // onClick reads this to decide between following and asking to unfollow.
        following = profileInfo.isFollowed();

        showExtra(profileInfo.getExtra());

        likeCountTv.setText(profileInfo.getLike_count() + "");
        answerCountTv.setText(profileInfo.getReply_count() + "");
        questionCountTv.setText(profileInfo.getQuestion_count() + "");
        bestAnswerCountTv.setText(profileInfo.getBest_reply_count() + "");

        // Tabs are cleared and rebuilt from scratch on every load, because each onResume triggers
        // a new showProfile.
        fragments.clear();
        tabTitles.clear();
        tabLayout.removeAllTabs();

        // Titles follow the same order as the route ids chosen below: answers, questions, likes,
        // best answers, following, followers.
        tabTitles.add(profileInfo.getReply_count() + " ANSWERS");
        tabTitles.add(profileInfo.getQuestion_count() + " QUESTIONS");
        tabTitles.add(profileInfo.getLike_count() + " LIKES");
        tabTitles.add(profileInfo.getBest_reply_count() + " BEST ANSWERS");
        tabTitles.add(profileInfo.getFollowingCount() + " FOLLOWING");

        // Only counts above one take the plural: 0 or 1 gives "N FOLLOWER", while 2 gives "2
        // FOLLOWERS".
        if (profileInfo.getFollowerCount() > 1)
        {
            tabTitles.add(profileInfo.getFollowerCount() + " FOLLOWERS");
        }
        else
        {
            tabTitles.add(profileInfo.getFollowerCount() + " FOLLOWER");
        }
        // One QuestionsFragment per title, with the index choosing its route_id. Indexes 0 to 3
        // reuse the ids of the counter clicks in onClick: answers 208, questions 207, likes 209,
        // best answers 210.
        for (int i : new int[]{0, 1, 2, 3, 4, 5})
        {
            QuestionsFragment questionsFragment = new QuestionsFragment();
            // The filter takes the profile's id, while the route intent carries getUid(), so each
            // fragment receives both.
            questionsFragment.setFilter(profileInfo.getId());

            Intent intent = new Intent();
            //不需要半透明状态栏
            intent.putExtra("need_show_status_bar", true);
            intent.putExtra("uid", getUid());
            switch (i)
            {
                case 0:
                    intent.putExtra("route_id", 208);
                    break;
                case 1:
                    intent.putExtra("route_id", 207);
                    break;
                case 2:
                    intent.putExtra("route_id", 209);
                    break;
                case 3:
                    intent.putExtra("route_id", 210);
                    break;
                case 4:
                    intent.putExtra("route_id", 212);
                    break;
                case 5:
                    intent.putExtra("route_id", 213);
                    break;
            }
            questionsFragment.setRouteIntent(intent);

            fragments.add(questionsFragment);
        }
        pagerAdapter.notifyDataSetChanged();
        // A limit of size minus one (5 here) keeps every tab page alive instead of recreating it
        // when it is swiped out of view.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
    }

    //显示用户状态相关
    protected void showExtra(UserExtra profileExtra)
    {
        // Without extra data the whole details block is hidden. Otherwise each field below is
        // shown only when it is non-null and not blank after trimming.
        if (profileExtra == null)
        {
            userMessageContainer.setVisibility(View.GONE);
            return;
        }
        else
        {
            userMessageContainer.setVisibility(View.VISIBLE);
        }

        if (profileExtra.getChineseName() == null || "".equals(profileExtra.getChineseName().trim()))
        {
            chineseNameTv.setVisibility(View.GONE);
        }
        else
        {
            chineseNameTv.setVisibility(View.VISIBLE);
            chineseNameTv.setText(profileExtra.getChineseName());
        }

        // University and Chinese level share one line. Both present gives "University, Level",
        // either one alone shows just that value, and neither hides the line.
        if (!(profileExtra.getUniversity() == null || "".equals(profileExtra.getUniversity().trim())) && !(profileExtra
                .getChineseLevel() == null || "".equals(profileExtra.getChineseLevel().trim())))
        {
            educationTv.setVisibility(View.VISIBLE);
            String level = String.format("%s, %s", profileExtra.getUniversity(), profileExtra.getChineseLevel());
            educationTv.setText(level);

        }
        else if (!(profileExtra.getUniversity() == null || "".equals(profileExtra.getUniversity().trim())))
        {
            educationTv.setVisibility(View.VISIBLE);
            String onlyUni = String.format("%s", profileExtra.getUniversity());
            educationTv.setText(onlyUni);

        }
        else if (!(profileExtra.getChineseLevel() == null || "".equals(profileExtra.getChineseLevel().trim())))
        {
            educationTv.setVisibility(View.VISIBLE);
            String onlyCnLevel = String.format("%s", profileExtra.getChineseLevel());
            educationTv.setText(onlyCnLevel);
        }
        else
        {

            educationTv.setVisibility(View.GONE);

        }

        // An icon id of 0 means no icon for this course level, so the level row is hidden.
        int icon_res = UserLevelUtil.getLevelIcon(profileExtra.getCourseLevel());
        if(icon_res == 0) {
            cnLevelLayout.setVisibility(View.GONE);
        } else {
            cnLevelLayout.setVisibility(View.VISIBLE);

            cnLevelIv.setImageResource(icon_res);
            cnLevelTv.setText(UserLevelUtil.getLevelLabel(getActivity(), profileExtra.getCourseLevel()));
        }

        if (profileExtra.getIntroduction() == null || "".equals(profileExtra.getIntroduction().trim()))
        {
            introductionTv.setVisibility(View.GONE);
        }
        else
        {
            introductionTv.setVisibility(View.VISIBLE);
            introductionTv.setText(String.format("%s", profileExtra.getIntroduction()));
        }

        if (profileExtra.getCountry() == null || "".equals(profileExtra.getCountry().trim()))
        {
            cityTv.setVisibility(View.GONE);
        }
        else
        {
            cityTv.setVisibility(View.VISIBLE);
            String cityAndCountry = String.format("%s", profileExtra.getCountry());
            cityTv.setText(cityAndCountry);
        }

        if (profileExtra.getBirthday() == null || "".equals(profileExtra.getBirthday().trim()))
        {
            birthdayTv.setVisibility(View.GONE);
        }
        else
        {
            // Only the part before the first space is shown, with each "-" turned into "."; a
            // value with no space is used whole.
            String[] birthdays = profileExtra.getBirthday().split(" ");
            if (birthdays.length > 0)
            {
                birthdayTv.setVisibility(View.VISIBLE);
                birthdayTv.setText(birthdays[0].replace("-", "."));
            }
        }
    }

    @Override
    public String getUid()
    {
        // Falls back to the signed-in user and stores that id, so later calls and the follow
        // button use the same id.
        if (StringUtils.isEmpty(uid))
        {
            uid = PandaApplication.getUuid();
        }
        return uid;
    }

    boolean paused = false;

    @Override
    public void markPaused()
    {
        paused = true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on every resume, so counts and follow state refresh after returning from another
        // screen.
        presenter.loadProfile();
        paused = false;

        if (PandaApplication.configReady) {
            PandaApplication.configReady = false;
        }

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.follow_btn:
                // Set before the context and login checks, so it stays set even when the tap only
                // leads to the login broadcast.
                followClicked = true;
                if (getContext() == null) return;
                // The first callback toggles the follow; the second broadcasts a login request
                // instead of following.
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback()
                {
                    @Override
                    public void onGoogleSignIn()
                    {
                        // Unfollowing asks for confirmation first, while following is sent
                        // straight away.
                        if (following)// cancel
                        {
                            DialogUtil.showMessageDialog(getContext(), R.string.unFollowHint, R.string
                                    .cancel, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                }
                            }, R.string.sure, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    presenter.follow(uid, 0);
                                    // following is flipped as soon as the request is issued,
                                    // before any server answer; the next showProfile overwrites it
                                    // from profile data.
                                    following = !following;
                                }
                            });
                        }
                        else
                        {
                            presenter.follow(uid, 1);
                            following = !following;
                        }
                    }

                    @Override
                    public void onFacebookSignIn()
                    {
                        Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onLikeBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });
                break;
            case R.id.user_photo:
                // Zoom needs a non-empty large URL, which exists only after a profile has loaded.
                if (this.avatarUrl != null && !this.avatarUrl.equals(""))
                {
                    // Captures where the small avatar sits, so the PhotoView can grow out of it
                    // once the bitmap arrives.
                    this.photoViewState = PhotoView.getViewState(userPhoto);
                    showLoadingDialog();
                    Glide.with(getContext())
                            .load(this.avatarUrl)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>()
                            {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                                {
                                    hideProgress();
                                    photoView.setVisibility(View.VISIBLE);
                                    photoView.setImageBitmap(resource);
                                    photoView.animateFrom(photoViewState);
                                }
                            });
                    Bundle bundle = new Bundle();
                    // Logs only the tail of the URL, from the last slash onward with the slash
                    // included: "…/a/b.jpg" yields "/b.jpg".
                    bundle.putString("url", this.avatarUrl.substring(avatarUrl.lastIndexOf("/")));
                    bundle.putString("type_id", "2");
                    PandaApplication.logEvent("play_media", bundle);
                }
                break;
            case R.id.photoview:
                // Tapping the zoomed image shrinks it back to the saved avatar position and hides
                // it when the animation ends.
                photoView.animateTo(photoViewState, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        photoView.setVisibility(View.GONE);
                        hideProgress();
                    }
                });
                break;
            // The four counter areas open full-screen lists with the same route ids the tabs use.
            case R.id.v_question:
                Intent in = new Intent();
                in.putExtra("route_id", 207);
                //不需要半透明状态栏
                in.putExtra("need_show_status_bar", true);
                in.putExtra("uid", getUid());
                startActivity(in);
                break;
            case R.id.v_answer:
                Intent in1 = new Intent();
                in1.putExtra("route_id", 208);
                in1.putExtra("need_show_status_bar", true);
                in1.putExtra("uid", getUid());
                startActivity(in1);
                break;
            case R.id.v_like:
                Intent in2 = new Intent();
                in2.putExtra("route_id", 209);
                in2.putExtra("need_show_status_bar", true);
                in2.putExtra("uid", getUid());
                startActivity(in2);
                break;
            case R.id.v_best:
                Intent in3 = new Intent();
                in3.putExtra("route_id", 210);
                in3.putExtra("need_show_status_bar", true);
                in3.putExtra("uid", getUid());
                startActivity(in3);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isInterceptingBack()
    {
        // While the zoomed avatar is visible, back closes it with the same animation and the back
        // press is consumed. Otherwise the base class decides.
        if (photoView.getVisibility() == View.VISIBLE)
        {
            photoView.animateTo(photoViewState, new Runnable()
            {
                @Override
                public void run()
                {
                    photoView.setVisibility(View.GONE);
                    hideProgress();
                }
            });
            return true;
        }
        else
        {
            return super.isInterceptingBack();
        }
    }
}
