/*
 * Shows the level-test entry screen and builds its presenter once the view exists. It shows the
 * finished-people count the presenter reports, or hides that text when the count is negative. The
 * close icon, the start button and the back key all mark the entry as shown in LevelTestStorage
 * and then finish the activity. The start button also calls startTestEntry before finishing.
 * onDestroy clears the presenter's reference to this fragment and then drops the presenter.
 */
package com.zenvelix.chinese.view.page.leveltest.entry;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStorage;

public class EntryFragment extends BaseFragment implements View.OnClickListener, EntryContract.View {

    private EntryPresenter presenter;
    private TextView finishedPeopleView;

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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's own root layout_* attributes are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_level_entry, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishedPeopleView = null;
        // The presenter still points back at this fragment, so that link is cut before the field
        // is cleared.
        presenter.setView(null);
        presenter = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initViews, because initViews reads the finished-people
        // count from it.
        initPresenter();
        initViews(view);
    }

    private void initPresenter() {
        presenter = new EntryPresenter(this);
    }

    private void initViews(View rootView) {
        View startTest = rootView.findViewById(R.id.start_test);
        startTest.setOnClickListener(this);
        View closeIcon = rootView.findViewById(R.id.close_iv);
        closeIcon.setOnClickListener(this);
        finishedPeopleView = (TextView) rootView.findViewById(R.id.tv_finished_people);
        // A result of -1 means the stored info was missing or unreadable, and the text is hidden.
        // A result of 0 still shows, as "0 " followed by the description.
        int count = presenter.getFinishedPeopleCount();
        if (count < 0) {
            finishedPeopleView.setVisibility(View.GONE);
        } else {
            finishedPeopleView.setVisibility(View.VISIBLE);
            finishedPeopleView.setText(String.valueOf(count) + " "
                    + getActivity().getText(R.string.chinese_test_entry_desc_num));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                // Both buttons mark the entry as shown before finishing, so closing and starting
                // leave the same stored mark.
                LevelTestStorage.markEntryShown();
                getActivity().finish();
                break;
            case R.id.start_test:
                LevelTestStorage.markEntryShown();
                // startTestEntry receives this fragment while its activity is still alive, before
                // finish runs.
                LevelTestStorage.startTestEntry(this);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isInterceptingBack() {
        // The back key follows the close icon's path and marks the entry shown before finishing;
        // the false result is returned to the caller.
        LevelTestStorage.markEntryShown();
        getActivity().finish();
        return false;
    }
}
