/*
 * Supplies the cells of a GridView of initial symbols, one cell per string in items. The cell at
 * selectedIndex gets the selected background and white text, and every other cell gets the
 * unselected background and black text. Cell height is computed from the grid's current width, so
 * the grid has to be laid out before rows are built.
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

public class InitialFitAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    String[] items;
    /**
     * Starts at 0, so the first item is highlighted until setSelectedIndex changes it.
     */
    private int selectedIndex = 0;
    private GridView gridView;

    public InitialFitAdapter(Context context, String[] items, GridView gridView) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.gridView = gridView;
    }

    /**
     * Only stores the index; notifyDataSetChanged is needed before cells that are already visible
     * repaint.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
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
        // Inflated against the parent without attaching, so getLayoutParams returns params
        // generated by the parent, which buildLayoutParams then edits.
        View view = inflater.inflate(R.layout.item_initial, parent, false);
        view.setLayoutParams(buildLayoutParams(view));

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

    // Item height is derived from the grid's own width rather than the screen width
    private ViewGroup.LayoutParams buildLayoutParams(View view) {
        int minusPaddingPx = DensityUtil.dpToPx(context, 20f);
        int gridWidth = gridView.getWidth();
        // Six columns share the grid width less 20 dp. For a 900 px grid where dpToPx returns 60,
        // each row is (900 - 60) / 6 = 140 px tall, and integer division drops any remainder. Only
        // the height is set; the width stays as inflated.
        int width = (gridWidth - minusPaddingPx) / 6;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = width;

        return layoutParams;
    }
}
