/*
 * Hosts the editor for a Q&A reply made of text, one recorded audio clip and one image, and hands
 * the finished reply to ReplyContract.ReplyPresenter. Intent extras set the reply kind, the target
 * id, the replied-to user, an optional saved draft, prefilled text and an optional tool to open at
 * start. The visibility of the audio player and image layouts is the shared record of which
 * attachments exist: the send button state, the submitted paths and the saved draft are all read
 * from it. The presenter calls back to toggle the button, show or hide the progress wheel and
 * report success. Leaving without sending returns the draft to the caller when a replied-to user
 * is known.
 */
package com.zenvelix.chinese.view.page.qa.replydetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.model.bean.qa.ReplyRecord;
import com.zenvelix.chinese.model.bean.qa.ReplyUser;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.FileUtil;
import com.zenvelix.chinese.util.ImageUtil;
import com.zenvelix.chinese.util.KeyboardUtils;
import com.zenvelix.chinese.util.PermissionUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.widget.CommentTabBar;
import com.zenvelix.chinese.view.widget.QaCommentEditText;
import com.zenvelix.chinese.view.widget.PlayAudioWidget;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;

/**
 * 问答Q&A的选项详情
 */

public class ReplyActivity extends BaseActivity implements View.OnClickListener, ReplyContract.ReplyView {

    private PlayAudioWidget playAudioWidget;
    private ImageView deletePlayIv;
    /**
     * Reply kind from qa_reply_type, default 1. Only kind 0, or kind 1 with answerType other than
     * 3, lets typed text enable the send button; kind 1 with answerType 3 needs a recorded clip.
     */
    private int replyType = 1;
    /**
     * Target passed to the presenter with every submission; -1 when the extra is missing.
     */
    private int replyId;
    private EditText inputEditText;
    private TextView audioDurationView;
    private Button replyButton;

    private TextView audioDurationTv;

    private QaCommentEditText customBriefEdit;
    private LinearLayout briefEditLayout;
    private EditText briefEditText;
    private RelativeLayout fullscreenLayout;
    private LinearLayout halfscreenLayout;
    private CommentTabBar commentTabBar;

    private AudioUtil audioUtil;
    /**
     * Tag under which the tab bar records audio; audioUtil.getMp3PathFor(replyTag) turns it back
     * into the clip path that is submitted or saved in a draft.
     */
    private String replyTag = "qa_reply";
    /**
     * Local file path of the attached image, "" when none has been chosen. Removing the image only
     * hides imageLayout, so this value can outlive the attachment and is read only while
     * imageLayout is visible.
     */
    private String imagePath = "";

    private RelativeLayout playLayout;
    private RelativeLayout imageLayout;
    private ImageView deleteImageIv;
    private ImageView imageIv;
    private View rootView;
    private ProgressWheel progressWheel;


    private ReplyUser replyUser;
    private ReplyContract.ReplyPresenter presenter;
    /**
     * Read from qa_answer_type, -1 when absent; the value 3 together with replyType 1 turns off
     * enabling by text or image.
     */
    private int answerType;

    private ReplyRecord replyRecord;
    private TextView contentTv;
    private TextView replyToTv;
    private ImageView closeIv;
    /**
     * Same instance as this, kept for the layout listener and the permission checks.
     */
    private Activity activity;
    private View lineView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_qa_reply_detail);

        if (getIntent() != null) {
            replyType = getIntent().getIntExtra("qa_reply_type", 1);
            replyId = getIntent().getIntExtra("qa_reply_id", -1);
            replyUser = (ReplyUser) getIntent().getSerializableExtra("reply_user");
            answerType = getIntent().getIntExtra("qa_answer_type", -1);
            replyRecord = (ReplyRecord) getIntent().getSerializableExtra("reply_record");
        }

        activity = ReplyActivity.this;

        // Helpers must exist first, because restoring a draft inside initViews already reads
        // audioUtil.getRecordDuration().
        initHelpers();
        initViews();
    }

    /**
     * initViews already registered the layout listener, so the first resume removes it before
     * adding it again; without the removal it would run twice per layout pass.
     * removeOnGlobalLayoutListener exists only from API 16.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (customBriefEdit != null) {
            customBriefEdit.requestFocus();
        }
        if (rootView != null && Build.VERSION.SDK_INT >= 16) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            registerLayoutListener();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (commentTabBar != null) {
            commentTabBar.hideToolPanel();
        }
    }


    private void initHelpers() {
        presenter = new ReplyPresenterImpl(this);
        audioUtil = AudioUtil.getInstance();
    }


    @Override
    protected void initViews() {
        rootView = findViewById(R.id.root_view);
        closeIv = (ImageView) findViewById(R.id.close_iv);
        replyButton = (Button) findViewById(R.id.reply_btn);
        closeIv.setOnClickListener(this);
        replyButton.setOnClickListener(this);

        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        fullscreenLayout = (RelativeLayout) findViewById(R.id.fullscreen_rl);
        halfscreenLayout = (LinearLayout) findViewById(R.id.halfscreen_ll);

        inputEditText = (EditText) findViewById(R.id.input_et);
        inputEditText.setOnClickListener(this);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // currentLength is trimmed while the emptiness test is not, so whitespace-only
                // text counts as present here; the send handlers reject it with their own trimmed
                // check. Example: 410 trimmed characters disable the button and set the counter to
                // "-10"; 10 characters clear the counter and, for allowed reply kinds, enable the
                // button.
                int currentLength = s.toString().trim().length();
                if (s.toString().equals("") || currentLength > 400) {
                    // Empty text leaves the button enabled when an audio or image attachment is
                    // shown; text over 400 characters disables it regardless of attachments.
                    if (currentLength > 400 || (playLayout.getVisibility() != View.VISIBLE && imageLayout.getVisibility() != View.VISIBLE)) {
                        replyButton.setEnabled(false);
                    }
                    if (currentLength > 0) {
                        commentTabBar.setTextNum((400 - currentLength) + "");
                    }

                } else {
                    if (replyType == 0 || (replyType == 1 && answerType != 3)) {
                        replyButton.setEnabled(true);
                        commentTabBar.setTextNum("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        customBriefEdit = (QaCommentEditText) findViewById(R.id.brief_edit_Et);
        customBriefEdit.setOnClickListener(this);
        customBriefEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same length rule as the main editor, and it also drives the tab bar's own reply
                // button.
                int currentLength = s.toString().trim().length();
                if (s.toString().equals("") || currentLength > 400) {
                    commentTabBar.setReplyButtonEnabled(false);
                    if (currentLength > 400 || (playLayout.getVisibility() != View.VISIBLE && imageLayout.getVisibility() != View.VISIBLE)) {
                        replyButton.setEnabled(false);
                    }
                    if (currentLength > 0) {
                        commentTabBar.setTextNum((400 - currentLength) + "");
                    }
                } else {
                    if (replyType == 0 || (replyType == 1 && answerType != 3)) {
                        commentTabBar.setReplyButtonEnabled(true);
                        commentTabBar.setTextNum("");
                        replyButton.setEnabled(true);
                    }
                }

                // Every change here is copied into inputEditText, which then runs its own watcher;
                // inputEditText is the text that is submitted and saved.
                if (inputEditText != null) {
                    inputEditText.setText(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The back key inside the brief editor leaves the same way as the back button, keeping the
        // draft.
        customBriefEdit.setBackListener(new QaCommentEditText.BackListener() {
            @Override
            public void onBack(TextView v) {
                saveDraftAndFinish();
            }
        });

        audioDurationView = (TextView) findViewById(R.id.tv_audio_duration);
        initAudioViews();

        briefEditLayout = (LinearLayout) findViewById(R.id.brief_edit_ll);
        // Looked up with the same id as customBriefEdit, so both fields refer to one view.
        briefEditText = (EditText) findViewById(R.id.brief_edit_Et);

        commentTabBar = (CommentTabBar) findViewById(R.id.tool_bar);
        commentTabBar
                .setActivity((BaseActivity) this)
                .setRecordTag(replyTag)
                .bindEditTexts(inputEditText, briefEditText)
                .setSendListener(new CommentTabBar.CommentSendListener() {

                    // A finished recording switches to the full-screen editor, shows the player
                    // with its duration in seconds and enables sending for every reply kind,
                    // including kind 1 with answerType 3.
                    @Override
                    public void onAudioRecorded(String str) {
                        resetEditorLayout();
                        playLayout.setVisibility(View.VISIBLE);
                        replyButton.setEnabled(true);
                        commentTabBar.hideToolPanel();
                        audioDurationTv.setText(audioUtil.getRecordDuration() + "''");
                    }
                })
                .setOnReplyClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击回复按钮-提交回复
                                if (inputEditText.getText().toString().trim().length() == 0 && playLayout.getVisibility() != View.VISIBLE && imageLayout.getVisibility() != View.VISIBLE) {
                                    showErrorMessage(getString(R.string.tip_input_empty));
                                    return;
                                }
                                // The tab bar's reply button sends text only, with empty audio and
                                // image paths. It calls the presenter directly, without
                                // SignInManager.checkLoginStatus.
                                presenter.submitReply(replyType, inputEditText.getText().toString(), replyId, "", "");
                            }
                        })
                .setOnRecordClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissCommentBar();
                            }
                        });
        // On each layout pass KeyboardUtils.adjustLayout is called with this activity; onPause
        // removes the listener and onResume adds it back.
        registerLayoutListener();

        // Restoring a draft shows the audio duration from audioUtil's current recording, not
        // from the record.
        if (replyRecord != null) {
            // setText fires the watcher above, which already needs commentTabBar, playLayout and
            // imageLayout, so the draft can only be restored after those are found.
            customBriefEdit.setText(replyRecord.getTextContext());

            resetEditorLayout();
            // resetEditorLayout is harmless to repeat: it only sets the same visibilities again.
            if (!StringUtils.isEmpty(replyRecord.getAudioName())) {
                resetEditorLayout();
                playLayout.setVisibility(View.VISIBLE);
                replyButton.setEnabled(true);
                commentTabBar.hideToolPanel();
                audioDurationTv.setText(audioUtil.getRecordDuration() + "''");
            }

            if (!StringUtils.isEmpty(replyRecord.getImgPath())) {
                // An image restores the send button except for kind 1 with answerType 3, matching
                // the gallery and camera results.
                if (!(replyType == 1 && answerType == 3)) {
                    replyButton.setEnabled(true);
                }
                imageLayout.setVisibility(View.VISIBLE);
                loadImage(Uri.fromFile(new File(replyRecord.getImgPath())), imageIv);
                imagePath = replyRecord.getImgPath();
            }
        }

        // Prefilled text goes into both editors so the brief and full views start the same.
        String defaultStr = getIntent().getStringExtra("input");
        if (defaultStr != null) {
            inputEditText.setText(defaultStr);
            briefEditText.setText(defaultStr);
        }
        String inputType = getIntent().getStringExtra("input_type");
        if (inputType != null) {
            if (inputType.equals("record")) {

                // Posting defers opening the record panel until after onCreate has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        dismissCommentBar();
                    }
                });
            } else if (inputType.equals("photo")) {
                commentTabBar.openGallery();
            } else if (inputType.equals("camera")) {
                // The camera opens only when both camera and storage permission are held;
                // otherwise an error message is shown and nothing opens.
                if (PermissionUtil.checkCameraPermission(activity)) {
                    if (PermissionUtil.checkStoragePermission(activity)) {
                        commentTabBar.openCamera();
                    } else {
                        showErrorMessage(getString(R.string.permission_no_storage_hint));
                    }
                } else {
                    showErrorMessage(getString(R.string.permission_no_record_hint));
                }
            }
        }

        //有原内容时在输入框上方显示原内容以及被回复人
        contentTv = (TextView) findViewById(R.id.content);
        replyToTv = (TextView) findViewById(R.id.reply_to);
        lineView = findViewById(R.id.tv_line);

        String content = getIntent().getStringExtra("content");
        String replyto = getIntent().getStringExtra("replyto");
        // The quoted content, its divider and the "Reply to @" line appear only when content is
        // non-empty; the reply-to line also needs replyto.
        if (!StringUtils.isEmpty(content)) {
            contentTv.setText(content);
            if(!StringUtils.isEmpty(replyto)) {
                replyToTv.setText("Reply to @" + replyto);
                replyToTv.setVisibility(View.VISIBLE);
            }
            contentTv.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }



        //隐藏动作列表
        commentTabBar.setActionListVisibility(View.GONE);
    }

    /**
     * Finds the audio player and image preview views as well; these must be set before any text
     * watcher fires.
     */
    private void initAudioViews() {
        playLayout = (RelativeLayout) findViewById(R.id.play_rl);
        playAudioWidget = (PlayAudioWidget) findViewById(R.id.play_paw);
        playAudioWidget.setOnClickListener(this);

        deletePlayIv = (ImageView) findViewById(R.id.delete_play_iv);
        deletePlayIv.setOnClickListener(this);

        audioDurationTv = (TextView) findViewById(R.id.audio_duration_tv);

        imageLayout = (RelativeLayout) findViewById(R.id.image_rl);
        imageIv = (ImageView) findViewById(R.id.image_iv);
        deleteImageIv = (ImageView) findViewById(R.id.delete_image_iv);
        deleteImageIv.setOnClickListener(this);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv: {

                // The 100 ms delay gives the keyboard time to close before the draft is saved and
                // the activity finishes.
                hideKeyboard(v.getWindowToken());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveDraftAndFinish();
                    }
                }, 100);

            }
            break;
            case R.id.reply_btn: {
                // Playback is stopped before sending so the clip file is not in use.
                AudioUtil.getInstance().stopPlayback();

                if (inputEditText.getText().toString().trim().length() == 0 && playLayout.getVisibility() != View.VISIBLE && imageLayout.getVisibility() != View.VISIBLE) {
                    showErrorMessage(getString(R.string.tip_input_empty));
                    return;
                }

                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        //提交回复
                        if (playLayout.getVisibility() == View.VISIBLE) {
                            if (imageLayout.getVisibility() == View.VISIBLE) {
                                presenter.submitReply(replyType, inputEditText.getText().toString(), replyId, audioUtil.getMp3PathFor(replyTag), imagePath);
                            } else {
                                presenter.submitReply(replyType, inputEditText.getText().toString(), replyId, audioUtil.getMp3PathFor(replyTag), "");
                            }

                        } else {
                            if (imageLayout.getVisibility() == View.VISIBLE) {
                                presenter.submitReply(replyType, inputEditText.getText().toString(), replyId, "", imagePath);
                            } else {
                                presenter.submitReply(replyType, inputEditText.getText().toString(), replyId, "", "");
                            }
                        }
                    }

                    // This branch does not submit; it sends an application-wide broadcast with the
                    // action and the login view and event type extras.
                    @Override
                    public void onFacebookSignIn() {
                        Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onReplyBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });
            }
            break;
            case R.id.delete_play_iv: {
                AudioUtil.getInstance().stopPlayback();

                // The recording files stay on disk; only the player is hidden. Kind 1 with
                // answerType 3 always loses the send button here, since it needs a clip.
                playLayout.setVisibility(View.GONE);
                if (replyType == 1 && answerType == 3) {
                    replyButton.setEnabled(false);
                } else {
                    if (inputEditText.getText().toString().trim().length() == 0 && imageLayout.getVisibility() == View.GONE) {
                        replyButton.setEnabled(false);
                    }
                }
            }
            break;
            case R.id.delete_image_iv: {
                // imagePath is not cleared; hiding the layout alone keeps the old path out of
                // submissions and drafts.
                imageLayout.setVisibility(View.GONE);
                if (inputEditText.getText().toString().trim().length() == 0 && playLayout.getVisibility() == View.GONE) {
                    replyButton.setEnabled(false);
                }
            }
            break;
            case R.id.play_paw: {
                // Playback uses the WAV file while submission uses the tag's MP3 path.
                playAudioWidget.togglePlay(AudioUtil.getInstance().getWavPath());
            }
            break;
        }
    }


    /**
     * On success, all intermediate recording files are deleted. The result carries qa_reply_type 1
     * here and 0 in onAnswerSubmitted, as the question detail reads it.
     */
    @Override
    public void onQuestionSubmitted(Reply reply) {
        //重置控件
        imageLayout.setVisibility(View.GONE);
        playLayout.setVisibility(View.GONE);

        //删除录音
        FileUtil.deleteFile(audioUtil.getSpxPath());
        FileUtil.deleteFile(audioUtil.getPlayPath());
        FileUtil.deleteFile(audioUtil.getPcmPath());
        FileUtil.deleteFile(audioUtil.getWavPath());
        FileUtil.deleteFile(audioUtil.getMp3Path());

        Intent intent = new Intent();
        intent.putExtra("is_success", true);
        intent.putExtra("reply", reply);
        intent.putExtra("qa_reply_type", 1);
        // Result code 2 is shared with saveDraftAndFinish; callers tell success from a saved draft
        // by is_success.
        setResult(2, intent);
        finish();

    }

    /**
     * Same cleanup and result as onQuestionSubmitted, differing only in qa_reply_type.
     */
    @Override
    public void onAnswerSubmitted(Reply reply) {
        //重置控件
        imageLayout.setVisibility(View.GONE);
        playLayout.setVisibility(View.GONE);

        //删除录音
        FileUtil.deleteFile(audioUtil.getSpxPath());
        FileUtil.deleteFile(audioUtil.getPlayPath());
        FileUtil.deleteFile(audioUtil.getPcmPath());
        FileUtil.deleteFile(audioUtil.getWavPath());
        FileUtil.deleteFile(audioUtil.getMp3Path());

        Intent intent = new Intent();
        intent.putExtra("is_success", true);
        intent.putExtra("reply", reply);
        intent.putExtra("qa_reply_type", 0);
        setResult(2, intent);
        finish();
    }

    /**
     * Lets the presenter enable or disable sending, for example while a submission is in flight.
     */
    @Override
    public void setReplyEnabled(boolean isEnable) {
        replyButton.setEnabled(isEnable);
    }

    /**
     * In half-screen mode, when fullscreenLayout is gone, a touch that starts above the tab bar's
     * top leaves with a saved draft. Example: tab bar top 900 and a touch at y 300 finish the
     * activity. The event is still dispatched normally afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        com.socks.library.KLog.d("ev.getY():" + ev.getY() + ";mCommentTabBar.getTop():" + commentTabBar.getTop() + ";");
        if (fullscreenLayout.getVisibility() == View.GONE && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getY() < (commentTabBar
                .getTop())) {
            saveDraftAndFinish();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void registerLayoutListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver
            .OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            KeyboardUtils.adjustLayout(activity);
        }
    };

    /**
     * Memory and disk caching are both off, so each call decodes the current file content even
     * when the same URI is loaded again.
     */
    private void loadImage(Uri uri, ImageView imageView) {
        Glide.with(this)
                .load(uri)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.crouse_list_background)
                .into(imageView);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, including cancelled ones, so returning from any picker leaves the
        // editor in full-screen mode.
        resetEditorLayout();

        // Result -1 is Activity.RESULT_OK. Request 1 loads the returned URI and resolves it to a
        // file path through ImageUtil.
        if (requestCode == 1 && resultCode == -1) {
            loadImage(data.getData(), imageIv);
            imageLayout.setVisibility(View.VISIBLE);

            if (!(replyType == 1 && answerType == 3)) {
                replyButton.setEnabled(true);
            }

            imagePath = ImageUtil.getPathFromUri(PandaApplication.getInstance(), data.getData());
        }
        // Request 2 uses the returned URI's path component when there is one. Otherwise it falls
        // back to ImageUtil.getCameraPhotoPath(). The layout is shown even if neither yields an
        // image.
        if (requestCode == 2 && resultCode == -1) {

            if (data != null) {
                com.socks.library.KLog.i("--------------", data.getData());
                if (data.getData() != null) {
                    loadImage(data.getData(), imageIv);
                    imagePath = "file".equals(data.getData().getScheme()) ? data.getData().getPath() : ImageUtil.getPathFromUri(PandaApplication.getInstance(), data.getData());
                } else {
                    String path = ImageUtil.getCameraPhotoPath();
                    if (path != null) {
                        loadImage(Uri.fromFile(new File(path)), imageIv);
                        imagePath = path;
                    }
                }

            } else {
                String path = ImageUtil.getCameraPhotoPath();
                if (path != null) {
                    loadImage(Uri.fromFile(new File(path)), imageIv);
                    imagePath = path;
                }
            }

            // The layout is shown and, for allowed kinds, the button enabled even when neither the
            // returned URI nor the camera path gave an image.
            if (!(replyType == 1 && answerType == 3)) {
                replyButton.setEnabled(true);
            }
            imageLayout.setVisibility(View.VISIBLE);
        }
        // Request 3 takes the URI's path component as the file path and changes neither the layout
        // visibility nor the send button.
        if (requestCode == 3 && resultCode == -1) {
            if (data != null) {
                loadImage(data.getData(), imageIv);
                imagePath = data.getData().getPath();
            }
        }

        // Runs after every result, so whatever imagePath currently holds is rechecked and may be
        // replaced by a rotated copy.
        fixImageOrientation(imagePath);
    }

    /**
     * Without a replied-to user the activity finishes with no result set, so nothing is kept.
     */
    private void saveDraftAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("is_success", false);

        //没有被回复人时不保存草稿
        if (replyUser == null) {
            finish();
        } else {
            // Builds one of four drafts from the attachment visibilities: text always, the tag's
            // MP3 path only while the player is shown, imagePath only while the image layout is
            // shown, "" for each missing part.
            intent.putExtra("reply_record", playLayout.getVisibility() == View.VISIBLE ? imageLayout.getVisibility() == View.VISIBLE ? new ReplyRecord(replyUser.getUId(), inputEditText.getText().toString(), audioUtil.getMp3PathFor(replyTag), imagePath) : new ReplyRecord(replyUser.getUId(), inputEditText.getText().toString(), audioUtil.getMp3PathFor(replyTag), "") : imageLayout.getVisibility() == View.VISIBLE ? new ReplyRecord(replyUser.getUId(), inputEditText.getText().toString(), "", imagePath) : new ReplyRecord(replyUser.getUId(), inputEditText.getText().toString(), "", ""));
            setResult(2, intent);
            finish();
        }
    }


    /**
     * Switches to the full-screen editor: the full layout and divider line are shown, the
     * half-screen layout and the tab bar's reply button hidden.
     */
    private void resetEditorLayout() {
        if (fullscreenLayout != null) {
            fullscreenLayout.setVisibility(View.VISIBLE);
        }

        if (halfscreenLayout != null) {
            halfscreenLayout.setVisibility(View.GONE);
        }

        if (commentTabBar != null) {
            commentTabBar.setReplyButtonVisibility(View.GONE);
        }
        findViewById(R.id.line).setVisibility(View.VISIBLE);
    }

    /**
     * Only request 1001 is forwarded to the tab bar; other codes are ignored and not passed to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                commentTabBar.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Rotation 0 leaves the file untouched. Otherwise a rotated copy is saved and imagePath is
     * switched to the copy's path. The decoded bitmap is recycled only after the rotated one has
     * been saved.
     */
    private void fixImageOrientation(String path) {
        int orientation = ImageUtil.getExifRotation(path);
        if (orientation == 0) {
            return;
        }
        // Decodes the whole file at full size before rotating it.
        Bitmap bm = BitmapFactory.decodeFile(path);
        imagePath = ImageUtil.saveBitmap(this, ImageUtil.rotateBitmap(orientation, bm));
        com.socks.library.KLog.i("", "", imagePath);
        bm.recycle();
    }

    @Override
    public void onBackPressed() {
        saveDraftAndFinish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * Removing the listener needs API 16; on older versions the listener added in initViews stays
     * attached and onResume adds none. overridePendingTransition(0, 0) turns off the transition
     * animation.
     */
    @Override
    protected void onPause() {
        if (layoutListener != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }
        overridePendingTransition(0, 0);
        super.onPause();
    }

    /**
     * Shows the spinning wheel; hideProgress only hides it again.
     */
    @Override
    public void showLoadingDialog() {
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.spin();
    }

    /**
     * Upload progress is ignored; the wheel just spins until hidden.
     */
    @Override
    public void onUploadProgress(int process, int total) {

    }

    @Override
    public void hideProgress() {
        progressWheel.setVisibility(View.GONE);
    }

    /**
     * Opens the tab bar's record panel; the tab bar's record button and the "record" input type
     * both lead here.
     */
    private void dismissCommentBar() {
        commentTabBar.showRecordPanel();
    }

}
