// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator): only what this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A line or shape drawn under the selected title; the app supplies none (null). */
public interface IPagerIndicator {
}
