/*
 * Lets the user build pinyin syllables from three grids: initials, four tones, and the syllables
 * that PhoneticPresenter loads for the chosen pair. Tapping an initial or a tone calls
 * updatePhonetic, which turns the positions into an initial list and a tone number and asks the
 * presenter to load; the presenter answers through showPhonetics, which refills the key list that
 * the syllable grid's adapter reads. Tapping a syllable speaks its mapped value through
 * TtsSpeaker, and speech is cancelled on pause. initData must run before onPrepare because
 * setupGrids and updatePhonetic read the initials and tones arrays.
 */
package com.zenvelix.chinese.view.page.pinyin.phonetic;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.TtsSpeaker;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.pinyin.picker.InitialFitAdapter;
import com.zenvelix.chinese.view.page.pinyin.picker.InitialGridAdapter;
import com.zenvelix.chinese.view.page.pinyin.picker.StringGridAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 发音页面
 */

public class PhoneticFragment extends BaseFragment implements PhoneticContract.PhoneticViewContract {

    private final String tag = "PhoneticFragment";

    private PhoneticPresenter presenter;
    private GridView initialGrid;
    private GridView toneGrid;
    private GridView phoneticGrid;

    private String[] initials;
    private String[] tones;
    private InitialGridAdapter initialAdapter;
    private StringGridAdapter phoneticAdapter;
    private InitialFitAdapter toneAdapter;
    /**
     * Positions are kept across onPrepare calls, so rebuilding the grids reloads the same initial
     * and tone.
     */
    private int initialPosition = 0;
    private int tonePosition = 0;

    private String[] currentPhonetics = new String[]{};
    private String currentTone = "";

    // 当前的发音
    private ArrayList<String> phoneticKeys = new ArrayList<>();
    /**
     * Replaced by reference on each load and read at tap time to find the text to speak;
     * phoneticKeys above is the same list object given to the syllable adapter, so it is refilled
     * in place and never reassigned.
     */
    private Map<String, String> phoneticMap = new ArrayMap<>();
    private int phoneticPosition = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Created before inflation so it exists by the time onViewCreated triggers the first load.
        presenter = new PhoneticPresenter(this);
        return inflater.inflate(R.layout.fragment_pinyintool_phonetic, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initData();
        onPrepare();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible the three adapters are rebuilt and the syllables
        // reloaded.
        if (isVisibleToUser && getActivity() != null) {
            onPrepare();
        }
    }

    private void initViews(View view) {
        // Transparent selectors hide the grid's own press highlight; the selected cell is drawn by
        // each adapter from its selected index.
        initialGrid = (GridView) view.findViewById(R.id.initial_gv);
        //去除item默认的背景
        initialGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        toneGrid = (GridView) view.findViewById(R.id.tones_gv);
        toneGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        phoneticGrid = (GridView) view.findViewById(R.id.phonetic_gv);
        phoneticGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onPrepare() {
        this.setupGrids();
    }
    /**
     * Builds fresh adapters and listeners on every call, then loads syllables for the stored
     * positions.
     */
    private void setupGrids() {
        initialAdapter = new InitialGridAdapter(getActivity(), this.initials, this.initialGrid);
        initialGrid.setAdapter(this.initialAdapter);
        initialGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every initial except the last plays an asset named after it, so position 0 plays
                // "ok/b.mp3"; the last entry only changes the selection, and positions past the
                // end do nothing.
                if (initials != null && position < initials.length - 1) {
                    initialAdapter.setSelectedIndex(position);
                    initialAdapter.notifyDataSetChanged();
                    initialPosition = position;
                    updatePhonetic(initialPosition, tonePosition);
                    AudioUtil.getInstance().playAsset(PandaApplication.getInstance(),"ok/"+initials[position]+".mp3");
                } else if (initials != null && position == initials.length - 1) {
                    initialAdapter.setSelectedIndex(position);
                    initialAdapter.notifyDataSetChanged();
                    initialPosition = position;
                    updatePhonetic(initialPosition, tonePosition);
                }
            }
        });

        toneAdapter = new InitialFitAdapter(getActivity(), this.tones, this.toneGrid);
        toneGrid.setAdapter(this.toneAdapter);
        toneGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tone positions run 0 to 3 and are turned into tone numbers in updatePhonetic.
                toneAdapter.setSelectedIndex(position);
                tonePosition = position;
                toneAdapter.notifyDataSetChanged();
                updatePhonetic(initialPosition, tonePosition);
            }
        });

        phoneticAdapter = new StringGridAdapter(getActivity(), this.phoneticKeys, this.phoneticGrid);
        phoneticGrid.setAdapter(this.phoneticAdapter);
        phoneticGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                phoneticAdapter.setSelectedIndex(position);
                phoneticPosition = position;
                phoneticAdapter.notifyDataSetChanged();
                // The grid position indexes phoneticKeys, and the text actually spoken is the map
                // value for that key.
                String key = phoneticKeys.get(position);

                com.socks.library.KLog.e("x3y:Phonetic["+key+"]->speak:"+phoneticMap.get(key));
                TtsSpeaker.getInstance().speak(phoneticMap.get(key));
            }
        });

        // Initial load, so with the default positions the grid starts with initial "b" and tone
        // "1".
        updatePhonetic(this.initialPosition, this.tonePosition);
    }

    public void initData() {
        // The last entry is not sent as an initial; updatePhonetic replaces it with the list "",
        // "y", "w".
        this.initials = new String[] {"b", "p", "m", "f", "d",
                "t", "n", "l", "g", "k",
                "h", "j", "q", "x", "z",
                "c", "s", "zh", "ch", "sh",
                "r",
                "..."
        };

        // Four tone marks whose positions 0 to 3 become tone numbers "1" to "4".
        this.tones = new String[] {"¯", "ˊ", "ˇ", "ˋ"};
    }

    private void updatePhonetic(int initialPosition, int tonePosition) {
        // Example: position 21, the last entry, gives {"", "y", "w"}; position 2 gives {"m"}.
        if (initialPosition == this.initials.length - 1)
            this.currentPhonetics = new String[] {"", "y", "w"};
        else
            this.currentPhonetics = new String[] {this.initials[initialPosition]};
        // Example: tonePosition 2 gives "3"; the modulo keeps the result between "1" and "4".
        this.currentTone = String.valueOf(tonePosition % this.tones.length + 1);

        // reset selected index
        this.phoneticAdapter.setSelectedIndex(-1);
        // Loading is asynchronous, so the old syllables stay on screen until showPhonetics runs,
        // and the cleared selection is only redrawn then.
        presenter.loadPhonetics(currentPhonetics, currentTone);
    }

    @Override
    public void showPhonetics(Map<String, String> phonetics) {
        // Keys are copied in the map's iteration order, which becomes both the grid order and the
        // index used on tap.
        phoneticMap = phonetics;
        phoneticKeys.clear();

        Set<String> keys = phonetics.keySet();
        Iterator<String> itr = keys.iterator();

        phoneticKeys.addAll(keys);

        // This loop only logs each pair and changes nothing.
        while (itr.hasNext()) {
            String key = itr.next();
            com.socks.library.KLog.e(key + " = " + phonetics.get(key));
        }

        // The adapter holds the same list object, so it only needs a refresh here, not a new list.
        phoneticAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        showErrorMessage(message);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops speech that would otherwise keep playing after the page is left.
        TtsSpeaker.getInstance().cancel();
    }
}
