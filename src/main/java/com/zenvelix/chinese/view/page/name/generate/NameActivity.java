/*
 * Collects a first name, a last name, a gender and an optional birthday and personality. Both
 * names are checked while they are typed and again on submit, and the values are then sent as
 * extras to the name list screen. A NamePresenter loads the stored user when the screen is created
 * and each time it resumes, and calls back into showUser to draw the avatar. The date picker is
 * guarded by the dateSelecting flag, which resetDateSelecting clears. A broadcast with the
 * name-close action finishes this screen; the receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.zenvelix.chinese.view.page.name.generate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.name.list.NameListActivity;
import com.zenvelix.chinese.view.widget.dialog.DatePickerFragment;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;

import java.text.MessageFormat;
import java.util.regex.Pattern;

/**
 * Name generate screen
 * */

public class NameActivity extends BaseActivity implements NameContract.NameView {

    /**
     * Avatar edge length in pixels for 80dp on this device, used by showUser as both override
     * width and height.
     */
    private int avatarSize;

    //Avatar Image
    ImageView avatarIv;


    TextView firstNameTitleTv;

    ScrollView nameContainerScroll;

    EditText firstNameEt;

    TextView firstNameErrorTv;

    EditText lastNameEt;

    TextView lastNameErrorTv;

    RadioGroup genderRg;

    LinearLayout moreContainer;

    TextView personalitiesTv;

    TextView birthDateTv;

    PopupMenu personalitiesMenu;

    /**
     * Message shown under a name field whose non-empty text fails namePattern; read from resources
     * in onCreate.
     */
    String contentError;

    /**
     * Pattern.matches tests the whole text, so the first character must be an ASCII letter and the
     * rest may be anything but a line break: "Anna" and "A-1" pass, while "1Anna", " Anna" and
     * "Élise" fail.
     */
    String namePattern = "^[A-Za-z].*";

    NameContract.NameContractPresenter presenter;

    /**
     * Set when a date picker is shown; while it is true, selectData opens no further picker.
     */
    private boolean dateSelecting;//only one is allowed

    private CloseActivityReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Kept in closeReceiver because onDestroy must unregister this same instance; the name
        // list screen registers for the same action, so one broadcast finishes both screens.
        registerReceiver(closeReceiver = new CloseActivityReceiver(), new IntentFilter("com.zenvelix.close.activity.name"));
        // Read before initViews so the text watchers and generateName have the message ready.
        contentError = getResources().getString(R.string.name_content_error);
        initViews();
        presenter = new NamePresenter(this);
        // The user is delivered through the main-thread scheduler after onCreate returns, so
        // avatarSize below is already set when showUser runs.
        presenter.loadUser();
        avatarSize = DensityUtil.dpToPx(this, 80.0F);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed through onBackPressed so that the keyboard is hidden
        // first.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * layout views
     * */
    @Override
    protected void initViews() {

        avatarIv = findViewById(R.id.user_icon_iv);

        firstNameTitleTv = findViewById(R.id.first_name_title_tv);
        nameContainerScroll = findViewById(R.id.name_container_scroll);
        firstNameEt = findViewById(R.id.first_name_et);
        firstNameErrorTv = findViewById(R.id.first_name_error_tv);
        lastNameEt = findViewById(R.id.last_name_et);
        lastNameErrorTv = findViewById(R.id.last_name_error_tv);

        genderRg = findViewById(R.id.gender_rg);
        // Male is preselected, so a gender button is always checked; any choice other than
        // female_rb is sent as gender 1.
        genderRg.check(R.id.male_rb);

        firstNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. Empty text shows the can't-be-empty message, text failing
                // namePattern shows contentError, and valid text restores the normal background
                // and clears the error.
                if(s != null && s.length() > 0){
                    if(Pattern.matches(namePattern, s)){
                        firstNameEt.setBackgroundResource(R.drawable.name_input_selector);
                        firstNameErrorTv.setText("");
                    }else{
                        firstNameEt.setBackgroundResource(R.drawable.name_input_bg_worning);
                        firstNameErrorTv.setText(contentError);
                    }
                }else{
                    firstNameEt.setBackgroundResource(R.drawable.name_input_bg_worning);
                    firstNameErrorTv.setText(R.string.name_cant_empty);
                }
            }
        });

        lastNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same three-way check as the first-name watcher, applied to the last-name field
                // and its error view.
                if(s != null && s.length() > 0){
                    if(Pattern.matches(namePattern, s)){
                        lastNameEt.setBackgroundResource(R.drawable.name_input_selector);
                        lastNameErrorTv.setText("");
                    }else{
                        lastNameEt.setBackgroundResource(R.drawable.name_input_bg_worning);
                        lastNameErrorTv.setText(contentError);
                    }
                }else{
                    lastNameEt.setBackgroundResource(R.drawable.name_input_bg_worning);
                    lastNameErrorTv.setText(R.string.name_cant_empty);
                }
            }
        });

        moreContainer = findViewById(R.id.more_container_ll);
        personalitiesTv = findViewById(R.id.personalities_tv);
        birthDateTv = findViewById(R.id.birth_date_tv);
        personalitiesMenu = new PopupMenu(this, personalitiesTv);

        // A chosen item's title replaces the text of personalitiesTv, and generateName later sends
        // that text as the personality.
        personalitiesMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                personalitiesTv.setText(item.getTitle());
                return true;
            }
        });

        personalitiesMenu.getMenuInflater().inflate(R.menu.name_personalities_menu,
                personalitiesMenu.getMenu());

        // Logs a name_generate event each time initViews runs, tagged with a fixed referer and the
        // app's uuid.
        Bundle params = new Bundle();
        params.putString("referer", "qa_homepage");

        params.putString("uuid", PandaApplication.getUuid());
        logEvent3("name_generate", params);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user on every resume so changes to the stored user appear when the screen
        // returns; on first start this is a second request after the one in onCreate.
        presenter.loadUser();
    }


    /**
     * Click choose birthday
     * add the date picker fragment
     * */
    public void selectData(View view){
        // Ignores taps while a picker from an earlier tap is still counted as open, so quick
        // repeated taps cannot stack several pickers.
        if(!dateSelecting){
            dateSelecting = true;
            hideKeyboard();
            DatePickerFragment newFragment = new DatePickerFragment();
            newFragment.show(getSupportFragmentManager(), "datePicker");
        }
    }

    /**
     * Click choose personalities
     * popup a menu
     * */
    public void selectPersonalities(View view){
        hideKeyboard();
        personalitiesMenu.show();
    }

    /**
     * Check the entered names and open the name list
     * */
    public void generateName(View view){

        // Both fields are always checked, so both errors can show at once. Last name is checked
        // before first name, so when both are empty the first-name field ends up focused because
        // its requestFocus runs last.
        boolean hasError = false;
        String lastName = lastNameEt.getText().toString();
        int gender;
        if(lastName.length() <= 0){
            lastNameEt.setBackgroundResource(R.drawable.name_input_bg_worning);
            lastNameErrorTv.setText(R.string.name_cant_empty);
            hasError = true;
            lastNameEt.requestFocus();
        }else if(!Pattern.matches(namePattern, lastName)){
            lastNameEt.setBackgroundResource(R.drawable.name_input_bg_worning);
            lastNameErrorTv.setText(contentError);
            hasError = true;
        }


        String firstName = firstNameEt.getText().toString();

        if(firstName.length() <= 0){
            firstNameEt.setBackgroundResource(R.drawable.name_input_bg_worning);
            firstNameErrorTv.setText(R.string.name_cant_empty);
            hasError = true;
            firstNameEt.requestFocus();
        }else if(!Pattern.matches(namePattern, firstName)){
            firstNameEt.setBackgroundResource(R.drawable.name_input_bg_worning);
            firstNameErrorTv.setText(contentError);
            hasError = true;
        }

        // Values are sent only when both names pass. Birthday and personality carry whatever text
        // their views show, including their initial text if nothing was picked.
        if(!hasError){
            Intent intent = new Intent(this, NameListActivity.class);
            intent.putExtra("first_name", firstName);
            intent.putExtra("last_name", lastName);
            // Female maps to 0 and every other choice to 1; the list screen reads this extra with
            // a default of 0.
            gender = genderRg.getCheckedRadioButtonId() == R.id.female_rb ? 0 : 1;
            intent.putExtra("gender", gender);
            intent.putExtra("birthday", birthDateTv.getText());
            intent.putExtra("personality", personalitiesTv.getText());

            startActivity(intent);
        }
    }

    /**
     * Hide the keyboard if there is
     * */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }

    /**
     * Set the picked date to the birthday TextView
     * */
    public void setBirthDate(int year, int month, int day){
        // the year is passed as text so it is not shown with a grouping separator
        birthDateTv.setText(MessageFormat.format("{0}/{1}/{2}", String.valueOf(year), (month + 1), day));
    }

    /**
     * Expand more info
     * hide expand more to real expand part
     * */
    public void expandMore(View view) {
        // Shows the optional birthday and personality section and hides the tapped view, so the
        // section can be expanded only once per screen.
        moreContainer.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    /**
     * reset the dateSelecting state
     * */
    public void resetDateSelecting(){
        // Until this runs, selectData keeps ignoring taps; after it runs, the next tap can open a
        // new picker.
        dateSelecting = false;
    }

    @Override
    public void showUser(UserTable user) {
        // A null user leaves avatarIv unchanged.
        if (user != null) {


            // Uses the bundled avatar drawable when the user has no gravatar URL. The fixed
            // signature string becomes part of Glide's cache key for this request.
            BitmapRequestBuilder<?, Bitmap> builder = Glide.with(this)
                    .load(user.getGravatarUrl() == null ? R.drawable.name_tool_avatar : user.getGravatarUrl())
                    .asBitmap()
                    .placeholder(R.drawable.name_tool_avatar)
                    .signature(new StringSignature("name_list"));

            // Resizes to an avatarSize square and applies CircleBorderTransformation with the
            // arguments 3 and white before setting the bitmap on avatarIv.
            builder.override(avatarSize, avatarSize)
                    .transform(new BitmapTransformation[]{new CircleBorderTransformation(this, 3, Color.WHITE)})
                    .placeholder(R.drawable.name_tool_avatar)
                    .into(avatarIv);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate; without this call the registration would outlive
        // the activity.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    /**
     * Closes the activity when the close broadcast is received
     * */
    public class CloseActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes the enclosing activity whatever the intent carries; only the action filter
            // decides which broadcasts arrive here.
            finish();
        }
    }
}
