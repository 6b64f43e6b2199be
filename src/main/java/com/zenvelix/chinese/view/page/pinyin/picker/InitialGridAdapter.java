/*
 * Builds square cells for a six-column grid of initial symbols taken from a String array. The cell
 * at selectedIndex is drawn with the selected background and white text, and the others with the
 * unselected background and black text. Cell size comes from the screen width rather than the
 * GridView, so it does not depend on the grid having been measured.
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

public class InitialGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    String[] items;
    /**
     * Defaults to 0, so the first initial is highlighted before any selection is made.
     */
    private int selectedIndex = 0;
    private GridView gridView;

    public InitialGridAdapter(Context context, String[] items, GridView gridView) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.gridView = gridView;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // items must be non-null, because its length is read without a check.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_initial, parent, false);
        // Every position gets the same size, which is applied before the text and colours.
        adjustItemSize(view);
        TextView symbolTv = (TextView) view.findViewById(R.id.symbol_tv);
        symbolTv.setText(items[position]);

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
        // The screen width less 72 dp is split six ways. On a 1080 px screen where dpToPx returns
        // 216, each cell is (1080 - 216) / 6 = 144 px wide and tall.
        int width = (screenWidth - minusPaddingPx) / 6;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        view.setLayoutParams(layoutParams);
    }
}
