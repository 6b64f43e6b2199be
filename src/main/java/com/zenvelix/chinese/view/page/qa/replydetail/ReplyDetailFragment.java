/*
 * Screen for writing a reply with text, an optional recorded audio clip and an optional picked
 * image, then handing it to ReplyPresenterImpl. Route-intent extras set the reply type, target id
 * and answer type in onCreate. Text watchers, attachment delete buttons, the recorder callback and
 * activity results then toggle replyButton as content and attachments change. A reply click checks
 * for content, runs SignInManager.checkLoginStatus and submits the attachment paths whose rows are
 * visible. The presenter calls back into onAnswerSubmitted or onQuestionSubmitted, which delete
 * the audio working files, return the reply with result code 2 and finish the activity, while a
 * global layout listener calls KeyboardUtils.adjustLayout on each layout pass.
 */
package com.zenvelix.chinese.view.page.qa.replydetail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.ImageUtil;
import com.zenvelix.chinese.util.FileUtil;
import com.zenvelix.chinese.util.KeyboardUtils;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.widget.CommentTabBar;
import com.zenvelix.chinese.view.widget.PlayAudioWidget;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;

public class ReplyDetailFragment extends BaseFragment implements View.OnClickListener, ReplyContract.ReplyView {
    private ProgressWheel progressWheel;
    private RelativeLayout fullscreenLayout;
    private LinearLayout halfscreenLayout;
    private View rootLayout;
    private EditText briefEdit;
    private EditText inputEdit;
    private TextView audioDurationView;
    private RelativeLayout playLayout;
    private PlayAudioWidget playAudioWidget;
    private ImageView deletePlayImage;
    private TextView audioDurationText;
    private RelativeLayout imageLayout;
    private ImageView imageView;
    private ImageView deleteImageView;
    private CommentTabBar commentTabBar;
    private ImageView closeImage;
    private Button replyButton;
    /**
     * Stays 1 unless the qa_reply_type extra says otherwise; the presenter sends 0 through
     * postReplyOtherReply and any other value through postReplyQuestion.
     */
    private int replyType = 1;
    private ReplyContract.ReplyPresenter presenter;
    /**
     * Stays 0 when there is no route intent and becomes -1 when the intent lacks qa_reply_id; it
     * is passed unchanged to the presenter.
     */
    private int replyId;
    /**
     * Shared AudioUtil instance that supplies the recording duration, the MP3 path for uploadKey
     * and the working-file paths deleted after a successful submit.
     */
    private AudioUtil audioUtil;
    /**
     * Captured in onCreateView so the layout listener can pass it to KeyboardUtils.adjustLayout.
     */
    private Activity activity;
    /**
     * Given to the tab bar as its record tag, and the same key is used with
     * audioUtil.getMp3PathFor when the reply is submitted.
     */
    private String uploadKey = "qa_reply";
    /**
     * Empty means no picked image; set from activity results and sent to the presenter only while
     * imageLayout is visible.
     */
    private String imagePath = "";
    /**
     * With replyType 1, the value 3 stops typed text and a picked image from enabling the reply
     * button, and makes removing the audio disable it; -1 when the extra is missing.
     */
    private int answerType;

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a route intent the fields keep their initializers: replyType 1, replyId 0 and
        // answerType 0.
        if (getRouteIntent() != null) {
            replyType = getRouteIntent().getIntExtra("qa_reply_type", 1);
            replyId = getRouteIntent().getIntExtra("qa_reply_id", -1);
            answerType = getRouteIntent().getIntExtra("qa_answer_type", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // Inflating with a null parent means the layout's root layout_ attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_qa_reply_detail, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initPresenter runs first so presenter and audioUtil are set before the click and record
        // callbacks wired in initViews can use them.
        initPresenter();
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (briefEdit != null) {
            briefEdit.requestFocus();
        }
        // rootLayout is null until initViews runs; the listener removed in onPause is put back
        // here on each resume.
        if (rootLayout != null) {
            registerLayoutListener();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (commentTabBar != null) {
            // Collapses the tab bar's tool panel each time the fragment starts, so it does not
            // reopen already expanded.
            commentTabBar.hideToolPanel();
        }
    }

    private void initPresenter() {
        presenter = new ReplyPresenterImpl(this);
        audioUtil = AudioUtil.getInstance();
    }

    protected void initViews(View view) {
        rootLayout = view.findViewById(R.id.root_view);
        closeImage = (ImageView) view.findViewById(R.id.close_iv);
        replyButton = (Button) view.findViewById(R.id.reply_btn);
        closeImage.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        fullscreenLayout = (RelativeLayout) view.findViewById(R.id.fullscreen_rl);
        halfscreenLayout = (LinearLayout) view.findViewById(R.id.halfscreen_ll);
        inputEdit = (EditText) view.findViewById(R.id.input_et);
        inputEdit.setOnClickListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // newLen is the trimmed length, while the empty test below uses the raw string, so
                // text of only spaces is not "" and goes to the else branch with newLen 0.
                int newLen = s.toString().trim().length();
                if (s.toString().equals("") || newLen > 400) {
                    // Over 400 always disables; empty text disables only when neither the audio
                    // row nor the image row is showing.
                    if (newLen > 400 || (playLayout.getVisibility() != View.VISIBLE && imageLayout.getVisibility() != View.VISIBLE)) {
                        replyButton.setEnabled(false);
                    }
                    // Example: 405 trimmed characters disables the button and shows 400 - 405 = -5
                    // as the remaining count; empty text leaves the counter as it was.
                    if (newLen > 0) {
                        commentTabBar.setTextNum("" + (400 - newLen));
                    }
                } else {
                    // Within the limit the button is enabled and the counter cleared only for
                    // replyType 0, or replyType 1 with answerType other than 3; otherwise both are
                    // left unchanged.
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
        briefEdit = (EditText) view.findViewById(R.id.brief_edit_Et);
        briefEdit.setOnClickListener(this);
        briefEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same 400-character limit as inputEdit, but it drives the tab bar's own reply
                // button and takes no account of attachments.
                int newLen = s.toString().trim().length();
                if (s.toString().equals("") || newLen > 400) {
                    commentTabBar.setReplyButtonEnabled(false);
                    if (newLen > 0) {
                        commentTabBar.setTextNum("" + (400 - newLen));
                    }
                } else {
                    if (replyType == 0 || (replyType == 1 && answerType != 3)) {
                        commentTabBar.setReplyButtonEnabled(true);
                        commentTabBar.setTextNum("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        audioDurationView = (TextView) view.findViewById(R.id.tv_audio_duration);
        initAudioViews(view);
        commentTabBar = (CommentTabBar) view.findViewById(R.id.tool_bar);
        // onAudioRecorded fires when a recording is sent from the tab bar. It shows the audio
        // attachment and enables replying with no replyType or answerType check. Duration shows
        // as, for example, 12''.
        commentTabBar.bindFragment(this).setRecordTag(uploadKey).setSendListener(new CommentTabBar.CommentSendListener() {
            @Override
            public void onAudioRecorded(String conment) {
                fullscreenLayout.setVisibility(View.VISIBLE);
                halfscreenLayout.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
                replyButton.setEnabled(true);
                commentTabBar.hideToolPanel();
                audioDurationText.setText(audioUtil.getRecordDuration() + "''");
            }
        });
        // Safe to call again from onResume because registerLayoutListener removes the listener
        // before adding it.
        registerLayoutListener();
    }

    /**
     * Binds both attachment rows: the audio row with its play widget, delete button and duration
     * text, and the image row with its delete button.
     */
    private void initAudioViews(View view) {
        playLayout = (RelativeLayout) view.findViewById(R.id.play_rl);
        playAudioWidget = (PlayAudioWidget) view.findViewById(R.id.play_paw);
        playAudioWidget.setOnClickListener(this);
        deletePlayImage = (ImageView) view.findViewById(R.id.delete_play_iv);
        deletePlayImage.setOnClickListener(this);
        audioDurationText = (TextView) view.findViewById(R.id.audio_duration_tv);
        imageLayout = (RelativeLayout) view.findViewById(R.id.image_rl);
        imageView = (ImageView) view.findViewById(R.id.image_iv);
        deleteImageView = (ImageView) view.findViewById(R.id.delete_image_iv);
        deleteImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                // Closes the host activity without setting a result.
                getActivity().finish();
                break;
            case R.id.delete_image_iv:
                // Hiding the row is enough to drop the image from the next submit; imagePath is
                // kept but only sent while the row is visible.
                imageLayout.setVisibility(View.GONE);
                if (inputEdit.getText().toString().trim().length() == 0 && playLayout.getVisibility() == View.GONE) {
                    replyButton.setEnabled(false);
                }
                break;
            case R.id.delete_play_iv:
                playLayout.setVisibility(View.GONE);
                // && binds tighter than ||, so the button is disabled either for replyType 1 with
                // answerType 3, or when the trimmed text is empty and the image row is gone.
                if ((replyType == 1 && answerType == 3) || inputEdit.getText().toString().trim().length() == 0 && imageLayout.getVisibility() == View.GONE) {
                    replyButton.setEnabled(false);
                }
                break;
            case R.id.play_paw:
                // Starts or stops playback of the recorded clip with a null argument.
                playAudioWidget.togglePlay(null);
                break;
            case R.id.reply_btn:
                // Same content test the watchers use, without the replyType or answerType checks:
                // trimmed text, a visible audio row or a visible image row must be present.
                if (inputEdit.getText().toString().trim().length() == 0 && playLayout.getVisibility() != View.VISIBLE && imageLayout.getVisibility() != View.VISIBLE) {
                    showErrorMessage(getStringSafe(R.string.tip_input_empty));
                    return;
                }
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        // Each attachment path is sent only while its row is visible, otherwise as
                        // ""; the text is sent untrimmed. Example: audio showing and image hidden
                        // sends getMp3PathFor(uploadKey) and "".
                        if (playLayout.getVisibility() == View.VISIBLE) {
                            if (imageLayout.getVisibility() == View.VISIBLE) {
                                presenter.submitReply(replyType, inputEdit.getText().toString(),
                                        replyId, audioUtil.getMp3PathFor(uploadKey), imagePath);
                            } else {
                                presenter.submitReply(replyType, inputEdit.getText().toString(),
                                        replyId, audioUtil.getMp3PathFor(uploadKey), "");
                            }
                        } else {
                            if (imageLayout.getVisibility() == View.VISIBLE) {
                                presenter.submitReply(replyType, inputEdit.getText().toString(),
                                        replyId, "", imagePath);
                            } else {
                                presenter.submitReply(replyType, inputEdit.getText().toString(),
                                        replyId, "", "");
                            }
                        }
                    }

                    @Override
                    public void onFacebookSignIn() {
                        // Instead of submitting, broadcasts this action through the application
                        // context with extras naming the page and the triggering event.
                        Intent intent = new Intent();
                        intent.setAction("com.chinese.zenvelix.token.faild.3rd_login");
                        intent.putExtra("login_view_type", "all_page");
                        intent.putExtra("login_event_type", "onReplyBtnClick");
                        PandaApplication.getInstance().sendBroadcast(intent);
                    }
                });
                break;
        }
    }

    @Override
    public void onAnswerSubmitted(Reply reply) {
        Message msg = new Message();
        msg.arg1 = 101;
        handler.sendMessage(msg);
        // Hides both attachments, deletes the five audio working files AudioUtil reports, then
        // returns the reply with result code 2 and is_success true before finishing the host
        // activity.
        imageLayout.setVisibility(View.GONE);
        playLayout.setVisibility(View.GONE);
        FileUtil.deleteFile(audioUtil.getMp3Path());
        FileUtil.deleteFile(audioUtil.getSpxPath());
        FileUtil.deleteFile(audioUtil.getPcmPath());
        FileUtil.deleteFile(audioUtil.getWavPath());
        FileUtil.deleteFile(audioUtil.getPlayPath());
        Intent intent = new Intent();
        intent.putExtra("is_success", true);
        intent.putExtra("reply", reply);
        getActivity().setResult(2, intent);
        getActivity().finish();
    }

    @Override
    public void onQuestionSubmitted(Reply reply) {
        // Same steps as onAnswerSubmitted; the presenter calls this one when replyType is nonzero
        // and onAnswerSubmitted when it is 0.
        Message msg = new Message();
        msg.arg1 = 101;
        handler.sendMessage(msg);
        imageLayout.setVisibility(View.GONE);
        playLayout.setVisibility(View.GONE);
        FileUtil.deleteFile(audioUtil.getMp3Path());
        FileUtil.deleteFile(audioUtil.getSpxPath());
        FileUtil.deleteFile(audioUtil.getPcmPath());
        FileUtil.deleteFile(audioUtil.getWavPath());
        FileUtil.deleteFile(audioUtil.getPlayPath());
        Intent intent = new Intent();
        intent.putExtra("is_success", true);
        intent.putExtra("reply", reply);
        getActivity().setResult(2, intent);
        getActivity().finish();
    }

    @Override
    public void setReplyEnabled(boolean reunable) {
        // The presenter disables the button when a submit starts and re-enables it only on
        // failure.
        replyButton.setEnabled(reunable);
    }

    @Override
    public void onUploadProgress(int pr, int max) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Request code 1 shows the picked image and resolves its filesystem path through
            // ImageUtil.getPathFromUri.
            loadImage(data.getData(), imageView);
            imageLayout.setVisibility(View.VISIBLE);
            if (!(replyType == 1 && answerType == 3)) {
                replyButton.setEnabled(true);
            }
            imagePath = ImageUtil.getPathFromUri(PandaApplication.getInstance(), data.getData());
        }

        // The image is shown and the button enabled only when an image was loaded.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            boolean loaded = false;
            if (data != null) {
                com.socks.library.KLog.i("--------------", data.getData());
            }
            if (data != null && data.getData() != null) {
                loadImage(data.getData(), imageView);
                // A file: URI already holds a filesystem path, so it is used directly; other
                // schemes are resolved through ImageUtil.getPathFromUri.
                imagePath = "file".equals(data.getData().getScheme()) ? data.getData().getPath() : ImageUtil.getPathFromUri(PandaApplication.getInstance(), data.getData());
                loaded = true;
            } else {
                // no data or no uri returned, fall back to the stored image path
                String path = ImageUtil.getCameraPhotoPath();
                if (path != null) {
                    loadImage(Uri.fromFile(new File(path)), imageView);
                    imagePath = path;
                    loaded = true;
                }
            }
            if (loaded) {
                if (!(replyType == 1 && answerType == 3)) {
                    replyButton.setEnabled(true);
                }
                imageLayout.setVisibility(View.VISIBLE);
            }
        }

        // Request code 3 only loads the image and records the URI's path; the image row's
        // visibility and the reply button are left as they are.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            loadImage(data.getData(), imageView);
            imagePath = data.getData().getPath();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        com.socks.library.KLog.d("ev.getY():" + ev.getY() + ";mCommentTabBar.getTop():" + commentTabBar.getTop() + ";");
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A press above the tab bar's top edge collapses its tool panel; the event goes on to
            // the base class either way.
            if (ev.getY() < commentTabBar.getTop()) {
                commentTabBar.hideToolPanel();
            }
        }
        return super.onTouchEvent(ev);
    }

    private void registerLayoutListener() {
        // Removing the same listener object first keeps repeated calls from onViewCreated and
        // onResume from registering it twice.
        rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    private void loadImage(Uri uri, ImageView view) {
        // Both Glide caches are skipped, so each call decodes the image from the URI again; the
        // placeholder shows until it loads.
        Glide.with(getContext()).load(uri).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.crouse_list_background).into(view);
    }

    @Override
    public void onPause() {
        // removeOnGlobalLayoutListener exists only from API 16, so older devices keep the listener
        // registered until the next registerLayoutListener call removes and re-adds it.
        if (keyboardLayoutListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        super.onPause();
    }

    /**
     * Runs on every layout pass of rootLayout, using the activity captured in onCreateView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            KeyboardUtils.adjustLayout(activity);
        }
    };
}
