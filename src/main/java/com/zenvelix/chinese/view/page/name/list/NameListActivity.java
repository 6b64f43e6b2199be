/*
 * Shows the names generated from the values the name form passes in. onCreate reads the extras and
 * asks NameListPresenter to generate names. The presenter answers through showResult, which hides
 * the progress bar, draws the group image as the avatar, stores the English name and hands the
 * names to NameListAdapter, or through showError. Tapping a name opens the detail screen with that
 * name and the stored English name. The user is loaded on every resume, and a broadcast with the
 * name-close action finishes this screen.
 */
package com.zenvelix.chinese.view.page.name.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.name.bean.NameGroup;
import com.zenvelix.chinese.view.page.name.bean.NameProfile;
import com.zenvelix.chinese.view.page.name.detail.NameDetailActivity;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;

/**
 * Name list screen
 *
 * */

public class NameListActivity extends BaseActivity implements NameListContract.NameListView {

    ImageView avatarIv;

    RecyclerView recyclerView;

    ProgressBar progressBar;

    NameListContract.NameListContractPresenter presenter;

    NameListAdapter adapter;

    private CloseActivityReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Views and the adapter are built before the presenter is asked for names, so showResult
        // and showError always have a progress bar and adapter to update.
        initViews();

        presenter = new NameListPresenter(this);

        //read the generate parameters
        Intent intent = getIntent();

        if(intent != null){
            String firstName = intent.getStringExtra("first_name");
            String lastName = intent.getStringExtra("last_name");
            // A missing gender extra reads as 0, the same value the form sends for female.
            int gender = intent.getIntExtra("gender", 0);
            String birthday = intent.getStringExtra("birthday");
            String personality = intent.getStringExtra("personality");

            // All five values go to the presenter unchanged; any string whose extra is absent
            // arrives as null.
            presenter.generateName2(firstName, lastName, gender, birthday, personality);
        }

        // Same action as the form screen, so one close broadcast finishes both; onDestroy
        // unregisters this instance.
        registerReceiver(closeReceiver = new CloseActivityReceiver(), new IntentFilter("com.zenvelix.close.activity.name"));
        avatarSize = DensityUtil.dpToPx(this, 80.0F);
    }

    @Override
    protected void initViews() {

        progressBar = findViewById(R.id.load_data_progress_pb);
        avatarIv = findViewById(R.id.user_icon_iv);
        recyclerView = findViewById(R.id.name_list_rv);
        screenHeight = DeviceUtil.getScreenHeight(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.name_list_devide_line));
        recyclerView.addItemDecoration(divider);


        adapter = new NameListAdapter(this);
        // englishName comes from the last showResult, which also filled the list, so a row can
        // only be tapped once the name has been set.
        adapter.setOnNameClickListener(new NameListAdapter.OnNameClickListener() {
            @Override
            public void onNameClick(NameProfile name) {
                if(name == null) return;
                Intent intent = new Intent(NameListActivity.this, NameDetailActivity.class);

                intent.putExtra("chinese_name", name.getCnName());
                intent.putExtra("english_name", englishName);

                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);


    }

    @Override
    protected void onResume() {
        // onResume also runs right after the first onCreate, so the user is loaded on first start
        // too.
        super.onResume();
        //load user
        presenter.loadUser();
    }

    @Override
    public void showUser(UserTable user) {
        if (user != null) {

            // Both this method and showResult draw into avatarIv, and for one ImageView Glide
            // replaces the earlier request with the later one.
            BitmapRequestBuilder<?, Bitmap> builder = Glide.with(this)
                    .load(user.getGravatarUrl() == null ? R.drawable.name_tool_avatar : user.getGravatarUrl())
                    .asBitmap()
                    .signature(new StringSignature("name_list"))
                    .placeholder(R.drawable.name_tool_avatar);

            builder.override(avatarSize, avatarSize)
                    .transform(new BitmapTransformation[]{new CircleBorderTransformation(this, 3, Color.WHITE)})
                    .into(avatarIv);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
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

    private float screenHeight;
    /**
     * Set at the end of onCreate to 80dp in pixels; used as the avatar override size.
     */
    private int avatarSize;
    /**
     * English name of the last result group, sent with every tapped name; null until showResult
     * runs.
     */
    String englishName;

    @Override
    public void showResult(NameGroup group) {
        // Hidden here and in showError, so the loading indicator goes away on success and on
        // failure.
        progressBar.setVisibility(View.GONE);

        BitmapRequestBuilder<?, Bitmap> builder = Glide.with(this)
                .load(group.getImage() == null ?
                        R.drawable.name_tool_avatar : group.getImage())
                .asBitmap()
                .placeholder(R.drawable.name_tool_avatar)
                .signature(new StringSignature("name_list"));

        builder.override(avatarSize, avatarSize)
                .transform(new BitmapTransformation[]{new CircleBorderTransformation(this, 3, Color.WHITE)})
                .placeholder(R.drawable.name_tool_avatar)
                .into(avatarIv);
        englishName = group.getEnName();
        // The adapter keeps this list itself and redraws all rows.
        adapter.setItems(group.getNames());
    }

    @Override
    public void showError(Throwable throwable) {
        progressBar.setVisibility(View.GONE);
        // Hands the error to showError2, which this class inherits and does not define.
        showError2(throwable);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    /**
     * Closes the activity when the close broadcast is received
     * */
    public class CloseActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes this screen for any broadcast that passes the name-close filter.
            finish();
        }
    }
}
