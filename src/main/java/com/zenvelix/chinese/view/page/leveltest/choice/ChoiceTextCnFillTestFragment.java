/*
 * Shows a fill-in-the-blank question, with the missing word drawn as a blank, above a vertical
 * list of text options. setQuestion first lets the base build the options and then builds
 * blank-marked cnText and pinyinText from the question's cn and py. setupList later picks one
 * display: aligned Chinese and pinyin parts when both compose strings exist, else the Chinese
 * line, else the pinyin line, showing the built text in place of the raw text when it exists.
 */
package com.zenvelix.chinese.view.page.leveltest.choice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.leveltest.TestQuestionBean;
import com.zenvelix.chinese.util.LessonUtils;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.widget.CChPyTextView;
import com.zenvelix.chinese.view.widget.SpacesItemDecoration;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

import java.util.ArrayList;

public class ChoiceTextCnFillTestFragment extends BaseChoiceTestFragment {

    private RecyclerView recyclerView;
    /**
     * Shows Chinese and pinyin parts in line with each other, used when the question has both
     * compose strings.
     */
    CChPyTextView chPyTextView;

    private TextView pinyinView;
    private TextView chineseView;

    private RecycleRadioTestAdapter adapter;

    /**
     * Built in setQuestion, stays null when py gives no parts, and then setupList shows the raw
     * py.
     */
    private String pinyinText = null;
    /**
     * Same as pinyinText, for the Chinese line.
     */
    private String cnText = null;

    public static ChoiceTextCnFillTestFragment newInstance() {

        Bundle args = new Bundle();
        ChoiceTextCnFillTestFragment fragment = new ChoiceTextCnFillTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_test_choice_fill_cn_text, container, false);
    }

    @Override
    void initViews(View view) {
        // The title goes into the tip view.
        TextView tipView = rootView.findViewById(R.id.select_tip);
        tipView.setText(question.getTitle());
        recyclerView = view.findViewById(R.id.select_rv);
        chPyTextView = view.findViewById(R.id.chpy_tv);

        pinyinView = view.findViewById(R.id.pinyin_tv);
        chineseView = view.findViewById(R.id.chinese_tv);
    }

    @Override
    void setupList() {
        // RecyclerView
        if (question.getCompose_cn() != null && !question.getCompose_cn().isEmpty()
                && question.getCompose_py() != null && !question.getCompose_py().isEmpty()) {
            // Set the underline placeholder.
            ArrayList cnParts = splitParts(question.getCompose_cn().replace("_", "____"));
            // Blanks in pinyin become four spaces, not underscores, and each string is then split
            // on "/" into parts for the aligned view.
            ArrayList pyParts = splitParts(question.getCompose_py().replace("_", "    "));

            // An exception from setTexts is only printed, so the views are still switched over and
            // the options list is still built.
            try {
                chPyTextView.setTexts(cnParts, pyParts);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pinyinView.setVisibility(View.GONE);
            chineseView.setVisibility(View.GONE);
            chPyTextView.setVisibility(View.VISIBLE);
        } else if ((question.getCn() != null && !question.getCn().isEmpty())) {
            // Shows the line with blanks built in setQuestion when there is one.
            if (cnText != null)
                chineseView.setText(cnText);
            else
                chineseView.setText(question.getCn());
            chPyTextView.setVisibility(View.GONE);
            pinyinView.setVisibility(View.GONE);
            chineseView.setVisibility(View.VISIBLE);
        } else if (question.getPy() != null && !question.getPy().isEmpty()) {
            if (pinyinText != null)
                pinyinView.setText(pinyinText);
            else
                pinyinView.setText(question.getPy());
            chPyTextView.setVisibility(View.GONE);
            pinyinView.setVisibility(View.VISIBLE);
            chineseView.setVisibility(View.GONE);
        }

        // The option list is built whichever prompt branch ran, or if none did.
        adapter = new RecycleRadioTestAdapter(getActivity(), options);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration(getActivity(), 16));
    }

    @Override
    public void setQuestion(TestQuestionBean question) {
        super.setQuestion(question);
        // Each "_" in cn or py marks a blank, so the text is split on it.
        ArrayList cnParts = LessonUtils.splitToList(question.getCn(), "_");
        ArrayList pyParts = LessonUtils.splitToList(question.getPy(), "_");
        if (cnParts != null) {
            cnText = "";
            for (int i = 0; i < cnParts.size(); i++) {
                // Empty parts add a blank only at the start or end; empty parts in the middle add
                // nothing, so a run of underscores makes a single blank.
                if (((String) cnParts.get(i)).isEmpty()) {
                    if (i == 0 || i == (cnParts.size() - 1))
                        cnText += "____";
                } else {
                    if (i == 0) {
                        cnText += ((String) cnParts.get(i));
                    } else {
                        // Later parts get a four-underscore blank before them, so parts ["我", "你"]
                        // give "我____你" and ["我", ""] give "我____".
                        cnText += ("____" + ((String) cnParts.get(i)));
                    }
                }

            }
        }

        if (pyParts != null) {
            pinyinText = "";
            for (int i = 0; i < pyParts.size(); i++) {
                // Pinyin follows the same rules, with ten spaces in place of the underscore blank.
                if (((String) pyParts.get(i)).isEmpty()) {
                    if (i == 0 || i == (pyParts.size() - 1))
                        pinyinText += "          ";
                } else {
                    if (i == 0)
                        pinyinText += ((String) pyParts.get(i));
                    else
                        pinyinText += ("          " + ((String) pyParts.get(i)));
                }

            }
        }
    }

    /**
     * Splits on "/" into a list, or returns null when StringUtils.isEmpty says the input is empty.
     */
    private ArrayList splitParts(String parts) {
        if (StringUtils.isEmpty(parts))
            return null;
        ArrayList cnParts = new ArrayList();
        String[] list = parts.split("/");
        for (String part : list) {
            cnParts.add(part);
        }
        return cnParts;
    }
}
