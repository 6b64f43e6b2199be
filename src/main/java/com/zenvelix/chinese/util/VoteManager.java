/*
 * Decides when to ask the user to rate the app, using counters of user actions kept in the app's
 * PreferenceStore and limits read from Firebase Remote Config. recordVoteAction bumps the counter
 * for a trigger. shouldShowVote first runs isVoteSuppressed, which applies global gates: OS level,
 * the opt-out flag, one day after install, and daily and weekly caps. It then shows the prompt
 * when the trigger's counter is a multiple of its configured frequency, and updates the
 * per-trigger, daily, weekly and total show records those gates read back. The opt-out flag
 * written by disableVotePrompt or neverShowVote suppresses every later prompt.
 */
package com.zenvelix.chinese.util;

import android.os.Build;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenvelix.chinese.PandaApplication;

/**
 * 评分控制类
 */
public class VoteManager {

    /**
     * Each trigger has its own action counter plus last-show date and times keys; a new constant
     * needs a case in both switches, or its actions count nothing and its checks keep a frequency
     * of 1 with a zero counter, which never shows.
     */
    public enum VoteTrigger {
        TOPIC,      // 专栏
        QA_DETAIL,  // 答疑
        COURSE,     // 课程
        DICT_LIKE,   // 字典
        FOLLOW,     // 关注
        QA_LIKE,        //问答点赞
        QA_ANSWERED,    //回答别人问题的
    }

    /**
     * Event发生时调用，累计对应触发点的次数
     */
    public static void recordVoteAction (VoteTrigger trigger) {
        // With no preference store available the action is dropped rather than counted.
        PreferenceStore prefs = PandaApplication.getPrefs();
        if (prefs == null) {
            return;
        }

        switch (trigger) {
            case TOPIC:
                // 打开应用内专栏
                int topicTimes = prefs.getInt("vote_topic_detail_times");
                topicTimes++;
                prefs.putInt("vote_topic_detail_times", topicTimes);
                break;
            case COURSE:
                // 完成一次课程学习
                int courseTimes = prefs.getInt("vote_course_finish_times");
                courseTimes++;
                prefs.putInt("vote_course_finish_times", courseTimes);
                break;
            case QA_DETAIL:
                // 打开应用内问答
                int qaTimes = prefs.getInt("vote_qa_view_times");
                qaTimes++;
                prefs.putInt("vote_qa_view_times", qaTimes);
                break;
            case QA_LIKE:
                // 给了一次问答赞
                int qaLikeTimes = prefs.getInt("vote_qa_like_times");
                qaLikeTimes++;
                prefs.putInt("vote_qa_like_times", qaLikeTimes);
                break;
            case QA_ANSWERED:
                // 回答别人的问题
                int qaAnsweredTimes = prefs.getInt("vote_qa_answered_times");
                qaAnsweredTimes++;
                prefs.putInt("vote_qa_answered_times", qaAnsweredTimes);
                break;
            case FOLLOW:
                // 关注
                int followTimes = prefs.getInt("vote_follow_times");
                followTimes++;
                prefs.putInt("vote_follow_times", followTimes);
                break;
            // DICT_LIKE is the last case, so its missing break cannot fall through into another
            // counter.
            case DICT_LIKE:
                // 字典“相关词汇”
                int dictLikeTimes = prefs.getInt("vote_dict_like_times");
                dictLikeTimes++;
                prefs.putInt("vote_dict_like_times", dictLikeTimes);
        }
    }

    /**
     * 是否需要显示评分对话框
     * Dialog show的时候调用
     * @param trigger   弹出评分问题的触发时机
     * @return          是否需要弹出
     */
    public static boolean shouldShowVote (VoteTrigger trigger) {
        // 抑制了评分
        if (isVoteSuppressed()) {
            // Any global gate from isVoteSuppressed ends the check before anything is written
            // here; on the very first call that method also stores the install time.
            return false;
        }

        PreferenceStore prefs = PandaApplication.getPrefs();
        if (prefs == null) {
            return false;
        }

        long showFrequency = 1;
        String lastShowDate = "";
        int lastShowTimes = 0;
        String preferenceDateKey = "";
        String preferenceTimesKey = "";
        int times = 0;
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Each case reads the same values under the trigger's own keys: the configured frequency,
        // the action count kept by recordVoteAction, and the date and count of this trigger's last
        // show, plus the key names used to write them back.
        switch (trigger) {
            case TOPIC:
                showFrequency = mFirebaseRemoteConfig.getLong("a1_17_16_vote_topic_frequency");
                // 本次会显示的vote key
                times = prefs.getInt("vote_topic_detail_times");
                preferenceDateKey = "vote_topic_last_show_date";
                preferenceTimesKey = "vote_topic_last_show_times";
                // 上次显示的vote数据
                lastShowDate = prefs.getString("vote_topic_last_show_date");
                lastShowTimes = prefs.getInt("vote_topic_last_show_times");
                break;
            case COURSE:
                showFrequency = mFirebaseRemoteConfig.getLong("a1_17_16_vote_course_frequency");
                // 本次会显示的vote key
                times = prefs.getInt("vote_course_finish_times");
                preferenceDateKey = "vote_course_last_show_date";
                preferenceTimesKey = "vote_course_last_show_times";
                // 上次显示的vote数据
                lastShowDate = prefs.getString("vote_course_last_show_date");
                lastShowTimes = prefs.getInt("vote_course_last_show_times");
                break;
            case QA_DETAIL:
                showFrequency = mFirebaseRemoteConfig.getLong("a1_17_16_vote_qa_view_frequency");
                // 本次会显示的vote key
                times = prefs.getInt("vote_qa_view_times");
                preferenceDateKey = "vote_qa_view_last_show_date";
                preferenceTimesKey = "vote_qa_view_last_show_times";
                // 上次显示的vote数据
                lastShowDate = prefs.getString("vote_qa_view_last_show_date");
                lastShowTimes = prefs.getInt("vote_qa_view_last_show_times");
                break;
            case QA_LIKE:
                showFrequency = mFirebaseRemoteConfig.getLong("a1_17_16_vote_qa_like_frequency");
                // 本次会显示的vote key
                times = prefs.getInt("vote_qa_like_times");
                preferenceDateKey = "vote_qa_like_last_show_date";
                preferenceTimesKey = "vote_qa_like_last_show_times";
                // 上次显示的vote数据
                lastShowDate = prefs.getString("vote_qa_like_last_show_date");
                lastShowTimes = prefs.getInt("vote_qa_like_last_show_times");
                break;
            case QA_ANSWERED:
                showFrequency = mFirebaseRemoteConfig.getLong("a1_17_16_vote_qa_answered_frequency");
                // 本次会显示的vote key
                times = prefs.getInt("vote_qa_answered_times");
                preferenceDateKey = "vote_qa_answered_last_show_date";
                preferenceTimesKey = "vote_qa_answered_last_show_times";
                // 上次显示的vote数据
                lastShowDate = prefs.getString("vote_qa_answered_last_show_date");
                lastShowTimes = prefs.getInt("vote_qa_answered_last_show_times");
                break;
            case FOLLOW:
                showFrequency = mFirebaseRemoteConfig.getLong("a1_17_16_vote_follow_frequency");
                // 本次会显示的vote key
                times = prefs.getInt("vote_follow_times");
                preferenceDateKey = "vote_follow_last_show_date";
                preferenceTimesKey = "vote_follow_last_show_times";
                // 上次显示的vote数据
                lastShowDate = prefs.getString("vote_follow_last_show_date");
                lastShowTimes = prefs.getInt("vote_follow_last_show_times");
                break;
            case DICT_LIKE:
                showFrequency = mFirebaseRemoteConfig.getLong("a1_17_16_vote_dict_like_frequency");
                // 本次会显示的vote key
                times = prefs.getInt("vote_dict_like_times");
                preferenceDateKey = "vote_dict_like_last_show_date";
                preferenceTimesKey = "vote_dict_like_last_show_times";
                // 上次显示的vote数据
                lastShowDate = prefs.getString("vote_dict_like_last_show_date");
                lastShowTimes = prefs.getInt("vote_dict_like_last_show_times");
                break;
        }

        // 全局的每日显示记录
        String today = DateUtil.getDateAfterDays(0);
        // These global records are shared by all triggers and are read again by isVoteSuppressed
        // to enforce the daily cap.
        String lastDate = prefs.getString("vote_last_show_date");
        int lastDayShowTimes = prefs.getInt("vote_day_show_times");
        boolean canShow = false;

        // 按照规则显示Vote
        if (showFrequency != 0 && times > 0) {
            // A frequency of 0 disables the trigger and is excluded first, since a long remainder
            // by zero would throw ArithmeticException; otherwise every multiple shows, e.g. with
            // frequency 3 the counts 3, 6 and 9 qualify and 7 does not, and a zero count never
            // shows.
            if (times % showFrequency == 0) {
                // 能显示
                canShow = true;

                // 更新显示时间和次数
                if (!today.equals(lastShowDate)) {
                    // First show of this trigger today: its date and count restart at today and 1,
                    // so a second call on the same day finds lastShowTimes of 1 and lands in the
                    // final else.
                    prefs.putString(preferenceDateKey, today);
                    prefs.putInt(preferenceTimesKey, 1);

                    // 每日统计
                    if (today.equals(lastDate)) {
                        // The daily count continues only if some trigger already showed today;
                        // otherwise it restarts at 1 and the global date moves to today.
                        lastDayShowTimes++;
                        prefs.putInt("vote_day_show_times", lastDayShowTimes);
                    } else {
                        prefs.putInt("vote_day_show_times", 1);
                        prefs.putString("vote_last_show_date", today);
                    }

                    // 每周统计
                    int week = prefs.getInt("vote_last_show_week", 0);
                    Long installTime = prefs.getLong("vote_install_time");
                    // The week index counts whole 604,800,000 ms weeks since the recorded install
                    // time, e.g. 10 days after install gives 1; a new index restarts the weekly
                    // count at 1, and the same index adds one.
                    int week_local = (int) ((System.currentTimeMillis() - installTime)/ (7 * 24 * 60 * 60 * 1000));

                    if (week_local != week) {
                        prefs.putInt("vote_last_show_week", week_local);
                        prefs.putInt("vote_last_week_show_times", 1);
                    } else {
                        int weekShowTimes = prefs.getInt("vote_last_week_show_times");
                        weekShowTimes ++;
                        prefs.putInt("vote_last_week_show_times", weekShowTimes);
                    }
                } else if (lastShowTimes < 1) {
                    // 同一天，该key当天的显示次数还未达到上限
                    lastShowTimes++;
                    // Reached only when the trigger's date is today but its stored count is below
                    // 1; the trigger, daily and weekly counts each grow by one without any date or
                    // week reset.
                    prefs.putInt(preferenceTimesKey, lastShowTimes);

                    lastDayShowTimes++;
                    prefs.putInt("vote_day_show_times", lastDayShowTimes);

                    // 每周统计
                    int weekShowTimes = prefs.getInt("vote_last_week_show_times");
                    weekShowTimes ++;
                    prefs.putInt("vote_last_week_show_times", weekShowTimes);
                } else {
                    // 一个key 当天已显示过
                    canShow = false;
                }
            }
        }

        // pf_count totals every positive answer across all triggers and is the value
        // getPromptCount returns.
        if (canShow) {
            // 累计显示次数
            int count = prefs.getInt("pf_count", 0);
            count++;
            prefs.putInt("pf_count", count);
        }
        // Records are written during the check itself, so each true result counts as a show
        // whether or not the caller then displays the dialog.
        return canShow;
    }

    private static boolean isVoteSuppressed() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Checks run in order and the first one that applies suppresses the prompt; this one
        // compares SDK_INT with a Remote Config minimum before any preference is read.
        if (Build.VERSION.SDK_INT < mFirebaseRemoteConfig.getLong("a1_17_16_vote_min_os_version")) {
            // 系统版本低于配置的最低版本
            return true;
        }

        PreferenceStore prefs = PandaApplication.getPrefs();
        if (prefs == null) {
            return true;
        }

        boolean neverShow = prefs.getBoolean("pf_never", false);
        if (neverShow) {
            // 从来不显示
            return true;
        }

        Long installTime = prefs.getLong("vote_install_time");
        // A zero install time means no record exists yet: the current time is stored and this call
        // suppresses, so the one-day wait below starts from the first check rather than from the
        // real install.
        if (installTime == 0) {
            // 第一次进入，记录安装时间，并且推迟显示
            prefs.putLong("vote_install_time", System.currentTimeMillis());
            return true;
        }

        long diff = System.currentTimeMillis() - installTime;
        // Whole days since that record; e.g. 23 hours gives 0 and keeps suppressing, while 25
        // hours gives 1 and passes.
        if (diff / (24 * 60 * 60 * 1000) < 1) {
            // 安装一天内不提示
            return true;
        }

        // 检查每日/周显示次数，限制次数
        String lastGlobalShowDate = prefs.getString("vote_last_show_date");
        int dayShowTimes = prefs.getInt("vote_day_show_times");
        String today = DateUtil.getDateAfterDays(0);

        // The daily cap applies only when the shared last-show date is today; on a new day the old
        // count is ignored until shouldShowVote resets it.
        if (lastGlobalShowDate.equals(today)) {
            // 今天已经有显示过
            if (dayShowTimes >= mFirebaseRemoteConfig.getLong("a1_17_16_vote_daily_times")) {
                return true;
            }
        }

        // 周显示
        int weekShowTimes = prefs.getInt("vote_last_week_show_times", 0);
        // The same whole-week index that shouldShowVote computes, compared with the week stored at
        // the last show.
        long week = (System.currentTimeMillis() - installTime)/ (7 * 24 * 60 * 60 * 1000);
        int lastWeek = prefs.getInt("vote_last_show_week");

        // In week 0 the first-week limit is applied to the weekly count without checking the
        // stored week.
        if (week == 0) {
            // 安装后第一周
            return weekShowTimes >= mFirebaseRemoteConfig.getLong("a1_17_16_vote_first_week_show");
        }

        // In a later week the weekly limit applies only if the last show happened in this same
        // week; a count left over from an earlier week is stale, so nothing is suppressed.
        if (week == lastWeek) {
            // 本周
            return weekShowTimes >= mFirebaseRemoteConfig.getLong("a1_17_16_vote_weekly_times");
        } else {
            // 以前记录过，但是不是本周
            return false;
        }
    }

    /**
     * 不再提示的时候调用
     */
    public static void disableVotePrompt() {
        // Sets the same flag as neverShowVote; once it is stored, isVoteSuppressed returns true on
        // every later check.
        PandaApplication.getPrefs().putBoolean("pf_never", true);
    }

    /**
     * 不再显示评分
     */
    public static void neverShowVote() {
        PandaApplication.getPrefs().putBoolean("pf_never", true);
    }

    /**
     * 获取vote show的次数
     */
    public static int getPromptCount() {
        // Counts the true results of shouldShowVote, giving 0 when none has been recorded.
        return PandaApplication.getPrefs().getInt("pf_count", 0);
    }
}
