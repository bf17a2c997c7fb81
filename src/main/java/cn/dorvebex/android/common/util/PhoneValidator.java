package cn.dorvebex.android.common.util;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks and conversions for user input: mobile numbers, emails, links, names and the
 * comma-joined lists kept in user fields.
 */
public class PhoneValidator {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Non-empty and not the text "null".
     */
    public static boolean isValid(String s) {
        return !isEmpty(s);
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobileNumber(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }

    public static boolean isMobile(String s) {
        return isMobileNumber(s);
    }

    public static boolean isValidMobile(String s) {
        return isMobileNumber(s);
    }

    public static boolean isValidPhone(String s) {
        return isMobileNumber(s);
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isValidEmail(String s) {
        return isEmail(s);
    }

    /**
     * An http or https link.
     */
    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean checkUrl(String url) {
        return isValidUrl(url);
    }

    public static boolean isValidLink(String url) {
        return isValidUrl(url);
    }

    /**
     * The query parameter of a link; null when the link or the parameter is missing.
     */
    public static String getQueryParam(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUrlParameter(String url, String key) {
        return getQueryParam(url, key);
    }

    /**
     * Digits only, at most 11.
     */
    public static String format(String mobile) {
        if (mobile == null) {
            return "";
        }
        String digits = mobile.replaceAll("\\D", "");
        return digits.length() > 11 ? digits.substring(0, 11) : digits;
    }

    /**
     * Keeps Chinese characters, letters, digits and the middle dot used in names.
     */
    public static String filterName(String name) {
        return name == null ? "" : name.replaceAll("[^\\u4e00-\\u9fa5a-zA-Z0-9·]", "");
    }

    /**
     * Drops white space and every character other than Chinese characters, letters and digits.
     */
    public static String sanitize(String s) {
        return s == null ? "" : s.replaceAll("[^\\u4e00-\\u9fa5a-zA-Z0-9]", "");
    }

    /**
     * Plain-text line breaks as html breaks, for text shown through html.
     */
    public static String convert(String text) {
        return text == null ? "" : text.replace("\r\n", "<br/>").replace("\n", "<br/>");
    }

    /**
     * The list as a JSON array text; parseTags reads it back.
     */
    public static String listToString(List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String s : list) {
                array.put(s);
            }
        }
        return array.toString();
    }

    public static List<String> parseTags(String json) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (Exception e) {
            // Not a JSON array: no tags.
        }
        return list;
    }

    /**
     * Items joined with ",".
     */
    public static String join(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }

    public static String joinAreas(List<String> list) {
        return join(list);
    }

    public static String joinList(List<String> list) {
        return join(list);
    }

    /**
     * A ","-joined text split back into its non-empty items.
     */
    public static List<String> stringToList(String s) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            for (String item : s.split(",")) {
                if (!TextUtils.isEmpty(item.trim())) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }

    public static List<String> splitAreas(String s) {
        return stringToList(s);
    }

    public static List<String> splitToList(String s) {
        return stringToList(s);
    }
}
