/*
 * Maps the user's content text-size setting, stored as a Chinese label, to a font size, and
 * converts between those labels and levels 1 to 5.
 */
package cn.dorvebex.android.common.util;

/**
 * 正文文字大小
 */

public class TextSizeUtil {
    // 正文文字大小
    private static final String PREF_USER_CONTEXT_TEXT_SIZE = "user_content_text_size";

    // 获取正文字号大小
    public static float getContentTextSize() {
        float textSize;

        // A missing setting reads as "中". The five known labels give 14, 16, 18, 20 or 22 in steps
        // of 2, and any other stored text also gives 16.
        switch (PrefsHolder.settingPrefs.getString(PREF_USER_CONTEXT_TEXT_SIZE, "中")) {
            case "小":
                textSize = 14.0f;
                break;
            case "中":
                textSize = 16.0f;
                break;
            case "大":
                textSize = 18.0f;
                break;
            case "超大":
                textSize = 20.0f;
                break;
            case "巨大":
                textSize = 22.0f;
                break;
            default:
                textSize = 16.0f;
                break;
        }

        return textSize;
    }


    public static int textSizeToLevel(String oldSize) {
        int newSize;

        // A null label throws NullPointerException from the String switch, and an unknown label
        // maps to level 2, the same as "中".
        switch (oldSize) {
            case "小":
                newSize = 1;
                break;
            case "中":
                newSize = 2;
                break;
            case "大":
                newSize = 3;
                break;
            case "超大":
                newSize = 4;
                break;
            case "巨大":
                newSize = 5;
                break;
            default:
                newSize = 2;
                break;
        }

        return newSize;
    }

    public static String levelToTextSize(int level){
        String size;
        // This is the inverse of textSizeToLevel for 1 to 5, so level 3 gives "大", which maps back
        // to 3. Any other level gives "中".
        switch (level){
            case 1:
                size="小";
                break;
            case 2:
                size="中";
                break;
            case 3:
                size="大";
                break;
            case 4:
                size="超大";
                break;
            case 5:
                size="巨大";
                break;
            default:
                size="中";
        }
        return size;
    }
}
