/*
 * Shows the result of a level test. The tested level arrives as the "test_level" intent extra, and
 * initViews turns it into the level ladder, the description line and three suggestion lines.
 * Tapping close opens a share dialog: one button finishes the activity, the other opens the share
 * screen with the level as its id. Tapping start study asks ReportPresenter to fetch levels; its
 * onLevelsLoaded callback starts the matching course when a list arrives and then finishes the
 * activity in every case. onDestroy clears the presenter's view reference so that late results are
 * ignored.
 */
package com.zenvelix.chinese.view.page.leveltest.report;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.util.DialogUtil;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStorage;
import com.zenvelix.chinese.view.page.share.ShareDialogActivity;
import com.zenvelix.chinese.view.widget.LevelView;

import java.util.ArrayList;

public class ReportFragment extends BaseFragment implements View.OnClickListener, ReportContract.View {

    /**
     * One view per rung in display order: beginner at 0, then levels 1 to 4. These indexes match
     * the values returned by levelToIndex.
     */
    private LevelView[] levelViews = new LevelView[5];
    /**
     * Only the first three strings of the chosen suggestion array are shown; any extra entries are
     * dropped.
     */
    private TextView[] suggestionViews = new TextView[3];

    private TextView levelDetailView;

    /**
     * Raw tested level from the intent: 1 to 4 for levels, 5 for beginner (see levelToIndex), and
     * -1 when the extra is missing. It is reused for the share id and for starting the course.
     */
    private int testLevel;
    /**
     * Holds the share dialog while it is showing; its dismiss listener resets this to null.
     */
    private AlertDialog shareDialog;


    private ReportPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayoutListener(null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }



    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_level_result, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PandaApplication.getPrefs().putBoolean("key_is_update_levels", true);

        // Created here, before initViews attaches the click listeners, so the start study button
        // always has a presenter to call.
        presenter = new ReportPresenter(this);

        initViews(view);
    }

    @Override
    public void onDestroy() {
        if(presenter != null) {
            // The presenter checks its view for null before every result callback, so clearing it
            // here makes an in-flight load skip the destroyed fragment.
            presenter.setView(null);
        }
        super.onDestroy();
    }

    private void initViews(View view) {
        view.findViewById(R.id.close_iv).setOnClickListener(this);

        levelDetailView = view.findViewById(R.id.level_detail);

        levelViews[0] = view.findViewById(R.id.beginner);
        levelViews[1] = view.findViewById(R.id.level1);
        levelViews[2] = view.findViewById(R.id.level2);
        levelViews[3] = view.findViewById(R.id.level3);
        levelViews[4] = view.findViewById(R.id.level4);

        suggestionViews[0] = view.findViewById(R.id.tv_suggestion1);
        suggestionViews[1] = view.findViewById(R.id.tv_suggestion2);
        suggestionViews[2] = view.findViewById(R.id.tv_suggestion3);

        // A missing extra yields -1. That value leaves every rung empty, and the switches below
        // fall back to the beginner texts.
        testLevel = getRouteIntent().getIntExtra("test_level", -1);
        updateDescription(testLevel);
        // The ladder takes a view index, while the description and suggestions take the raw level.
        // For example, level 5 becomes index 0 (beginner).
        updateLevelViews(levelToIndex(testLevel));
        updateSuggestions(testLevel);
        view.findViewById(R.id.start_study).setOnClickListener(this);

        // 内容不足一屏时，将容器拉伸到屏幕高度
        View container = view.findViewById(R.id.container);
        // Passing 0 for both specs means UNSPECIFIED, so the container reports its natural content
        // height.
        container.measure(0, 0);
        int screenHeight = DeviceUtil.getScreenHeight(getActivity());
        if (container.getMeasuredHeight() < screenHeight) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = screenHeight;
            container.setLayoutParams(params);
        }

        //发送广播，解锁锁屏界面
        switch (testLevel){
            // Only a real level from 1 to 4 unlocks the page. Beginner (5) and a missing level
            // (-1) leave the lock preference untouched.
            case 1:
            case 2:
            case 3:
            case 4:
                sendUnlockBroadcast();
                break;
            default:
                break;
        }
    }

    //发送广播，解锁锁屏界面
    public void sendUnlockBroadcast(){
        PandaApplication app = PandaApplication.getInstance();
        PreferenceStore sp = PandaApplication.getPrefs();
        // Nothing is written or sent unless both the application and its preferences exist. The
        // preference is cleared before the broadcast, so receivers that read "need_lock_page" see
        // false.
        if(app != null && sp != null) {
            sp.putBoolean("need_lock_page", false);
            Intent intent = new Intent("com.zenvelix.lock_pate_update");
            LocalBroadcastManager.getInstance(app).sendBroadcast(intent);//发广播，解锁锁频界面
        }
    }

    /**
     * update status of each level.
     * @param index index of the reached level view: 0 for beginner, 1-4 for level 1-4, -1 for none.
     */
    public void updateLevelViews(int index) {
        String currentLevelDesc = null;
        // Example: index 2 gives the lowercased level string followed directly by "2", with no
        // space between them.
        if (index >= 1) {
            String level = getActivity().getString(R.string.level).toLowerCase();
            currentLevelDesc = level + index;
        } else if (index == 0) {
            currentLevelDesc = getActivity().getString(R.string.beginner).toLowerCase();
        }

        // Rungs below the reached one show their own level without a label, the reached rung shows
        // index+1 with the label, and higher rungs show 0. With index 2, rungs 0 and 1 get 1 and
        // 2, rung 2 gets 3 plus the label, and rungs 3 and 4 get 0. Index -1 sets all five rungs
        // to 0.
        for (int i = 0; i < levelViews.length; ++i) {
            if (i == index) {
                levelViews[i].setLevel(index + 1, currentLevelDesc);
            } else if (i > index) {
                levelViews[i].setLevel(0, null);
            } else {
                levelViews[i].setLevel(i + 1, null);
            }
        }
    }

    public void updateSuggestions(int level) {
        String[] array;
        // Level 5 and -1 both fall to the default case and get the beginner suggestions.
        switch (level) {
            case 1:
                array = getActivity().getResources().getStringArray(R.array.report_suggestion_level1);
                break;
            case 2:
                array = getActivity().getResources().getStringArray(R.array.report_suggestion_level2);
                break;
            case 3:
                array = getActivity().getResources().getStringArray(R.array.report_suggestion_level3);
                break;
            case 4:
                array = getActivity().getResources().getStringArray(R.array.report_suggestion_level4);
                break;
            default:
                array = getActivity().getResources().getStringArray(R.array.report_suggestion_beginner);
                break;
        }

        // Bounded by both lengths, so a shorter array leaves the remaining views with their
        // previous text instead of indexing past its end.
        for (int i = 0; i < Math.min(array.length, suggestionViews.length); ++i) {
            suggestionViews[i].setText(array[i]);
        }
    }

    public void updateDescription(int level) {
        String levelDesc;

        // Maps the tested level to the number shown: 1 becomes 2, 2 becomes 3, 3 and 4 both become
        // 4, and anything else (including 5 and -1) becomes 1.
        switch (level) {
            case 1:
                levelDesc = getActivity().getResources().getString(R.string.level) + " 2";
                break;
            case 2:
                levelDesc = getActivity().getResources().getString(R.string.level) + " 3";
                break;
            case 3:
                levelDesc = getActivity().getResources().getString(R.string.level) + " 4";
                break;
            case 4:
                levelDesc = getActivity().getResources().getString(R.string.level) + " 4";
                break;
            default:
                levelDesc = getActivity().getResources().getString(R.string.level) + " 1";
                break;
        }

        // getText may return styled text, but concatenating it with a String keeps only the plain
        // characters.
        levelDetailView.setText(getActivity().getText(R.string.chinese_test_desc3) + " " + levelDesc);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                showShareDialog();
                break;
            case R.id.start_study:
                //Start studying
                presenter.loadLevels();
                break;
        }
    }

    private void showShareDialog() {
        //显示分享对话框
        shareDialog = DialogUtil.showShareDialog(getActivity(),
                LocaleUtil.getLocalizedString(R.string.chinese_test_share_title),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This button's action closes the report without sharing.
                        getActivity().finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getContext(), ShareDialogActivity.class);
                        // The share screen receives the raw tested level as a string, so beginner
                        // is sent as "5" and a missing level as "-1".
                        intent.putExtra("id", testLevel + "");
                        intent.putExtra("type", "level");
                        startActivity(intent);
                    }
                },
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        shareDialog = null;
                    }
                });
    }

    @Override
    public void onLevelsLoaded(ArrayList<LevelTable> levels) {
        // A null list means the load failed; the course is skipped, but the activity still
        // finishes.
        if (levels != null) {
            LevelTestStorage.startCourseForLevel(this, levels, testLevel);
        }
        finishActivity();
    }

    /**
     * convert the tested level to the index of its level view
     * @param level level1 = 1, ..., level4 = 4, beginner = 5
     * @return 0 for beginner, 1 for level1, 2 for level2, ..., -1 otherwise
     */
    public int levelToIndex(int level) {
        // Beginner comes last in the test numbering (5) but first in the ladder (0). Every other
        // unlisted value maps to -1, which leaves all rungs empty.
        switch (level) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 0;
            default:
                return -1;
        }
    }
}
