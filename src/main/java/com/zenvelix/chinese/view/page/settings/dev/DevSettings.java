/*
 * Developer settings screen that edits three preference values directly. The host field shows the
 * stored dev_server, or a default host when none is stored. The debug switch stores dev_debug and
 * also overwrites dev_server with one of two fixed hosts. The log switch stores dev_log. The
 * modify button saves whatever host text is in the field.
 */
package com.zenvelix.chinese.view.page.settings.dev;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.BaseFragment;

public class DevSettings extends BaseFragment {

  @Override
  public View onCreateView(
    @NonNull LayoutInflater inflater,
    @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_dev_settings, null);
  }

  EditText hostEdit;

  Button modifyButton;

  @Override
  public void onViewCreated(
    @NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    hostEdit = view.findViewById(R.id.host);
    // An empty or missing dev_server only fills the field with the default host; nothing is
    // written to the preferences here.
    hostEdit.setText(StringUtils.isEmpty(PandaApplication.getPrefs().getString("dev_server"))
      ? "https://api.app.example/"
      : PandaApplication.getPrefs().getString("dev_server"));

    Switch switchDebug = view.findViewById(R.id.switch_debug);
    switchDebug.setChecked(PandaApplication.getPrefs().getBoolean("dev_debug", false));
    switchDebug.setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          PandaApplication.getPrefs().putBoolean("dev_debug", isChecked);
          // Toggling replaces any host saved earlier through the modify button: on gives the fixed
          // debug host, off gives the default host.
          PandaApplication
            .getPrefs()
            .putString(
              "dev_server",
              isChecked ? "http://203.0.113.10:8001/" : "https://api.app.example/");
          // Keeps the field in step with the value just stored. Later edits to the field are saved
          // only by the modify button.
          hostEdit.setText(isChecked ? "http://203.0.113.10:8001/" : "https://api.app.example/");
        }
      });

    Switch switchLog = view.findViewById(R.id.switch_log);
    switchLog.setChecked(PandaApplication.getPrefs().getBoolean("dev_log", false));
    switchLog.setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          PandaApplication.getPrefs().putBoolean("dev_log", isChecked);
        }
      });

    modifyButton = view.findViewById(R.id.modify);
    modifyButton.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Saves the text exactly as typed, with no format check, so an empty string can be
          // stored.
          PandaApplication.getPrefs().putString("dev_server", hostEdit.getText().toString());
        }
      });
  }
}
