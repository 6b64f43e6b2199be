/*
 * Shows one generated Chinese name: an avatar, the Chinese and English names, each name part with
 * its translation, and a radar chart of attribute scores. The screen also has buttons to share the
 * name, pass it to profile editing, hear it spoken or close the page. onCreate builds the views
 * and the presenter, then asks the presenter to load the names carried in the intent; the
 * presenter answers through showNameDetail, showUser, showShareResult or showError. nameId is set
 * when the detail arrives and is sent with every share and record call. Facebook and Twitter
 * outcomes come back through onActivityResult, the dialog callback or the broadcast receiver, and
 * each is recorded through the presenter.
 */
package com.zenvelix.chinese.view.page.name.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.signature.StringSignature;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.util.ShareUtils;
import com.zenvelix.chinese.util.TtsSpeaker;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.page.home.user.editprofile.EditProfileFragment;
import com.zenvelix.chinese.view.page.name.bean.NameInfo;
import com.zenvelix.chinese.view.page.name.bean.NamePart;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;

import java.util.ArrayList;
import java.util.List;

public class NameDetailActivity extends BaseActivity implements NameDetailContract.NameDetailView {

    private NameDetailContract.NameDetailPresenter presenter;
    private TextView enNameText;
    private TextView cnNameText;
    private TextView firstNameText;
    private TextView firstNameEnText;
    private TextView lastName1Text;
    private TextView lastName1EnText;
    private TextView lastName2Text;
    private TextView lastName2EnText;
    private ProgressBar progressBar;
    private ImageView userIcon;
    private ImageView twitterButton;
    private ImageView facebookButton;
    private ImageView linkButton;

    /**
     * 80dp converted to pixels in onCreate; both avatar loads use it as the Glide override size,
     * so the bitmap is decoded at that square size.
     */
    private int avatarSize;

    private RadarChart radarChart;

    private TtsSpeaker speaker;
    /**
     * Read from the intent extras and shown as given; playNameSound speaks it and setName passes
     * it on to profile editing.
     */
    private String chineseName;

    private String englishName;

    /**
     * Stays null until showNameDetail stores the server id. getNameId turns a missing id into an
     * empty string.
     */
    private String nameId;
    private CardView nameSetContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_name_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The views must exist before the presenter is created, because every presenter callback
        // writes into them.
        initViews();

        presenter = new NameDetailPresenterImpl(this);
        // The Facebook callback manager is created here; onActivityResult forwards results to it,
        // so it must exist before any share can return.
        initFacebook();

        Intent intent = getIntent();

        // Without an intent, no detail is requested and the screen keeps its loading state.
        if (intent != null) {
            chineseName = intent.getStringExtra("chinese_name");
            englishName = intent.getStringExtra("english_name");
            presenter.loadNameDetail(chineseName, englishName);
        }
        speaker = TtsSpeaker.getInstance();
        avatarSize = DensityUtil.dpToPx(this, 80f);

    }

    @Override
    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.load_data_progress_pb);
        userIcon = (ImageView) findViewById(R.id.user_icon_iv);
        enNameText = (TextView) findViewById(R.id.en_name_tv);
        cnNameText = (TextView) findViewById(R.id.cn_name_tv);
        firstNameText = (TextView) findViewById(R.id.first_name_tv);
        firstNameEnText = (TextView) findViewById(R.id.first_name_en_tv);
        lastName1Text = (TextView) findViewById(R.id.last_name1_tv);
        lastName1EnText = (TextView) findViewById(R.id.last_name1_en_tv);
        lastName2Text = (TextView) findViewById(R.id.last_name2_tv);
        lastName2EnText = (TextView) findViewById(R.id.last_name2_en_tv);
        twitterButton = (ImageView) findViewById(R.id.share_twitter_iv);
        facebookButton = (ImageView) findViewById(R.id.share_facebook_iv);
        linkButton = (ImageView) findViewById(R.id.share_link_iv);
        radarChart = (RadarChart) findViewById(R.id.radar_chart_rc);
        nameSetContainer = (CardView) findViewById(R.id.name_set_container_cv);

        // The chart height follows the screen width minus 48dp. For example, if the screen is
        // 1080px wide and 48dp converts to 144px, the chart is 936px tall.
        ViewGroup.LayoutParams layoutParams = radarChart.getLayoutParams();
        layoutParams.height = DeviceUtil.getScreenWidth(this) - DensityUtil.dpToPx(this, 48f);
        radarChart.setLayoutParams(layoutParams);

        radarChart.getDescription().setEnabled(false);

        radarChart.setWebLineWidth(1f);
        radarChart.setWebColor(Color.WHITE);
        radarChart.setWebLineWidthInner(1.5f);
        radarChart.setWebColorInner(0xf0f4f5);
        radarChart.setWebAlpha(255);

        radarChart.getLegend().setEnabled(false);

        // Initial y range of 0 to 80 with labels hidden; showNameDetail replaces it with 0 to 100
        // once attribute data arrives.
        YAxis yAxis = radarChart.getYAxis();
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(80f);
        yAxis.setDrawLabels(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a user who signed in or edited their profile elsewhere gets
        // their avatar on return.
        presenter.loadUser();
    }

    @Override
    public void showNameDetail(final NameInfo nameInfo) {

        nameId = nameInfo.getNameId();

        // Draws the name's image into userIcon, scaled to avatarSize and cropped to a circle with
        // a white border of width 3. showUser draws into the same view, so the load that finishes
        // last is the one shown.
        Glide.with(this)
                .load((nameInfo.getImage() != null) ? nameInfo.getImage() : R.drawable.name_tool_avatar).asBitmap()
                .signature(new StringSignature("name_detail"))
                .placeholder(R.drawable.name_tool_avatar)
                .override(avatarSize, avatarSize)
                .transform(new BitmapTransformation[]{new CircleBorderTransformation(this, 3, Color.WHITE)})
                .into(userIcon);


        // The headline names come from the intent extras, not from nameInfo.
        enNameText.setText((englishName == null) ? "" : englishName);
        cnNameText.setText((chineseName == null) ? "" : chineseName);
        // The word and its translation go into separate text views, with ": " added after the
        // word; for example, a word "X" with translation "Y" shows as "X: " and "Y".
        if (nameInfo.getFirstName() != null) {
            firstNameText.setText(nameInfo.getFirstName().getWord() + ": ");
            firstNameEnText.setText(nameInfo.getFirstName().getTrans());
        }
        // Only the first two last-name parts are shown. Extra parts are ignored, and when a part
        // is missing its text views keep whatever the layout gave them.
        List<NamePart> lastNameList = nameInfo.getLastNames();
        if (lastNameList != null) {
            if (lastNameList.size() > 0) {
                lastName1Text.setText(lastNameList.get(0).getWord() + ": ");
                lastName1EnText.setText(lastNameList.get(0).getTrans());
            }
            if (lastNameList.size() > 1) {
                lastName2Text.setText(lastNameList.get(1).getWord() + ": ");
                lastName2EnText.setText(lastNameList.get(1).getTrans());
            }
        }
        // Row 0 holds the labels and row 1 the values. With a null table or fewer than two rows,
        // the chart gets no data.
        if (nameInfo.getAttributes() != null &&
                nameInfo.getAttributes().length >= 2/*must have label and values*/) {


            XAxis xAxis = radarChart.getXAxis();
            xAxis.setTextSize(12f);
            xAxis.setYOffset(0f);
            xAxis.setXOffset(0f);
            xAxis.setValueFormatter(new IAxisValueFormatter() {

                // Captured once, when the formatter is created.
                private String[] labels = nameInfo.getAttributes()[0];

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The chart asks for a label by axis index, passed as a float, and the modulo
                    // wraps indexes past the end; with 5 labels, index 7 gives labels[2].
                    return labels[(int) value % labels.length];
                }
            });
            xAxis.setTextColor(0xDE000000);


            YAxis yAxis = radarChart.getYAxis();
            // One y label slot per attribute label, although the labels stay hidden.
            yAxis.setLabelCount(nameInfo.getAttributes()[0].length, false);
            yAxis.setTextSize(12f);
            yAxis.setAxisMinimum(0f);
            // Values are plotted on a fixed 0 to 100 scale, replacing the 0 to 80 range set in
            // initViews.
            yAxis.setAxisMaximum(100f);
            yAxis.setDrawLabels(false);


            ArrayList<RadarEntry> entries1 = new ArrayList<>();
            // At most six values are plotted, so eight values still give six spokes. Each value is
            // parsed with Float.valueOf, so a non-numeric string throws NumberFormatException
            // here.
            for (int i = 0; i < nameInfo.getAttributes()[1].length && i < 6; i++) {
                entries1.add(new RadarEntry(Float.valueOf(nameInfo.getAttributes()[1][i]).floatValue()));
            }

            // The legend is disabled in initViews, so this data-set label is not drawn.
            RadarDataSet set1 = new RadarDataSet(entries1, "Last Week");
            set1.setColor(0x88fa);
            set1.setFillColor(0xf57f17);
            set1.setDrawFilled(true);
            // An alpha of 0x4C (76 of 255) keeps the fill translucent over the web lines.
            set1.setFillAlpha(0x4C);
            set1.setLineWidth(0f);
            set1.setDrawHighlightCircleEnabled(false);
            set1.setDrawHighlightIndicators(true);
            set1.setHighLightColor(0xf57f17);
            set1.setDrawValues(true);
            set1.setValueTextColor(0xfff57f17);
            set1.setHighlightCircleFillColor(0xfff57f17);

            ArrayList<IRadarDataSet> sets = new ArrayList<>();
            sets.add(set1);

            RadarData radarData = new RadarData(sets);
            radarData.setValueTextSize(12f);
            radarData.setDrawValues(true);
            radarData.setValueTextColor(0xfff57f17);
            radarChart.setData(radarData);
            // Forces a redraw with the new data.
            radarChart.invalidate();

        }

        // Runs whether or not chart data was set, so with no attributes the chart area is shown
        // empty.
        showContent();

    }

    /**
     * Swaps the progress bar for the loaded content: the share icons, the name card and the chart.
     */
    protected void showContent() {
        progressBar.setVisibility(View.GONE);
        twitterButton.setVisibility(View.VISIBLE);
        facebookButton.setVisibility(View.VISIBLE);
        linkButton.setVisibility(View.VISIBLE);
        nameSetContainer.setVisibility(View.VISIBLE);
        radarChart.setVisibility(View.VISIBLE);
    }

    @Override
    public void showShareResult(String urlLink, String platformName2Backend) {
        // If either the link or the channel is null, nothing happens.
        if (urlLink != null && platformName2Backend != null) {

            // The channel is the string shareName gave the presenter: "Facebook", "Twitter", or ""
            // for the link icon, which falls through to the clipboard branch.
            if (platformName2Backend.equals("Facebook")) {
                ShareUtils.shareLink(urlLink, this);
            } else if (platformName2Backend.equals("Twitter")) {
                ShareUtils.shareToTwitter(urlLink, this);
            } else {
                ShareUtils.copyToClipboard(urlLink, NameDetailActivity.this);
                // The copy-link path has no later callback, so it confirms the copy and hides
                // progress here.
                showErrorMessage(getString(R.string.share_copy_lick_success));
                hideProgress();
            }
        }

    }

    @Override
    public void showError(Throwable throwable) {
        // Stops the loading indicator before showError2 reports the failure.
        progressBar.setVisibility(View.GONE);
        showError2(throwable);
    }

    @Override
    public void showUser(UserTable user) {
        // A non-anonymous user's gravatar replaces the avatar, drawn with a border of width 2
        // instead of the 3 used for the name's image.
        if (user != null) {
            Glide.with(this)
                    .load((user.getGravatarUrl() != null) ? user.getGravatarUrl() : R.drawable.name_tool_avatar).asBitmap()
                    .signature(new StringSignature("name_detail"))
                    .placeholder(R.drawable.name_tool_avatar)
                    .override(avatarSize, avatarSize)
                    .transform(new BitmapTransformation[]{new CircleBorderTransformation(this, 2, Color.WHITE)})
                    .into(userIcon);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Maps the clicked icon to a channel string for the presenter, which sends that string back to
     * showShareResult. The link icon sends an empty channel, and any other view id does nothing.
     */
    public void shareName(View v) {
        switch (v.getId()) {
            case R.id.share_facebook_iv:
                presenter.share(nameId, "Facebook");
                break;
            case R.id.share_link_iv:
                presenter.share(nameId, "");
                break;
            case R.id.share_twitter_iv:
                presenter.share(nameId, "Twitter");
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Hands the result to the Facebook callback manager so the ShareDialog callback registered
        // in initFacebook can fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // A result for request code 10086 is recorded as a Twitter share, successful only when the
        // result is RESULT_OK.
        if (requestCode == 10086) {
            if (resultCode == RESULT_OK) {
                presenter.recordShare(nameId, "Twitter", true);
            } else {
                presenter.recordShare(nameId, "Twitter", false);
            }
        }
        com.socks.library.KLog.i("", requestCode, resultCode, data);
    }

    /**
     * Records a Twitter share as successful only for the tweet composer's upload-success action;
     * any other action it receives counts as a failure.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
                presenter.recordShare(nameId, "Twitter", true);
            } else {
                presenter.recordShare(nameId, "Twitter", false);
            }
        }
    };
    private CallbackManager callbackManager;
    private ShareDialog facebookShareDialog;

    /**
     * Registers the dialog callback on the shared callbackManager. A success records the share as
     * successful, and a cancel or an error records it as failed.
     */
    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        facebookShareDialog = new ShareDialog(this);
        facebookShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                presenter.recordShare(nameId, "Facebook", true);
            }

            @Override
            public void onCancel() {
                presenter.recordShare(nameId, "Facebook", false);
            }

            @Override
            public void onError(FacebookException error) {
                presenter.recordShare(nameId, "Facebook", false);
            }
        });
    }

    /**
     * Asks SignInManager which sign-in branch applies. The onGoogleSignIn branch logs an analytics
     * event and opens RouteActivity on route 6 with the Chinese name for profile editing. The
     * onFacebookSignIn branch broadcasts a third-party login request.
     */
    public void setName(View view) {
        SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
            @Override
            public void onGoogleSignIn() {
                Bundle bundle = new Bundle();
                bundle.putString("referer", "name_list");
                bundle.putString("uuid", PandaApplication.getUuid());
                bundle.putString("chinese_name", chineseName);
                logEvent3("set_generate_name", bundle);
                Intent intent = new Intent(PandaApplication.getInstance(), RouteActivity.class);
                intent.putExtra("route_id", 6);
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra(EditProfileFragment.CHINESE_NAME_EXTRA, chineseName);
                startActivityForResult(intent, 1);
            }


            @Override
            public void onFacebookSignIn() {
                Intent intent = new Intent();
                intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                intent.putExtra("login_view_type", "all_page");
                intent.putExtra("login_event_type", "onNavMoreBtnClick");
                PandaApplication.getInstance().sendBroadcast(intent);
            }
        });

    }

    /**
     * Sends the close broadcast before leaving, so any receiver registered for that action can
     * react as well.
     */
    public void closeNamePage(View view) {
        Intent intent = new Intent();
        intent.setAction("com.zenvelix.close.activity.name");
        sendBroadcast(intent);
        onBackPressed();
    }

    /**
     * Speaks the Chinese name through the shared TTS instance, and does nothing when either the
     * speaker or the name is null.
     */
    public void playNameSound(View view) {
        if (speaker != null && chineseName != null) {
            speaker.speak(chineseName);
        }
    }


    @Override
    protected void onDestroy() {

        // Detaching before super.onDestroy makes late repository results return early instead of
        // touching destroyed views.
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }


}
