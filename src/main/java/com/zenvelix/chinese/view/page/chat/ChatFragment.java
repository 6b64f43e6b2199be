/*
 * Shows a course as a chat-style list of sentences that starts reading aloud as soon as it loads.
 * onCreate copies the course identifiers from the route intent and stores the level, category and
 * course ids in prefs. onCreateView builds the presenter and toolbar and registers a local
 * receiver for next_course_unlocked, which finishes the hosting activity. onViewCreated wires the
 * buttons and the list, then asks the presenter to load the course. The presenter answers through
 * showTitle and showMessages, and showMessages starts auto-reading. onPause stops playback, and
 * onDestroy unregisters the receiver.
 */
package com.zenvelix.chinese.view.page.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.ChatMessage;
import com.zenvelix.chinese.util.LocaleUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.courselist.jump.CourseJump;
import com.zenvelix.chinese.view.widget.CustomScrollView;
import com.zenvelix.chinese.view.widget.layoutmanager.CustomLinearLayoutManager;

import java.util.List;

public class ChatFragment extends BaseFragment implements ChatContract.ChatView {

  LinearLayoutManager layoutManager;
  private RecyclerView recyclerView;
  private ChatListAdapter adapter;
  private ImageView backButton;
  private Button continueButton;
  private TextView titleView;
  private CustomScrollView scrollView;
  private Handler handler; 
  private ChatPresenterImpl presenter;

  public int position;
  public String catName;
  public int levelId;
  public int catId;
  public int courseId;
  boolean isLastCourse;
  public String objId;
  public int hasTopic;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getRouteIntent() != null) {
      levelId = getRouteIntent().getIntExtra("level_id", 0);
      catId = getRouteIntent().getIntExtra("cat_id", 0);
      // Unlike the other ids, the course id falls back to 1 rather than 0 when the extra is
      // absent.
      courseId = getRouteIntent().getIntExtra("course_id", 1);
      catName = getRouteIntent().getStringExtra("cat_name");
      objId = getRouteIntent().getStringExtra("obj_id");
      position = getRouteIntent().getIntExtra("position", 0);
      isLastCourse = getRouteIntent().getBooleanExtra("isLastCourse",false);
      hasTopic = getRouteIntent().getIntExtra("has_topic",0);

      // Stores the ids of the course being opened under these three keys.
      PandaApplication.getPrefs().putInt("key_course_level_id", levelId);
      PandaApplication.getPrefs().putInt("key_course_cate_id", catId);
      PandaApplication.getPrefs().putInt("key_course_course_id", courseId);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    // Created here rather than in onViewCreated, which immediately calls loadCourse on it.
    presenter = new ChatPresenterImpl(this);
    handler = new Handler();
    View view = inflater.inflate(R.layout.fragment_chat, container, false);
    Toolbar toolbar = view.findViewById(R.id.toolbar);
    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

    //注册广播接收器
    LocalBroadcastManager.getInstance(view.getContext())
        .registerReceiver(receiver,
            new IntentFilter("next_course_unlocked"));

    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    titleView = view.findViewById(R.id.title_tv);
    backButton = view.findViewById(R.id.back_iv);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().onBackPressed();
      }
    });
    
    continueButton = view.findViewById(R.id.continue_btn);
    // Jump courses relabel the button as practice and, when it is tapped, route differently below.
    if (CourseJump.isJumpCourse(courseId)) {
      continueButton.setText(LocaleUtil.getLocalizedString(R.string.practice));
    }
    continueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Jump courses go to route 105 and carry obj_id. Other courses go to route 101 and carry
        // from_page_id 0 and has_topic. Both pass the level, category and course ids and
        // isLastCourse.
        if (CourseJump.isJumpCourse(courseId)) {
          Intent intent = new Intent();
          intent.putExtra("route_id", 105);
          intent.putExtra("level_id", levelId);
          intent.putExtra("cat_id",  catId);
          intent.putExtra("course_id", courseId);
          intent.putExtra("isLastCourse",isLastCourse);
          intent.putExtra("obj_id",objId);
          startActivity(intent);
          getActivity().overridePendingTransition(R.anim.window_in, R.anim.alpha_out);
        } else {
          Intent intent = new Intent();
          intent.putExtra("route_id", 101);
          intent.putExtra("level_id", levelId);
          intent.putExtra("cat_id", catId);
          intent.putExtra("course_id", courseId);
          intent.putExtra("isLastCourse",isLastCourse);
          intent.putExtra("from_page_id",0);
          intent.putExtra("has_topic",hasTopic);
          startActivity(intent);
          getActivity().overridePendingTransition(R.anim.window_in, R.anim.alpha_out);
        }
      }
    });

    scrollView = view.findViewById(R.id.content_csv);

    recyclerView = view.findViewById(R.id.chat_list_rv);

    adapter = new ChatListAdapter(getActivity());
    recyclerView.setAdapter(adapter);
    // Vertical and not reversed, so message 0 is at the top.
    layoutManager = new CustomLinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
    recyclerView.setLayoutManager(layoutManager);



    // Runs last because showMessages needs the adapter and the list already set up.
    presenter.loadCourse(levelId, catId, courseId);
  }

  @Override
  public void showMessages(List<ChatMessage> messages) {
    adapter.setMessages(messages);
    recyclerView.getChildCount();
    // Every delivery of messages starts auto-reading through the adapter.
    scrollToReading();
  }

  @Override
  public void showTitle(String title) {
    titleView.setText(title);
  }
  
  public void scrollToReading() {
    adapter.startAutoRead(recyclerView, scrollView);
  }


  @Override
  public void onResume() {
    super.onResume();

  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops any playing clip and removes the adapter's listener from the shared player, so
    // completions stop advancing auto-read.
    adapter.stopReading();
  }

  @Override
  public void onDestroy() {
    // Without a context the unregistration is skipped.
    if (getContext() != null) {
      LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }
    super.onDestroy();
  }

  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The broadcast can arrive after the fragment is detached, when getActivity returns null.
      final Activity activityR = getActivity();
      if (activityR != null) {
        activityR.finish();
      }

    }
  };



}
