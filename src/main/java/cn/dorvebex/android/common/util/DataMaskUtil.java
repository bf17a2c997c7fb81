package cn.dorvebex.android.common.util;

import extlib.common.text.util.StringHelper;

public class DataMaskUtil {
    /**
     * 邮箱脱敏
     */
    public static String maskEmail(String string) {
        if (StringHelper.hasText(string)){
            int index = StringHelper.indexOf((CharSequence) string, (CharSequence) "@");
            if (index > 1){
                String pre = StringHelper.left(string, 1);
                String suf = StringHelper.substring(string, index, StringHelper.length(string));
                return StringHelper.rightPad(pre, index, "*").concat(suf);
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
        if (StringHelper.hasText(string)){
            String pre = StringHelper.left(string, 3);
            String suf = StringHelper.right(string, 4);
            String mask = StringHelper.leftPad(suf, StringHelper.length(string),"*");
            return pre.concat(StringHelper.removeStart(mask, "***"));
        }else{
            return "";
        }
    }
}
