/*
 * Item view manager for one group of word blocks in the outer list. Each bind gives the group's
 * nested RecyclerView a wrapping flexbox layout and fills it through this holder's own adapter,
 * using EnglishBlockHolder for each SentenceBlock. It also routes a press on any block to the
 * ItemDragHelper shared with the other group, so blocks can be dragged between groups. The items
 * list passed to the constructor is the one handed to the adapter on every bind.
 */
package com.zenvelix.chinese.view.page.leveltest.compose.test_b;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.item.UniqueItemManager;
import com.freelib.multiitem.listener.OnItemTouchListener;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.widget.SpacesItemDecoration;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomFlexBoxLayoutManager;

import java.util.List;

public class BlockGroupHolder extends com.freelib.multiitem.adapter.holder.BaseViewHolderManager<UniqueItemManager> {

    Context context;
    List<SentenceBlock> items;
    BaseItemAdapter adapter = new BaseItemAdapter();
    int mode = 0;
    com.freelib.multiitem.helper.ItemDragHelper dragHelper;

    public BlockGroupHolder(Context context, int mode, com.freelib.multiitem.helper.ItemDragHelper dragHelper ,List<SentenceBlock> items) {
        this.mode = mode;
        this.items = items;
        this.dragHelper = dragHelper;
        this.context = context;
    }

    @Override
    protected int getItemLayoutId() {
        // A mode of 1 picks item_compose_down; every other value, including the 0 that
        // ComposeEnglishFragmentB passes, picks item_compose_up.
        return mode == 1 ? R.layout.item_compose_down : R.layout.item_compose_up;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseHolder, UniqueItemManager data) {
        RecyclerView selectRv = (RecyclerView) getView(baseHolder.itemView, R.id.select_rv);
        CustomFlexBoxLayoutManager mLayoutManager = new CustomFlexBoxLayoutManager();
        mLayoutManager.setFlexDirection(0);
        mLayoutManager.setFlexWrap(1);
        mLayoutManager.setJustifyContent(4);
        selectRv.setLayoutManager(mLayoutManager);
        selectRv.setAdapter(adapter);
        adapter.register(SentenceBlock.class, new EnglishBlockHolder());
        adapter.setDataItems(items);
        selectRv.setAdapter(adapter);

        // The tag marks a view that already has its spacing. Without it, each rebind of the same
        // view would add another SpacesItemDecoration and the gaps would grow.
        if (selectRv.getTag(R.id.select_rv) == null) {
            selectRv.addItemDecoration(new SpacesItemDecoration(context, 5));
            selectRv.setTag(R.id.select_rv, Boolean.TRUE);
        }

        // startTime belongs to this listener instance and links the DOWN event to the next UP
        // event.
        adapter.setOnItemTouchListener(new OnItemTouchListener (){
            long startTime;

            @Override
            protected void onItemTouch(BaseViewHolder holder, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startTime = System.currentTimeMillis();
                        // The drag starts on every press. A short tap still begins a drag, and
                        // releasing within 200 ms (for example, 150 ms after DOWN) only logs a
                        // click.
                        dragHelper.startDrag(holder);
                        break;
                    case MotionEvent.ACTION_UP:
                        long pressTime = System.currentTimeMillis();
                        //区分是点击还是拖动
                        if (pressTime - startTime < 200) {
                            com.socks.library.KLog.i("dev_trace", "click ....." + (pressTime - startTime));

                        }
                        break;
                }
            }
        });
    }

    /**
     * The fragment uses this adapter to refresh the group after a drag changes its list.
     */
    public BaseItemAdapter getAdapter() {
        return adapter;
    }
}
