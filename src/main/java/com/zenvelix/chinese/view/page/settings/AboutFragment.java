/*
 * Shows the about page in a WebView and wires the back button to finish the host activity.
 * onViewCreated appends the app version as a query parameter and loads the page with JSON
 * content-type, basic-auth and id headers taken from PandaApplication. The handler replaces the
 * WebView contents with HTML passed in a message.
 */
package com.zenvelix.chinese.view.page.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.view.page.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class AboutFragment extends BaseFragment {

    private String url = "https://api.learning-app.example/page/about";
    WebView webView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The version goes in as the "v" query parameter, so the page URL changes with each app
        // version.
        String pageUrl = url + "?v=" + DeviceUtil.getAppVersionName(getContext(), "");
        KLog.i("", pageUrl);
        webView = view.findViewById(R.id.wv);
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        // Both values are trimmed so that leading or trailing whitespace does not end up inside
        // the header values.
        header.put("X-PR-Basic", PandaApplication.getBasicAuth().trim());
        header.put("X-PR-Id", PandaApplication.getUuid().trim());
        webView.loadUrl(pageUrl, header);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message must carry the HTML as its obj and must arrive after onViewCreated has
            // assigned webView.
            webView.loadData(msg.obj.toString(), "text/html", "UTF-8");
        }
    };

}
