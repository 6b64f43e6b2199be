/*
 * Hosts the player in a WebView with JavaScript enabled. The WebChromeClient's full-screen
 * callbacks add the player's custom view to the activity's decor view and call enterFullscreen.
 * hideCustomView reverses this: it removes the view, notifies the stored callback and calls
 * exitFullscreen. A non-null customView is the only full-screen flag. Back, pause and view
 * destruction all leave full screen first.
 */
package com.zenvelix.chinese.view.page.qa.questiondetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenvelix.chinese.view.page.BaseFragment;

/**
 * Video player page (route 211): plays the route extra "url" in a WebView. VideoPlayerHelper also
 * embeds it in the question page. The player's own full-screen view is laid over the window.
 */
public class FullScreenFragment extends BaseFragment {
    private WebView webView;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                customView = view;
                // Both are kept so that hideCustomView can later remove this view and tell the
                // WebView it was hidden.
                customViewCallback = callback;
                getWindowRoot().addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                enterFullscreen();
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
        webView.loadUrl(getRouteIntent().getStringExtra("url"));
        return webView;
    }

    private ViewGroup getWindowRoot() {
        return (ViewGroup) getActivity().getWindow().getDecorView();
    }

    private void hideCustomView() {
        // The guard makes hiding safe to call repeatedly, from back, pause, destroy or the WebView
        // itself.
        if (customView == null) {
            return;
        }
        getWindowRoot().removeView(customView);
        // Cleared before notifying, so isFullscreen is already false and any hide call made from
        // within the callback returns at the guard.
        customView = null;
        customViewCallback.onCustomViewHidden();
        exitFullscreen();
    }

    public boolean isFullscreen() {
        return customView != null;
    }

    /**
     * Leaves full screen and pauses playback.
     */
    public void pause() {
        hideCustomView();
        webView.onPause();
    }

    @Override
    public boolean isInterceptingBack() {
        // Back pressed while in full screen only leaves full screen and consumes the event; the
        // page stays open.
        if (isFullscreen()) {
            hideCustomView();
            return true;
        }
        return super.isInterceptingBack();
    }

    @Override
    public void onDestroyView() {
        // The custom view sits on the decor view, which outlives this fragment's view, so it is
        // removed before the WebView is destroyed.
        hideCustomView();
        webView.destroy();
        super.onDestroyView();
    }
}
