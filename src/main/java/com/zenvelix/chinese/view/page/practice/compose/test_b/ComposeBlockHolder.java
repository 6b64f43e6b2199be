package com.zenvelix.chinese.view.page.practice.compose.test_b;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.adapter.holder.a_2;
import com.freelib.multiitem.b.b_2;
import com.freelib.multiitem.c.f;
import com.freelib.multiitem.d.e;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.widget.SpacesItemDecoration;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomFlexBoxLayoutManager;

import java.util.List;

/**
 * Holds one inner list of WordBlocks. layoutType 1 picks the down layout and any other value the
 * up layout.
 */
public class ComposeBlockHolder extends a_2<f> {

    BaseItemAdapter adapter;
    int layoutType = 0;
    List<WordBlock> items;
    b_2 dragHelper;
    Context context;

    public ComposeBlockHolder(Context context, int layoutType, b_2 dragHelper, List<WordBlock> items) {
        // One adapter per holder, created once, so getAdapter always returns the adapter for this
        // holder's list.
        adapter = new BaseItemAdapter();
        this.layoutType = layoutType;
        this.items = items;
        this.dragHelper = dragHelper;
        this.context = context;
    }

    @Override
    protected int c() {
        return layoutType == 1 ? R.layout.item_compose_down : R.layout.item_compose_up;
    }

    @Override
    public void a(BaseViewHolder holder, f item) {
        RecyclerView selectRv = (RecyclerView) b(holder.itemView, R.id.select_rv);

        CustomFlexBoxLayoutManager layoutManager = new CustomFlexBoxLayoutManager();
        layoutManager.c(0); //主轴的方向
        layoutManager.d(1); //换行设置
        layoutManager.e(4); //项目对齐方式
        selectRv.setLayoutManager(layoutManager);
        selectRv.setAdapter(adapter);
        adapter.a(WordBlock.class, new EnglishBlockHolder());
        adapter.a(items);
        selectRv.setAdapter(adapter);
        selectRv.addItemDecoration(new SpacesItemDecoration(context, 5));

        adapter.setOnItemTouchListener(new e() {

            long downTime;

            @Override
            protected void a(BaseViewHolder holder, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On down, the time is recorded and the holder is passed to dragHelper.
                        downTime = System.currentTimeMillis();
                        dragHelper.a(holder);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // An up within 200 ms of the down counts as a click. A down at 1000 ms and
                        // an up at 1150 ms gives 150, so it qualifies.
                        if (System.currentTimeMillis() - downTime < 200) {
                            com.d.a.a_2.b("jdoe", "click ....." + (System.currentTimeMillis() - downTime));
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
