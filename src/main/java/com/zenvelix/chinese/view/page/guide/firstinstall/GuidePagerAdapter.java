/*
 * Supplies the guide pager with one page whose start button notifies an OnStartListener. Clicks
 * are throttled with throttleFirst, so taps within 1500 ms after an accepted tap are dropped,
 * which keeps a fast double tap from starting the course twice.
 */
package com.zenvelix.chinese.view.page.guide.firstinstall;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding.view.RxView;
import com.zenvelix.chinese.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class GuidePagerAdapter extends PagerAdapter {

    private OnStartListener listener;

    interface OnStartListener {
        void onStart();
    }

    public GuidePagerAdapter(OnStartListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The guide has exactly one page.
        return 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View guidePage = LayoutInflater.from(container.getContext()).inflate(R.layout.guide_page2, container,
                false);
        View startButton = guidePage.findViewById(R.id.start_tv);

        // The subscription is not stored or unsubscribed. It stays tied to the button view that
        // the pager adds and later removes.
        RxView.clicks(startButton).throttleFirst(1500L,
                TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });


        // The page is added to the container and returned as the item object, which is why
        // isViewFromObject compares by identity.
        container.addView(guidePage);
        return guidePage;
    }
}
