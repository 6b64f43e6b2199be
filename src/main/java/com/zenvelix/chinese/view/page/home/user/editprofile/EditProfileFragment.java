/*
 * Shows and edits the user's profile: name, Chinese name, intro, education, country, gender,
 * Chinese ability, birth date, avatar and background image. Starting values come from shared
 * preferences and from the presenter's showUser callback. Text watchers and spinner listeners copy
 * each edit into a field and switch the save button, while errorFields holds the keys of the
 * fields that currently fail an empty or length check. A new image goes from the source dialog
 * through onActivityResult (gallery, camera, crop) into loadImage, which draws it on the target
 * that pendingPhotoTarget names and records its path for upload. Save hands every field to the
 * presenter, a Handler passes upload progress to the progress wheel, and onSaveResult finishes the
 * activity with the new avatar and name when the save succeeds.
 */
package com.zenvelix.chinese.view.page.home.user.editprofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.net.ProgressListener;
import com.zenvelix.chinese.util.ImageUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.name.generate.NameActivity;
import com.zenvelix.chinese.view.widget.CustomTextInputLayout;
import com.zenvelix.chinese.view.widget.image.PhotoView;
import com.zenvelix.chinese.view.widget.image.ViewState;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the view side of EditProfileContract for the presenter created in onViewCreated. Every
 * view that registers this fragment as its click listener is handled in the single onClick switch.
 */
public class EditProfileFragment extends BaseFragment implements View.OnClickListener, EditProfileContract.EditProfileView {
    /**
     * Key of the route intent extra read in onViewCreated; when present, its value replaces the
     * Chinese name field and the save also forwards a generate-name event.
     */
    public static String CHINESE_NAME_EXTRA = "chinese_name";
    private ImageView backgroundButton;

    private ImageView backgroundImage;
    private ImageView avatarImage;
    private EditText nameEdit;
    private EditText chineseNameEdit;
    private EditText introEdit;
    private EditText educationEdit;
    private EditText countryEdit;
    private View saveButton;
    /**
     * Created and started in onViewCreated before nameLayout is looked up and before the name
     * watcher is attached.
     */
    private EditProfileContract.EditProfilePresenterContract presenter;
    /**
     * Set once a photo result has been loaded by the fallback path; from then on the name watcher
     * neither checks the name nor changes the save button.
     */
    private boolean nameLocked;

    /**
     * Name last delivered by showUser; the name watcher skips all validation while the text equals
     * it.
     */
    private String originalName;

    private PhotoView photoView;

    /**
     * Non-null only when the route intent carried CHINESE_NAME_EXTRA; initViews applies it last,
     * and the save click checks it.
     */
    private String intentName;

    /**
     * On-screen state of the avatar, captured when the avatar is tapped; the enlarge and shrink
     * animations both use it, and a tap on the photo view does nothing while it is null.
     */
    ViewState photoSource;

    Uri photoUri;

    ProgressWheel progressWheel;

    /**
     * Sent by submitProfile, with null sent as an empty string. Each loadImage call overwrites one
     * of them, so they follow the image most recently shown on each target.
     */
    String avatarPath;
    String backgroundPath;
    /**
     * Seeded from prefs in initViews and updated by the watchers. chineseName and intro change
     * only while the text is within its limit, so an over-long entry leaves the last valid value
     * in place.
     */
    String chineseName;
    String intro;
    String education;
    String country;
    View generateButton;
    CustomTextInputLayout nameLayout;
    CustomTextInputLayout introLayout;
    CustomTextInputLayout chineseNameLayout;
    CustomTextInputLayout educationLayout;
    CustomTextInputLayout countryLayout;

    /**
     * Path of the last picked, shot or cropped image; the result handlers set it just before
     * loading the file.
     */
    private String photoPath = "";
    /**
     * Defaults kept when the stored birth date does not split into three parts; "2018" is the
     * first entry of the year spinner.
     */
    String birthYear = "2018";
    String birthMonth = "1";
    String birthDay = "1";
    String chineseAbility = "Native/Expert";
    String gender = "Male";
    /**
     * Holds the keys "name", "name_cn" and "intro" while those fields show an error. A watcher
     * that finds an error disables save; the watchers and spinner listeners re-enable it only when
     * this set is empty.
     */
    Set<String> errorFields = new HashSet<>();

    /**
     * Chinese name limit is 80 characters. At 81 the error style and message are shown, save is
     * disabled, "name_cn" is added and chineseName keeps its old value. Trimming back to 80 clears
     * the error and re-enables save if no other key remains.
     */
    private TextWatcher chineseNameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 80) {
                chineseNameLayout.setHintTextAppearance(R.style.hintErrorAppearance);
                chineseNameLayout.getEditText().setBackgroundResource(R.drawable.bg_edit_error);
                chineseNameLayout.setErrorEnabled(true);
                saveButton.setEnabled(false);
                chineseNameLayout.setError("Max length exceeded!");
                errorFields.add("name_cn");
            } else {
                chineseNameLayout.setHintTextAppearance(R.style.hintFocusAppearance);
                chineseNameLayout.getEditText().setBackgroundResource(R.drawable.bg_edit);
                chineseNameLayout.setErrorEnabled(false);
                errorFields.remove("name_cn");
                if (errorFields.isEmpty()) {
                    saveButton.setEnabled(true);
                }
                chineseName = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Education has no limit. Any change re-enables save unless another field is in error, so an
     * edit here never clears an existing error.
     */
    private TextWatcher educationWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (errorFields.isEmpty()) {
                saveButton.setEnabled(true);
            }
            education = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Intro follows the Chinese name pattern with a 100-character limit and the key "intro".
     */
    private TextWatcher introWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 100) {
                introLayout.setHintTextAppearance(R.style.hintErrorAppearance);
                introLayout.getEditText().setBackgroundResource(R.drawable.bg_edit_error);
                introLayout.setErrorEnabled(true);
                saveButton.setEnabled(false);
                introLayout.setError("Max length exceeded!");
                errorFields.add("intro");
            } else {
                introLayout.setHintTextAppearance(R.style.hintFocusAppearance);
                introLayout.getEditText().setBackgroundResource(R.drawable.bg_edit);
                introLayout.setErrorEnabled(false);
                errorFields.remove("intro");
                if (errorFields.isEmpty()) {
                    saveButton.setEnabled(true);
                }
                intro = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Country, like education, has no check; any change enables save when no field is in error.
     */
    private TextWatcher countryWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (errorFields.isEmpty()) {
                saveButton.setEnabled(true);
            }
            country = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Handler bound to the looper of the thread that constructs the fragment. onProgress posts
     * here, so the wheel is updated on that looper's thread and not on the thread that reports
     * progress.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries a percentage, the wheel expects a fraction
            progressWheel.setProgress(msg.arg1 / 100f);
        }
    };

    /**
     * Names the image a picked photo replaces: bg_x means the background and any other value means
     * the avatar. It defaults to the avatar, and showPhotoSourceDialog sets it before the picker
     * is launched.
     */
    int pendingPhotoTarget = R.id.item_edit_photo;


    /**
     * Contract hook for the presenter; returns the fragment's current activity, which is null when
     * the fragment is not attached.
     */
    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, null);
    }

    /**
     * Order matters here. Save starts disabled, the background is drawn from prefs, the presenter
     * is started, and then the name watcher is attached. The intent name is read before initViews
     * builds the remaining fields.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.item_edit_photo).setOnClickListener(this);

        backgroundButton = view.findViewById(R.id.bg_x);
        backgroundButton.setOnClickListener(this);
        backgroundImage = view.findViewById(R.id.bg);
        avatarImage = view.findViewById(R.id.iv_photo);
        avatarImage.setOnClickListener(this);
        view.findViewById(R.id.clear).setOnClickListener(this);
        photoView = view.findViewById(R.id.photoview);
        photoView.setImageResource(R.drawable.user_default_avatar);
        photoView.reset();
        photoView.setOnClickListener(this);
        nameEdit = view.findViewById(R.id.et_name);
        saveButton = view.findViewById(R.id.save_btn);
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(this);
        view.findViewById(R.id.back_iv).setOnClickListener(this);
        progressWheel = view.findViewById(R.id.progress_wheel);
        // loadImage also stores this pref value in backgroundPath, so a save with no new
        // background sends the current one again.
        loadImage(PandaApplication.getPrefs().getString("background"), R.id.bg_x);

        presenter = new EditProfilePresenter(this);
        presenter.start();
        nameLayout = view.findViewById(R.id.i_name);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!nameLocked) {
                    // Text equal to originalName, such as the name set by showUser, changes
                    // nothing, so the error state and save button keep whatever the previous
                    // keystroke left.
                    if (s.toString().equals(originalName)) {

                    } else {
                        // Empty text shows edit_name_empty and text over 80 characters shows
                        // edit_name_length_limit. Both add "name" and disable save; 1 to 80
                        // characters clear the "name" key.
                        if (s.length() == 0) {
                            nameLayout.setHintTextAppearance(R.style.hintErrorAppearance);
                            nameLayout.getEditText().setBackgroundResource(R.drawable.bg_edit_error);
                            nameLayout.setErrorEnabled(true);
                            saveButton.setEnabled(false);
                            nameLayout.setError(getString(R.string.edit_name_empty));
                            errorFields.add("name");
                        } else if (s.length() > 80) {
                            nameLayout.setHintTextAppearance(R.style.hintErrorAppearance);
                            nameLayout.getEditText().setBackgroundResource(R.drawable.bg_edit_error);
                            nameLayout.setErrorEnabled(true);
                            saveButton.setEnabled(false);
                            nameLayout.setError(getString(R.string.edit_name_length_limit));
                            errorFields.add("name");
                        } else {
                            nameLayout.setHintTextAppearance(R.style.hintFocusAppearance);
                            nameLayout.getEditText().setBackgroundResource(R.drawable.bg_edit);
                            nameLayout.setErrorEnabled(false);
                            errorFields.remove("name");
                            if (errorFields.isEmpty()) {
                                saveButton.setEnabled(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // While the name layout shows an error, focus changes keep the error hint style. Otherwise
        // the hint switches between the focus style and the normal style.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!nameLayout.isErrorEnabled()) {
                    if (hasFocus) {
                        nameLayout.setHintTextAppearance(R.style.hintFocusAppearance);
                    } else {
                        nameLayout.setHintTextAppearance(R.style.hintAppearance);
                    }
                } else {
                    nameLayout.setHintTextAppearance(R.style.hintErrorAppearance);
                    nameLayout.setErrorEnabled(true);
                }
            }
        });

        Intent intent = getRouteIntent();

        // Read after the watchers are attached; it is applied at the end of initViews
        // once every layout is looked up.
        if (intent != null)
            intentName = intent.getStringExtra(CHINESE_NAME_EXTRA);

        initViews(view);
        PandaApplication.referer = "me_userprofile";
    }

    /**
     * Seeds every editable field from prefs and builds five spinners. Watchers are attached only
     * after the prefilled setText calls, so the initial values neither trigger validation nor
     * enable save. The layouts are looked up before intentName is applied, because applying it
     * fires the Chinese name watcher.
     */
    private void initViews(View view) {


        chineseName = PandaApplication.getPrefs().getString("u_chinese_name", "");
        intro = PandaApplication.getPrefs().getString("u_intro", "");
        gender = PandaApplication.getPrefs().getString("u_gender", "Male");
        String birth = PandaApplication.getPrefs().getString("u_birth_date", "2000-01-01");
        education = PandaApplication.getPrefs().getString("u_education", "");
        // The ability default is an empty string, which matches no spinner entry, so the spinner
        // falls back to position 0.
        chineseAbility = PandaApplication.getPrefs().getString("u_chinese_language_ability", "");
        country = PandaApplication.getPrefs().getString("u_country", "");


        if (!StringUtils.isEmpty(birth)) {
            // A stored value may carry a time after a space, which is dropped. For example,
            // "2000-01-05 00:00:00" gives "2000-01-05" and then ["2000", "01", "05"].
            String date = birth.split(" ")[0];
            String[] splited = date.split("-");
            if (splited.length >= 3) {
                birthYear = splited[0];
                // Spinner entries are unpadded, so one leading zero is stripped to let indexOf
                // match. "01" becomes "1", "05" becomes "5" and "10" is unchanged.
                birthMonth = splited[1].charAt(0) == '0' ? splited[1].substring(1) : splited[1];
                birthDay = splited[2].charAt(0) == '0' ? splited[2].substring(1) : splited[2];

                KLog.debug("", birthYear, birthMonth, birthDay, birth, birth.split(" ")[0], splited[1].charAt(0) == '0');
            }
        }

        final Spinner gen = (Spinner) view.findViewById(R.id.sp_gender);
        final String[] genders = new String[]{"Male", "Female"};
        final List<String> genderList = Arrays.asList(genders);
        final ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_sp_select, genders);
        genderAdapter.setDropDownViewResource(R.layout.item_sp_drop);
        gen.setAdapter(genderAdapter);
        // An unknown stored gender gives index -1 and shows position 0. genderIndex then stays -1,
        // so any selection callback, including one for position 0, counts as a change and enables
        // save.
        int index = genderList.indexOf(gender);
        gen.setSelection(index != -1 ? index : 0);
        final int genderIndex = index;
        gen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                gender = genderList.get(position);
                KLog.debug("", gender);
                // Only a position different from the initial one enables save. Selecting the
                // original value again leaves the button as it is and does not disable it.
                if (position != genderIndex) {
                    if (errorFields.isEmpty()) {
                        saveButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final Spinner chineseAbilityGrade = view.findViewById(R.id.sp_chinese_ability);
        final String[] abilities = new String[]{"Native/Expert", "Proficient", "Intermediate", "Beginner"};
        final List<String> abilityList = Arrays.asList(abilities);
        final ArrayAdapter<String> abilityAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_sp_select, abilities);
        abilityAdapter.setDropDownViewResource(R.layout.item_sp_drop);
        chineseAbilityGrade.setAdapter(abilityAdapter);
        int pos = abilityList.indexOf(chineseAbility);
        chineseAbilityGrade.setSelection(pos != -1 ? pos : 0);
        final int abilityIndex = pos;
        chineseAbilityGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the local array captured by the listener; an empty stored ability
                // becomes "Native/Expert" once position 0 is reported.
                chineseAbility = abilities[position];
                KLog.debug("", chineseAbility);
                if (position != abilityIndex) {
                    if (errorFields.isEmpty()) {
                        saveButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Builds 118 years, from 2018 down to 1901, newest first. A stored year outside that range
        // shows 2018 at position 0.
        final Spinner years = (Spinner) view.findViewById(R.id.sp_year);
        List<String> yearList = new ArrayList<>();
        int year = 2018;
        while (year > 1900) {
            yearList.add(year + "");
            year--;
        }
        final String[] yearStrings = new String[yearList.size()];
        yearList.toArray(yearStrings);
        final List<String> yearStringList = Arrays.asList(yearStrings);
        // toArray stores into yearStrings and returns that same array because it is exactly the
        // right size, so the adapter, the list and the listener all index the same contents.
        final ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_sp_select_center, yearStringList.toArray(yearStrings));
        yearAdapter.setDropDownViewResource(R.layout.item_sp_drop);
        years.setAdapter(yearAdapter);
        int yearIndex = yearStringList.indexOf(birthYear);
        years.setSelection(yearIndex != -1 ? yearIndex : 0);
        final int finalYearIndex = yearIndex;
        years.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                birthYear = yearStrings[position];
                KLog.debug("", birthYear);
                if (position != finalYearIndex) {
                    if (errorFields.isEmpty()) {
                        saveButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Months are "1" to "12" without padding, which matches the zero-stripped birthMonth.
        final Spinner month = (Spinner) view.findViewById(R.id.sp_month);
        List<String> monthList = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            monthList.add(i + "");
        }
        final String[] monthStrings = new String[monthList.size()];
        monthList.toArray(monthStrings);
        final List<String> monthStringList = Arrays.asList(monthStrings);
        final ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_sp_select_center, monthStringList.toArray(monthStrings));
        monthAdapter.setDropDownViewResource(R.layout.item_sp_drop);
        month.setAdapter(monthAdapter);
        int monthIndex = monthStringList.indexOf(birthMonth);
        month.setSelection(monthIndex != -1 ? monthIndex : 0);
        final int finalMonthIndex = monthIndex;
        month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                birthMonth = monthStrings[position];
                KLog.debug("", birthMonth);
                if (position != finalMonthIndex) {
                    if (errorFields.isEmpty()) {
                        saveButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Days run from "1" to "31" for every month, and the chosen combination is sent as it is.
        final Spinner day = (Spinner) view.findViewById(R.id.sp_day);
        List<String> dayList = new ArrayList<>();
        for (int i = 1; i < 32; i++) {
            dayList.add(i + "");
        }
        final String[] dayStrings = new String[dayList.size()];
        dayList.toArray(dayStrings);
        final List<String> dayStringList = Arrays.asList(dayStrings);
        final ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_sp_select_center, dayStringList.toArray(dayStrings));
        dayAdapter.setDropDownViewResource(R.layout.item_sp_drop);
        day.setAdapter(dayAdapter);
        int dayIndex = dayStringList.indexOf(birthDay);
        day.setSelection(dayIndex != -1 ? dayIndex : 0);
        final int finalDayIndex = dayIndex;
        day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                birthDay = dayStrings[position];
                KLog.debug("", birthDay);
                if (position != finalDayIndex) {
                    if (errorFields.isEmpty()) {
                        saveButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        chineseNameEdit = view.findViewById(R.id.et_chinese_name);
        educationEdit = view.findViewById(R.id.et_education);
        introEdit = view.findViewById(R.id.et_intro);
        countryEdit = view.findViewById(R.id.et_country);
        // Prefilled before the watchers are added below, so loading stored values has no
        // validation side effects.
        chineseNameEdit.setText(chineseName);
        educationEdit.setText(education);
        introEdit.setText(intro);
        countryEdit.setText(country);
        chineseNameEdit.addTextChangedListener(chineseNameWatcher);
        educationEdit.addTextChangedListener(educationWatcher);
        introEdit.addTextChangedListener(introWatcher);
        countryEdit.addTextChangedListener(countryWatcher);
        generateButton = view.findViewById(R.id.generate);
        // The generate button appears on focus and hides on focus loss only if the field is empty,
        // so a filled Chinese name keeps it visible.
        chineseNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    generateButton.setVisibility(View.VISIBLE);
                } else {
                    if (chineseNameEdit.getText().length() == 0) {
                        generateButton.setVisibility(View.GONE);
                    }
                }
                // chineseNameLayout is assigned further down, but this listener runs only on later
                // focus changes, after it has been set.
                if (!chineseNameLayout.isErrorEnabled()) {
                    if (hasFocus) {
                        chineseNameLayout.setHintTextAppearance(R.style.hintFocusAppearance);
                    } else {
                        chineseNameLayout.setHintTextAppearance(R.style.hintAppearance);
                    }
                } else {
                    chineseNameLayout.setHintTextAppearance(R.style.hintErrorAppearance);
                    chineseNameLayout.setErrorEnabled(true);
                }
            }
        });
        introEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!introLayout.isErrorEnabled()) {
                    if (hasFocus) {
                        introLayout.setHintTextAppearance(R.style.hintFocusAppearance);
                    } else {
                        introLayout.setHintTextAppearance(R.style.hintAppearance);
                    }
                } else {
                    introLayout.setHintTextAppearance(R.style.hintErrorAppearance);
                    introLayout.setErrorEnabled(true);
                }
            }
        });

        // Opens NameActivity with a plain startActivity; no result is requested from it here.
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, NameActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Whether the Chinese name can be edited comes from the "u_b_name_editable" pref, which
        // defaults to true.
        chineseNameEdit.setEnabled(PandaApplication.getPrefs().getBoolean("u_b_name_editable", true));
        chineseNameLayout = view.findViewById(R.id.i_name_cn);
        introLayout = view.findViewById(R.id.i_intro);
        educationLayout = view.findViewById(R.id.i_education);
        countryLayout = view.findViewById(R.id.i_country);
        educationLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    educationLayout.setHintTextAppearance(R.style.hintFocusAppearance);
                } else {
                    educationLayout.setHintTextAppearance(R.style.hintAppearance);
                }
            }
        });
        countryLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    countryLayout.setHintTextAppearance(R.style.hintFocusAppearance);
                } else {
                    countryLayout.setHintTextAppearance(R.style.hintAppearance);
                }
            }
        });
        // Save is enabled here whatever errorFields holds. chineseName is assigned directly, so it
        // keeps the extra's value even when the watcher fired by setText finds it over 80
        // characters and skips its own update.
        if (intentName != null) {
            saveButton.setEnabled(true);
            chineseNameEdit.setText(chineseName = intentName);
        }
    }

    /**
     * Handles three request codes: 1 is a picked image and 2 is a camera result, both sent on to
     * cropping; 3 is the cropped image, loaded into the pending target.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {

            if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
                //获取图片uri
                if (data != null) {
                    // The crop result comes back later as request code 3.
                    ImageUtil.startCrop(getActivity(), data.getData(), 0);
                }
            }

            if (requestCode == 2 && Activity.RESULT_OK == resultCode) {
                if (null != data) {
                    // When camera data is present, ImageUtil handles it against avatarImage;
                    // without data, the photo file that ImageUtil recorded is cropped instead.
                    ImageUtil.handleCameraResult(getActivity(), avatarImage, 2, Activity.RESULT_OK, data);

                } else {
                    String fileName = ImageUtil.getCameraPhotoPath();//获取拍照的原始图片文件名
                    Uri fileUri = Uri.fromFile(new File(fileName));

                    ImageUtil.startCrop(getActivity(), fileUri, 0);
                }

            }

            // Loads the cropped file into whichever target the last dialog chose and enables save
            // unless a field is in error.
            if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
                photoPath = ImageUtil.getCroppedPhotoPath(getContext());
                File pending = new File(photoPath);
                loadPendingPhoto(pending);
                if (errorFields.isEmpty()) {
                    saveButton.setEnabled(true);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                handleLegacyResult(requestCode, resultCode, data);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }


    }

    /**
     * Loads the chosen image without cropping. The gallery branch enables save even when fields
     * are in error and sets nameLocked.
     */
    private void handleLegacyResult(int requestCode, int resultCode, Intent data) {
        //选择本地图片
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            photoPath = ImageUtil.getPathFromUri(PandaApplication.getInstance(), data.getData());
            File pending = new File(photoPath);
            loadPendingPhoto(pending);
            saveButton.setEnabled(true);
            nameLocked = true;
        }

        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            if (data != null) {
                KLog.debug("--------------", data.getData());
                if (data.getData() != null) {
                    photoPath = "file".equals(data.getData().getScheme()) ? data.getData().getPath() : ImageUtil.getPathFromUri(PandaApplication.getInstance(), data.getData());
                    File pending = new File(photoPath);
                    loadPendingPhoto(pending);
                } else {
                    // With no Uri returned, the camera photo path recorded by ImageUtil is used,
                    // and nothing is loaded when that path is null.
                    String fileName = ImageUtil.getCameraPhotoPath();//获取拍照的原始图片文件名
                    if (fileName != null) {
                        photoPath = fileName;
                        File pending = new File(photoPath);
                        loadPendingPhoto(pending);
                    }
                }
            } else {
                String fileName = ImageUtil.getCameraPhotoPath();//获取拍照的原始图片文件名
                if (fileName != null) {
                    photoPath = fileName;
                    File pending = new File(photoPath);
                    loadPendingPhoto(pending);
                }
            }

        }

    }

    /**
     * Records the target before launching, because the result reaches onActivityResult with no
     * target of its own. Choice 0 ("Photos") picks from the gallery and any other choice starts
     * the camera.
     */
    private void showPhotoSourceDialog(int pendingPhoto) {
        pendingPhotoTarget = pendingPhoto;
        final String[] selection = new String[]{"Photos", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle("Upload image from...")
                .setItems(selection, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if (which == 0) {
                            ImageUtil.pickFromGallery(getActivity());
                        } else {
                            ImageUtil.takePhoto(getActivity());
                        }

                    }
                });

        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finishActivity();
                break;
            case R.id.bg_x:
                showPhotoSourceDialog(R.id.bg_x);
                break;
            case R.id.item_edit_photo:
                showPhotoSourceDialog(R.id.item_edit_photo);
                break;
            case R.id.iv_photo:
                // Captures the avatar's on-screen state for the zoom animation; if that throws,
                // the enlarged view is not opened.
                try {
                    photoSource = PhotoView.getViewState(avatarImage);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                // Loads avatarPath, which holds the image most recently loaded into the avatar.
                Glide.with(getContext()).load(avatarPath).asBitmap().transform(new CircleBorderTransformation(getContext())).into(new SimpleTarget<Bitmap>() {

                    // Shows the full-size view only after the bitmap is ready, then animates it
                    // out from the captured avatar bounds.
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        photoView.setVisibility(View.VISIBLE);
                        photoView.setImageBitmap(resource);
                        photoView.animateFrom(photoSource);
                    }
                });
                break;
            case R.id.photoview:
                // A null photoSource means no enlarge was ever started, so there is nothing to
                // shrink back to.
                if (photoSource == null)
                    break;
                photoView.animateTo(photoSource, new Runnable() {
                    @Override
                    public void run() {
                        photoView.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.clear:
                // Emptying the name fires the name watcher, which flags "name" and disables save
                // unless nameLocked is set or the original name was empty.
                nameEdit.setText("");
                break;

            case R.id.save_btn:
                // The generate-name event, with referer, uuid and the Chinese name, is forwarded
                // only when the page was opened with a name extra, and always before the save
                // starts.
                if (intentName != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("referer", "name_detail");
                    bundle.putString("uuid", PandaApplication.getUuid());
                    bundle.putString("chinese_name", chineseName);
                    forwardEvent("save_generate_name", bundle);
                }
                submitProfile(true);
                break;
        }
    }

    /**
     * Gender "Male" is sent as "0" and any other value as "1". The birth date is joined without
     * padding, for example 2000-1-5, and null image paths become empty strings. needUpload is
     * passed through to the presenter; the save click passes true.
     */
    protected void submitProfile(boolean needUpload) {
        presenter.updateProfile(nameEdit.getText().toString(),
                avatarPath == null ? "" : avatarPath,
                backgroundPath == null ? "" : backgroundPath,
                chineseAbility,
                gender.equals("Male") ? "0" : "1",
                chineseName,
                intro,
                education,
                birthYear + "-" + birthMonth + "-" + birthDay,
                country, new ProgressListener() {

                    @Override
                    public void onComplete(Call call, Response response) {

                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {

                    }

                    @Override
                    public void onProgress(long total, long progress) {
                        KLog.debug("", total, progress);
                        // Converts bytes to a whole percentage: 512 of 2048 gives 25, which the
                        // handler shows as 0.25. With total 0, the float division gives Infinity,
                        // which casts to Integer.MAX_VALUE, or NaN when progress is also 0, which
                        // casts to 0.
                        int pro = (int) ((float) progress / total * 100);
                        KLog.d(pro);
                        Message m = new Message();
                        m.arg1 = pro;
                        progressHandler.sendMessage(m);
                    }
                }, needUpload);
    }

    /**
     * Back while the enlarged photo is visible shrinks it to the avatar, makes the avatar visible
     * again and consumes the press; otherwise the base class decides.
     */
    @Override
    public boolean isInterceptingBack() {
        if (photoView.getVisibility() == View.VISIBLE) {
            photoView.animateTo(photoSource, new Runnable() {
                @Override
                public void run() {
                    photoView.setVisibility(View.GONE);
                    avatarImage.setVisibility(View.VISIBLE);
                }
            });
            return true;
        }
        return super.isInterceptingBack();
    }


    /**
     * A null user is ignored. originalName is set before setText, so the name watcher treats the
     * delivered name as unchanged and does not validate it. The background is drawn again from
     * prefs.
     */
    @Override
    public void showUser(UserTable user) {
        if (user == null)
            return;
        originalName = user.getUserName();
        nameEdit.setText(user.getUserName());


        loadImage(user.getGravatarUrl(), R.id.item_edit_photo);
        loadImage(PandaApplication.getPrefs().getString("background"), R.id.bg_x);

    }

    /**
     * Success and failure messages both go through showErrorMessage. On success the calling
     * activity receives RESULT_OK with the current avatar path and name, and this activity
     * finishes.
     */
    @Override
    public void onSaveResult(boolean success) {
        hideProgress();
        if (success) {
            showErrorMessage("Update success.");
            Intent data = new Intent();
            data.putExtra("avatar", avatarPath);
            data.putExtra("userName", nameEdit.getText().toString());
            getActivity().setResult(Activity.RESULT_OK, data);
            finishActivity();
        } else {
            showErrorMessage("Update failed.");
        }
    }

    /**
     * Records the path as the background or avatar path before drawing it, so a later save sends
     * it. An empty path shows a bundled drawable instead.
     */
    private void loadImage(String path, int pendingPhoto) {
        Object load = path;
        photoUri = Uri.parse(path);
        if (pendingPhoto == R.id.bg_x) {
            backgroundPath = path;
            // Memory and disk caching are both skipped, so a file rewritten at the same path is
            // read again instead of being shown from the cache.
            Glide.with(getContext()).load(StringUtils.isEmpty(path) ? R.drawable.bg_profile_bg : load).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.bg_profile).into(backgroundImage);
        } else {
            avatarPath = path;
            if (StringUtils.isEmpty(path))
                load = R.drawable.user_default_avatar;
            Glide.with(getContext())
                    .load(load)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new CircleBorderTransformation(getContext(), 3, 0xFFFFFFFF))
                    .placeholder(R.drawable.user_default_avatar)
                    .into(avatarImage);
        }
    }

    /**
     * Same routing as the String overload, but it records the file's absolute path, which is what
     * a save after picking uploads.
     */
    private void loadImage(File path, int pendingPhoto) {
        photoUri = Uri.fromFile(path);
        if (pendingPhoto == R.id.bg_x) {
            backgroundPath = path.getAbsolutePath();
            Glide.with(getContext()).load(path).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.bg_profile).into(backgroundImage);
        } else {
            avatarPath = path.getAbsolutePath();
            Glide.with(getContext()).load(path).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new CircleBorderTransformation(getContext(), 3, 0xFFFFFFFF)).placeholder(R.drawable.user_default_avatar).into(avatarImage);
        }
    }

    /**
     * Sends a newly chosen file to the target recorded by the last source dialog, or to the avatar
     * if no dialog was shown.
     */
    private void loadPendingPhoto(File path) {
        loadImage(path, pendingPhotoTarget);
    }

    /**
     * Adds nothing to the base class's teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
