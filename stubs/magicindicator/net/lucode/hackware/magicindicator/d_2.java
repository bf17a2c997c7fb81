// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator): only what this app calls.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

/** Obfuscated ViewPagerHelper: a is bind. */
public class d_2 {
    public static void a(MagicIndicator indicator, ViewPager pager) {
        ViewPagerHelper.bind(indicator, pager);
    }
}
