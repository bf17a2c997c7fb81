/*
 * Event id constants for recording clicks in the game section.
 */
package cn.dorvebex.android.common.config;

/**
 * 百度统计事件id
 */
public class StatEventIds {
    public static final String GAME_AR_SCAN_CLICK = "game_ar_scan_click";
    public static final String GAME_ITEM_CLICK = "game_item_click";
}
