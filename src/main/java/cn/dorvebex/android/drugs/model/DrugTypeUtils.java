/*
 * Classifies a drug by the first letter of its type code; null or empty codes match neither kind.
 */
package cn.dorvebex.android.drugs.model;

import android.text.TextUtils;

/**
 * 药品类型：分类编码 H 开头为化学药，Z 开头为中成药
 */
public class DrugTypeUtils {

    public static boolean isChinesePatentMedicine(String type) {
        // Case-sensitive: "Z01" matches, "z01" does not.
        return !TextUtils.isEmpty(type) && type.startsWith("Z");
    }

    public static boolean isChemicalMedicine(String type) {
        return !TextUtils.isEmpty(type) && type.startsWith("H");
    }
}
