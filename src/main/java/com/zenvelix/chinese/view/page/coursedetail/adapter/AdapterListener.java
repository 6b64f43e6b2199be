/*
 * Callbacks from the course-detail adapters for clicks, sound taps, and the end or failure of
 * playback.
 */
package com.zenvelix.chinese.view.page.coursedetail.adapter;

import android.view.View;

import com.zenvelix.chinese.view.widget.Sound;

public interface AdapterListener {
    boolean onSoundClick(Sound voiceIv);

    boolean onItemClick(View item, int position);

    void onPlayError();

    void onPlayDone();
}
