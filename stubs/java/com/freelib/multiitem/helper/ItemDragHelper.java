/**
 * Stand-in for MultiItem's ItemDragHelper (com.freelib.multiitem, JitPack only, not served): drags
 * an item of one inner RecyclerView (a row of the outer one, shown by a BaseItemAdapter) and drops
 * it into the inner list under the finger, moving it between the adapters' lists. startDrag() arms
 * it on the touched item; the touches then go through onTouch() (raw screen coordinates).
 */
package com.freelib.multiitem.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.item.BaseItemState;
import com.freelib.multiitem.listener.OnItemDragListener;

import java.util.List;

public class ItemDragHelper {

    private final RecyclerView parent;
    private final int touchSlop;
    private OnItemDragListener listener;
    private BaseViewHolder holder;
    private RecyclerView fromList;
    private int fromRecyclerPos;
    private int fromItemPos;
    private Object item;
    private boolean dragging;
    private float downX;
    private float downY;
    private BitmapDrawable shadow;
    private final int[] offset = new int[2];

    public ItemDragHelper(RecyclerView parent) {
        this.parent = parent;
        touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        this.listener = listener;
    }

    /** Arms a drag of the holder's item; it starts once the finger moves. */
    public void startDrag(BaseViewHolder holder) {
        if (!(holder.itemView.getParent() instanceof RecyclerView)) {
            return;
        }
        RecyclerView list = (RecyclerView) holder.itemView.getParent();
        fromRecyclerPos = recyclerPos(list);
        fromItemPos = holder.getAdapterPosition();
        if (fromRecyclerPos < 0 || fromItemPos < 0 || !(list.getAdapter() instanceof BaseItemAdapter)) {
            return;
        }
        this.holder = holder;
        fromList = list;
        item = ((BaseItemAdapter) list.getAdapter()).getDataItems().get(fromItemPos);
    }

    /** Returns true while it is dragging (the touch is then its own). */
    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (holder != null && !dragging && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop) {
                    begin();
                }
                if (dragging) {
                    moveShadow(event.getRawX(), event.getRawY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                if (dragging) {
                    drop(event.getRawX(), event.getRawY(), event.getActionMasked() == MotionEvent.ACTION_UP);
                }
                holder = null;
                dragging = false;
                return wasDragging;
        }
        return dragging;
    }

    private void begin() {
        dragging = true;
        View view = holder.itemView;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        shadow = new BitmapDrawable(view.getResources(), bitmap);
        int[] p = new int[2];
        view.getLocationOnScreen(p);
        offset[0] = (int) downX - p[0];
        offset[1] = (int) downY - p[1];
        parent.getOverlay().add(shadow);
        view.setVisibility(View.INVISIBLE);
        if (item instanceof BaseItemState) {
            ((BaseItemState) item).setDrag(true);
        }
        if (listener != null) {
            listener.onDragStart(item, fromRecyclerPos, fromItemPos);
        }
        moveShadow(downX, downY);
    }

    private void moveShadow(float rawX, float rawY) {
        int[] p = new int[2];
        parent.getLocationOnScreen(p);
        float scale = listener != null ? listener.getScale() : 1f;
        int w = (int) (shadow.getBitmap().getWidth() * scale);
        int h = (int) (shadow.getBitmap().getHeight() * scale);
        int left = (int) (rawX - p[0] - offset[0] * scale);
        int top = (int) (rawY - p[1] - offset[1] * scale);
        shadow.setBounds(left, top, left + w, top + h);
        parent.invalidate();
    }

    @SuppressWarnings("unchecked")
    private void drop(float rawX, float rawY, boolean commit) {
        parent.getOverlay().remove(shadow);
        holder.itemView.setVisibility(View.VISIBLE);
        if (item instanceof BaseItemState) {
            ((BaseItemState) item).setDrag(false);
        }
        RecyclerView target = commit ? listAt(rawX, rawY) : null;
        int toRecyclerPos = fromRecyclerPos;
        int toItemPos = fromItemPos;
        if (target != null) {
            List<Object> from = (List<Object>) ((BaseItemAdapter) fromList.getAdapter()).getDataItems();
            List<Object> to = (List<Object>) ((BaseItemAdapter) target.getAdapter()).getDataItems();
            int[] p = new int[2];
            target.getLocationOnScreen(p);
            View under = target.findChildViewUnder(rawX - p[0], rawY - p[1]);
            from.remove(fromItemPos);
            toItemPos = under != null ? Math.min(target.getChildAdapterPosition(under), to.size()) : to.size();
            to.add(toItemPos, item);
            toRecyclerPos = recyclerPos(target);
            fromList.getAdapter().notifyDataSetChanged();
            target.getAdapter().notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onDragFinish(parent, toRecyclerPos, toItemPos);
        }
    }

    /** The inner list (with a BaseItemAdapter) under the screen point, or null. */
    private RecyclerView listAt(float rawX, float rawY) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            RecyclerView list = findList(parent.getChildAt(i));
            if (list != null && list.getAdapter() instanceof BaseItemAdapter) {
                int[] p = new int[2];
                list.getLocationOnScreen(p);
                if (new Rect(p[0], p[1], p[0] + list.getWidth(), p[1] + list.getHeight()).contains((int) rawX, (int) rawY)) {
                    return list;
                }
            }
        }
        return null;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The position in the outer list of the row that holds the inner list. */
    private int recyclerPos(View list) {
        View row = list;
        while (row.getParent() instanceof View && row.getParent() != parent) {
            row = (View) row.getParent();
        }
        return row.getParent() == parent ? parent.getChildAdapterPosition(row) : -1;
    }
}
