/*
 * Builds the whole ask page in code: a multi-line input hinted with the chosen template's title, a
 * send button, and a suggestion list that fills the remaining height. Order matters across the
 * lifecycle. onCreate parses the template before onCreateView uses it to index the hint.
 * onViewCreated creates the presenter only after the adapter exists, because suggestions arrive
 * through showInterested. Sending disables the button until the presenter calls onAskSuccess or
 * onAskError.
 */
package com.zenvelix.chinese.view.page.qa.ask;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.qa.Interested;
import com.zenvelix.chinese.view.page.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Ask-a-question page (route 203). The template picked on route 202 arrives as
 * "qa_template_type" ("template1" to "template8", template 1 when missing). Each non-empty line of
 * the text is sent as one content entry. Suggested questions are listed under the input.
 */
public class AskDetailFragment extends BaseFragment implements AskContract.AskView, View.OnClickListener {
    /**
     * Indexed by templateType - 1, so the eight entries must stay in template order: template1
     * maps to index 0 and template8 to index 7.
     */
    private static final int[] TEMPLATE_TITLES = {R.string.template1title, R.string.template2title,
            R.string.template3title, R.string.template4title, R.string.template5title,
            R.string.template6title, R.string.template7title, R.string.template8title};

    private AskPresenterImpl presenter;
    private InterestedAdapter adapter;
    private EditText contentInput;
    private Button sendButton;
    /**
     * Keeps 1 whenever the extra fails the pattern, for example "template9", "template" or
     * "Template2".
     */
    private int templateType = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String template = getRouteIntent().getStringExtra("qa_template_type");
        if (template != null && template.matches("template[1-8]")) {
            // The pattern allows exactly one digit from 1 to 8, so parseInt cannot throw here.
            // "template3".substring(8) gives "3", which becomes 3.
            templateType = Integer.parseInt(template.substring("template".length()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 16 dp in pixels. At density 2.0 this is 32 px, and the cast truncates any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        contentInput = new EditText(context);
        contentInput.setHint(TEMPLATE_TITLES[templateType - 1]);
        contentInput.setMinLines(4);
        contentInput.setGravity(Gravity.TOP);
        contentInput.setBackgroundResource(R.drawable.bg_edittext_multiline);
        root.addView(contentInput, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        sendButton = new Button(context);
        sendButton.setText(R.string.ok);
        sendButton.setOnClickListener(this);
        root.addView(sendButton);

        RecyclerView interestedList = new RecyclerView(context);
        interestedList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new InterestedAdapter(context);
        interestedList.setAdapter(adapter);
        // A height of 0 with weight 1 lets the list take only the space left below the input and
        // the button.
        root.addView(interestedList, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, after onCreateView, because loadInterested's result goes
        // into the adapter built there.
        presenter = new AskPresenterImpl(this);
        presenter.loadInterested();
    }

    @Override
    public void onClick(View v) {
        List<String> lines = new ArrayList<>();
        // Trimming also removes a trailing "\r". For example, "a\n\n  b " becomes ["a", "b"],
        // while text of only spaces and newlines leaves the list empty and shows the empty-input
        // tip.
        for (String line : contentInput.getText().toString().split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        if (lines.isEmpty()) {
            showErrorMessage(getStringSafe(R.string.tip_input_empty));
            return;
        }
        // Sent without audio or image; empty paths make the request send empty parts.
        sendButton.setEnabled(false);
        presenter.submitAsk(templateType, lines.toArray(new String[0]), "", "");
    }

    @Override
    public void showInterested(List<Interested.QuestionBean> list) {
        adapter.setQuestions(list);
    }

    @Override
    public String getUserId() {
        // The user id sent with the question is the application's uuid.
        return PandaApplication.getUuid();
    }

    @Override
    public void onAskError() {
        sendButton.setEnabled(true);
    }

    @Override
    public void onAskSuccess() {
        // Only success clears the text; an error leaves it so the user can send it again.
        contentInput.setText("");
        sendButton.setEnabled(true);
    }
}
