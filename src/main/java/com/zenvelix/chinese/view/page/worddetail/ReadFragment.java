/*
 * Offers three controls for practicing a word's pronunciation and forwards them to a host
 * listener: a read button, a listen button and a press-and-hold record button. Holding the record
 * icon puts it in its waving state and hides the listen button until release. The host's recording
 * is bracketed between start and stop calls. Until a listener is set, nothing is forwarded and the
 * record icon does not change.
 */
package com.zenvelix.chinese.view.page.worddetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.widget.WaveImageView;

public class ReadFragment extends BaseFragment implements View.OnClickListener {

    private WaveImageView recordIcon;
    private ImageView readIcon, listenIcon;
    private ReadListener listener;

    /**
     * The pinyin syllables, characters and translation are kept in the arguments.
     */
    public static ReadFragment newInstance(String[] pinyin, char[] characters, String translation) {
        ReadFragment fragment = new ReadFragment();
        Bundle args = new Bundle();
        args.putStringArray("pinyin", pinyin);
        args.putCharArray("characters", characters);
        args.putString("translation", translation);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnReadListener(ReadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read, container, false);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        readIcon = (ImageView) view.findViewById(R.id.read_iv);
        recordIcon = (WaveImageView) view.findViewById(R.id.record_iv);
        listenIcon = (ImageView) view.findViewById(R.id.listen_iv);
        readIcon.setOnClickListener(this);
        listenIcon.setOnClickListener(this);
        // A touch listener is used instead of a click listener so both the press and the release
        // are seen.
        recordIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.record_iv && ReadFragment.this.listener != null) {
                    switch (motionEvent.getAction()) {
                        //按下
                        case MotionEvent.ACTION_DOWN:
                            recordIcon.setStatus(WaveImageView.WaveState.WAVING);
                            listenIcon.setVisibility(View.GONE);
                            listener.onRecordStart(view);
                            break;
                        //松开
                        case MotionEvent.ACTION_UP:
                        // A cancel, such as a parent view taking over the gesture, is handled like
                        // a release, so a started recording is still stopped and the listen button
                        // comes back.
                        case MotionEvent.ACTION_CANCEL:
                            recordIcon.setStatus(WaveImageView.WaveState.NORMAL);
                            listenIcon.setVisibility(View.VISIBLE);
                            listener.onRecordStop(view);
                            break;
                        default:
                            break;
                    }
                }
                // Returning true, even with no listener, consumes the gesture; this is needed to
                // receive the later up or cancel events, and it also means the icon gets no click
                // events.
                return true;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while no listener is set. The record icon never reaches here, because
        // it has only a touch listener.
        if (listener != null) {
            int id = view.getId();
            switch (id) {
                case R.id.listen_iv:
                    listener.onListenClick(view);
                    break;
                case R.id.read_iv:
                    listener.onReadClick(view);
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Each callback receives the view that was clicked or touched.
     */
    interface ReadListener {
        void onListenClick(View view);

        void onReadClick(View view);

        void onRecordStart(View view);

        void onRecordStop(View view);
    }
}
