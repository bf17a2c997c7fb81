/*
 * Serializable so it can travel under "bean" as an intent extra or a fragment argument.
 */
package com.quick.jsbridge.bean;

import java.io.Serializable;

/**
 * 网页容器（QuickWebLoader / QuickFragment）要打开的页面
 */
public class QuickBean implements Serializable {

    public String pageUrl;

    public QuickBean(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
