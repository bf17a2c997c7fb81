/*
 * Holds static lookup tables that tie emoticon image tags found in server HTML to drawable
 * resources bundled with the app. A static initializer fills an ordered list of drawable ids and a
 * map keyed by complete img tag strings once, when the class is first initialized. The single
 * accessor hands out that map itself, so callers can look up an exact tag string to find the local
 * drawable that stands in for the remote image. Both tables are shared by every caller for the
 * life of the process.
 */
package cn.dorvebex.android.html;

import cn.dorvebex.android.R;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 表情资源映射。
 */
public class EmoticonTable {

    /**
     * Drawable ids in ascending order of their numeric suffix, 45 entries in all. A position in
     * this list depends only on the order of the add calls below, so inserting an entry in the
     * middle shifts every later index.
     */
    private static final ArrayList<Integer> emoticonResIds = new ArrayList<>();
    /**
     * Maps a whole img tag, character for character, to a drawable id. Because the key is the full
     * tag text, a match needs the same quote style, attribute order and spacing, including the
     * space before the closing slash. A tag written with double quotes or without that space finds
     * nothing, and get returns null.
     */
    private static final HashMap<String, Integer> emoticonByTag = new HashMap<>();

    static {
        // Class initialization runs this block exactly once, and the JVM finishes it before any
        // static method of the class can return. As a result, getEmoticonByTag never hands another
        // thread a half-filled map.
        emoticonResIds.add(R.drawable.f001);
        emoticonResIds.add(R.drawable.f002);
        emoticonResIds.add(R.drawable.f003);
        emoticonResIds.add(R.drawable.f004);
        emoticonResIds.add(R.drawable.f005);
        emoticonResIds.add(R.drawable.f006);
        emoticonResIds.add(R.drawable.f007);
        emoticonResIds.add(R.drawable.f008);
        emoticonResIds.add(R.drawable.f009);
        emoticonResIds.add(R.drawable.f010);
        emoticonResIds.add(R.drawable.f011);
        emoticonResIds.add(R.drawable.f012);
        emoticonResIds.add(R.drawable.f013);
        emoticonResIds.add(R.drawable.f014);
        emoticonResIds.add(R.drawable.f015);
        emoticonResIds.add(R.drawable.f016);
        emoticonResIds.add(R.drawable.f017);
        emoticonResIds.add(R.drawable.f018);
        emoticonResIds.add(R.drawable.f019);
        emoticonResIds.add(R.drawable.f021);
        emoticonResIds.add(R.drawable.f022);
        emoticonResIds.add(R.drawable.f023);
        emoticonResIds.add(R.drawable.f024);
        emoticonResIds.add(R.drawable.f025);
        emoticonResIds.add(R.drawable.f026);
        emoticonResIds.add(R.drawable.f027);
        emoticonResIds.add(R.drawable.f028);
        emoticonResIds.add(R.drawable.f029);
        emoticonResIds.add(R.drawable.f030);
        emoticonResIds.add(R.drawable.f031);
        emoticonResIds.add(R.drawable.f032);
        emoticonResIds.add(R.drawable.f033);
        emoticonResIds.add(R.drawable.f034);
        emoticonResIds.add(R.drawable.f035);
        emoticonResIds.add(R.drawable.f036);
        emoticonResIds.add(R.drawable.f037);
        emoticonResIds.add(R.drawable.f038);
        emoticonResIds.add(R.drawable.f039);
        emoticonResIds.add(R.drawable.f040);
        emoticonResIds.add(R.drawable.f042);
        emoticonResIds.add(R.drawable.f044);
        emoticonResIds.add(R.drawable.f045);
        emoticonResIds.add(R.drawable.f046);
        emoticonResIds.add(R.drawable.f047);
        emoticonResIds.add(R.drawable.f048);

        // Each gif file number maps to the drawable whose suffix is that number minus 100; for
        // example, 101.gif goes to f001 and 140.gif to f040. All keys are distinct, so no put here
        // overwrites an earlier one. A repeated key would silently replace the earlier drawable.
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/101.gif' />", R.drawable.f001);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/102.gif' />", R.drawable.f002);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/103.gif' />", R.drawable.f003);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/104.gif' />", R.drawable.f004);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/105.gif' />", R.drawable.f005);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/106.gif' />", R.drawable.f006);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/107.gif' />", R.drawable.f007);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/108.gif' />", R.drawable.f008);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/109.gif' />", R.drawable.f009);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/110.gif' />", R.drawable.f010);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/111.gif' />", R.drawable.f011);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/112.gif' />", R.drawable.f012);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/113.gif' />", R.drawable.f013);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/114.gif' />", R.drawable.f014);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/115.gif' />", R.drawable.f015);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/116.gif' />", R.drawable.f016);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/117.gif' />", R.drawable.f017);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/118.gif' />", R.drawable.f018);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/119.gif' />", R.drawable.f019);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/120.gif' />", R.drawable.f020);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/121.gif' />", R.drawable.f021);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/122.gif' />", R.drawable.f022);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/123.gif' />", R.drawable.f023);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/124.gif' />", R.drawable.f024);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/125.gif' />", R.drawable.f025);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/126.gif' />", R.drawable.f026);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/127.gif' />", R.drawable.f027);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/128.gif' />", R.drawable.f028);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/129.gif' />", R.drawable.f029);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/130.gif' />", R.drawable.f030);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/131.gif' />", R.drawable.f031);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/132.gif' />", R.drawable.f032);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/133.gif' />", R.drawable.f033);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/134.gif' />", R.drawable.f034);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/135.gif' />", R.drawable.f035);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/136.gif' />", R.drawable.f036);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/137.gif' />", R.drawable.f037);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/138.gif' />", R.drawable.f038);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/139.gif' />", R.drawable.f039);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/140.gif' />", R.drawable.f040);
        // The file numbers jump here, but the same minus-100 rule still holds: 142.gif maps to
        // f042 and 144.gif to f044. A tag naming 141.gif or 143.gif therefore gets null from the
        // map.
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/142.gif' />", R.drawable.f042);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/144.gif' />", R.drawable.f044);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/145.gif' />", R.drawable.f045);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/146.gif' />", R.drawable.f046);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/147.gif' />", R.drawable.f047);
        emoticonByTag.put("<img src='http://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/148.gif' />", R.drawable.f048);
    }

    /**
     * Returns the shared map itself rather than a copy, so any put or remove made by a caller
     * changes what every later caller sees. HashMap does no locking, so concurrent changes need
     * outside synchronization. A lookup of an unknown tag returns null, which must be checked
     * before unboxing to int.
     */
    public static HashMap<String, Integer> getEmoticonByTag() {
        return emoticonByTag;
    }

}
