/*
 * Shows a server-hosted web page inside a WebView, with a progress wheel until the page finishes
 * and an error view if any resource error was reported during the load. Link taps never navigate
 * inside the WebView: URLs containing "/name" open NameActivity, and every other URL goes to
 * openUrl. The page is loaded at most once through onShown, first from onViewCreated, and after
 * that only the try-again view reloads it. Page script can call onDirector through the
 * "AndroidCallBack" bridge, which turns the call into an "open_directory_url" event.
 */
package com.zenvelix.chinese.view.page.qa;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.ServerUrls;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.name.generate.NameActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

public class DirectoryFragment extends BaseFragment {

    private ProgressWheel progressWheel;
    WebView webView;
    private View errorNetworkView;
    private View tryAgainView;

    //First load this fragment
    private boolean hasLoadedOnce = false;
    /**
     * Cleared by onReceivedError and set back to true only by the try-again tap; onPageFinished
     * reads it to choose between showing the web view and showing the error view.
     */
    private boolean loadSucceeded = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nested_web, null);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        webView = (WebView) view.findViewById(R.id.web_view);

        errorNetworkView = view.findViewById(R.id.error_network);
        tryAgainView = view.findViewById(R.id.try_again);


        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        WebSettings webSettings = webView.getSettings();
        // Cached resources are used when present, even if expired, and the network is used only
        // when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


                // The wheel is hidden on both outcomes; only the web view and error view swap
                // visibility.
                progressWheel.setVisibility(View.GONE);
                if (!loadSucceeded) {
                    errorNetworkView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                } else {
                    errorNetworkView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only records the failure; the visible switch happens later in onPageFinished,
                // once the page ends.
                loadSucceeded = false;


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL is consumed, so nothing is opened and the WebView stays where it is.
                if (url == null)
                    return true;

                if (url.contains("/name")) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        startActivity(new Intent(activity, NameActivity.class));
                    }
                } else
                    openUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Below Lollipop the branch is skipped, yet true is still returned, so the tap is
                // swallowed without opening anything.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();

                    if (url == null)
                        return true;

                    if (url.contains("/name")) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            startActivity(new Intent(activity, NameActivity.class));
                        }
                    } else
                        openUrl(request.getUrl().toString());

                }
                return true;
            }
        });


        tryAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the flag first lets a clean reload end on the web view instead of the
                // error view.
                loadSucceeded = true;
                webView.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.VISIBLE);
                loadDirectoryPage();
            }
        });


        // Set first so the isPrepared check in onShown passes and the first load can start from
        // here.
        isPrepared = true;
        onShown();

    }


    /**
     * Called from page script; only urlId is put in the bundle, under "url_id", and urlName is not
     * forwarded.
     */
    @JavascriptInterface
    public void onDirector(String urlId, String urlName) {
        Bundle b = new Bundle();
        b.putString("url_id", urlId);
        forwardEvent("open_directory_url", b);
    }

    @Override
    protected void onShown() {
        Log.d("DirectoryFragment", "isPrepared:" + isPrepared + ";isVisible:" + isLifecycleReady() + ";mHasLoadedOnce:" + hasLoadedOnce);
        // hasLoadedOnce makes later shows return early, so returning to the fragment does not
        // reload the page.
        if (!isPrepared || !isLifecycleReady() || hasLoadedOnce)
            return;

        loadDirectoryPage();
        // Marked as loaded when the load starts, not when it succeeds; a failed load is retried
        // only from the try-again view.
        hasLoadedOnce = true;

    }

    protected void loadDirectoryPage() {
        String url = ServerUrls.ApiEndpoints.baseUrl + "page/director-h5";
        // Exposes this fragment to page script as "AndroidCallBack", which is how the page reaches
        // onDirector.
        webView.addJavascriptInterface(this, "AndroidCallBack");
        webView.loadUrl(url);
    }


}
