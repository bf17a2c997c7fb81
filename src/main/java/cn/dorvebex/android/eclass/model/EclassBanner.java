/*
 * Holds one banner entry parsed from a JSON object; a null object leaves every field at its
 * default, and missing keys become "" or 0.
 */
package cn.dorvebex.android.eclass.model;

import java.io.Serializable;

import org.json.JSONObject;

public class EclassBanner implements Serializable {

    public long id;
    public String title;
    public String url;
    public String url_app;
    public String pc_pic;
    public String wap_pic;

    public EclassBanner(JSONObject obj){
        if(obj != null){
            this.id = obj.optInt("id");
            this.title = obj.optString("title");
            this.url = obj.optString("url");
            this.url_app = obj.optString("url_app");
            this.pc_pic = obj.optString("pc_pic");
            this.wap_pic = obj.optString("wap_pic");
        }
    }

}
