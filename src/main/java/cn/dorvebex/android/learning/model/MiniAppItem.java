/*
 * Mini app entry, either built from JSON or left empty by the no-argument constructor, and exposed
 * through public fields and getters. Building from JSON marks it checked. The empty constructor
 * leaves checked, read and fromLocal false, and only outside calls change fromLocal and read.
 */
package cn.dorvebex.android.learning.model;

import org.json.JSONObject;

public class MiniAppItem {

    public int id;

    public String name;

    public String openType;

    public String url;

    public String thumb;
    //从本地表读取
    public boolean fromLocal;

    /**
     * Only the JSON constructor sets appId and login, and they are readable only through their
     * getters.
     */
    private String appId;

    private int login;

    private boolean checked;

    public MiniAppItem(){

    }

    public MiniAppItem(JSONObject obj){
        if(obj == null){
            return;
        }
        this.id = obj.optInt("id");
        this.name = obj.optString("name");
        this.openType = obj.optString("open_type");
        this.url = obj.optString("url");
        this.thumb = obj.optString("thumb");
        this.appId = obj.optString("appid");
        this.login = obj.optInt("login");
        // Every parsed item starts checked, and setChecked is the only way to clear it.
        this.checked = true;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public int getLogin() {
        return login;
    }

    public String getName() {
        return name;
    }

    public String getOpenType() {
        return openType;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getAppId() {
        return appId;
    }


    // 模块红点是否已读
    private boolean read;

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Returns the same url as getUrl.
     */
    public String getLink() {
        return url;
    }
}
