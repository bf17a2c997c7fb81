/*
 * Null-tolerant string checks and edits: emptiness tests on TextUtils, HTML sanitising with Jsoup,
 * checks for http(s) links and Chinese text, and date checks through DateUtil2. It also forwards
 * to PhoneValidator and commons-lang3 under local names.
 */
package cn.dorvebex.android.common.util;

import android.text.TextUtils;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * 只保留可显示的 html（去掉脚本等），null 视为空串
     */
    public static String sanitize(String html) {
        // Null and empty input both return an empty string at once, so Jsoup never receives null.
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        // The relaxed safelist keeps common formatting, links, images and tables, and drops
        // scripts and any tag outside the list.
        return Jsoup.clean(html, Safelist.relaxed());
    }

    /**
     * 有 http(s) 地址的附件才可下载
     */
    public static boolean isDownloadable(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    // Names other callers use for the same checks.
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean hasValue(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Not null and not only white space.
     */
    public static boolean hasText(String s) {
        // Unlike hasValue, white space counts as empty here: "  " gives true from hasValue but
        // false from hasText.
        return org.apache.commons.lang3.StringUtils.isNotBlank(s);
    }

    public static boolean isEmail(String s) {
        return PhoneValidator.isEmail(s);
    }

    public static boolean isMobile(String s) {
        return PhoneValidator.isMobileNumber(s);
    }

    public static String filterName(String s) {
        return PhoneValidator.filterName(s);
    }

    /**
     * Calls the same PhoneValidator.filterName as filterName, so the two methods always return the
     * same result.
     */
    public static String filterInput(String s) {
        return PhoneValidator.filterName(s);
    }

    /**
     * A date in yyyy-MM-dd HH:mm:ss or yyyy-MM-dd form.
     */
    public static boolean isValidDate(String s) {
        // Tries the 24-hour pattern first, then the date-only one. A null from parse2 counts as no
        // match, so passing either form is enough.
        return !TextUtils.isEmpty(s)
                && (DateUtil2.parse2(s, DateUtil2.DateFormat_24) != null || DateUtil2.parse2(s, "yyyy-MM-dd") != null);
    }

    /**
     * Whether the text has a Chinese character.
     */
    public static boolean hasChinese(String s) {
        // (?s) lets . cross line breaks, so one character from the class anywhere in multi-line
        // text is enough; "abc中" gives true.
        return s != null && s.matches("(?s).*[\\u4e00-\\u9fa5].*");
    }

    public static boolean isChinese(String s) {
        return hasChinese(s);
    }

    // Text helpers as in commons-lang3.
    public static int length(CharSequence s) {
        // These forward to commons-lang3, which handles null: length(null) is 0, and left, right,
        // substring and the pads return null for a null string.
        return org.apache.commons.lang3.StringUtils.length(s);
    }

    public static int indexOf(CharSequence s, CharSequence search) {
        return org.apache.commons.lang3.StringUtils.indexOf(s, search);
    }

    public static String left(String s, int len) {
        return org.apache.commons.lang3.StringUtils.left(s, len);
    }

    public static String right(String s, int len) {
        return org.apache.commons.lang3.StringUtils.right(s, len);
    }

    public static String substring(String s, int start, int end) {
        return org.apache.commons.lang3.StringUtils.substring(s, start, end);
    }

    public static String leftPad(String s, int size, String padStr) {
        return org.apache.commons.lang3.StringUtils.leftPad(s, size, padStr);
    }

    public static String rightPad(String s, int size, String padStr) {
        return org.apache.commons.lang3.StringUtils.rightPad(s, size, padStr);
    }

    public static String removeStart(String s, String remove) {
        return org.apache.commons.lang3.StringUtils.removeStart(s, remove);
    }
}
