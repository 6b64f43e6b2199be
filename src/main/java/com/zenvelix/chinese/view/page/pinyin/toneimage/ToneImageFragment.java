/*
 * Builds, for one pinyin section, a vertical list of cards, one for each non-null PinyinDifficult
 * entry. Each card has an HTML title, a description and one row for each pinyin pair, with labels
 * and images sized from the screen width. Tapping a label plays that pinyin's audio. Tapping an
 * image opens a single reused ImagePopup, and the popupShowing flag lets isInterceptingBack close
 * it on a back press. Cards are built once from onViewCreated, so setSection must come first.
 */
package com.zenvelix.chinese.view.page.pinyin.toneimage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.pinyin.Pinyin;
import com.zenvelix.chinese.model.bean.pinyin.PinyinDifficult;
import com.zenvelix.chinese.model.bean.pinyin.PinyinSection;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.pinyin.picker.ImagePopup;

public class ToneImageFragment extends BaseFragment {
    private final String TAG = "";

    private PinyinSection section;

    private LinearLayout toneContainer;

    /**
     * Created on the first image tap and reused for every later one; its close listener clears
     * popupShowing.
     */
    private ImagePopup imagePopup;
    /**
     * Set by showImage; cleared by the popup's close listener or by isInterceptingBack.
     */
    private boolean popupShowing;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tone_image, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The only place cards are built; setUserVisibleHint does not rebind here.
        onPrepare();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {
        toneContainer = (LinearLayout) view.findViewById(R.id.tone_container_ll);
    }

    /**
     * Must be called before onViewCreated, because no later call rebuilds the cards.
     */
    public void setSection(PinyinSection section) {
        this.section = section;
    }

    @Override
    protected void onPrepare() {

        if (this.section != null) {

            // Each entry appends one card in array order; null entries yield null from
            // createDifficultLayout and are skipped.
            for (PinyinDifficult difficult : section.getDifficults()) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());

                LinearLayout linearLayout = createDifficultLayout(inflater, difficult);
                if (linearLayout != null) {
                    toneContainer.addView(linearLayout);
                }
            }
        }
    }

    /**
     * Returns null for a null entry so the caller adds nothing.
     */
    private LinearLayout createDifficultLayout(LayoutInflater inflater, PinyinDifficult difficult)
    {
        LinearLayout layout = null;

        if (difficult != null) {
            layout = (LinearLayout) inflater.inflate(R.layout.item_pinyin_difficult, null);

            ((TextView)layout.findViewById(R.id.item_title)).setText(Html.fromHtml(difficult.getTitle().toString()));
            ((TextView)layout.findViewById(R.id.item_description_tv)).setText(difficult.getDescription());

            // Rows go below the title and description only when the 2D array has at least one row.
            if (difficult.getPinyin() != null && difficult.getPinyin().length > 0) {
                addPinyinRows(inflater, layout, difficult.getPinyin());
            }

        }
        return layout;
    }

    /**
     * Each inner array becomes one row, with element 0 on the left and element 1 on the right; any
     * further elements are ignored. Returns the last row inflated, or null if the array is null.
     */
    private View addPinyinRows(LayoutInflater inflater, LinearLayout parent, Pinyin[][] pinyins)
    {
        View child = null;
        if (pinyins != null) {
            for (final Pinyin[] pinyinRow : pinyins) {
                child = inflater.inflate(R.layout.item_pinyin_image_compare, null);

                // An empty inner array still adds a row, showing the layout's default content.
                if (pinyinRow.length > 0) {

                    TextView leftText = (TextView) child.findViewById(R.id.left_text_tv);
                    // Labels are squares one sixth of the usable width, and images are squares one
                    // third of it.
                    leftText.setLayoutParams(textLayoutParams(leftText));
                    ImageView leftImage = (ImageView) child.findViewById(R.id.left_image_iv);
                    leftImage.setLayoutParams(imageLayoutParams(leftImage));

                    leftText.setText(pinyinRow[0].getPinyin());
                    leftText.setOnClickListener(new AudioClickListener(pinyinRow[0]));

                    // Load image
                    Glide.with(getContext()).load(pinyinRow[0].getImage()).into(leftImage);

                    // showImage can build the popup only while both the activity and the
                    // fragment's view exist.
                    leftImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null && getView() != null) {
                                showImage(pinyinRow[0].getImage());
                            }
                        }
                    });
                }

                if (pinyinRow.length > 1) {
                    TextView rightText = (TextView) child.findViewById(R.id.right_text_tv);
                    rightText.setLayoutParams(textLayoutParams(rightText));
                    ImageView rightImage = (ImageView) child.findViewById(R.id.right_image_iv);
                    rightImage.setLayoutParams(imageLayoutParams(rightImage));

                    rightText.setText(pinyinRow[1].getPinyin());
                    rightText.setOnClickListener(new AudioClickListener(pinyinRow[1]));

                    // Load image
                    Glide.with(getContext()).load(pinyinRow[1].getImage()).into(rightImage);

                    rightImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null && getView() != null) {
                                showImage(pinyinRow[1].getImage());
                            }
                        }
                    });
                }

                parent.addView(child);
            }
        }

        return child;
    }

    /**
     * Plays one pinyin's audio on tap, using the same asset-or-direct choice as elsewhere; a null
     * pinyin plays nothing.
     */
    class AudioClickListener implements View.OnClickListener
    {
        Pinyin pinyin;
        public AudioClickListener(Pinyin pinyin)
        {
            this.pinyin = pinyin;
        }
        @Override
        public void onClick(View view) {
            if (pinyin != null) {
                if (PandaApplication.initialized) {
                    AudioUtil.getInstance().playAsset(PandaApplication.getInstance(), pinyin.getAudio());
                } else {
                    AudioUtil.getInstance().play(pinyin.getAudio());
                }
            }
        }
    }

    public ViewGroup.LayoutParams textLayoutParams(TextView view)
    {
        // Example: a screen 1080 px wide at 3x density reserves 216 px, giving (1080 - 216) / 6 =
        // 144 px per side.
        int horizontalReserved = DensityUtil.dpToPx(getContext(), 72.0F); // Reserved horizontal space
        int availableWidth = DeviceUtil.getScreenWidth(getContext());
        int itemSize =  ((availableWidth ) - horizontalReserved) / 6;

        // Changes the view's existing params in place and returns them; returns null when the view
        // has none.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = itemSize;
            params.width = itemSize;
        }

        return params;
    }

    public ViewGroup.LayoutParams imageLayoutParams(ImageView view)
    {
        int horizontalReserved = DensityUtil.dpToPx(getContext(), 72.0F); // Reserved horizontal space
        int availableWidth = DeviceUtil.getScreenWidth(getContext());
        // With the same 1080 px example, (1080 - 216) / 3 gives 288 px image squares.
        int itemSize =  ((availableWidth ) - horizontalReserved) / 3;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = itemSize;
            params.width = itemSize;
        }

        return params;
    }

    private void showImage(String imageUrl) {

        // The popup is constructed only once, and only when the activity and root view are
        // available to host it.
        if (imagePopup == null && getActivity() != null && getView() != null) {
            imagePopup = new ImagePopup(getActivity(), getView());
            imagePopup.setCloseListener(new ImagePopup.CloseListener() {
                @Override
                public void onClose() {
                    popupShowing = false;
                }
            });
        }

        // Loads the tapped image into the shared popup and marks it as open.
        if (imagePopup != null) {
            imagePopup.loadImage(imageUrl);
            popupShowing = true;
        }
    }

    @Override
    public boolean isInterceptingBack() {
        // While the popup is open, a back press closes it and returns true to consume the event;
        // otherwise the base class decides.
        if (popupShowing) {
            popupShowing = false;
            if (imagePopup != null) {
                imagePopup.dismiss();
            }

            return true;
        }

        return super.isInterceptingBack();
    }
}
