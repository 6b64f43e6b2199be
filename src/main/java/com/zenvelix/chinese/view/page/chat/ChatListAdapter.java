/*
 * Displays chat messages as alternating left and right bubbles and reads them aloud through the
 * shared AudioUtil player. startAutoRead turns on autoPlay and calls readNext, which plays the
 * message at readingIndex and highlights it. Each playback completion advances the index and reads
 * the next message until the list runs out. Tapping a bubble switches auto-reading off and plays
 * only that message. readingPosition marks the highlighted row for onBindViewHolder, and
 * highlightReading rebinds every row and, while auto-reading, scrolls the outer scroll view.
 */
package com.zenvelix.chinese.view.page.chat;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.ChatMessage;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.LessonUtils;
import com.zenvelix.chinese.view.widget.CChPyTextView;

import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter {


  private Context context;
  private LayoutInflater inflater;
  private List<ChatMessage> messages;
  /**
   * -1 means no row is highlighted.
   */
  private int readingPosition = -1;
  private boolean reading;
  private Handler handler = new Handler();
  RecyclerView recyclerView;
  ScrollView scrollView;
  AudioUtil player;
  /**
   * Only ever incremented here, so a second startAutoRead resumes from the current index instead
   * of the first message.
   */
  private int readingIndex = 0;
  boolean autoPlay = false;

  public ChatListAdapter(@NonNull Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    reading = false;

    player = AudioUtil.getInstance();
    // The player is a shared instance, so this replaces any listener set before; stopReading
    // clears it.
    player.setPlayListener(new AudioUtil.PlaybackListener() {
      @Override
      public void onComplete() {
        reading = false;
        com.socks.library.KLog.e("onSpeechFinish allVoice:" + autoPlay + ";mReading:" + readingIndex);
        // onError does not advance the index, so a failed clip ends auto-reading.
        if (autoPlay) {
          readingIndex++;
          readNext();
        }
      }

      @Override
      public void onError() {
        reading = false;
        com.socks.library.KLog.e("------ 读课程出错");
      }
    });
  }


  public void startAutoRead(RecyclerView recyclerView, ScrollView scrollView) {
    this.autoPlay = true;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    readNext();

  }

  public void readNext() {
    com.socks.library.KLog.e("readNextPosition");
    // Requires setMessages to have run first, because messages is dereferenced here; reaching the
    // end turns autoPlay off.
    if (readingIndex < messages.size()) {
      reading = true;
      player.playWithSpeed(messages.get(readingIndex).getAudioPath());
      highlightReading(readingIndex);
      com.socks.library.KLog.e(
          "读音:【" + readingIndex + "】:" + messages.get(readingIndex).getChinese());
    } else {
      autoPlay = false;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    com.socks.library.KLog.e("onCreateViewHolder");
    View view;
    // Parity from getItemViewType: even positions inflate the left layout, odd ones the right.
    if (viewType == ChatViewType.LEFT) {
      view = inflater.inflate(R.layout.item_chat_left, parent, false);
    } else {
      view = inflater.inflate(R.layout.item_chat_right, parent, false);

    }
    return new MessageViewHolder(view);
  }

  @Override

  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    MessageViewHolder chatHolder = (MessageViewHolder) holder;
    com.socks.library.KLog.e("onBindViewHolder,mReadingPosition:" + readingPosition);

    // Any failure while binding or styling a row is only printed.
    try {
      chatHolder.bind(messages.get(position), position);
      com.socks.library.KLog.e(
          "onBindViewHolder,mDatas.get(position):" + messages.get(position)
              .getChinese());

      // The focused or normal background follows the same parity as the layout; for example, with
      // readingPosition 3 the row at 3 gets the right focus background.
      if (readingPosition == position) {
        if (position % 2 == 0) {
          chatHolder.contentLayout.setBackgroundResource(R.drawable.bg_chat_left_focus);
        } else {
          chatHolder.contentLayout.setBackgroundResource(R.drawable.bg_chat_right_focus);

        }
      } else {
        if (position % 2 == 0) {
          chatHolder.contentLayout.setBackgroundResource(R.drawable.bg_chat_left_normal);
        } else {
          chatHolder.contentLayout.setBackgroundResource(R.drawable.bg_chat_right_normal);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  class MessageViewHolder extends RecyclerView.ViewHolder {

    TextView enText;
    CChPyTextView chpyText;
    public LinearLayout contentLayout;
    int position;

    public MessageViewHolder(View itemView) {
      super(itemView);
      com.socks.library.KLog.d("itemView" + itemView.getClass().getName());
      // Stores the holder on its item view under the chinese_tv id as the key.
      itemView.setTag(R.id.chinese_tv, this);
      enText = itemView.findViewById(R.id.en_tv);
      chpyText = itemView.findViewById(R.id.chpy_tv);
      contentLayout = itemView.findViewById(R.id.content_ll);
    }

    public MessageViewHolder bind(ChatMessage data, int position) throws Exception {
      // Rebuilt on each bind, so the click plays the message and position from the latest bind.
      contentLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A tap ends auto-reading, so the completion of this clip does not move on to the next
          // message.
          autoPlay = false;
          if (reading) {
            player.stopPlayback();
            reading = false;
          }
          reading = true;
          highlightReading(position);
          // Uses play rather than the playWithSpeed call that auto-reading uses.
          AudioUtil.getInstance().play(data.getAudioPath());
        }
      });
      enText.setText(data.getEnglish());

      // Chinese and pinyin are split on "/" into parallel lists for the two-line text view.
      chpyText.setTexts(LessonUtils.splitToList(messages.get(position).getComposeCn(),"/")
          , LessonUtils.splitToList(messages.get(position).getComposePy(),"/"));
      this.position = position;

      return this;
    }


  }

  @Override
  public int getItemCount() {
    return messages == null ? 0 : messages.size();
  }

  @Override
  public int getItemViewType(int position) {
    if (position % 2 == 0) {
      return ChatViewType.LEFT;
    } else {
      return ChatViewType.RIGHT;
    }
  }


  public void setMessages(List<ChatMessage> messages) {
    this.messages = messages;
    notifyDataSetChanged();
  }

  public void highlightReading(int position) {
    readingPosition = position;
    com.socks.library.KLog.e("changeBackground:mReadingPosition:" + readingPosition);
    try {
      // Rebinds every row so the highlight moves. While auto-reading, the outer scroll view
      // scrolls to the top of the child at this index, but only for positions 1 and up.
      Runnable updateView = new Runnable() {
        @Override
        public void run() {
          notifyDataSetChanged();
          if (autoPlay) {
            if (position >= 1) {
              scrollView.smoothScrollTo(scrollView.getLeft(),
                  recyclerView.getChildAt(position).getTop());
            }
          }

        }
      };
      // The runnable goes through the handler, which was created with the adapter, so the view
      // update runs on that handler's thread and not on the new thread.
      new Thread() {
        public void run() {
          handler.post(updateView);
        }
      }.start();
    } catch (Exception e) {
      com.socks.library.KLog.e(e.getMessage());
    }

  }

  public void stopReading() {
    if (reading) {
      player.stopPlayback();
      reading = false;
    }
    // With the listener gone, later completions no longer advance auto-reading.
    player.setPlayListener(null);
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);

  }
}
