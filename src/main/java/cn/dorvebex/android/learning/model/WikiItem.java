/*
 * Wiki entry parsed from JSON or made from initials alone. WikiInitialsComparator orders entries
 * through getInitials.
 */
package cn.dorvebex.android.learning.model;

import org.json.JSONObject;

public class WikiItem {

    /**
     * Wiki ID
     *
     */
    private String wikiId;

    /**
     * jump_path
     */
    private String jumpPath;

    /**
     * WikiName
     *
     */
    private String wikiName;

    /**
     * 首字母
     */
    private String initials;

    public WikiItem(JSONObject obj){
        if(obj == null){
            return;
        }
        this.wikiId = obj.optString("wiki_id");
        this.wikiName = obj.optString("wiki_name");
        this.jumpPath = obj.optString("jump_path");
        // A missing initials key gives the empty string, which sorts before any letter.
        this.initials = obj.optString("initials");
    }

    /**
     * Builds an item holding only initials; id, name and path stay null.
     */
    public WikiItem(String initials){
        this.initials = initials;
    }

    public String getWikiId() {
        return wikiId;
    }

    public String getWikiName() {
        return wikiName;
    }

    public String getJumpPath() {
        return jumpPath;
    }

    public String getInitials() {
        return initials;
    }
}
