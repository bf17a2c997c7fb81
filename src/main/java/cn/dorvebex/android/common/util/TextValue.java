/*
 * Wraps one String in an immutable holder that can be created only through of.
 */
package cn.dorvebex.android.common.util;

/**
 * 文本值
 *
 */
public class TextValue {

    public final String value;

    private TextValue(String value) {
        this.value = value;
    }

    public static TextValue of(String value) {
        return new TextValue(value);
    }
}
