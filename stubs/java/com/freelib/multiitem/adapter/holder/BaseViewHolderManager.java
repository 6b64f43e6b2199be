/** Stand-in for MultiItem's BaseViewHolderManager (com.freelib.multiitem, JitPack only, not served): inflates and binds the items of one type. */
package com.freelib.multiitem.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolderManager<T> {

    protected abstract int getItemLayoutId();

    public abstract void onBindViewHolder(BaseViewHolder holder, T data);

    public BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false));
    }

    protected View getView(BaseViewHolder holder, int id) {
        return getView(holder.itemView, id);
    }

    protected View getView(View view, int id) {
        return view.findViewById(id);
    }
}
