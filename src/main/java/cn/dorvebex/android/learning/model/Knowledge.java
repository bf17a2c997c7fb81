/*
 * Wiki knowledge entry built from JSON or from initials alone, extending ResultEntityDataList,
 * with plain getters and setters for four of its fields.
 */
package cn.dorvebex.android.learning.model;

import cn.dorvebex.android.model.ResultEntityDataList;

import org.json.JSONObject;

public class Knowledge extends ResultEntityDataList {
    public int wiki_id;
    public String wiki_name;
    public String jump_path;
    public String initials;
    /**
     * question is set by neither constructor and has no accessor here.
     */
    public String question;
    /**
     * Builds an entry that holds only initials; the other fields keep their defaults.
     */
    public Knowledge(String initials) {
        super();
        this.initials = initials;
    }
    public Knowledge(JSONObject json) {
        // super() runs before the null check, so a null json still gives an object whose fields
        // are all defaults.
        super();
        if (json != null) {
            this.wiki_id = json.optInt("wiki_id");
            this.wiki_name = json.optString("wiki_name");
            this.jump_path = json.optString("jump_path");
            this.initials = json.optString("initials");
        }
    }

    public String getInitials() {
        return initials;
    }

    public String getJump_path() {
        return jump_path;
    }

    public int getWiki_id() {
        return wiki_id;
    }

    public String getWiki_name() {
        return wiki_name;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public void setJump_path(String jump_path) {
        this.jump_path = jump_path;
    }

    public void setWiki_id(int wiki_id) {
        this.wiki_id = wiki_id;
    }

    public void setWiki_name(String wiki_name) {
        this.wiki_name = wiki_name;
    }
}
