/*
 * Builds its whole layout in code: a row with the hint, the record/photo/camera group, the count
 * and a disabled Reply button, and below it a hidden record panel holding a wave image. The host
 * wires it up with chained setters. setActivity or bindFragment picks who starts activities and
 * asks for permissions, and the fragment wins when both are set. The click listeners decide what
 * each button does. Pressing the wave image starts an AudioUtil recording under recordTag, and
 * releasing it stops the recording. The send listener hears of the recording in the recorder's
 * onStop, and only if the press lasted at least a second.
 */
package com.zenvelix.chinese.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.ImageUtil;
import com.zenvelix.chinese.util.KeyboardUtils;
import com.zenvelix.chinese.util.PermissionUtil;
import com.zenvelix.chinese.util.speex.AudioRecorder;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.BaseFragment;

import java.io.File;

/**
 * Tool bar under the Q&A reply editors: a hint, the record/photo/camera actions, the remaining
 * character count and the reply button, plus a hold-to-talk record panel. Gallery and camera
 * results come back to the host with request codes 1 and 2; the record permission is asked with
 * 1001, whose result the host passes to onRequestPermissionsResult.
 */
public class CommentTabBar extends LinearLayout {
    private final TextView hintText;
    private final LinearLayout actionList;
    private final ImageView recordButton;
    private final TextView photoButton;
    private final TextView cameraButton;
    private final TextView numText;
    private final TextView replyButton;
    private final LinearLayout recordPanel;
    private final WaveImageView recordWave;
    /**
     * One of these must be set before any permission, gallery or camera action, because those
     * calls go through getHostActivity or startForResult.
     */
    private BaseActivity activity;
    private BaseFragment fragment;
    /**
     * Stays empty until bindEditTexts is called, so by default showRecordPanel hides no keyboard.
     */
    private EditText[] editTexts = new EditText[0];
    /**
     * Read when recording starts and again in onStop to build the reported path, so it should not
     * change while a recording runs.
     */
    private String recordTag = "qa_reply";
    private CommentSendListener sendListener;
    /**
     * Time in ms of the ACTION_DOWN that last started a recording, used to measure the press.
     */
    private long pressTime;
    /**
     * Set on release and read in onStop to decide whether the finished recording is reported.
     */
    private boolean keepRecording;

    public CommentTabBar(Context context) {
        this(context, null);
    }

    public CommentTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int pad = DensityUtil.dpToPx(context, 8);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        hintText = new TextView(context);
        row.addView(hintText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        actionList = new LinearLayout(context);
        actionList.setGravity(Gravity.CENTER_VERTICAL);
        recordButton = new ImageView(context);
        recordButton.setImageResource(R.drawable.qa_tab_record_defalt);
        actionList.addView(recordButton);
        photoButton = addLabel(actionList, "Photo", pad);
        cameraButton = addLabel(actionList, "Camera", pad);
        row.addView(actionList);
        numText = addLabel(row, "", pad);
        replyButton = addLabel(row, "Reply", pad);
        // Reply stays disabled until the host calls setReplyButtonEnabled.
        replyButton.setEnabled(false);
        addView(row);

        recordPanel = new LinearLayout(context);
        recordPanel.setOrientation(VERTICAL);
        recordPanel.setGravity(Gravity.CENTER_HORIZONTAL);
        recordPanel.setPadding(pad, pad, pad, pad);
        // Hidden until showRecordPanel opens it; hideToolPanel closes it again.
        recordPanel.setVisibility(GONE);
        int size = DensityUtil.dpToPx(context, 96);
        recordWave = new WaveImageView(context, null);
        recordPanel.addView(recordWave, new LayoutParams(size, size));
        addLabel(recordPanel, "Hold to talk", 0);
        addView(recordPanel);
        recordWave.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onRecordTouch(event);
                // Returning true consumes the gesture, so after the down event the wave image also
                // receives the move, up and cancel events.
                return true;
            }
        });
    }

    /**
     * Adds a wrap-content label with the given left margin and returns it so the constructor can
     * keep a reference to it.
     */
    private TextView addLabel(LinearLayout parent, String text, int leftMargin) {
        TextView label = new TextView(getContext());
        label.setText(text);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = leftMargin;
        parent.addView(label, lp);
        return label;
    }

    /**
     * A press shorter than a second is dropped; a longer one is reported as recorded once the
     * recorder has finished writing its files.
     */
    private void onRecordTouch(MotionEvent event) {
        final AudioUtil audio = AudioUtil.getInstance();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // When this returns false, no recording starts for this press, and the user has to
            // press again once the permission is granted.
            if (PermissionUtil.requestRecordAudioPermission(getHostActivity(), 1001)) {
                pressTime = System.currentTimeMillis();
                recordWave.setStatus(WaveImageView.WaveState.WAVING);
                audio.startRecord(recordTag, new AudioRecorder.RecorderListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFrame(short[] buffer, int size) {
                    }

                    @Override
                    public void onStop() {
                        // The listener is optional, so a recording made without one is kept on
                        // disk but not reported.
                        if (keepRecording && sendListener != null) {
                            sendListener.onAudioRecorded(audio.getMp3PathFor(recordTag));
                        }
                    }
                });
            }
        } else if ((event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) && audio.isRecording()) {
            recordWave.setStatus(WaveImageView.WaveState.NORMAL);
            // Computed before stopRecord so the value is ready whenever onStop runs. A 800 ms hold
            // gives false and nothing is reported; a 1500 ms hold gives true.
            keepRecording = System.currentTimeMillis() - pressTime >= 1000;
            audio.stopRecord();
        }
    }

    private Activity getHostActivity() {
        // The fragment's activity when a fragment is bound, otherwise the activity from
        // setActivity.
        return fragment != null ? fragment.getActivity() : activity;
    }

    private void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            // Starting from the fragment sends the result to the fragment's onActivityResult;
            // otherwise the activity receives it.
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public CommentTabBar setActivity(BaseActivity activity) {
        this.activity = activity;
        return this;
    }

    public CommentTabBar bindFragment(BaseFragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * Names the recording; it is saved as AudioUtil.getMp3PathFor(tag).
     */
    public CommentTabBar setRecordTag(String tag) {
        recordTag = tag;
        return this;
    }

    public CommentTabBar setHint(String hint) {
        hintText.setText(hint);
        return this;
    }

    /**
     * The editors whose keyboard is hidden when the record panel opens.
     */
    public CommentTabBar bindEditTexts(EditText... editTexts) {
        this.editTexts = editTexts;
        return this;
    }

    public CommentTabBar setSendListener(CommentSendListener listener) {
        sendListener = listener;
        return this;
    }

    public CommentTabBar setOnRecordClickListener(OnClickListener listener) {
        recordButton.setOnClickListener(listener);
        return this;
    }

    public CommentTabBar setOnPhotoClickListener(OnClickListener listener) {
        photoButton.setOnClickListener(listener);
        return this;
    }

    public CommentTabBar setOnCameraClickListener(OnClickListener listener) {
        cameraButton.setOnClickListener(listener);
        return this;
    }

    public CommentTabBar setOnReplyClickListener(OnClickListener listener) {
        replyButton.setOnClickListener(listener);
        return this;
    }

    /**
     * The text is shown exactly as given, so the caller formats the remaining count.
     */
    public void setTextNum(String num) {
        numText.setText(num);
    }

    public void setReplyButtonEnabled(boolean enabled) {
        replyButton.setEnabled(enabled);
    }

    public void setReplyButtonVisibility(int visibility) {
        replyButton.setVisibility(visibility);
    }

    public void setActionListVisibility(int visibility) {
        // Hides or shows the record, photo and camera actions together, leaving the hint, count
        // and Reply in place.
        actionList.setVisibility(visibility);
    }

    /**
     * Opens the record panel once the record permission is granted (else it is asked for).
     */
    public void showRecordPanel() {
        // With the permission missing, this asks for it and returns. The host forwards the answer
        // to onRequestPermissionsResult, which calls back here.
        if (!PermissionUtil.requestRecordAudioPermission(getHostActivity(), 1001)) {
            return;
        }
        for (EditText editText : editTexts) {
            // Keyboards are hidden first so the panel is not pushed off or covered by the soft
            // input.
            KeyboardUtils.hideSoftInput(editText);
        }
        recordPanel.setVisibility(VISIBLE);
    }

    public void hideToolPanel() {
        recordPanel.setVisibility(GONE);
    }

    public void openGallery() {
        // The result arrives with request code 1, and the picked image's URI is in the result
        // intent's data.
        startForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 1);
    }

    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the photo to ImageUtil.getCameraPhotoPath(), so the
        // picture is found at that path rather than in the request-code-2 result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtil.getCameraPhotoPath())));
        startForResult(intent, 2);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a granted first result for 1001 reopens the panel; a denial, an empty result or
        // another request code does nothing.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showRecordPanel();
        }
    }

    /**
     * Gets the path of a finished recording.
     */
    public interface CommentSendListener {
        void onAudioRecorded(String path);
    }
}
