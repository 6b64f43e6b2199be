/*
 * Shows a tone section as a title, a description and a two-column grid built from the first row of
 * the section's pinyin table. onPrepare runs once the view is created and again each time the page
 * becomes visible, building a new adapter from the current section every time. Tapping a cell
 * plays that cell's audio and marks it selected in the adapter.
 */
package com.zenvelix.chinese.view.page.pinyin;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.pinyin.Pinyin;
import com.zenvelix.chinese.model.bean.pinyin.PinyinSection;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.pinyin.picker.ToneGridAdapter;

public class TonesFragment extends BaseFragment {

    //view
    private TextView titleView;//标题
    private TextView descriptionView;//描述
    private GridView gridView;

    //hanyuPinyin src_data section of current page
    private PinyinSection section;
    //tone grid adapter
    private ToneGridAdapter adapter;

    private final String tag = "NeutralToneFragment";
    /**
     * First row of the section's table; tap positions index into it.
     */
    private Pinyin[] pinyins;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pinyintool_tones, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        onPrepare();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the grid is rebuilt with a new adapter, which gets
        // no setSelectedIndex call, so the earlier selection is not carried over.
        if (isVisibleToUser && getActivity() != null){
            onPrepare();
        }
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title_tv);
        descriptionView = (TextView) view.findViewById(R.id.description_tv);
        gridView = (GridView) view.findViewById(R.id.list_gv);
        gridView.setSelector(new ColorDrawable(0));//选中灰色去掉
    }

    public void setSection(PinyinSection section) {
        this.section = section;
    }

    /**
     * 切换到此页面时调用
     */
    @Override
    protected void onPrepare() {
        // Before a section is set, or while detached, there is nothing to show.
        if(section == null || getActivity() == null)
            return;

        showTitleAndDescription(section.getTitle(), section.getDescription());

        // Title and description are shown even when the table is missing; only the grid is
        // skipped.
        if(section.getPinyins() == null || section.getPinyins().length <= 0 || section.getPinyins()[0] == null)
            return;

        // Only the first row is used; later rows are ignored.
        String[] strings = new String[section.getPinyins()[0].length];
        pinyins = section.getPinyins()[0];

        for (int i = 0; i < strings.length && i < pinyins.length; i++) {
            strings[i] = pinyins[i].getPinyin();
        }

        setupGrid(strings);
    }

    /**
     * 显示标题和描述
     */
    private void showTitleAndDescription(String title, String description) {

        if(titleView != null) {
            // The title is parsed as HTML, so markup in it styles the text; the description below
            // is set as plain text.
            titleView.setText(Html.fromHtml("" + title));
        }

        if(descriptionView != null) {
            //描述文字
            descriptionView.setText("" + description);
        }
    }

    /**
     * 设置网格微件
     * @param strings 要显示的内容
     */
    private void setupGrid(String[] strings) {

        //填充数据给网格微件
        adapter = new ToneGridAdapter(getActivity(), strings, gridView);

        int width = DensityUtil.dpToPx(getContext(), 48.0F);
        // Example: on a 1080px screen where 48dp converts to 144px, each of the two columns is
        // (1080 - 144) / 2 = 468px.
        int columnWidth = (DeviceUtil.getScreenWidth(getContext()) - width) / 2;
        gridView.setColumnWidth(columnWidth);

        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        //选中回调
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Audio plays only for positions inside the first row that hold a non-null cell,
                // while the selection index is set for every tap.
                if(pinyins != null && position < pinyins.length && pinyins[position] != null) {

                    //直接播放音频
                    if((PandaApplication.initialized)){
                        AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), pinyins[position].getAudio());
                    }else {
                        AudioUtil.getInstance().play(pinyins[position].getAudio());
                    }

                }

                //设置选中状态
                adapter.setSelectedIndex(position);
            }
        });
    }
}
