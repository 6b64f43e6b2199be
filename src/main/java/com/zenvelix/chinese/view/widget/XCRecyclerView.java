/*
 * Wraps the given adapter in an inner adapter that lists header views first, then the wrapped
 * items, then footer views. Header and footer rows get negative view types counting down from two
 * bases, and those types map back to list indices when holders are created. An observer on the
 * wrapped adapter shifts its change notifications past the headers, and setAdapter detaches that
 * observer when the adapter is replaced.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header and footer views around the adapter's items. Headers and footers can
 * be added before or after setAdapter; adapter positions count the headers.
 */
public class XCRecyclerView extends RecyclerView {
    /**
     * Header i has type -1000 - i and footer j has type -2000 - j; e.g. the second header is
     * -1001.
     */
    private static final int HEADER_TYPE = -1000;
    private static final int FOOTER_TYPE = -2000;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private WrapAdapter wrapAdapter;

    public XCRecyclerView(Context context) {
        super(context);
    }

    public XCRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // A full refresh is used because the positions of every later row shift.
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches the previous wrapper so it stops forwarding changes from its old adapter.
        if (wrapAdapter != null) wrapAdapter.inner.unregisterAdapterDataObserver(wrapAdapter.observer);
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;
        private final AdapterDataObserver observer;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    // Inner position 0 is list position headers.size(), so each range is shifted
                    // by the header count.
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // For example, with 2 headers and 5 items, position 8 gives footer index 8 - 2 - 5 = 1
            // and type -2001; a negative result means a header or a wrapped item.
            int footer = position - headers.size() - inner.getItemCount();
            if (position < headers.size()) return HEADER_TYPE - position;
            return footer >= 0 ? FOOTER_TYPE - footer : inner.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // Types from -1000 down to -1999 are headers and from -2000 down by footers.size() are
            // footers; any other type comes from the wrapped adapter.
            if (viewType <= HEADER_TYPE && viewType > FOOTER_TYPE) {
                view = headers.get(HEADER_TYPE - viewType);
            } else if (viewType <= FOOTER_TYPE && viewType > FOOTER_TYPE - footers.size()) {
                view = footers.get(FOOTER_TYPE - viewType);
            }
            if (view == null) return inner.onCreateViewHolder(parent, viewType);
            // Views inflated without a parent have no layout params; they span the list's width.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // An anonymous subclass is needed because ViewHolder is abstract; the stored header or
            // footer view itself becomes the holder's item view.
            return new ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int index = position - headers.size();
            // Header and footer positions fall outside this range and are not bound, since their
            // views are fixed.
            if (index >= 0 && index < inner.getItemCount()) inner.onBindViewHolder(holder, index);
        }
    }
}
