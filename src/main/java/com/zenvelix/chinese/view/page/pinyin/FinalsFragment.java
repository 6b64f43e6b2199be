/*
 * Shows a grid of pinyin finals and plays a recorded sound when a cell is tapped. onViewCreated
 * binds the views and fills two parallel 60-entry arrays: labels for the grid adapter and audio
 * file stems. The tip text and grid are built only when setUserVisibleHint reports the fragment
 * visible. A tap looks up the same index in the stem array, plays "ok/<stem>.mp3" and marks that
 * cell as selected in the adapter.
 */
package com.zenvelix.chinese.view.page.pinyin;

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
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.pinyin.picker.InitialGridAdapter;

public class FinalsFragment extends BaseFragment {
    private final String TAG="FinalsFragment";
    private TextView topText;
    private GridView listGrid;
    private InitialGridAdapter adapter;
    /**
     * Grid labels read by InitialGridAdapter, laid out six per source row. Empty strings are blank
     * cells that pad the layout.
     */
    private String[] finalsPinyin;
    /**
     * Audio stems at the same indexes as finalsPinyin, so both arrays must keep equal length and
     * order. A ü in a label becomes v in the stem, e.g. "üe" pairs with "ve" and "ün" with "vn".
     */
    private String[] finalsSoundFiles;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pinyintool_finals,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // loadData uses topText, listGrid and both arrays, so it depends on onViewCreated having
        // already run initViews and initData.
        if(isVisibleToUser){
            loadData();
        }
    }

    private void initViews(View view) {
        topText=(TextView)view.findViewById(R.id.top_tv);
        listGrid=(GridView)view.findViewById(R.id.list_gv);
    }
    public void initData(){
                finalsPinyin = new String[] {"a",      "o",    "e",     "i",      "u",     "ü",
                        "ai",     "ou",   "ei",    "ia",     "ua",    "üe",
                        "ao",     "ong",  "en" ,   "iao",    "uo",     "üan",
                        "an",     "",     "eng",   "ian" ,   "uai" ,  "ün",
                        "ang",    "",     "er",    "ie",     "ui" ,   "",
                "",       "",     "",     "iu",     "un",    "",
                "",       "",     "",     "in",     "uan",   "",
                "",       "",     "",     "iang",    "uang",    "",
                "",       "",     "",     "ing",    "ueng",     "",
                "",       "",     "",     "iong",   "",    ""};

        finalsSoundFiles=new String[] {"a",   "o",   "e",    "i",     "u",  "v",
                "ai",  "ou",   "ei",   "ia",  "ua",   "ve",
                "ao",  "ong",  "en" ,  "iao", "uo",   "van",
                "an",  "",     "eng",  "ian", "uai",   "vn",
                "ang", "",     "er",   "ie",  "ui" ,   "",
                "",    "",     "",     "iu",  "un",     "",
                "",    "",     "",     "in",  "uan",    "",
                "",    "",     "",     "iang","uang",    "",
                "",    "",     "",     "ing", "ueng",    "",
                "",    "",     "",     "iong","",    ""};
    }

    /**
     * Tip text first, then the grid. Both are rebuilt each time the fragment becomes visible.
     */
    protected void loadData() {
        showTip();
        setupGrid();
    }

    /**
     * 显示提示语
     */
    private void showTip(){
        String topTip=getStringSafe(R.string.finalstip);
        topText.setText(Html.fromHtml(topTip));
    }

    /**
     * 设置显示list表格,并绑定点击事件
     */
    private void setupGrid(){
        // A fresh adapter is built on every call, replacing any earlier one along with the
        // selected index it held.
        adapter=new InitialGridAdapter(getActivity(),finalsPinyin,listGrid);
        listGrid.setAdapter(adapter);
        listGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells whose stem is the "" literal or a single space have no sound, so the tap
                // is ignored and the selection does not move. For example, position 19 is blank
                // and does nothing, while position 5 plays ok/v.mp3 and becomes selected.
                if(finalsSoundFiles[position]==""||finalsSoundFiles[position]==" "){
                    return;
                }
                AudioUtil.getInstance().playAsset(PandaApplication.getInstance(),"ok/"+finalsSoundFiles[position]+".mp3");
                // 加入当前hover,刷新表格
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
