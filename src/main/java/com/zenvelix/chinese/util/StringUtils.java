package com.zenvelix.chinese.util;

import java.util.List;

/**
 * Null-safe string helpers. The join family concatenates practice answer pieces, which are
 * compared and spoken without separators.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * True for a non-empty run of ASCII digits, e.g. "123"; "", "12a" and null are not numeric.
     */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("[0-9]+");
    }

    /**
     * Joins with no separator; null parts are skipped and a null array gives "".
     */
    public static String join(String[] parts) {
        return join(parts, "", false);
    }

    public static String join(List<String> parts) {
        return parts == null ? "" : join(parts.toArray(new String[0]));
    }

    /**
     * Puts separator between the parts, and after the last one too when trailing is set, e.g.
     * ["hello", "hi"] with "; " gives "hello; hi".
     */
    public static String join(String[] parts, String separator, boolean trailing) {
        StringBuilder sb = new StringBuilder();
        boolean any = false;
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] == null) continue;
                if (any) sb.append(separator);
                sb.append(parts[i]);
                any = true;
            }
            if (trailing && any) sb.append(separator);
        }
        return sb.toString();
    }

    /**
     * The answer as shown in the result popup: trimmed, alternatives written "a/b" without spaces
     * around the slash. Null stays null.
     */
    public static String formatAnswer(String answer) {
        return answer == null ? null : answer.trim().replaceAll("\\s*/\\s*", "/");
    }

    /**
     * Pinyin syllables separated by spaces; a null array (correct answers) gives "".
     */
    public static String formatAnswerPy(String[] pinyin) {
        return join(pinyin, " ", false).trim();
    }

    /**
     * Counts up to 999 as they are, larger ones in thousands with one decimal, e.g. 1234 gives
     * "1.2k" and 25000 gives "25k".
     */
    public static String formatCount(int count) {
        if (count < 1000) return String.valueOf(count);
        String k = String.format(java.util.Locale.US, "%.1f", count / 1000f);
        return (k.endsWith(".0") ? k.substring(0, k.length() - 2) : k) + "k";
    }

    /**
     * Form-style key of the index-th entry, e.g. (2, "timezone") gives "timezone[2]".
     */
    public static String indexedKey(int index, String key) {
        return key + "[" + index + "]";
    }
}
