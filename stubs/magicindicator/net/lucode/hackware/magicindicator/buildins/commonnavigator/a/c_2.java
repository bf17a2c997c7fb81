// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator): only what this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/** Obfuscated IPagerIndicator. */
public interface c_2 extends IPagerIndicator {
}
