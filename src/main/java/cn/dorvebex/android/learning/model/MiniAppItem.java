package cn.dorvebex.android.learning.model;

import org.json.JSONObject;

public class MiniAppItem {

    private int id;

    private String name;

    private String openType;

    private String url;

    private String thumb;

    private String appId;

    private int login;

    private boolean checked;

    public MiniAppItem(){

    }

    /**
     * Parsed items start checked. The no-arg constructor leaves checked false.
     */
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
        // A missing login gives 0.
        this.login = obj.optInt("login");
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

}
