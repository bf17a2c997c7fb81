/*
 * Keeps app-wide values in static fields: the platform path separator, an app name, a timeout
 * number, and a table that maps department ids 1 to 28 to Chinese department names. The table is
 * filled once, when the class is first initialized.
 */
package cn.dorvebex.android.analytics;

import java.io.File;
import java.util.HashMap;

public class AppConstants {
    /**
     * File.separator depends on the platform the code runs on; on Android it is "/".
     */
    public static final String fileSeparator = File.separator;

    public static String appName = "dorvebex_android";
    public static int timeout = 60;

    /**
     * 科室数据集合
     */
    public static HashMap<Integer, String> departments = new HashMap<>();

    static {
        // The static block runs once at class initialization, so the map is full before any code
        // can read it. Ids outside 1 to 28 make get return null. Because the map is public and
        // mutable, a later put with an existing id replaces that name.
        departments.put(1, "心血管内科");
        departments.put(2, "神经内科");
        departments.put(3, "消化科");
        departments.put(4, "肝病科");
        departments.put(5, "内分泌科");
        departments.put(6, "肿瘤科");
        departments.put(7, "血液科");
        departments.put(8, "精神科");
        departments.put(9, "呼吸科");
        departments.put(10, "肾内科");
        departments.put(11, "风湿免疫科");
        departments.put(12, "感染科");
        departments.put(13, "普通外科");
        departments.put(14, "神经外科");
        departments.put(15, "胸心外科");
        departments.put(16, "泌尿外科");
        departments.put(17, "骨科");
        departments.put(18, "整形外科");
        departments.put(19, "麻醉科");
        departments.put(20, "妇产科");
        departments.put(21, "儿科");
        departments.put(22, "眼科");
        departments.put(23, "耳鼻咽喉科");
        departments.put(24, "口腔科");
        departments.put(25, "皮肤性病");
        departments.put(26, "急诊/重症");
        departments.put(27, "影像科");
        departments.put(28, "检验科");
    }
}
