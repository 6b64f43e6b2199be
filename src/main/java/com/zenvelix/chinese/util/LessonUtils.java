package com.zenvelix.chinese.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.socks.library.KLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.data.adapter.StringTypeAdapterFactory;
import com.zenvelix.chinese.model.bean.bean2.CourseBean;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.model.bean.bean2.level.CategoryBean;
import com.zenvelix.chinese.model.bean.bean2.level.LevelBean;
import com.zenvelix.chinese.model.bean.wordcourse.WordCourseBean;
import com.zenvelix.chinese.util.Span.SpanUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类：在课程部分使用的方法
 */

public class LessonUtils {

    static List<String> stringList = new ArrayList<>();

    /**
     * Uses String.split, so fenge is a regular expression and trailing empty pieces are dropped:
     * "a,b,," with "," yields [a, b]. A null str throws.
     */
    public static ArrayList<String> splitToList(String str, String fenge) {
        ArrayList<String> list = new ArrayList<>();
        String[] strsplit = str.split(fenge);
        for (int i = 0; i < strsplit.length; i++) {
            list.add(strsplit[i]);
        }
        return list;
    }

    /**
     * 数组转成 list
     *
     * @param arr 数组
     * @return ArrayList 链表
     */
    public static ArrayList<String> toList(String[] arr) {
        ArrayList<String> list = new ArrayList<>();
        // A null array yields an empty list instead of throwing.
        for (int i = 0; arr != null && i < arr.length; i++) {
            list.add(arr[i]);
        }
        return list;
    }

    /**
     * 解析课程数据为 Java Bean
     */
    @Nullable
    public static CourseBean parseCourseBean(String jsonfile) {
        KLog.e("json file path: " + jsonfile);
        JsonReader jsonReader = null;
        try {
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory()).create();
            // A missing or unreadable file throws here and is caught below, so the method returns
            // null; callers must handle that null.
            FileInputStream is = new FileInputStream(jsonfile);
            InputStreamReader reader = new InputStreamReader(is);
            jsonReader = new JsonReader(reader);
            Type type = new TypeToken<CourseBean>() {
            }.getType();
            // The TypeToken carries the target type, and Gson reads straight from the stream
            // instead of loading the whole file into a string first.
            return gson.fromJson(jsonReader, type);
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e(e.getMessage());
        } finally {
            // Closing the JsonReader also closes the wrapped InputStreamReader and
            // FileInputStream; if opening the file failed, jsonReader is still null and there is
            // nothing to close.
            try {
                if (jsonReader != null)
                    jsonReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 解析课程数据为 Java Bean
     */
    @Nullable
    public static WordCourseBean parseWordCourseBean(String jsonfile) {
        KLog.e("json file path: " + jsonfile);
        JsonReader jsonReader = null;
        try {
            // Same steps as parseCourseBean with only the target type changed; a missing file or
            // malformed JSON ends in the null return below.
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory()).create();
            FileInputStream is = new FileInputStream(jsonfile);
            InputStreamReader reader = new InputStreamReader(is);
            jsonReader = new JsonReader(reader);
            Type type = new TypeToken<WordCourseBean>() {
            }.getType();
            return gson.fromJson(jsonReader, type);
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e(e.getMessage());
        } finally {
            try {
                if (jsonReader != null)
                    jsonReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 输入课本第几级、级内第几课，获取该课对应的文件路径
     */
    public static String lessonJsonPath(int levelNum, int lessonNum) {
        // The result is getFilesDirPath() followed by lessonNum, "/lesson", lessonNum and ".json";
        // for lessonNum 3 that is getFilesDirPath() + "3/lesson3.json".
        return PandaApplication.getFilesDirPath() + lessonNum + "/lesson" + lessonNum + ".json";
    }

    /**
     * 将 levelbean list 变成数据库对象
     */
    public static List<LevelTable> toLevelTables(List<LevelBean> beans) {
        List<LevelTable> tables = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            LevelBean levelBean = beans.get(i);
            // levelId and levelNum are unboxed through longValue, so a bean with a null id or
            // number throws NullPointerException; beans and every nested list must be non-null
            // too.
            LevelTable levelTable = new LevelTable(
                    Long.valueOf(levelBean.getLevelId().longValue()),
                    levelBean.getObjectId(),
                    Long.valueOf(levelBean.getLevelNum().longValue()),
                    levelBean.getLevelName(),
                    levelBean.getRemoteUnlocked());
            // Recurses one level down: each LevelTable receives its converted categories, which in
            // turn carry their converted courses, so one call builds the whole tree.
            levelTable.setCategoryList(toCategoryTables(levelBean.getCategoryList()));
            tables.add(levelTable);
        }
        return tables;
    }

    /**
     * 将 CategoryBean list 变成数据库对象
     */
    public static List<CategoryTable> toCategoryTables(List<CategoryBean> categoryBeanList) {
        List<CategoryTable> tables = new ArrayList<>();
        for (int i = 0; i < categoryBeanList.size(); i++) {
            CategoryBean bean = categoryBeanList.get(i);
            // categoryId is unboxed the same way and a null id throws; input order is kept, so
            // output tables line up index for index with the beans.
            CategoryTable table = new CategoryTable(
                    Long.valueOf(bean.getCategoryId().longValue()),
                    bean.getObjectId(),
                    bean.getCategoryName(),
                    bean.getCategoryLogoPath(),
                    bean.getDesc(),
                    bean.getCategoryPostCount(),
                    bean.getRemoteUnlocked(),
                    bean.getOrder());
            // Attaches this category's courses; a null course list makes toCourseTables throw.
            table.setCourseList(toCourseTables(bean.getCourseList()));
            tables.add(table);
        }
        return tables;
    }

    /**
     * 将 CourseBean list 变成数据库对象
     */
    public static List<CourseTable> toCourseTables(List<com.zenvelix.chinese.model.bean.bean2.level.CourseBean> courseBeanList) {
        List<CourseTable> tables = new ArrayList<>();
        for (int i = 0; i < courseBeanList.size(); i++) {
            // This CourseBean is the one in the level package, not the bean2 CourseBean imported
            // above, hence the fully qualified name.
            com.zenvelix.chinese.model.bean.bean2.level.CourseBean bean = courseBeanList.get(i);
            CourseTable table = new CourseTable(
                    Long.valueOf(bean.getCourseId().longValue()),
                    bean.getObjectId(),
                    bean.getCourseName(),
                    bean.getCourseDesc(),
                    bean.getCourseLogoPath(),
                    bean.getCourseSessionBg(),
                    bean.getCourseOrder(),
                    bean.getCoursePrice(),
                    bean.getCourseWords(),
                    bean.getCourseZipUrl(),
                    bean.getCourseZipMd5(),
                    bean.getRemoteUnlocked(),
                    bean.getStudyStatus(),
                    bean.getPracticeIds(),
                    bean.getHasTopic());
            tables.add(table);
        }
        return tables;
    }

    /**
     * 将json格式字符串中的unicode编码字符串转换成中文
     * <p>
     * 例如： \\u4eb2 -> 亲
     */
    public static String decodeUnicodeEscapes(String utfstring) {
        int len = utfstring.length();
        // Matches a backslash, the letter u and one to four hex digits; the quantifier is greedy,
        // so four digits are taken when present.
        Pattern pattern = Pattern.compile("\\\\u[a-f0-9A-F]{1,4}");  // 例如 \\u4eb2
        Matcher m = pattern.matcher(utfstring);
        StringBuffer sb = new StringBuffer();

        int ed;
        int st = 0;
        while (m.find()) {
            String searcheds = m.group();  // 找到了 \\u4eb2 字符串
            String unicodes = decodeUnicodeSequence(searcheds);  // utf-16 中文字符
            ed = utfstring.indexOf(searcheds, st);

            sb.append(utfstring.substring(st, ed));
            sb.append(unicodes);
            st = ed + searcheds.length();
        }
        // Appends whatever follows the last match, or the whole input when nothing matched.
        sb.append(utfstring.substring(st, len));

        return sb.toString();
    }

    /**
     * 将unicode编码字符串转换成中文
     */
    public static String decodeUnicodeSequence(String s) {
        StringBuffer sb = new StringBuffer();
        String[] hex = s.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            int mid = Integer.parseInt(hex[i], 16);  // 2字节十六进制unicode转10进制
            // The cast keeps the low 16 bits, which holds any value of up to four hex digits.
            sb.append((char) mid);
        }
        return sb.toString();
    }

    /**
     * 在 SpannableStringBuilder 后面增加副标题
     */
    public static SpannableStringBuilder appendSubtitle(Context context, SpannableStringBuilder ssb, String subtitle) {
        // A null builder yields a new empty builder, not one holding the subtitle.
        if (ssb == null)
            return new SpannableStringBuilder("");
        if (!StringUtils.isEmpty(subtitle)) {
            // The leading space separates the subtitle from the existing text and falls inside the
            // styled span.
            String subTxt = new StringBuilder()
                    .append(" ")
                    .append(DateUtils.formatDateString(subtitle))
                    .toString();

            // Span bounds are taken before appending: with ssb "Hi" (length 2) and subTxt " ab"
            // (length 3), st is 2 and ed is 5.
            int st = ssb.length();
            int ed = st + subTxt.length();
            ssb.append(subTxt);
            SpanUtils.setAbsoluteSize(ssb, st, ed, 12, true);
            SpanUtils.setForegroundColor(ssb, st, ed, context.getResources().getColor(R.color.qa_time_color));
        }
        return ssb;
    }

    public static void removeHint(View view) {
        if (view == null)
            return;
        // The hint is found among the parent's views by the fixed id that addHint assigns; nothing
        // happens when the view, its parent or the hint is absent.
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg == null)
            return;

        View tv = vg.findViewById(238492344);
        if (tv == null)
            return;

        vg.removeView(tv);
    }

    public static boolean addHint(Context context, String hint, View categoryView) {
        // Returns false when there is no hint text, no parent, or categoryView is not a child of
        // that parent. Returns true when a hint is added, or when a view with the fixed id already
        // exists, whose text is then left unchanged.
        if (StringUtils.isEmpty(hint))
            return false;
        // categoryView must be non-null; only its parent is checked.
        ViewGroup vg = (ViewGroup) categoryView.getParent();
        if (vg == null)
            return false;

        if (vg.findViewById(238492344) != null)
            return true;

        int categoryIdx = vg.indexOfChild(categoryView);
        if (categoryIdx < 0)
            return false;

        TextView textView = new TextView(context);
        textView.setId(238492344);
        textView.setText(DateUtils.formatDateString(hint));
        textView.setTextColor(context.getResources().getColor(R.color.qa_time_color));
        textView.setTextSize(12.0F);

        // 4 dp of top padding, converted to pixels, separates the hint from the view above it.
        textView.setPadding(0, DensityUtil.dpToPx(context, 4.0F), 0, 0);
        // Inserting at categoryIdx + 1 places the hint directly after categoryView among its
        // siblings.
        vg.addView(textView, categoryIdx + 1);
        return true;
    }

    /**
     * 用从左到右覆盖控制字符包裹文本
     */
    public static String wrapLeftToRight(String text) {
        if (text == null)
            return null;
        // U+202D opens a left-to-right override and U+202C pops it, so the override ends with the
        // text. A null input returns null.
        return "\u202d" + text + "\u202c";
    }

    /**
     * 读文件到String
     */
    public static String readFileToString(String filename) {

        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            FileInputStream fis = new FileInputStream(filename);
            br = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            // readLine strips line terminators, so lines are joined with nothing between them: a
            // file holding "ab" and "cd" on two lines yields "abcd".
            while ((line = br.readLine()) != null)
                sb.append(line);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // After an IOException the text read so far is returned, an empty string if opening
        // failed; the result is never null.
        return sb.toString();
    }
}
