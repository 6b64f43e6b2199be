/*
 * Checks whether a course id is in a comma separated jump list read from Firebase Remote Config,
 * and starts a course zip download through the repository. CourseTopicFragment uses the check to
 * swap its back button for a next-course button and to flag topic detail screens.
 */
package com.zenvelix.chinese.view.page.courselist.jump;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.StringUtils;

public class CourseJump {
    /**
     * Same result as isInJumpList; the remote list is read again on every call.
     */
    public static boolean isJumpCourse(int couserId){
        if(isInJumpList(couserId)) return true;
        return false;
    }

    // The remote config holds a comma separated list of course ids; a negative id matches every course.
    public static boolean isInJumpList(int couserId){
        String courseIds = FirebaseRemoteConfig.getInstance().getString("a1_17_22_course_jump_list");

        if (!StringUtils.isEmpty(courseIds)) {
            String[] split = courseIds.split(",");
            if (split != null && split.length > 0) {
                for (int j = 0; j < split.length; j++) {
                    int courseID;
                    try {
                        courseID = Integer.parseInt(split[j]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // An entry that fails to parse, such as one with spaces, counts as 0, so
                        // it matches only course id 0.
                        courseID = 0;
                    }
                    if (courseID < 0 || courseID == couserId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void downloadCourse(int courseId,int levelId) {
        Repository.getInstance().downloadCourseZip("" + courseId, "" + levelId, null, null);
    }


}
