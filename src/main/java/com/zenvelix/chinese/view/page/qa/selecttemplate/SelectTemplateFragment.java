/*
 * Shows a fixed list of eight templates and, on a tap, starts a routed screen with the chosen
 * template type. initTemplates builds the rows in display order, and getTemplateType maps each row
 * position to a type string in that same order, so the two must change together. The back button
 * finishes the host activity. When the activity before the host also has route id 203, it is
 * finished and finishActivity is called once the new screen starts.
 */
package com.zenvelix.chinese.view.page.qa.selecttemplate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.QATemplateTitleInfoBean;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.coursedetail.adapter.ItemClickFilter;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The click listener serves only the back button; row taps go through the adapter's
 * ItemClickFilter.
 */
public class SelectTemplateFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ImageView backView;
    private SelectTemplateAdapter adapter;
    private List<QATemplateTitleInfoBean> templates;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so no parent is used to resolve the layout params of the
        // layout's root view.
        return inflater.inflate(R.layout.fragment_qa_select_template, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The templates must be built before initViews, which hands this list to the
        // adapter.
        initTemplates();
        initViews(view);
    }

    private void initTemplates() {
        // A fresh list is built on each view creation. Rows 0 to 7 show templates 8, 1, 2, 6, 7,
        // 3, 5 and 4, in that order.
        templates = new ArrayList<>();
        templates.add(new QATemplateTitleInfoBean(R.drawable.qa_q8, R.string.template8title));
        templates.add(new QATemplateTitleInfoBean(R.drawable.qa_q1, R.string.template1title));
        templates.add(new QATemplateTitleInfoBean(R.drawable.qa_q2, R.string.template2title));
        templates.add(new QATemplateTitleInfoBean(R.drawable.qa_q6, R.string.template6title));
        templates.add(new QATemplateTitleInfoBean(R.drawable.qa_q7, R.string.template7title));
        templates.add(new QATemplateTitleInfoBean(R.drawable.qa_q3, R.string.template3title));
        templates.add(new QATemplateTitleInfoBean(R.drawable.qa_q5, R.string.template5title));
        templates.add(new QATemplateTitleInfoBean(R.drawable.qa_q4, R.string.template4title));
    }

    protected void initViews(View view) {
        super.onPrepare();
        backView = (ImageView) view.findViewById(R.id.back_iv);
        recyclerView = (RecyclerView) view.findViewById(R.id.template_rv);
        // getActivity must be non-null here, since the adapter builds its inflater from this
        // context.
        adapter = new SelectTemplateAdapter(templates, getActivity());
        backView.setOnClickListener(this);
        adapter.setOnItemClickListener(new ItemClickFilter() {
            @Override
            public boolean accept(View view, int position) {
                // Looked up before startActivity; its route id decides below whether the earlier
                // screen is closed too.
                RouteActivity previousActivity = PandaApplication.getPreviousActivity((RouteActivity) getActivity());
                // The intent names no target class; it carries only the route id, the template
                // type and the status bar flag as extras.
                Intent intent = new Intent();
                intent.putExtra("route_id", 203);
                // Maps the tapped row to its type. For example, row 3 sends "template6" and row 0
                // sends "template8".
                intent.putExtra("qa_template_type", getTemplateType(position));
                intent.putExtra("need_show_status_bar", true);
                startActivity(intent);
                // This applies only when a previous activity exists and its route id equals the
                // same 203 sent above; otherwise both stay open.
                if (previousActivity != null && previousActivity.getRouteId() == 203) {
                    previousActivity.finish();
                    finishActivity();
                }
                // The adapter ignores this return value.
                return true;
            }
        });
        recyclerView.setAdapter(adapter);
        // The item decoration casts this manager to LinearLayoutManager and adds spacing only for
        // vertical orientation, so this orientation is what gives rows their gap.
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SelectTemplateItemDecoration(getActivity()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // Finishes the whole host activity rather than popping this fragment.
                getActivity().finish();
                break;

        }
    }

    /**
     * Must follow the order of initTemplates. Any position outside 0 to 7 falls back to
     * "template1".
     */
    private String getTemplateType(int position) {
        switch (position) {
            case 0:
                return "template8";
            case 1:
                return "template1";
            case 2:
                return "template2";
            case 3:
                return "template6";
            case 4:
                return "template7";
            case 5:
                return "template3";
            case 6:
                return "template5";
            case 7:
                return "template4";
            default:
                return "template1";
        }
    }
}
