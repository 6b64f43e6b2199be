/*
 * Shows one pinyin section as a header plus a grid of pinyin cells that respond to taps. The
 * section is handed in through setSection before the view exists. onPrepare then fills the title
 * and description and rebuilds the grid, both when the view is created and each time the page
 * becomes visible. The section's two-dimensional pinyin table is flattened into one array padded
 * to whole grid rows, and that array backs both the adapter and the click handler. A tap plays the
 * cell's audio and, for "tone" sections, also opens a word card popup whose open state drives
 * back-key handling.
 */
package com.zenvelix.chinese.view.page.pinyin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.zenvelix.chinese.view.page.pinyin.picker.PinyinGridAdapter;
import com.zenvelix.chinese.view.page.pinyin.picker.RecordPopup;

public class InitialsFragment extends BaseFragment {

    //view
    private GridView gridView;

    private TextView descriptionView;
    private TextView titleView;
    //popup
    private RecordPopup wordCardPopup;
    //hanyuPinyin src_data section of current page
    private PinyinSection section;

    /**
     * Set in onAttach. A non-null value is what setUserVisibleHint takes as "attached" before
     * rebuilding, and it is the context passed to the grid adapter.
     */
    private Context context;

    //hanyu pinyin adapter
    private PinyinGridAdapter adapter;

    /**
     * True from the moment showWordPopup shows the card until the back key dismisses it; only
     * isInterceptingBack clears it.
     */
    private boolean popupShowing;
    /**
     * Flattened cells, indexed by grid position; null slots are padding that taps ignore.
     */
    private Pinyin[] pinyins;

    private final String tag = "InitialsFragment";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pinyintool_initials, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        onPrepare();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can report visibility before attach, when there is nothing to set up yet; once
        // attached, each return to the page rebuilds header and grid from the section.
        if (isVisibleToUser && context != null){
            onPrepare();
        }
    }

    private void initViews(View view) {
        descriptionView = (TextView) view.findViewById(R.id.top_tv);
        titleView = (TextView) view.findViewById(R.id.pinyin_title_tv);
        gridView = (GridView) view.findViewById(R.id.list_gv);
        gridView.setSelector(new ColorDrawable(0));//选中灰色渐变去掉
    }


    public void setSection(PinyinSection section) {
        this.section = section;
    }

    @Override
    protected void onPrepare() {
        showHeader();
        setupGrid();
    }

    /**
     * 显示头部标题和描述
     */
    private void showHeader() {
        // Header text is only replaced for values the section actually has, so a null title or
        // description leaves the layout's text in place.
        if (section != null) {
            if (section.getTitle() != null) {
                titleView.setText(section.getTitle());
            }

            if (section.getDescription() != null) {
                descriptionView.setText(section.getDescription());
            }
        }
    }

    /**
     * 设置grid view
     */
    private void setupGrid() {
        if (section != null && section.getPinyins() != null) {
            // The column count comes from the section and is capped at six.
            int numColumn = section.getMaxColumn();

            if (numColumn > 6) numColumn = 6;

            int width = DensityUtil.dpToPx(getContext(), 72.0F);
            // Column width always divides by six, not by numColumn, so a narrower section keeps
            // the same cell size. Example: on a 1080px screen where 72dp converts to 216px, each
            // column is (1080 - 216) / 6 = 144px.
            int columnWidth = (DeviceUtil.getScreenWidth(getContext()) - width) / 6;
            gridView.setColumnWidth(columnWidth);

            gridView.setNumColumns(numColumn);
            gridView.setFocusable(false);

            pinyins = flattenByColumn(section.getPinyins(), numColumn);

            adapter = new PinyinGridAdapter(context, pinyins, gridView);

            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Padding slots are null, so taps on them do nothing.
                    if(pinyins != null && pinyins[position] != null) {

                        // Only "tone" sections open the card. A "word" cell shows its pinyin,
                        // word, English text and audio, and any other cell shows its pinyin in the
                        // word slot. Other section types just play the sound.
                        if(section != null && "tone".equals(section.getType())
                                && "word".equals(pinyins[position].getType())) {
                            showWordPopup(pinyins[position].getPinyin(), pinyins[position].getWord(),pinyins[position].getWordEn(), pinyins[position].getAudio());
                        } else if(section != null && "tone".equals(section.getType())) {
                            showWordPopup("", pinyins[position].getPinyin(), "", pinyins[position].getAudio());
                        }

                        //播放音频
                        if ((PandaApplication.initialized)) {
                            AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), pinyins[position].getAudio());
                        } else {
                            AudioUtil.getInstance().play(pinyins[position].getAudio());
                        }


                    }

                }
            });
        }
    }

    /**
     * 二维数组转为一维数组，每行按列数补齐
     * @param pinyins 汉语拼音数组
     * @param numColumn 列数
     */
    private Pinyin[] flattenByColumn(Pinyin[][] pinyins, int numColumn) {
        // This empty result is what callers get for a null or empty table or a non-positive column
        // count.
        Pinyin[] result = new Pinyin[0];

        if(pinyins == null || pinyins.length <= 0 || numColumn <= 0)
            return result;

        //显示为一维数组时，行数
        int rowNumber = pinyins.length - 1;
        for(Pinyin[] row : pinyins) {
            // A row longer than one line adds its extra lines to the count.
            if (row.length > numColumn) rowNumber += (row.length - 1) / numColumn;
        }

        // Example with numColumn 4 and rows of 3, 4 and 2 cells: rowNumber is 2 and the size is
        // 2*4 + 2 = 10. The cells land at 0-2, 4-7 and 8-9, with index 3 left null as padding.
        result = new Pinyin[rowNumber * numColumn + pinyins[pinyins.length - 1].length];

        int index = 0;

        for (Pinyin[] row : pinyins) {
            // Grid lines this row fills, rounded up: a 5-cell row with 4 columns takes 2 lines,
            // which is 8 slots; an empty row takes none.
            int colNumber = row.length / numColumn + (row.length % numColumn > 0 ? 1 : 0);

            for (int j = 0; j < colNumber * numColumn ; ++j,++index) {
                // Stops the last row's padding from running past the end of the array.
                if (index >= result.length) {
                    break;
                }

                if (j < row.length) {
                    result[index] = row[j];
                }
            }
        }

        return result;
    }

    @Override
    public boolean isInterceptingBack() {

        // Back first closes an open word card and consumes the event; otherwise the base class
        // decides.
        if (popupShowing && wordCardPopup != null) {
            wordCardPopup.dismiss();
            popupShowing = false;
            return true;
        } else {
            return super.isInterceptingBack();
        }
    }

    private void showWordPopup(String pinyin, String word, String wordEn, String playUrl) {
        // The popup is built once, lazily, anchored to the fragment's root view, and needs both an
        // activity and a view. If either is missing, nothing is shown and popupShowing stays
        // unchanged.
        if(wordCardPopup == null && getActivity() != null && getView() != null) {
            wordCardPopup = new RecordPopup(getActivity(), getView());
            wordCardPopup.setCallback(new RecordPopup.Callback() {
            });
        }

        if (wordCardPopup != null) {

            wordCardPopup.showWithPlayUrl(pinyin, word, wordEn, playUrl);
            popupShowing = true;
        }
    }
}
