/*
 * Fills a six-column grid with pinyin cells, each one a square sized from the screen width. A null
 * entry in the array becomes a blank white cell. Real entries show their pinyin text over a
 * clickable grey background. Entries whose type is "alias" and that carry an alias show both
 * spellings on two lines.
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
import com.zenvelix.chinese.model.bean.pinyin.Pinyin;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.DeviceUtil;

public class PinyinGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private Pinyin[] pinyins;
    private int selectedIndex = -1;

    public PinyinGridAdapter(Context context, Pinyin[] pinyins, GridView gridView) {
        this.context = context;
        this.pinyins = pinyins;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array yields an empty grid instead of an exception.
        return pinyins == null ? 0 : pinyins.length;
    }

    @Override
    public Object getItem(int position) {
        return pinyins[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_phonetic, parent, false);
        TextView symbolTv = (TextView) view.findViewById(R.id.symbol_tv);
        adjustItemSize(view);

        // Because getCount returns 0 for a null array and GridView asks only for positions below
        // the count, in practice this branch handles null entries inside the array.
        if (pinyins == null || position >= pinyins.length || pinyins[position] == null) {
            view.setBackgroundColor(Color.WHITE);
        } else {
            // For example, an entry with pinyin "yi", alias "i" and type "alias" is shown as "yi/"
            // above "i". Any other entry shows only getPinyin().
            if (pinyins[position].getPinyinAlias() != null && pinyins[position].getType() != null && "alias".equals(pinyins[position].getType())) {
                symbolTv.setText(String.format("%s/\n%s", pinyins[position].getPinyin(), pinyins[position].getPinyinAlias()));
            } else {
                symbolTv.setText(pinyins[position].getPinyin());
            }
            // The grey background goes on the text view, not on the cell, so the cell keeps the
            // background it was inflated with.
            symbolTv.setBackgroundResource(R.drawable.bg_gray_phonetic_item_click);
        }

        return view;
    }

    public void adjustItemSize(View view) {
        int minusPaddingPx = DensityUtil.dpToPx(context, 72f);
        int screenWidth = DeviceUtil.getScreenWidth(context);
        // Same six-way split as the other grids: on a 1080 px screen where dpToPx returns 216,
        // each cell is (1080 - 216) / 6 = 144 px square.
        int width = (screenWidth - minusPaddingPx) / 6;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        view.setLayoutParams(layoutParams);
    }
}
