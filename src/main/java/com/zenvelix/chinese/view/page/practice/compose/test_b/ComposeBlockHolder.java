/*
 * Binds one row of the outer compose list, and each row hosts an inner, wrapped list of WordBlock
 * tiles. Each instance owns one BaseItemAdapter and one list of blocks, so the answer row and the
 * option row keep separate data while sharing one ItemDragHelper. A touch-down on any tile starts
 * the drag at once.
 */
package com.zenvelix.chinese.view.page.practice.compose.test_b;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.adapter.holder.BaseViewHolderManager;
import com.freelib.multiitem.helper.ItemDragHelper;
import com.freelib.multiitem.item.UniqueItemManager;
import com.freelib.multiitem.listener.OnItemTouchListener;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.widget.SpacesItemDecoration;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomFlexBoxLayoutManager;

import java.util.List;

public class ComposeBlockHolder extends BaseViewHolderManager<UniqueItemManager> {

    BaseItemAdapter adapter;
    int layoutType = 0;
    List<WordBlock> items;
    ItemDragHelper dragHelper;
    Context context;

    public ComposeBlockHolder(Context context, int layoutType, ItemDragHelper dragHelper, List<WordBlock> items) {
        adapter = new BaseItemAdapter();
        this.layoutType = layoutType;
        this.items = items;
        this.dragHelper = dragHelper;
        this.context = context;
    }

    @Override
    protected int getItemLayoutId() {
        // Type 1 uses the lower row layout. Any other value, including the 0 that the compose
        // screen passes, uses the upper one.
        return layoutType == 1 ? R.layout.item_compose_down : R.layout.item_compose_up;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, UniqueItemManager item) {
        RecyclerView selectRv = (RecyclerView) getView(holder.itemView, R.id.select_rv);

        CustomFlexBoxLayoutManager layoutManager = new CustomFlexBoxLayoutManager();
        layoutManager.setFlexDirection(0); //主轴的方向
        layoutManager.setFlexWrap(1); //换行设置
        layoutManager.setJustifyContent(4); //项目对齐方式
        selectRv.setLayoutManager(layoutManager);
        // The adapter is created once in the constructor and attached again on every bind, so each
        // rebind gives it the same items list again.
        selectRv.setAdapter(adapter);
        adapter.register(WordBlock.class, new EnglishBlockHolder());
        adapter.setDataItems(items);
        selectRv.setAdapter(adapter);
        // Binding can run many times for the same RecyclerView, and each addItemDecoration call
        // adds another spacing. The tag marks a list that already has the spacing, so it is added
        // only once.
        if (selectRv.getTag(R.id.select_rv) == null) {
            selectRv.addItemDecoration(new SpacesItemDecoration(context, 5));
            selectRv.setTag(R.id.select_rv, Boolean.TRUE);
        }

        adapter.setOnItemTouchListener(new OnItemTouchListener() {

            long downTime;

            @Override
            protected void onItemTouch(BaseViewHolder holder, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // downTime belongs to this listener, so an up event is timed against the
                        // last down on any tile of this row. An up less than 200 ms after it is
                        // only logged as a click.
                        downTime = System.currentTimeMillis();
                        dragHelper.startDrag(holder);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        if (System.currentTimeMillis() - downTime < 200) {
                            com.socks.library.KLog.i("jdoe", "click ....." + (System.currentTimeMillis() - downTime));
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
            }

        });
    }

    public BaseItemAdapter getAdapter() {
        return adapter;
    }
}
