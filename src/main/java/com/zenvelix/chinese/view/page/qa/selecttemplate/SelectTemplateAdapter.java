/*
 * Shows a vertical list of template rows: each row takes its icon background and title from the
 * bean at its position, and a tap passes that position to the ItemClickFilter. onCreateViewHolder
 * inflates the row layout, and onBindViewHolder casts to the inner holder. The holder reads the
 * enclosing adapter's list and listener directly, so both must be set before rows are bound or
 * tapped. Errors thrown while binding are caught and logged, not rethrown.
 */
package com.zenvelix.chinese.view.page.qa.selecttemplate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.socks.library.KLog;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.QATemplateTitleInfoBean;
import com.zenvelix.chinese.view.page.coursedetail.adapter.ItemClickFilter;

import java.util.List;

/**
 * Declared on the raw RecyclerView.Adapter type, so holders come back as plain ViewHolders; the
 * cast in onBindViewHolder holds because onCreateViewHolder only ever returns TemplateViewHolder.
 */
public class SelectTemplateAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference and read live by getItemCount and bindPosition; a null list yields zero
     * rows.
     */
    private List<QATemplateTitleInfoBean> items;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickFilter mItemClickListener;

    public SelectTemplateAdapter(List<QATemplateTitleInfoBean> items,
                                 Context context) {
        this.items = items;
        this.context = context;
        // The inflater is built once from the context given here, so that context must be non-null
        // at construction.
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTemplateViewHolder(parent, viewType);
    }

    public TemplateViewHolder createTemplateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent only supplies layout params, because RecyclerView
        // attaches the row itself.
        View view = inflater.inflate(R.layout.item_qa_template_title, parent, false);
        return new TemplateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TemplateViewHolder) holder, position);
    }

    public void bindViewHolder(TemplateViewHolder holder, int position) {
        // An exception while binding, such as a position past the list end, is printed and logged;
        // the row keeps whatever was set before the failure.
        try {
            holder.bindPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e(e.getMessage());
        }
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Sets the listener called when an item is clicked.
     *
     * @param listener The item on click listener.
     */
    public void setOnItemClickListener(@NonNull ItemClickFilter listener) {
        // Only one listener is kept, and a later call replaces the earlier one.
        mItemClickListener = listener;
    }


    /**
     * Non-static inner class so binding can read items and mItemClickListener of the enclosing
     * adapter.
     */
    class TemplateViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private View rootView;
        private ImageView navView;

        public TemplateViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.iconView = (ImageView) rootView.findViewById(R.id.template_iv);
            this.titleView = (TextView) rootView.findViewById(R.id.template_tv);
            this.navView = (ImageView) rootView.findViewById(R.id.template_nav_iv);
        }

        public void bindPosition(final int position) {
            // The bean's drawable value is used as a drawable resource id for the icon background.
            iconView.setBackgroundResource(items.get(position).getDrawable());
            titleView.setText(items.get(position).getTitle());
            // Each bind installs a new listener that captures the bound position. For example, the
            // row bound at 3 reports 3 until it is rebound. The boolean from accept is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.accept(v, position);
                }
            });
        }
    }
}
