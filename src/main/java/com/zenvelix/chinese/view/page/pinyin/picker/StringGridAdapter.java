/*
 * Displays an ArrayList of strings as square cells in a six-column grid. The cell at selectedIndex
 * is highlighted with the selected background and white text, and the others use the unselected
 * background and black text. Every cell gets the same size, computed from the screen width less 72
 * dp, so the layout does not depend on the grid having been measured.
 */
package com.zenvelix.chinese.view.page.pinyin.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.DeviceUtil;

import java.util.ArrayList;

public class StringGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<String> items;
    /**
     * -1 matches no position, so nothing is highlighted until setSelectedIndex is given a valid
     * index.
     */
    private int selectedIndex = -1;
    private GridView gridView;

    public StringGridAdapter(Context context, ArrayList<String> items, GridView gridView) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.gridView = gridView;
    }

    /**
     * Only stores the index; notifyDataSetChanged is needed to repaint visible cells. An index
     * outside the list highlights nothing.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // items is the caller's list, stored without copying, and it must be non-null because
        // size() is called without a check.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_phonetic, parent, false);
        adjustItemSize(view);

        TextView symbolTv = (TextView) view.findViewById(R.id.symbol_tv);
        symbolTv.setText(items.get(position));

        if (selectedIndex == position) {
            view.setBackgroundResource(R.drawable.bg_phonetic_item_selected);
            symbolTv.setTextColor(Color.WHITE);
        } else {
            view.setBackgroundResource(R.drawable.bg_phonetic_item_unselected);
            symbolTv.setTextColor(Color.BLACK);
        }

        return view;
    }

    private void adjustItemSize(View view) {
        int minusPaddingPx = DensityUtil.dpToPx(context, 72f);
        int screenWidth = DeviceUtil.getScreenWidth(context);
        // On a 1080 px screen where dpToPx returns 216, each cell is (1080 - 216) / 6 = 144 px
        // wide and tall.
        int width = (screenWidth - minusPaddingPx) / 6;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        view.setLayoutParams(layoutParams);
    }
}
