/*
 * Lets the user pick a reason for quitting from a survey list and submits it. Both the reason
 * strings and the code table depend on DeviceUtil.isLanguageMatched(), which also turns on the
 * adapter's free-text last row. The adapter listener keeps selectedIndex and selectedText current.
 * A submit tap validates the choice, maps the index to a numeric code, posts it in the background,
 * and records a stop time and a preference flag. It then either starts route 801 carrying the
 * index or finishes the route stack, while the close button just finishes the activity.
 */
package com.zenvelix.chinese.view.page.guide.survey;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.functions.Action1;

import com.jakewharton.rxbinding.view.RxView;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.SymbolFilter;
import com.zenvelix.chinese.view.page.AccountPresenter2;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SurveySubmitFragment extends BaseFragment {
    private RecyclerView reasonList;
    private ReasonAdapter reasonAdapter;
    private List<String> reasons;
    /**
     * -1 until the adapter reports a tap; submit refuses to go on while it is negative.
     */
    private int selectedIndex = -1;
    /**
     * Holds whatever the listener last reported: the row label on a tap, or the typed text while
     * the "other" field changes.
     */
    private String selectedText = null;
    /**
     * Only its size and keys are read. ArrayMap sorts entries by hash, which for Integer is the
     * value, so keyAt returns codes in ascending order: with keys 0,1,2 index 1 yields code 1, and
     * with keys 1,2,3 index 0 yields code 1.
     */
    private ArrayMap<Integer, String> reasonCodes = new ArrayMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_survey_sumbit, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        reasonList = view.findViewById(R.id.reason_rv);
        reasonList.setLayoutManager(new CustomLinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false));
        // Passing the language check as hasOtherOption makes the last row an input field only for
        // the language-matched list.
        reasonAdapter = new ReasonAdapter(getContext(), DeviceUtil.isLanguageMatched());
        reasonAdapter.setListener(new ReasonAdapter.OnReasonSelectedListener() {
            @Override
            public void onReasonSelected(int position, String reason) {
                selectedIndex = position;
                selectedText = reason;
            }
        });


        if(DeviceUtil.isLanguageMatched()) {
            reasonCodes.put(2, "Looking for the best Chinese App.");
            reasonCodes.put(1, "Not convenient now. Will be back soon.");
            reasonCodes.put(0, "Others.");
            reasons = Arrays.asList(getActivity().getResources().getStringArray(R.array.survey_reason_english));
        } else {
            reasonCodes.put(2, "Looking for the best Chinese App.");
            reasonCodes.put(1, "Not convenient now. Will be back soon.");
            reasonCodes.put(3, "English is not my language.");
            reasons = Arrays.asList(getActivity().getResources().getStringArray(R.array.survey_reason_no_english));
        }
        // The adapter copies the list; this field is kept for the index checks in the submit
        // handler and otherTextAt.
        reasonAdapter.setReasons(reasons);
        reasonList.setAdapter(reasonAdapter);
        RxView.clicks(view.findViewById(R.id.submit_tv))
                .throttleFirst(3000L, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void v) {
                        if (selectedIndex < 0) {
                            showErrorMessage(getActivity().getResources().getString(R.string.survey_submit_select_hint));
                            return;
                        }

                        // Only the last row of the language-matched list carries free text. That
                        // text must be non-empty and stay non-empty once symbols are stripped, so
                        // input made only of symbols is rejected.
                        if (selectedIndex == reasons.size() - 1 && DeviceUtil.isLanguageMatched()) {
                            String otherText = reasonAdapter.getOtherText();
                            if (StringUtils.isEmpty(otherText)) {
                                showErrorMessage(getActivity().getResources().getString(
                                        R.string.survey_submit_other_empty_hint)
                                );
                                return;

                            } else if (StringUtils.isEmpty(SymbolFilter.stripSymbols(otherText))) {
                                showErrorMessage(getActivity().getResources().getString(
                                        R.string.survey_submit_other_illegal_hint)
                                );
                                return;
                            }

                        }

                        // Example: a language-matched list of three reasons with the last one
                        // chosen gives index 2, code 2 and the typed text.
                        int reasonCode = reasonCodeAt(selectedIndex);
                        String otherText = otherTextAt(selectedIndex);
                        submitReason(reasonCode, otherText);
                        saveStopTime();
                        PandaApplication.getPrefs().putBoolean("key_practice_is_first_quit", false);
                        // Indices 0 and 1 open route 801 with the index as its "position" extra;
                        // higher indices end the survey route.
                        if (selectedIndex < 2) {
                            Intent toHome = new Intent();
                            toHome.putExtra("need_show_status_bar", false);
                            toHome.putExtra("route_id", 801);
                            toHome.putExtra("position", selectedIndex);
                            startActivity(toHome);
                            finishActivity();
                        } else {
                            finishRoute();
                        }
                    }
                });

        RxView.clicks(view.findViewById(R.id.close_iv))
                .throttleFirst(3000L, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void v) {
                        finishActivity();
                    }
                });
    }

    /**
     * Stores the current time in milliseconds as a string, then asks AccountPresenter2 to load
     * practice time with argument 2.
     */
    private void saveStopTime() {
        AccountPresenter2 accountPresenter = new AccountPresenter2();
        PandaApplication.getPrefs().putString("key_practices_stop_time", String.valueOf(System.currentTimeMillis()));
        accountPresenter.loadPracticeTime(2);
    }

    /**
     * Out-of-range indices, including the unselected -1, fall back to code 0.
     */
    private int reasonCodeAt(int index) {
        if (index < 0 || index >= reasonCodes.size()) {
            return 0;

        } else {
            return reasonCodes.keyAt(index);
        }
    }

    /**
     * Returns an empty string for every row but the last. The last row returns the adapter's text
     * only in the language-matched case, and that text can be null while the field is hidden.
     */
    private String otherTextAt(int index) {
        if (index < reasons.size() - 1) {
            return "";

        } else if (index == reasons.size() - 1) {
            return DeviceUtil.isLanguageMatched() ? reasonAdapter.getOtherText() : "";

        }

        return "";
    }


    /**
     * Finishes each non-null route activity from PandaApplication. If the host is not a
     * RouteActivity or the list is empty, it instead starts route 1 with the status bar shown and
     * finishes this activity.
     */
    private void finishRoute() {
        ArrayList<RouteActivity> activities = null;
        if (getActivity() instanceof RouteActivity) {
            activities = PandaApplication
                    .getActivitiesUntil(1, true);
        }

        if (activities != null && activities.size() > 0) {
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i) != null) {
                    activities.get(i).finish();
                }
            }

        } else {
            Intent toHome = new Intent();
            toHome.putExtra("need_show_status_bar", true);
            toHome.putExtra("route_id", 1);
            startActivity(toHome);
            finishActivity();
        }
    }

    /**
     * The request runs on the io scheduler and both handlers are empty, so the outcome never
     * changes navigation. Supplying the error consumer keeps a failure from reaching RxJava's
     * global error handler.
     */
    private void submitReason(int code, String otherText) {
        Repository.getInstance()
                .postQuitReason(code, otherText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RequestResult<Object>>() {
                    @Override
                    public void accept(RequestResult<Object> objectRequestResult) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

}
