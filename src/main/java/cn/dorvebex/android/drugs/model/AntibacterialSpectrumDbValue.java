/*
 * Maps a spectrum code string to a Chinese label with getDbValue and to a style class name with
 * getDbValueState, using the same exact-match checks in the same order. Both return an empty
 * string for any code not listed, and both throw NullPointerException on null because they call
 * value.equals.
 */
package cn.dorvebex.android.drugs.model;

// 抗菌药谱转换
public class AntibacterialSpectrumDbValue {
    /**
     * 转换成中文
     */
    public static String getDbValue(String value) {
        // Matching is exact and case-sensitive, so "++" only matches itself and "+" reaches only
        // its own branch; for example "+" gives 有活性 and "+ " with a space gives "".
        if (value.equals("++")) {
            return "推荐";
        } else if (value.equals("±")) {
            return "不确定";
        } else if (value.equals("0")) {
            return "不推荐";
        } else if (value.equals("+")) {
            return "有活性";
        } else if (value.equals("NA")) {
            return "无活性";
        } else if (value.equals("/")) {
            return "暂无资料";
        } else if (value.equals("?")) {
            return "数据不充分";
        } else {
            return "";
        }
    }

    /**
     * 转换成颜色样式名
     */
    public static String getDbValueState(String value) {
        if (value.equals("++")) {
            return "tdColor3";
        } else if (value.equals("±")) {
            return "tdColor5";
        } else if (value.equals("0")) {
            return "tdColor1";
        } else if (value.equals("+")) {
            return "tdColor2";
        } else if (value.equals("NA")) {
            return "tdColor6";
        } else if (value.equals("/") || value.equals("?")) {
            return "tdColor4";
        } else {
            return "";
        }
    }
}
