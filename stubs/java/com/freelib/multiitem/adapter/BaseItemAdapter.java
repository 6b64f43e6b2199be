/**
 * Stand-in for MultiItem's BaseItemAdapter (com.freelib.multiitem, JitPack only, not served): a
 * RecyclerView adapter drawing each item with the manager registered for its class (or, for a
 * UniqueItemManager item, with its own manager). It shows the caller's list itself, so changes to
 * that list show after a notify.
 */
package com.freelib.multiitem.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.adapter.holder.BaseViewHolderManager;
import com.freelib.multiitem.item.UniqueItemManager;
import com.freelib.multiitem.listener.OnItemTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final Map<Class<?>, BaseViewHolderManager<?>> managers = new HashMap<>();
    private final List<BaseViewHolderManager<?>> viewTypes = new ArrayList<>();
    private List<?> items = new ArrayList<>();
    private OnItemTouchListener touchListener;

    public void register(Class<?> type, BaseViewHolderManager<?> manager) {
        managers.put(type, manager);
    }

    public void setDataItems(List<?> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setUniqueItems(List<UniqueItemManager> items) {
        setDataItems(items);
    }

    public List<?> getDataItems() {
        return items;
    }

    public void setOnItemTouchListener(OnItemTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @SuppressWarnings("unchecked")
    private BaseViewHolderManager<Object> managerAt(int position) {
        Object item = items.get(position);
        return (BaseViewHolderManager<Object>) (item instanceof UniqueItemManager
                ? ((UniqueItemManager) item).getManager() : managers.get(item.getClass()));
    }

    @Override
    public int getItemViewType(int position) {
        BaseViewHolderManager<?> manager = managerAt(position);
        if (!viewTypes.contains(manager)) {
            viewTypes.add(manager);
        }
        return viewTypes.indexOf(manager);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewTypes.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        managerAt(position).onBindViewHolder(holder, items.get(position));
        holder.itemView.setOnTouchListener(touchListener == null ? null : new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchListener.onTouch(holder, event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
