/*
 * Holds a theme id in one eagerly created instance shared through getInstance; setThemeId
 * overwrites the stored id.
 */
package com.quick.core.baseapp.theme;

/**
 * 网页容器的主题（导航栏配色），按主题id保存
 */
public class BaseThemeControl {

    private static final BaseThemeControl instance = new BaseThemeControl();
    private String themeId;

    public static BaseThemeControl getInstance() {
        return instance;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }
}
