/*
 * Holds one text option row that can show its option in three views: a combined
 * Chinese-with-pinyin view, a plain text view and a pinyin view. Each show method makes its own
 * view visible and hides the other two, so only one form shows at a time. The other setters style
 * the row for the selected or unselected state.
 */
package com.zenvelix.chinese.view.page.leveltest.choice;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.widget.CChPyTextView;

import java.util.ArrayList;

public class RecycleRadioTestViewHolder extends RecyclerView.ViewHolder {

    public TextView pinyinView;
    private CChPyTextView chPyView;
    private TextView chineseView;
    public ImageView selectButton;
    private View rootView;

    public RecycleRadioTestViewHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.root_ll);
        chineseView = (TextView) itemView.findViewById(R.id.select_tv);
        pinyinView = (TextView) itemView.findViewById(R.id.select_py_tv);
        chPyView = (CChPyTextView) itemView.findViewById(R.id.chpy_tv);
        selectButton = (ImageView) itemView.findViewById(R.id.select_btn);


    }

    /**
     * cn and py go to the combined view unchanged; any exception it throws is printed and
     * swallowed, and the view stays visible even then.
     */
    void showChinesePinyin(ArrayList<String> cn, ArrayList<String> py) {
        chineseView.setVisibility(View.GONE);
        pinyinView.setVisibility(View.GONE);
        chPyView.setVisibility(View.VISIBLE);

        try {
            chPyView.setTexts(cn, py);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showText(String text) {
        chineseView.setText(text);
        chineseView.setVisibility(View.VISIBLE);
        pinyinView.setVisibility(View.GONE);
        chPyView.setVisibility(View.GONE);
    }

    public void showPinyin(String pinyin) {
        pinyinView.setText(pinyin);
        chineseView.setVisibility(View.GONE);
        pinyinView.setVisibility(View.VISIBLE);
        chPyView.setVisibility(View.GONE);
    }

    /**
     * The colour is looked up through the application's resources and applied to all three text
     * views, whichever one is visible, so a later switch of form keeps it; a view the layout lacks
     * is skipped.
     */
    void setTextColorRes(@ColorRes int color) {
        if (this.chineseView != null) {
            this.chineseView.setTextColor(PandaApplication.getInstance().getResources().getColor(color));
        }
        if (this.pinyinView != null) {
            this.pinyinView.setTextColor(PandaApplication.getInstance().getResources().getColor(color));
        }
        if (this.chPyView != null) {
            this.chPyView.setTextColor(PandaApplication.getInstance().getResources().getColor(color));
        }
    }

    void setBackgroundRes(@DrawableRes int res) {
        this.rootView.setBackgroundResource(res);
    }

    /**
     * Besides the row background and text colour, the check icon's drawable is the only marker of
     * the selected state.
     */
    void setSelectedState(boolean isSelected) {
        if (isSelected) {
            this.selectButton.setBackgroundResource(R.drawable.hsk_practice_right);
        } else {
            this.selectButton.setBackgroundResource(R.drawable.hsk_practice_default);
        }
    }

}
