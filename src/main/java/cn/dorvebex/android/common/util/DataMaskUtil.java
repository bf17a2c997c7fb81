/*
 * Masks an email address or phone number for display by keeping a few characters and replacing the
 * rest with '*'. Blank input returns "".
 */
package cn.dorvebex.android.common.util;

import cn.dorvebex.android.common.util.StringUtils;

public class DataMaskUtil {
    /**
     * 邮箱脱敏
     */
    public static String maskEmail(String string) {
        if (StringUtils.hasText(string)){
            int index = StringUtils.indexOf((CharSequence) string, (CharSequence) "@");
            // An "@" at index 0 or 1, or not found, returns the address unchanged. Otherwise the
            // first character is kept and padding with '*' runs up to the "@".
            if (index > 1){
                String pre = StringUtils.left(string, 1);
                String suf = StringUtils.substring(string, index, StringUtils.length(string));
                return StringUtils.rightPad(pre, index, "*").concat(suf);
            }else{
                return string;
            }
        }else{
            return "";
        }
    }
    /**
     * 手机号脱敏
     */
    public static String maskPhone(String string) {
        if (StringUtils.hasText(string)){
            String pre = StringUtils.left(string, 3);
            String suf = StringUtils.right(string, 4);
            // Padding to the full length and then dropping a leading "***" leaves room for the
            // three kept characters.
            String mask = StringUtils.leftPad(suf, StringUtils.length(string),"*");
            return pre.concat(StringUtils.removeStart(mask, "***"));
        }else{
            return "";
        }
    }
}
