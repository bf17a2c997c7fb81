/*
 * Serializable pair of a title and a time string, both set once through the constructor.
 */
package cn.dorvebex.android.account.vip.model;

import java.io.Serializable;

public class VipTime implements Serializable {
    public String title;
    public String time;

    public VipTime(String title, String time) {
        this.title = title;
        this.time = time;
    }
}
