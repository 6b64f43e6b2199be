/*
 * Shows a word's photos, passed in the route intent under "dict_word_photo_list", as a
 * three-column grid. Tapping a photo starts another route (route_id 306) with request code 0,
 * passing the full list and the tapped index. A list returned from that route under "image_list"
 * replaces the grid's data. Closing by the back icon or the back key sets result 1 with the
 * current list under "image_list" and finishes the activity. The photos field is thus shared by
 * the grid, the launch intent and the result.
 */
package com.zenvelix.chinese.view.page.dictionary.morephoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary_v2.DictWordImage;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.dictionary.PhotoItemDecoration;

import java.util.ArrayList;

public class MorePhotoFragment extends BaseFragment implements View.OnClickListener, MorePhotoContract.MorePhotoView {
    private RecyclerView photoList;
    private ImageView backButton;
    private PhotoAdapter adapter;
    /**
     * May be null if the route intent lacks the extra; the grid setup and the tap handler check
     * for that.
     */
    private ArrayList<DictWordImage> photos;
    private final int position = 0;
    private Activity activity;
    private MorePhotoContract.MorePhotoPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no route intent there is nothing to show, so the activity is closed.
        if (getRouteIntent() != null) {
            photos = getRouteIntent().getParcelableArrayListExtra("dict_word_photo_list");
        } else {
            finishActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dict_morephoto, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Components come first because initViews attaches the adapter created there.
        initComponents();
        initViews(view);
    }

    private void initComponents() {
        activity = getActivity();
        presenter = new MorePhotoPresenterImpl(this);
        adapter = new PhotoAdapter(getActivity(), this);
    }

    private void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.back_iv);
        backButton.setOnClickListener(this);
        photoList = (RecyclerView)view.findViewById(R.id.data_rv);
        photoList.setAdapter(adapter);
        // PhotoAdapter sizes each square cell to a third of the screen width minus 48dp.
        photoList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        photoList.addItemDecoration(new PhotoItemDecoration(getActivity(),8));
        if(photos != null) {
            adapter.setPhotos(photos);
        }

        adapter.setItemClickListener(new PhotoAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //定位到当前图片的位置
                if(photos != null && photos.size() > 0) {
                    // route_id selects the page to open; request code 0 is the only one
                    // onActivityResult accepts.
                    Intent intent = new Intent();
                    intent.putExtra("route_id", 306);
                    intent.putParcelableArrayListExtra("dict_word_photo_list", photos);
                    intent.putExtra("dict_word_photo_list_position", position);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // 关闭该页面，回传图片列表
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("image_list", photos);
                // photos here includes any list returned by the photo page.
                getActivity().setResult(1, intent);
                finishActivity();
                break;
        }
    }

    @Override
    public boolean isInterceptingBack() {//点击返回按键
        // Same result as the back icon, so both exits return the list the same way.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("image_list", photos);
        getActivity().setResult(1, intent);
        finishActivity();
        // The activity is finished first, then the base class decides whether the back press
        // counts as intercepted.
        return super.isInterceptingBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 0 with a returned list replaces photos. That list is what later closes
        // send back as "image_list".
        if (requestCode == 0 && intent != null) {
            ArrayList<DictWordImage> returned = intent.getParcelableArrayListExtra("image_list");
            if (returned != null) {
                photos = returned;
                // Redraws the grid with the returned list.
                adapter.setPhotos(photos);
            }
        }
    }
}
