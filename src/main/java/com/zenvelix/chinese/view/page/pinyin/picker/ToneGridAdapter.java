/*
 * Shows tone labels as square cells in a two-column grid, sized from the screen width. Every cell
 * gets the same grey clickable background and the select_tip_text_color text colour, whatever its
 * position. A null array gives an empty grid.
 */
package com.zenvelix.chinese.view.page.pinyin.picker;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.DeviceUtil;

public class ToneGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    String[] items;
    private int selectedIndex = -1;
    private GridView gridView;

    public ToneGridAdapter(Context context, String[] items, GridView gridView) {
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
        // A count of 0 for a null array means getView is never asked for a position, so items is
        // never indexed while null.
        return items == null ? 0 : items.length;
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
        View view = inflater.inflate(R.layout.item_tone, parent, false);
        adjustItemSize(view);

        TextView symbolTv = (TextView) view.findViewById(R.id.symbol_tv);
        symbolTv.setText(items[position]);

        // The background is applied to the whole cell, not only to the text view.
        view.setBackgroundResource(R.drawable.bg_gray_phonetic_item_click);

        // The colour is resolved from resources on every getView call.
        int color = ContextCompat.getColor(context, R.color.select_tip_text_color);
        symbolTv.setTextColor(color);

        return view;
    }

    public void adjustItemSize(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int minusPaddingPx = DensityUtil.dpToPx(context, 48f);
        int screenWidth = DeviceUtil.getScreenWidth(context);
        // Half of the screen width less 48 dp. On a 1080 px screen where dpToPx returns 144, each
        // cell is (1080 - 144) / 2 = 468 px.
        int width = (screenWidth - minusPaddingPx) / 2;
        // The chained assignment gives width and height the same value, which keeps every cell
        // square.
        layoutParams.height = layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }
}
