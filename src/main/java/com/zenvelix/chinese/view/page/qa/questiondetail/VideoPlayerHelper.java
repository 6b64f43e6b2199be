package com.zenvelix.chinese.view.page.qa.questiondetail;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zenvelix.chinese.R;

/**
 * Plays a question's video inside the question page: a FullScreenFragment is put into the page's
 * R.id.ll_video container. A video code that is not already a URL is a YouTube video id.
 */
public class VideoPlayerHelper {
    private final FragmentManager fragmentManager;
    private final String videoUrl;
    private FullScreenFragment player;

    public VideoPlayerHelper(FragmentManager fragmentManager, FragmentActivity activity, String videoCode) {
        this.fragmentManager = fragmentManager;
        this.videoUrl = videoCode.startsWith("http") ? videoCode : "https://www.youtube.com/embed/" + videoCode;
    }

    public void play() {
        if (player != null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("url", videoUrl);
        player = new FullScreenFragment();
        player.setRouteIntent(intent);
        fragmentManager.beginTransaction().replace(R.id.ll_video, player).commitAllowingStateLoss();
    }

    public boolean isFullscreen() {
        return player != null && player.isFullscreen();
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            fragmentManager.beginTransaction().remove(player).commitAllowingStateLoss();
            player = null;
        }
    }
}
