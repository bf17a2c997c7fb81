package cn.dorvebex.android.html;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 表情资源映射。
 */
public class EmoticonTable {

    /**
     * Filled once in the static block and holds 45 values, in the order they are added.
     */
    private static final ArrayList<Integer> emoticonResIds = new ArrayList<>();
    /**
     * Keys are whole img tag strings matched exactly. Any change in quoting, spacing or the
     * closing " />" makes a lookup miss. Holds 46 entries.
     */
    private static final HashMap<String, Integer> emoticonByTag = new HashMap<>();

    static {
        // Runs once when the class is initialized. Class initialization completes before any other
        // thread can use the class, so readers see both collections fully filled without extra
        // locking, as long as nothing writes to them afterwards.
        emoticonResIds.add(2131231205);
        emoticonResIds.add(2131231206);
        emoticonResIds.add(2131231207);
        emoticonResIds.add(2131231208);
        emoticonResIds.add(2131231209);
        emoticonResIds.add(2131231210);
        emoticonResIds.add(2131231211);
        emoticonResIds.add(2131231212);
        emoticonResIds.add(2131231213);
        emoticonResIds.add(2131231214);
        emoticonResIds.add(2131231215);
        emoticonResIds.add(2131231216);
        emoticonResIds.add(2131231217);
        emoticonResIds.add(2131231218);
        emoticonResIds.add(2131231219);
        emoticonResIds.add(2131231220);
        emoticonResIds.add(2131231221);
        emoticonResIds.add(2131231222);
        emoticonResIds.add(2131231223);
        emoticonResIds.add(2131231225);
        emoticonResIds.add(2131231226);
        emoticonResIds.add(2131231227);
        emoticonResIds.add(2131231228);
        emoticonResIds.add(2131231229);
        emoticonResIds.add(2131231230);
        emoticonResIds.add(2131231231);
        emoticonResIds.add(2131231232);
        emoticonResIds.add(2131231233);
        emoticonResIds.add(2131231234);
        emoticonResIds.add(2131231235);
        emoticonResIds.add(2131231236);
        emoticonResIds.add(2131231237);
        emoticonResIds.add(2131231238);
        emoticonResIds.add(2131231239);
        emoticonResIds.add(2131231240);
        emoticonResIds.add(2131231241);
        emoticonResIds.add(2131231242);
        emoticonResIds.add(2131231243);
        emoticonResIds.add(2131231244);
        emoticonResIds.add(2131231245);
        emoticonResIds.add(2131231246);
        emoticonResIds.add(2131231247);
        emoticonResIds.add(2131231248);
        emoticonResIds.add(2131231249);
        emoticonResIds.add(2131231250);

        // put replaces any earlier value under the same key. Each tag must appear only once here,
        // or only the last value for it is kept.
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/101.gif' />", 2131231205);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/102.gif' />", 2131231206);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/103.gif' />", 2131231207);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/104.gif' />", 2131231208);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/105.gif' />", 2131231209);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/106.gif' />", 2131231210);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/107.gif' />", 2131231211);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/108.gif' />", 2131231212);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/109.gif' />", 2131231213);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/110.gif' />", 2131231214);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/111.gif' />", 2131231215);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/112.gif' />", 2131231216);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/113.gif' />", 2131231217);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/114.gif' />", 2131231218);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/115.gif' />", 2131231219);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/116.gif' />", 2131231220);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/117.gif' />", 2131231221);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/118.gif' />", 2131231222);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/119.gif' />", 2131231223);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/120.gif' />", 2131231224);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/121.gif' />", 2131231225);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/122.gif' />", 2131231226);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/123.gif' />", 2131231227);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/124.gif' />", 2131231228);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/125.gif' />", 2131231229);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/126.gif' />", 2131231230);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/127.gif' />", 2131231231);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/128.gif' />", 2131231232);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/129.gif' />", 2131231233);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/130.gif' />", 2131231234);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/131.gif' />", 2131231235);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/132.gif' />", 2131231236);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/133.gif' />", 2131231237);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/134.gif' />", 2131231238);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/135.gif' />", 2131231239);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/136.gif' />", 2131231240);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/137.gif' />", 2131231241);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/138.gif' />", 2131231242);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/139.gif' />", 2131231243);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/140.gif' />", 2131231244);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/142.gif' />", 2131231245);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/144.gif' />", 2131231246);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/145.gif' />", 2131231247);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/146.gif' />", 2131231248);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/147.gif' />", 2131231249);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/148.gif' />", 2131231250);
    }

    /**
     * Returns the shared map itself, not a copy. A caller that modifies it changes the lookup for
     * every other caller, and HashMap does no locking of its own.
     */
    public static HashMap<String, Integer> getEmoticonByTag() {
        return emoticonByTag;
    }

}
