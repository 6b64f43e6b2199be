/*
 * Feedback form with an email field and an opinion field. Every text change re-runs
 * refreshSendState, which enables sending only for a valid email plus a non-empty opinion. It
 * shows the invalid-email styling only after the opinion field has had focus once. Sending hands
 * both texts to FeedBackPresenterImpl. On success the presenter calls reset, which clears the form
 * and finishes the host activity.
 */
package com.zenvelix.chinese.view.page.settings.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.EmailValidator;
import com.zenvelix.chinese.view.page.BaseFragment;

public class FeedBackFragment extends BaseFragment implements FeedBackContract.FeedBackView {

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_feedback, null);
  }

  FeedBackPresenterImpl presenter;

  EditText emailEdit;
  EditText opinionEdit;
  ImageView sendButton;
  TextView invalidTip;

  /**
   * Becomes true the first time the opinion field gains focus and returns to false only in reset.
   * Before that, refreshSendState changes nothing for incomplete input.
   */
  boolean opinionFocused;

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final View backButton = view.findViewById(R.id.back_iv);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
      }
    });

    presenter = new FeedBackPresenterImpl(this);

    emailEdit = view.findViewById(R.id.et_email);
    opinionEdit = view.findViewById(R.id.et_opinion);
    sendButton = view.findViewById(R.id.send_btn);
    invalidTip = view.findViewById(R.id.invalid_tv);

    emailEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Either field's keystrokes re-evaluate the same combined rule, because the send state
        // depends on both fields.
        refreshSendState();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    opinionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          opinionFocused = true;
        }
      }
    });

    opinionEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        refreshSendState();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    // The button starts disabled, and only refreshSendState enables it.
    sendButton.setEnabled(false);

    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The tip is shown before the request starts. The presenter then shows the loading dialog.
        showErrorMessage(getStringSafe(R.string.feed_back_tip));
        presenter
          .sendFeedback(emailEdit.getText().toString(), opinionEdit.getText().toString());
      }
    });
  }

  /**
   * Example: opinion focused, valid email, opinion "a" enables the button; deleting the "a"
   * disables it again. If the email is invalid, the error background and tip are also shown.
   */
  private void refreshSendState() {
    boolean emailValid = EmailValidator.isValid(emailEdit.getText().toString());
    if (emailValid && opinionEdit.getText().length() > 0) {
      sendButton.setEnabled(true);
      emailEdit.setBackgroundResource(R.drawable.bg_edittext_multiline);
      invalidTip.setVisibility(View.INVISIBLE);
    } else if (opinionFocused) {
      sendButton.setEnabled(false);
      // With a valid email and an empty opinion, the button is disabled but the styling is left
      // alone. The error styling is cleared only in the first branch, when both fields are filled.
      if (!emailValid) {
        emailEdit.setBackgroundResource(R.drawable.bg_edittext_error);
        invalidTip.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void reset() {
    // Clearing the fields fires the text watchers while opinionFocused is still true, which
    // applies the invalid-email styling. The next lines reset the flag and undo that styling.
    emailEdit.setText("");
    opinionEdit.setText("");
    opinionFocused = false;
    emailEdit.setBackgroundResource(R.drawable.bg_edittext_multiline);
    invalidTip.setVisibility(View.INVISIBLE);
    // Closes the host activity after a successful send.
    finishActivity();
  }

}
